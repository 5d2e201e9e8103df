/*
 * Robolectric tests for the home screen: the tool grid, what each cell opens, and the navigation
 * drawer. home() builds a fully set-up home screen, and labels() joins any adapter's items with
 * commas; the settings and about tests reuse both. The grid is checked against Constants.mApps and
 * the name maps built by Util.getTitleMap, so the tests keep passing when tools are added or
 * reordered consistently in those tables. The drawer test also checks that only a RESULT_OK from
 * Settings rebuilds the grid from the saved DEFAULT_APP list.
 */
package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Runs create, start and resume and returns the home activity.
	 */
	static Main home() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/**
	 * Joins the adapter items with commas, for example "Ruler,Compass"; an empty adapter gives "".
	 */
	static String labels(Activity main, int viewId) {
		Adapter a = ((android.widget.AdapterView<?>) main.findViewById(viewId)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) s.append(i == 0 ? "" : ",").append(a.getItem(i));
		return s.toString();
	}

	@Test
	public void homeShowsTheFourteenToolsWithTheirIcons() {
		Main main = home();
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		// The default list holds 14 tools.
		assertEquals(14, grid.getAdapter().getCount());
		for (int i = 0; i < 14; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			String name = Constants.mApps[i];
			assertEquals(name, ((TextView) cell.findViewById(R.id.text1)).getText().toString());
			int icon = shadowOf(((ImageView) cell.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
			// The icon map holds resource ids as decimal strings, so the drawable's id is turned
			// into a string before comparing.
			assertEquals(Util.getTitleMap(Constants.mAppIcon, ":").get(name), String.valueOf(icon));
		}
	}

	@Test
	public void eachToolOpensTheClassConstantsNames() {
		Main main = home();
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		HashMap<String, String> cls = Util.getTitleMap(Constants.mAppClass, ":");
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(main.getPackageManager());
		for (int i = 0; i < 14; i++) {
			String name = Constants.mApps[i];
			// Only these two tools need the rear camera.
			boolean camera = name.equals("Barcode Scanner") || name.equals("Magnifier");
			// The camera is turned off before each click, so the two camera tools hit their
			// no-camera path first.
			pm.setSystemFeature(PackageManager.FEATURE_CAMERA, false);
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			if (camera) {
				assertNull(name, next);
				assertEquals("No rear camera on this device.", ShadowToast.getTextOfLatestToast());
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				assertTrue(d.isShowing());
				assertEquals("Alert", shadowOf(d).getTitle());
				d.dismiss();
				pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
				grid.performItemClick(null, i, i);
				next = shadowOf(main).getNextStartedActivity();
			}
			// Calculator is expected to open an activity outside this package, so it is not looked
			// up in the class map.
			String c = name.equals("Calculator") ? "com.android.calculator3.Calculator" : cls.get(name);
			// Class-map entries without a dot are short names inside com.brariria; entries with a
			// dot are already full names.
			assertEquals(name, c.contains(".") ? c : "com.brariria." + c, next.getComponent().getClassName());
		}
		// Exactly two toasts, one for each camera tool, so no other tool showed one.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void drawerOpensEditSettingsAboutAndStoreLinksAndOkRebuildsHome() {
		Main main = home();
		shadowOf(main).clickMenuItem(android.R.id.home);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
		for (int k = 0; k < 20; k++) { // the slide runs as frames draw
			// Advancing the clock alone does not move the drawer; computeScroll runs each step of
			// the slide, and 20 steps of 50 ms give it 1 s.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		android.view.Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
		menu.performIdentifierAction(R.id.edit, 0);
		ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(EditApplicationList.class.getName(), edit.intent.getComponent().getClassName());
		menu.performIdentifierAction(R.id.settings, 0);
		ShadowActivity.IntentForResult set = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.class.getName(), set.intent.getComponent().getClassName());
		// Edit and Settings share one request code, so the home screen tells their results apart
		// by intent.
		assertEquals(edit.requestCode, set.requestCode);
		// The two for-result starts are also queued as plain starts; these calls take them off the
		// queue so the next one read is About's.
		shadowOf(main).getNextStartedActivity();
		shadowOf(main).getNextStartedActivity();
		menu.performIdentifierAction(R.id.about, 0);
		assertEquals(AboutUs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		int[] ids = { R.id.financial_calculators, R.id.expense_manager, R.id.stock_quote, R.id.ezcalculator };
		String[] apps = { "com.financial.calculator", "com.expensemanager", "com.android.stock", "com.scientific.calculator" };
		for (int i = 0; i < 4; i++) {
			menu.performIdentifierAction(ids[i], 0);
			Intent v = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, v.getAction());
			assertEquals("https://play.google.com/store/apps/details?id=" + apps[i], v.getDataString());
		}
		// The saved list only takes effect when the grid is rebuilt.
		main.getSharedPreferences("BRARIRIA", 0).edit().putString("DEFAULT_APP", "Ruler,Compass").commit();
		// A cancelled Edit result leaves all 14 tools in place.
		shadowOf(main).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		assertEquals(14, ((GridView) main.findViewById(R.id.mainGrid)).getAdapter().getCount());
		// An OK result from Settings rebuilds the grid from DEFAULT_APP, leaving just the two
		// saved tools in that order.
		shadowOf(main).receiveResult(set.intent, Activity.RESULT_OK, null);
		assertEquals("Ruler,Compass", labels(main, R.id.mainGrid));
	}
}
