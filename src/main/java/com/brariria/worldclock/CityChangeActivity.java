/*
 * Lets the user save a city under a name of their own, with a time zone chosen on the AddTimezone1
 * screen. Tapping the selection text opens that picker, which leaves the zone ID and region in
 * static fields of Constants; onResume copies the ID into a text view. OK checks both fields,
 * refuses a name already in the database, and otherwise inserts the row and clears the shared
 * fields. Cancel clears them and closes.
 */
package com.brariria.worldclock;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brariria.Main;
import com.brariria.R;

public class CityChangeActivity extends Activity {

	/**
	 * This is kept as a field because onResume writes the selected zone ID into it.
	 */
	private TextView txtTimeZone;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);

		 this.setTheme(Main.theme_int);

		setContentView(R.layout.world_clock_city_change);
	
		final EditText txtChangedName = (EditText) findViewById(R.id.txtChangedCity);
		
		TextView txtSelectCity = (TextView)findViewById(R.id.txtSelectCity);
		
		txtTimeZone = (TextView)findViewById(R.id.txtInsteadCity);
		
		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// trim is used only for this check; the saved name keeps any spaces as typed.
				if (txtChangedName.getText().toString().trim().isEmpty()) {
					
					Toast.makeText(getApplicationContext(), "Please input the City Name.", Toast.LENGTH_LONG).show();
					
				} else if (txtTimeZone.getText().toString().trim().isEmpty()) {
				
					Toast.makeText(getApplicationContext(), "Please select the time zone.", Toast.LENGTH_LONG).show();
				
				} else {
				
					Constants.strCityChangedName = txtChangedName.getText().toString();
					
					DBAdapter db = new DBAdapter(CityChangeActivity.this);
					
					db.open();
	
					Cursor c = db.getCity(Constants.strCityChangedName,false);
				
					// The name alone decides whether a city already exists.
					if (c == null || (c != null && c.getCount() == 0)) {
	
						db.insertCity(Constants.strCityChangedName,Constants.strCountryName,Constants.strTimeZone,true);
						
						c.close();
						db.close();
						// The shared fields are cleared once saved so the next use starts blank.
						Constants.strCityChangedName = "";
						Constants.strCountryName = "";
						Constants.strTimeZone = "";
						CityChangeActivity.this.finish();
						
					} else {
						c.close();
						db.close();
						// Only the name is cleared, so the chosen zone stays for another try with
						// a different name.
						Constants.strCityChangedName = "";
						Toast.makeText(getApplicationContext(), "This City Name is already present in your list.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel); 
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Constants.strCityChangedName = "";
				Constants.strCountryName = "";
				Constants.strTimeZone = "";
				CityChangeActivity.this.finish();

			}
		});

		txtSelectCity.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(CityChangeActivity.this, AddTimezone1.class);
				startActivity(i);

			}
		});
		
		
	}

	@Override
	public void onPause() {
		
		super.onPause();

	}

	@Override
	public void onStop() {
		
		super.onStop();
		
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		// This runs after returning from the picker and shows the ID it stored. The field is blank
		// when nothing was picked, and then OK refuses to save.
		txtTimeZone.setText(Constants.strTimeZone);
		
	}
}
