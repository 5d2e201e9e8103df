/*
 * Lets the user pick a time zone from a searchable list and passes the choice back through static
 * fields of Constants, without writing to the database. Rows are built with the same keys and
 * offset text as the city-adding list, but "Etc" IDs are skipped. The order follows bSort, which
 * is loaded from the "SORT1" preference and changed through a sort dialog. Confirming that dialog
 * stores the flag, rebuilds the list and adapter, and reapplies the current search text. A tap
 * stores the row's timezoneID and region in Constants and finishes, so the calling screen reads
 * them when it resumes.
 */
package com.brariria.worldclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brariria.Main;
import com.brariria.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;

public class AddTimezone1 extends Activity {

	ListAdapter adapter;
	private ListView mListView;
	private ArrayList<HashMap<String, String>> list;
	SharedPreferences mySettings;
	/**
	 * The flag defaults to true when the preference is unset. initList reads it to choose a
	 * comparator, and the dialog reads it to preselect a radio button.
	 */
	boolean bSort = true;  // true if sorted by time primary

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		 super.onCreate(savedInstanceState);
		 
		 // The theme is set before setContentView so that the inflated views use it.
		 this.setTheme(Main.theme_int);

		 // This must come before setContentView, because the platform rejects window feature
		 // requests once content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		 setContentView(R.layout.world_clock_add_city);
		 
		 // The "BRARIRIA" preferences file is private to the app. Only the "SORT1" key is read or
		 // written here.
		 mySettings = getSharedPreferences("BRARIRIA", MODE_PRIVATE);
		 bSort = mySettings.getBoolean("SORT1", true);
		 
		 initList();

		 Button btnSort = (Button) findViewById(R.id.btnSort);
		 btnSort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A new dialog is built on each press, so its radio buttons always start from the
				// current bSort.
				final Dialog dialog = new Dialog(AddTimezone1.this);
				
				dialog.setContentView(R.layout.world_clock_sort);
				
				dialog.setTitle("Sorting choice");
				
				final RadioButton rbCityname = (RadioButton) dialog.findViewById(R.id.radioCity);
				
				final RadioButton rbTimezone = (RadioButton) dialog.findViewById(R.id.radioTime);
				
				if (bSort) {
					rbCityname.setChecked(false);
					rbTimezone.setChecked(true);
				} else {
					rbCityname.setChecked(true);
					rbTimezone.setChecked(false);
				}
				
				// Each button's click unchecks the other, which keeps only one of the pair
				// checked.
				rbCityname.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rbTimezone.setChecked(false);
					}
				});
				
				rbTimezone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rbCityname.setChecked(false);
					}
					
				});
		
				Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
				btnOK.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						SharedPreferences.Editor titleEditor = mySettings.edit();

						// If neither button is checked, the flag and the stored preference stay as
						// they were.
						if (rbCityname.isChecked()) {
							titleEditor.putBoolean("SORT1", false);
							bSort = false;
						}
						if (rbTimezone.isChecked()) {
							titleEditor.putBoolean("SORT1", true);
							bSort = true;
						}
						// commit writes synchronously, so the saved choice is on disk before the
						// list is rebuilt.
						titleEditor.commit();
								
						dialog.dismiss();
						// Rebuilds the whole list and a new adapter so the new order takes effect,
						// then applies the search text to the new adapter.
						initList();
						adapter.getFilter().filter(((EditText) findViewById(R.id.txtSearch)).getText().toString());

					}});

				Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
				btnCancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}});

				dialog.show();

			}
		 });

		 
		 Button btnsearch = (Button) findViewById(R.id.btnSearch);
		 btnsearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				EditText searchkey = (EditText)findViewById(R.id.txtSearch);
				String s = searchkey.getText().toString();
				adapter.getFilter().filter(s);
				InputMethodManager mgr = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's state, so it hides an open keyboard and
				// shows a closed one.
				mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				
			}
		 });
		 
		 EditText searchEditText = (EditText)findViewById(R.id.txtSearch);
		 searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			
			@Override
			public void afterTextChanged(Editable s) {
				EditText searchkey = (EditText)findViewById(R.id.txtSearch);
				String key = searchkey.getText().toString();
				// The filter runs on every edit, so the list narrows as the user types.
				adapter.getFilter().filter(key);
			}
		});
	}
	
	private void initList() {
		 String[] allTimeZones = TimeZone.getAvailableIDs();
		 
		 list = new ArrayList<HashMap<String, String>>();
		 String[][] manualZones = new String[][] {{"Beijing","Shanghai"},{"San Francisco","Los Angeles"}};
		 
		 
		 for (int i=0;i<allTimeZones.length;i++) {
			 System.out.println(allTimeZones[i]);
			 TimeZone timeZone = TimeZone.getTimeZone(allTimeZones[i]);
			 // Continent/City -> City, Continent  
			 String temp = timeZone.getID();
			 String[] temp2 = temp.split("/");
			 String cityName = "";
			 String regionName = temp2[0];
			 // Besides IDs without a slash, IDs whose first part is "Etc" are dropped, so entries
			 // such as "Etc/GMT+5" never appear.
			 if ((!regionName.equals("Etc")) && (temp2.length > 1)) {
				 if (temp2.length > 2) { // US/some state name/ some City name
					 regionName = regionName + ", " + temp2[1];
					 cityName = temp2[2].replace("_", " ");
				 } else {
					 cityName = temp2[1].replace("_", " ");
				 }
				 HashMap<String,String> temphm = new HashMap<String,String>();
				 temphm.put("First", cityName);
				 temphm.put("Third", regionName);
				 
				 if (timeZone.getOffset(System.currentTimeMillis())==0) {
					 temphm.put("Second", "GMT");
				 } else {
					 
					 // The offset is formatted as in the other list: 19800000 ms becomes
					 // "GMT+5:30", and -12600000 becomes "GMT-3:30" because hours truncate toward
					 // zero.
					 int mins = Math.abs(timeZone.getOffset(System.currentTimeMillis()) / 1000 / 60 % 60);
					 int hours = timeZone.getOffset(System.currentTimeMillis()) / 3600 / 1000;
					 String tempstr = "";
					 if (timeZone.getOffset(System.currentTimeMillis())>0) {
						 tempstr = "+";
					 }
					 if (mins < 10) {
						 temphm.put("Second", "GMT" + tempstr + hours+ ":0" + mins);
					 } else {
						 temphm.put("Second", "GMT" + tempstr + hours+ ":" + mins);
					 }
				 }
				 temphm.put("Fourth", timeZone.getDisplayName());
				 temphm.put("timezoneID", timeZone.getID());
				 list.add(temphm);
				 
				 // An alias row copies the matched row's timezoneID, so choosing it hands back the
				 // same zone.
				 for (int j=0; j<manualZones.length; j++) {
					 String temp3 = manualZones[j][1];
					 if (temphm.get("First").equals(temp3)) {
						 HashMap<String,String> temphm2 = new HashMap<String,String>();
						 temphm2.put("First",manualZones[j][0]);
						 temphm2.put("Second",temphm.get("Second"));
						 temphm2.put("Third",temphm.get("Third"));
						 temphm2.put("Fourth",temphm.get("Fourth"));
						 temphm2.put("timezoneID",temphm.get("timezoneID"));
						 list.add(temphm2);
					 }
				 }
			 }
		 }
		 
		 // When bSort is true, rows are ordered by the current numeric offset and then by name.
		 // When it is false, they are ordered by city name and then by offset text.
		 if (bSort) {
			 Collections.sort(list, new MyMapComparator1());
		 } else {
			 Collections.sort(list, new MyMapComparator());
		 }
		 
		 mListView = (ListView) findViewById(R.id.timezoneList);
		 adapter = new ListAdapter(this, list);
		 mListView.setAdapter(adapter);
		 mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() { 

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 
					
					// arg2 indexes the adapter's current rows, so the choice matches the filtered
					// list the user sees.
					HashMap<String,String> temphm = (HashMap<String,String>)adapter.getItem(arg2);
					// These static fields carry the choice back. CityChangeActivity shows
					// strTimeZone in onResume and saves both fields with its name.
					Constants.strTimeZone = temphm.get("timezoneID");
					Constants.strCountryName = temphm.get("Third");
			
					// Nothing is stored here. Finishing returns to the screen that started this
					// picker.
					finish();
				}
		}); 
	}
	
	private class MyMapComparator implements Comparator<HashMap<String, String>>
	{
	    public int compare(HashMap<String, String> o1,
	                       HashMap<String, String> o2)
	    {
	    	
	    	int c = o1.get("First").compareTo(o2.get("First"));
	    	if (c == 0)
	    		c = o1.get("Second").compareTo(o2.get("Second"));
	        return c;
	    }
	}
	
	private class MyMapComparator1 implements Comparator<HashMap<String, String>>
	{
	    public int compare(HashMap<String, String> o1,
	                       HashMap<String, String> o2)
	    {
	    	// Each comparison looks up both zones again and reads their offsets at the current
	    	// instant, so zones in daylight saving sort by their shifted offset.
	    	TimeZone t1=TimeZone.getTimeZone(o1.get("timezoneID"));
	    	TimeZone t2=TimeZone.getTimeZone(o2.get("timezoneID"));
	    	// A row at +9h (32400000) compared with one at 0 returns 1, so the +9h row comes
	    	// later. Two rows with equal offsets fall through to the city name.
	    	return     (t1.getOffset(System.currentTimeMillis())>t2.getOffset(System.currentTimeMillis()))
	                ? 1
	                : (t1.getOffset(System.currentTimeMillis())<t2.getOffset(System.currentTimeMillis()))
	                ? -1
	                : o1.get("First").compareTo(o2.get("First")); // same offset: order by city name
	    }
	}
	
}
