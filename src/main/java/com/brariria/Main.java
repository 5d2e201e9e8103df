/*
 * Home screen that shows the app's built-in tools in a grid or list and launches the chosen one,
 * with a navigation drawer for editing the list, settings, about and store pages. fillContent
 * rebuilds the whole screen from the "BRARIRIA" shared preferences (theme, app order, layout); it
 * runs on creation and again when the edit or settings screen returns RESULT_OK. The static
 * theme_int, set by setTheme and shared with other activities that call it, picks the background
 * and icon colours here. A tap passes its position and the name array the adapter was built from
 * to launchApp, which turns the name into an activity class.
 */
package com.brariria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;

import java.util.HashMap;

public class Main extends AppCompatActivity {
	/**
	 * Both the edit and settings screens are started with this request code, so onActivityResult
	 * treats a result from either one alike.
	 */
	private static final int ACTIVITY_EDIT_ID = 0;
	private static final int EDIT_ID = 0;
	private static final int SETTINGS_ID = 1;
	private static final int ABOUT_ID = 2;
	private static final int RESET_ID = 4;
	/**
	 * Written by setTheme and read by fillContent; because it is static, the last activity to call
	 * setTheme decides its value for every reader.
	 */
	public static int theme_int = android.R.style.Theme_Light;

	private Context myApp = this;

	DrawerLayout mDrawerLayout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fillContent();
	}

	private void fillContent() {
		SharedPreferences mySettings = null;
		mySettings = this.getSharedPreferences("BRARIRIA", 0);
		// The theme is applied before setContentView so the inflated views take it on; applied
		// afterwards, it would not reach them.
		setTheme(this);
		setContentView(R.layout.home);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		String mainLayout = "Grid";
		// DEFAULT_APP holds a comma-separated list of app names; when it is null or empty, the
		// built-in Constants.mApps order is kept.
		String all_apps = mySettings.getString("DEFAULT_APP", null);
		String[] mApps = Constants.mApps;
		try {
			String sorted_apps = mySettings.getString("SORTED_APP", null);
			if (sorted_apps != null && !"".equals(sorted_apps)) {
				String[] sApps = sorted_apps.split(",");
				// When the saved SORTED_APP list has fewer names than Constants.mApps, the last
				// built-in name is appended; e.g. with 10 built-in apps and 9 saved names, the
				// 10th name is added.
				if (Constants.mApps.length > sApps.length) {
					all_apps = all_apps + ","
							+ Constants.mApps[Constants.mApps.length - 1];
				}
			}
			if (all_apps != null && !"".equals(all_apps)) {
				mApps = all_apps.split(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mainLayout = mySettings.getString("MAIN_LAYOUT", "Grid");
		ListView list = (ListView) findViewById(R.id.listview);
		GridView mainGrid = (GridView) findViewById(R.id.mainGrid);
		// Any MAIN_LAYOUT value other than "List" (ignoring case), including the default, shows
		// the grid.
		if ("List".equalsIgnoreCase(mainLayout)) {
			list.setVisibility(View.VISIBLE);
			mainGrid.setVisibility(View.GONE);
			list.setAdapter(new IconTextAdapter(this, Util.getAppIcons(mApps),
					mApps, R.layout.list_item_icon_text));
			if(theme_int == R.style.MyDarkTheme){
				list.setBackgroundColor(Color.BLACK);
			}
		} else {
			list.setVisibility(View.GONE);
			mainGrid.setVisibility(View.VISIBLE);
			mainGrid.setAdapter(new IconTextAdapter(this, Util
					.getAppIcons(mApps), mApps, R.layout.grid_icon_text));
			if(theme_int == R.style.MyDarkTheme){
				mainGrid.setBackgroundColor(Color.BLACK);
			}
		}

		// This is a final copy so the listeners can capture it. Positions index into the same
		// array the adapters were built from, so display order and launch target match. Both views
		// get a listener, even the hidden one.
		final String[] fApps = mApps;
		mainGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				launchApp(position, fApps);
			}
		});
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				launchApp(position, fApps);
			}
		});
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		// A null tint list keeps the icons' own colours; the three icons below are then recoloured
		// with SRC_IN, which keeps each icon's shape and replaces its colour.
		navigationView.setItemIconTintList(null);

		// Initializing Drawer Layout
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null){
			actionbar.setHomeAsUpIndicator(R.drawable.ic_menu_white);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
		int color;
		// After setTheme, theme_int is one of the two custom styles, so the else branch is the
		// dark theme.
		if (theme_int == R.style.MyLightTheme) {
			color = 0xFF009688;
		}else{
			color = 0xFF1DE9B6;
		}
		navigationView.getMenu().findItem(R.id.edit).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		navigationView.getMenu().findItem(R.id.settings).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		navigationView.getMenu().findItem(R.id.about).getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		navigationView
				.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
					// This method will trigger on item Click of navigation menu
					@Override
					public boolean onNavigationItemSelected(MenuItem menuItem) {

						// Set item in checked state
						menuItem.setChecked(true);

						mDrawerLayout.closeDrawers();

						// Edit and settings expect a result so the list can be rebuilt, while
						// about needs none. Each remaining id opens a fixed store page through
						// ACTION_VIEW, and an id matching none of them only closes the drawer.
						switch(menuItem.getItemId()){
							case R.id.edit:
								startActivityForResult(
										new Intent(myApp, EditApplicationList.class),
										ACTIVITY_EDIT_ID);
								break;
							case R.id.settings:
								startActivityForResult(new Intent(myApp,
										Settings.class), ACTIVITY_EDIT_ID);
								break;
							case R.id.about:
								startActivity(new Intent(myApp,
										AboutUs.class));
								break;

							default:
								if (menuItem.getItemId() == R.id.financial_calculators) {
									Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.financial.calculator"));
									startActivity(browserIntent1);
								}
								if (menuItem.getItemId() == R.id.expense_manager) {
									Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.expensemanager"));
									startActivity(browserIntent1);
								}
								if (menuItem.getItemId() == R.id.stock_quote) {
									Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.stock"));
									startActivity(browserIntent1);
								}
								if (menuItem.getItemId() == R.id.ezcalculator) {
									Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scientific.calculator"));
									startActivity(browserIntent1);
								}
						}
						return true;
					}
				});
	}

	private void launchApp(int position, String[] fApps) {
		// Lookup for the reflective branches, keyed by the display name in fApps and built by
		// Util.getTitleMap from Constants.mAppClass with ':' as separator.
		HashMap<String, String> classMap = Util.getTitleMap(Constants.mAppClass,
				":");
		try {
			// Names are matched ignoring case. Four names start fixed classes or check the camera
			// first; all others go through classMap.
			if ("Calculator".equalsIgnoreCase(fApps[position])){
				Intent i = new Intent(myApp, com.android.calculator2.Calculator.class);
				// On API 21 and above, the calculator3 activity replaces calculator2.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					i = new Intent(myApp, com.android.calculator3.Calculator.class);
				}
				startActivity(i);
			}else if("World Clock".equalsIgnoreCase(fApps[position])){
				Intent i = new Intent(myApp, com.brariria.worldclock.MainActivity.class);
				startActivity(i);
			}else if("Barcode Scanner".equalsIgnoreCase(fApps[position])){
				// The check is for FEATURE_CAMERA, the rear-facing camera. Without it, both a
				// toast and a modal alert with the same text are shown and nothing starts.
				boolean hasCameraFlash = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
				if (hasCameraFlash) {
					Intent i = new Intent(this, CaptureActivity.class);
					startActivity(i);
				}else{
					Toast.makeText(this, "No rear camera on this device.", Toast.LENGTH_LONG).show();
					new AlertDialog.Builder(this)
							.setTitle("Alert")
							.setMessage("No rear camera on this device.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();
				}
			}else if("Magnifier".equalsIgnoreCase(fApps[position])) {
				boolean hasCameraFlash = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
				if (!hasCameraFlash) {
					Toast.makeText(this, "No rear camera on this device.", Toast.LENGTH_LONG).show();
					new AlertDialog.Builder(this)
							.setTitle("Alert")
							.setMessage("No rear camera on this device.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();
				} else {
					Class<?> c = Class.forName(
							(this.getClass().getPackage() + "." + classMap
									.get(fApps[position])).replace(
									"package", "").trim());
					Intent i = new Intent(myApp, c);
					startActivity(i);
				}
			}else{
			// Package.toString() gives "package com.brariria". For example, "package com.brariria" +
			// ".Ruler" with "package" removed and then trimmed becomes "com.brariria.Ruler". Every
			// occurrence of "package" is removed, including any in the mapped name.
			Class<?> c = Class.forName(
					(this.getClass().getPackage() + "." + classMap
							.get(fApps[position])).replace(
							"package", "").trim());
			Intent i = new Intent(myApp, c);
			startActivity(i);}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The home button is the menu icon set up in fillContent; it opens the drawer from the
			// start edge.
			case android.R.id.home:
			mDrawerLayout.openDrawer(GravityCompat.START);
			return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void reset() {
		SharedPreferences mySettings = this.getSharedPreferences("BRARIRIA", 0);
		SharedPreferences.Editor titleEditor = mySettings.edit();
		titleEditor.remove("DEFAULT_APP");
		titleEditor.remove("SORTED_APP");
		titleEditor.commit();
		fillContent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case ACTIVITY_EDIT_ID:
				// A cancelled result leaves the current screen alone; RESULT_OK rebuilds it with
				// setContentView, replacing all views and listeners.
				if (RESULT_OK == resultCode) {
					fillContent();
				}
				break;
		}
	}

	public static void setTheme(Activity that) {
		// THEME_INT defaults to 1, so a missing setting gives the dark theme; 0 gives light and
		// any other value gives dark.
		int theme = that.getSharedPreferences("BRARIRIA", 0).getInt(
				"THEME_INT", 1);
		if (theme == 0) {
			theme_int = R.style.MyLightTheme;

			// Set white window background for the light theme
			that.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		}else{
			theme_int = R.style.MyDarkTheme;
		}
		// This must run before the caller's setContentView for the style to reach its views, as
		// both fillContent and Instruction do.
		that.setTheme(theme_int);
	}
}
