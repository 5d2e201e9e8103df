/*
 * Lets the user drag rows to reorder apps, tick apps and remove rows, saving both preference keys
 * after each change. onCreate loads the saved strings, extends them with apps added to
 * Constants.mApps since, and builds sortedArr, array and the parallel defaultAppsBoolean that
 * IconicAdapter reads by row position. The reset menu item deletes both keys and closes the screen
 * with RESULT_OK, as the back key does.
 */
package com.brariria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reorderable checklist of apps. It is saved in the "BRARIRIA" preferences as comma-joined names:
 * SORTED_APP holds the order and DEFAULT_APP holds the checked subset.
 */
public class EditApplicationList extends AppCompatActivity {
	/**
	 * Holds one checked flag per row. onCreate sets every flag to true, so with no saved
	 * DEFAULT_APP every app shows checked.
	 */
	private boolean[] defaultAppsBoolean = new boolean[Constants.mApps.length];
	private String[] sortedArr = Constants.mApps;
	/**
	 * Backs the adapter, so adapter.insert and adapter.remove edit this list.
	 */
	private ArrayList<String> array = new ArrayList<String>(
			Arrays.asList(sortedArr));
	private IconicAdapter adapter = null;
	private static final int RESET_ID = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Main.setTheme(this);
		setContentView(R.layout.touch_list_apps);
		Arrays.fill(defaultAppsBoolean, true);
		this.setTitle("Edit Calculator List");
		SharedPreferences mySettings = getSharedPreferences("BRARIRIA",
				Context.MODE_PRIVATE);
		String defaultAppStr = mySettings.getString("DEFAULT_APP", null);
		String sortedAppStr = mySettings.getString("SORTED_APP", null);
		// Append apps that were added after the list was saved
		if (sortedAppStr != null && !"".equals(sortedAppStr)) {
			String[] sortedAppArr = sortedAppStr.split(",");
			// New apps are taken from the tail of Constants.mApps and appended, checked, to the
			// end. For example, 10 saved names and 12 apps append mApps[10] and mApps[11].
			if (Constants.mApps.length > sortedAppArr.length) {
				int newItems = Constants.mApps.length - sortedAppArr.length;
				for (int i = 0; i < newItems; i++) {
					sortedAppStr = sortedAppStr + ","
							+ Constants.mApps[sortedAppArr.length + i];
					defaultAppStr = defaultAppStr + ","
							+ Constants.mApps[sortedAppArr.length + i];
				}
				SharedPreferences.Editor titleEditor = mySettings.edit();
				titleEditor.putString("DEFAULT_APP", defaultAppStr);
				titleEditor.putString("SORTED_APP", sortedAppStr);
				titleEditor.commit();
			}
		}
		if (sortedAppStr != null) {
			sortedArr = sortedAppStr.split(",");
			array = new ArrayList<String>(Arrays.asList(sortedArr));
		}
		// The flags are rebuilt against sortedArr because getView reads them by that same row
		// index.
		if (defaultAppStr != null) {
			defaultAppsBoolean = Util.toAppBoolean(sortedArr,
					defaultAppStr);
		}
		ListView listview = (ListView) findViewById(android.R.id.list);
		adapter = new IconicAdapter();
		listview.setAdapter(adapter);
		Drawable d = getResources().getDrawable(android.R.drawable.divider_horizontal_bright);
		listview.setDivider(d);
		listview.setDividerHeight(1);
		// The cast requires the list with id android.R.id.list to be a TouchListView, which calls
		// these drop and remove listeners.
		TouchListView tlv = (TouchListView) listview;
		tlv.setDropListener(onDrop);
		tlv.setRemoveListener(onRemove);
		if (Main.theme_int == R.style.MyDarkTheme){
			tlv.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		}
		// Every key, back included, returns false, so no key is reported as handled.
		return (false);
	}

	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			try {
				// Moves the row in the adapter first. It then repeats the same from/to move on the
				// order read back from SORTED_APP, or on sortedArr when none is saved, so the
				// stored order follows the screen.
				String item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				SharedPreferences mySettings = getSharedPreferences(
						"BRARIRIA", Context.MODE_PRIVATE);
				SharedPreferences.Editor titleEditor = mySettings.edit();
				String sortedAppStr = mySettings.getString("SORTED_APP",
						null);
				if (sortedAppStr != null) {
					sortedArr = sortedAppStr.split(",");
				}
				ArrayList<String> appList = new ArrayList<String>(
						Arrays.asList(sortedArr));
				String subjectStr = appList.get(from);
				appList.remove(from);
				appList.add(to, subjectStr);
				String sortedStr = Util
						.listToString(appList, ",");
				sortedArr = sortedStr.split(",");
				// The flags are rebuilt from the saved names against the new order, so each flag
				// moves with its app. When DEFAULT_APP is absent, every app counts as checked.
				String defaultAppStr = mySettings.getString("DEFAULT_APP",
						Util.arrayToString(Constants.mApps, ","));
				if (defaultAppStr != null) {
					defaultAppsBoolean = Util.toAppBoolean(
							sortedArr, defaultAppStr);
				}
				titleEditor.putString(
						"DEFAULT_APP",
						Util.toAppString(sortedArr,
								defaultAppsBoolean));
				titleEditor.putString("SORTED_APP",
						Util.arrayToString(sortedArr, ","));
				titleEditor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// The app is stored unchecked, as a tap on its check would, then moved past the rows
			// left, so sortedArr and defaultAppsBoolean stay parallel to the rows.
			defaultAppsBoolean[which] = false;
			SharedPreferences.Editor titleEditor = getSharedPreferences("BRARIRIA", Context.MODE_PRIVATE).edit();
			titleEditor.putString("DEFAULT_APP", Util.toAppString(sortedArr, defaultAppsBoolean));
			titleEditor.putString("SORTED_APP", Util.arrayToString(sortedArr, ","));
			titleEditor.commit();
			// drop saves the order with the app moved last, for example from row 2 of 5 to row 4.
			// Only the adapter's last row is then removed, so sortedArr and both keys still hold
			// the app, unchecked, at the end.
			onDrop.drop(which, adapter.getCount() - 1);
			adapter.remove( adapter.getItem(adapter.getCount() - 1) );
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, RESET_ID, 0, "Reset to Default")
				.setIcon(android.R.drawable.ic_menu_revert)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return (true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == RESET_ID) {
			SharedPreferences mySettings = getSharedPreferences(
					"BRARIRIA", Context.MODE_PRIVATE);
			SharedPreferences.Editor titleEditor = mySettings.edit();
			// With both keys gone, the next load falls back to Constants.mApps with all apps
			// checked.
			titleEditor.remove("DEFAULT_APP");
			titleEditor.remove("SORTED_APP");
			titleEditor.commit();
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return (result);
	}

	/**
	 * Row text comes from array and check state from defaultAppsBoolean at the same position, so
	 * the two must stay aligned.
	 */
	class IconicAdapter extends ArrayAdapter<String> {
		IconicAdapter() {
			super(EditApplicationList.this, R.layout.touch_list_apps_row, array);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.touch_list_apps_row, parent,
						false);
			}
			final CheckedTextView label = ((CheckedTextView) row
					.findViewById(R.id.label));
			label.setChecked(defaultAppsBoolean[position]);
			final int id = position;
			// A fresh listener is attached on each bind and captures this position, so a recycled
			// row never toggles the flag of an earlier position.
			label.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					label.setChecked(!label.isChecked());
					SharedPreferences mySettings = getSharedPreferences(
							"BRARIRIA", Context.MODE_PRIVATE);
					defaultAppsBoolean[id] = ((CheckedTextView) v).isChecked();
					SharedPreferences.Editor titleEditor = mySettings.edit();
					titleEditor.putString(
							"DEFAULT_APP",
							Util.toAppString(sortedArr,
									defaultAppsBoolean));
					titleEditor.putString("SORTED_APP",
							Util.arrayToString(sortedArr, ","));
					titleEditor.commit();
				}
			});
			label.setText(array.get(position));
			return (row);
		}
	}
}
