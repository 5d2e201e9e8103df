/*
 * Shows the stored cities as a clock list and lets the user open a city's weather forecast, delete
 * a city, add a time zone or a city, and change the widget's display settings. Each onResume
 * rebuilds the list from the database: it reads every city row into maps keyed by list position,
 * hands them to ClockListAdapter and broadcasts an update action to AppWidget. The settings dialog
 * writes its choices into static flags on Constants and into the "BRARIRIA" preferences file, then
 * reruns onResume so the list and the widget redraw. onPause and onStop both stop the adapter's
 * clock.
 */
package com.brariria.worldclock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.brariria.Main;
import com.brariria.R;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class MainActivity extends ActionBarActivity {

    /**
     * Created once in onCreate and refilled with fresh maps on every onResume.
     */
    private ClockListAdapter mAdapter;
    private ListView mListView;
    /**
     * Replaced by a new adapter on each onResume, which opens and closes it within that call.
     */
    private DBAdapter mdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Main.setTheme(this);
        setContentView(R.layout.world_clock_main);
        setTitle("World Clock");
        // Loaded before the list adapter is built and before any dialog reads the Constants flags.
        Constants.load(this);

        mAdapter = new ClockListAdapter(this);

        mListView = (ListView) findViewById(R.id.worldList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.world_clock_edit_dialog);
                // The title comes from the adapter and the description from
                // Constants.stringArrayList, both by the same position, so the two lists must keep
                // the same order.
                final String currentCityName = (String) mAdapter.getItem(position);
                final String description = Constants.stringArrayList.get(position);
                dialog.setTitle(currentCityName);
                String[] values = new String[]{"Weather Forecast", "Delete Clock", "Cancel"};
                ListView editList = (ListView) dialog.findViewById(R.id.menuList);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.world_clock_edit_item,
                    values);
                editList.setAdapter(adapter);
                editList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 ("Weather Forecast") passes the city name and its description to
                        // WeatherForecastActivity as the "Title" and "Description" extras.
                        if (position == 0) {
                            Intent intent = new Intent(MainActivity.this, WeatherForecastActivity.class);
                            intent.putExtra("Title", currentCityName);
                            intent.putExtra("Description", description);
                            intent.setFlags(0x00010000);
                            startActivity(intent);
                        }
                        // Row 1 ("Delete Clock") deletes by city name through a short-lived
                        // DBAdapter, then reruns onResume so the list is rebuilt from the database
                        // and the widget is told to update.
                        if (position == 1) {
                            DBAdapter db = new DBAdapter(MainActivity.this);
                            db.open();
                            db.deleteCity(currentCityName);
                            db.close();
                            onResume();
                        }
                        // Any row, including "Cancel" at position 2, closes the dialog.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.world_clock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action-bar home button behaves like the back key.
            case android.R.id.home: {
                this.onBackPressed();
                break;
            }
            case R.id.Add: {
                addClock();
                break;
            }
            case R.id.Setting: {
                settingWidget();
                break;
            }
            case R.id.Addyourcity: {
            	addcity();
            	break;
            }
        }
        // Returns true for every item, so ids not matched above are also reported as handled.
        return true;
    }

    private void addcity() {
		Intent i = new Intent(this, CityChangeActivity.class);
		startActivity(i);
		
	}

	/**
	 * Fills the settings dialog from the current Constants flags. Each radio pair is kept
	 * exclusive by click listeners that uncheck the partner button, and only OK saves the choices.
	 */
	private void settingWidget() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.world_clock_settings);
        dialog.setTitle("Settings");
        final RadioButton rbBlack = (RadioButton) dialog.findViewById(R.id.radioBlack);
        final RadioButton rbTransparent = (RadioButton) dialog.findViewById(R.id.radioTansparent);
        final CheckBox chkShowDate = (CheckBox) dialog.findViewById(R.id.chkShowDate);
        final CheckBox chkShowWeather = (CheckBox) dialog.findViewById(R.id.chkWeather);
        final RadioButton rbCel = (RadioButton) dialog.findViewById(R.id.radioCel);
        final RadioButton rbFat = (RadioButton) dialog.findViewById(R.id.radioFat);

        if (Constants.isTransparentWidget) {
            rbTransparent.setChecked(true);
            rbBlack.setChecked(false);
        } else {
            rbTransparent.setChecked(false);
            rbBlack.setChecked(true);
        }

        if (Constants.isShowDate) {
            chkShowDate.setChecked(true);
        } else
            chkShowDate.setChecked(false);

        // The temperature unit buttons are enabled only while weather display is on.
        if (Constants.isWeather) {
            chkShowWeather.setChecked(true);
            rbCel.setEnabled(true);
            rbFat.setEnabled(true);
        } else {
            chkShowWeather.setChecked(false);
            rbCel.setEnabled(false);
            rbFat.setEnabled(false);
        }

        // isFat true selects rbFat, and false selects rbCel.
        if (Constants.isFat) {
            rbCel.setChecked(false);
            rbFat.setChecked(true);
        } else {
            rbCel.setChecked(true);
            rbFat.setChecked(false);
        }

        rbCel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbFat.setChecked(false);
            }
        });

        rbFat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbCel.setChecked(false);
            }
        });

        // Enables or disables the unit buttons as the weather box is toggled, matching the initial
        // state set above.
        chkShowWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkShowWeather.isChecked()) {
                    rbFat.setEnabled(true);
                    rbCel.setEnabled(true);
                } else {
                    rbFat.setEnabled(false);
                    rbCel.setEnabled(false);
                }
            }
        });

        rbTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbBlack.setChecked(false);
            }
        });
        rbBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbTransparent.setChecked(false);
            }
        });

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onClick(View v) {
                Constants.isShowDate = chkShowDate.isChecked();
                Constants.isTransparentWidget = rbTransparent.isChecked();
                Constants.isWeather = chkShowWeather.isChecked();
                // isFat ends true only when weather is on and rbFat is checked. For example, with
                // weather unchecked and rbFat checked, false is stored.
                if (chkShowWeather.isChecked() && rbFat.isChecked())
                    Constants.isFat = true;
                else if (chkShowWeather.isChecked() && rbCel.isChecked())
                    Constants.isFat = false;
                else
                    Constants.isFat = false;

                // Saved under the keys WEATHER, TEMPERATURE (holding isFat), Transparent and
                // SHOWDATE. commit writes synchronously, so the values are stored before onResume
                // sends the widget update.
                SharedPreferences mySettings = getSharedPreferences("BRARIRIA", MODE_PRIVATE);
                SharedPreferences.Editor titleEditor = mySettings.edit();
                titleEditor.putBoolean("WEATHER", Constants.isWeather);
                titleEditor.putBoolean("TEMPERATURE", Constants.isFat);
                titleEditor.putBoolean("Transparent", Constants.isTransparentWidget);
                titleEditor.putBoolean("SHOWDATE", Constants.isShowDate);
                titleEditor.commit();

                // Reruns onResume so the list and the widget redraw with the new settings.
                onResume();
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void addClock() {
        Intent i = new Intent(this, AddTimezone.class);
        startActivity(i);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The clock is stopped in both onPause and onStop.
        mAdapter.disableClock();
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.disableClock();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list from scratch on every resume, including the direct calls from the
        // delete and settings handlers.
        mdb = new DBAdapter(this);
        mdb.open();
        Cursor cursorCities = mdb.getAllCities();
        HashMap<Integer, String> hmCityName = new HashMap<Integer, String>();
        HashMap<Integer, String> hmCountry = new HashMap<Integer, String>();
        HashMap<Integer, String> hmCityTimeZone = new HashMap<Integer, String>();
        HashMap<Integer, String> hmWeather = new HashMap<Integer, String>();
        int numOfCity = 0;
        // Columns 1, 2 and 3 are read as name, country and time zone, keyed 0..n-1 in cursor
        // order. For example, three rows give keys 0, 1 and 2, and every city starts with the
        // weather text "Loading....".
        if (cursorCities != null && cursorCities.getCount() > 0) {
            cursorCities.moveToFirst();
            while (!cursorCities.isAfterLast()) {
                hmCityName.put(numOfCity, cursorCities.getString(1));
                hmCountry.put(numOfCity, cursorCities.getString(2));
                hmCityTimeZone.put(numOfCity, cursorCities.getString(3));
                hmWeather.put(numOfCity,"Loading....");
                // Relaxes StrictMode on the calling thread to permit all operations; this runs
                // only when at least one city row exists.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                cursorCities.moveToNext();
                ++numOfCity;
            }
        }
        cursorCities.close();
        mdb.close();
        // The maps are passed in the order name, time zone, country, weather.
        mAdapter.displayClock(hmCityName, hmCityTimeZone, hmCountry, hmWeather);
	
		// Broadcasts AppWidget.UPDATE_WIDGET so the home-screen widget refreshes after every list
		// rebuild.
		Intent widgetUpdate = new Intent(MainActivity.this,
				AppWidget.class);
		widgetUpdate.setAction(AppWidget.UPDATE_WIDGET);
		sendBroadcast(widgetUpdate);
    }

}
