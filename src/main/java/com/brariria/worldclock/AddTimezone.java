/*
 * Shows a searchable list of time zones built from the platform's zone IDs, and saves the tapped
 * entry as a city through DBAdapter. initList turns each ID into a row map: "First" is the city,
 * "Second" is the current GMT offset text, "Third" is the region, "Fourth" is the display name,
 * plus "timezoneID". It adds alias rows from a fixed table, sorts the rows and gives them to a
 * ListAdapter. The search button and the text watcher both send the search box text to that
 * adapter's filter. A tap inserts the city and closes the screen only when the name lookup returns
 * no rows; otherwise a toast is shown.
 */
package com.brariria.worldclock;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.Toast;

import com.brariria.Main;
import com.brariria.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;

public class AddTimezone extends Activity {

	ListAdapter adapter;
	private ListView mListView;
	private ArrayList<HashMap<String, String>> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		 super.onCreate(savedInstanceState);
		 
		 // The theme is set before setContentView so that the inflated views use it.
		 this.setTheme(Main.theme_int);

		 // This must come before setContentView, because the platform rejects window feature
		 // requests once content is set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		 setContentView(R.layout.world_clock_add_clock);
		 
		 initList();
		 
		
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			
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
		 // Each pair is {alias, existing city}. When a zone's city equals the second name, an
		 // extra row under the first name is added with the same offset, region, display name and
		 // ID.
		 String[][] manualZones = new String[][] {{"Beijing","Shanghai"},{"San Francisco","Los Angeles"}};
		 
		 
		 for (int i=0;i<allTimeZones.length;i++) {
			 System.out.println(allTimeZones[i]);
			 TimeZone timeZone = TimeZone.getTimeZone(allTimeZones[i]);
			 // Continent/City -> City, Continent  
			 String temp = timeZone.getID();
			 // For example, "America/Argentina/Buenos_Aires" gives region "America, Argentina" and
			 // city "Buenos Aires", while "Europe/Paris" gives city "Paris" and region "Europe".
			 String[] temp2 = temp.split("/");
			 String cityName = "";
			 String regionName = temp2[0];
			 // IDs without a slash, such as "UTC", have no city part and produce no row.
			 if (temp2.length > 1) {
				 if (temp2.length > 2) { // US/some state name/ some City name
					 regionName = regionName + ", " + temp2[1];
					 cityName = temp2[2].replace("_", " ");
				 } else {
					 cityName = temp2[1].replace("_", " ");
				 }
				 HashMap<String,String> temphm = new HashMap<String,String>();
				 temphm.put("First", cityName);
				 temphm.put("Third", regionName);
				 
				 // getOffset at the current instant includes daylight saving, so the label shows
				 // today's offset.
				 if (timeZone.getOffset(System.currentTimeMillis())==0) {
					 temphm.put("Second", "GMT");
				 } else {
					 
					 // An offset of 19800000 ms gives mins 30 and hours 5 (integer division),
					 // printed as "GMT+5:30". An offset of -12600000 gives mins abs(-30)=30 and
					 // hours -3 with no plus sign, so "GMT-3:30".
					 int mins = Math.abs(timeZone.getOffset(System.currentTimeMillis()) / 1000 / 60 % 60);
					 int hours = timeZone.getOffset(System.currentTimeMillis()) / 3600 / 1000;
					 String tempstr = "";
					 if (timeZone.getOffset(System.currentTimeMillis())>0) {
						 tempstr = "+";
					 }
					 // Single-digit minutes are padded, so 32400000 ms prints as "GMT+9:00".
					 if (mins < 10) {
						 temphm.put("Second", "GMT" + tempstr + hours+ ":0" + mins);
					 } else {
						 temphm.put("Second", "GMT" + tempstr + hours+ ":" + mins);
					 }
				 }
				 temphm.put("Fourth", timeZone.getDisplayName());
				 temphm.put("timezoneID", timeZone.getID());
				 list.add(temphm);
				 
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
		 
		 // Rows sort by city name, then by offset text. The tie-break compares strings, so
		 // "GMT+10:00" sorts before "GMT+2:00".
		 Collections.sort(list, new MyMapComparator());
		 
		 mListView = (ListView) findViewById(R.id.timezoneList);
		 adapter = new ListAdapter(this, list);
		 mListView.setAdapter(adapter);
		 mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() { 

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 
					
					DBAdapter db = new DBAdapter(AddTimezone.this);
					
					db.open();
	
					// arg2 is the tapped row's position in the adapter, so the map is read from
					// the adapter and matches the filtered rows on screen.
					HashMap<String,String> temphm = (HashMap<String,String>)adapter.getItem(arg2);
					
					// check to see whether the city is already added into the database...
					Cursor c = db.getCity(temphm.get("First"), false);
					
					// Only the name is looked up, so a second zone whose city has the same name is
					// refused.
					if (c == null || (c != null && c.getCount() == 0)) {
						db.insertCity(temphm.get("First"), temphm.get("Third"), temphm.get("timezoneID"), true);
						c.close();
						db.close();
						AddTimezone.this.finish();
					} else {
						c.close();
						// city already added.
						db.close();
						Toast.makeText(getApplicationContext(), "This City is already present in your list.", Toast.LENGTH_SHORT).show();
					}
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
	
	
	
}
