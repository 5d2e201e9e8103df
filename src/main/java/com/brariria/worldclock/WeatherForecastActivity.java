/*
 * Reads both strings from the starting intent's extras and shows the title twice, as the window
 * title and in the layout.
 */
package com.brariria.worldclock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brariria.Main;
import com.brariria.R;

/**
 * Shows the forecast text ("Description") of one city ("Title").
 */
public class WeatherForecastActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before setContentView so the inflated views take the shared theme.
		this.setTheme(Main.theme_int);

		setContentView(R.layout.world_clock_forecast);

		String title = getIntent().getStringExtra("Title");
		setTitle(title);
		((TextView) findViewById(R.id.txtForecastTitle)).setText(title);
		((TextView) findViewById(R.id.txtForecast)).setText(getIntent().getStringExtra("Description"));
	}
}
