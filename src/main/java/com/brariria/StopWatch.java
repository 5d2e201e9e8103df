/*
 * Runs a stopwatch with lap times by counting an Android CountDownTimer down from 24 hours and
 * showing the time used as elapsed time. The start button's handler either starts a timer from the
 * stored time left or cancels the running one. Each tick saves the time left in
 * pausemillisUntilFinished, so stop and restart carry on from where the count stopped. The second
 * button records a lap while counting and resets the screen otherwise, and its label decides
 * which. Laps go to the front of myData, which the list adapter reads.
 */
package com.brariria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StopWatch extends Activity implements View.OnClickListener {
	private CountDownTimer countDownTimer;
	/**
	 * The count runs down from this value, and elapsed time is always this minus the time left, so
	 * the watch tops out at 24 hours.
	 */
	private long startTime = 86400000; // 24 hours
	private final long interval = 10;
	private boolean timerHasStarted = false;
	private Button startBtn, resetBtn;
	private TextView tvHour, tvMinute, tvSecond, tvHundredth;
	/**
	 * Time left at the last tick or stop; the next start builds a new timer from it, and a lap
	 * reads the elapsed time from it.
	 */
	private long pausemillisUntilFinished;
	private SimpleAdapter mAdapter;
	private List<Map<String, String>> myData;
	private ListView listview;
	private Context myApp = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Main.theme_int);
		setContentView(R.layout.stop_watch);
		setTitle("Stop Watch");
		startTime = 86400000;
		timerHasStarted = false;
		pausemillisUntilFinished  = startTime;
		myData = new ArrayList<Map<String, String>>();
		listview = (ListView) findViewById(R.id.listview);
		// Each lap map's "lap", "elapse" and "lap_time" values fill text1, text2 and text3 of a
		// row; "lap_time_long" only serves the next lap's arithmetic.
		mAdapter = new SimpleAdapter(myApp, myData, R.layout.stop_watch_row, new String[]{"lap", "elapse", "lap_time"}, new int[]{R.id.text1, R.id.text2,R.id.text3});
		listview.setAdapter(mAdapter);
		startBtn = (Button) findViewById(R.id.start);
		startBtn.setOnClickListener(this);
		
		resetBtn = (Button) findViewById(R.id.reset);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label reads "Lap" only while counting, as the start handler sets it;
				// otherwise the press resets.
				if ("Lap".equalsIgnoreCase(resetBtn.getText().toString())) {	
					Map<String, String> lapMap = new HashMap<String,String>();
					int counter = myData.size() ;
					lapMap.put("lap", "Lap " + (counter+1));
					long elapsed = startTime - pausemillisUntilFinished;
					
					// Splits milliseconds into fields: 3,723,456 gives hours 1, minutes 2 (123,456
					// / 60,000), seconds 3, and 456 for the last field.
					int hDiv = (int)elapsed/1000/60/60;
					int mDiv = (int)((elapsed-hDiv*60*60*1000)/1000/60);
					int sDiv = (int)((elapsed-hDiv*60*60*1000-mDiv*60*1000)/1000);
					lapMap.put("lap_time", Util.convertIntToStr(hDiv) + ":"+Util.convertIntToStr(mDiv) +":"+Util.convertIntToStr(sDiv)+"." +Util.convertIntToThreeDigits(elapsed%1000) 	);
					lapMap.put("lap_time_long", elapsed+ "" );
					long lapElapse = elapsed;
					// The newest lap sits at index 0, so its total is subtracted to get this lap's
					// split, and the first lap's split equals its total. For example, totals of
					// 10,000 and then 25,000 give a split of 15,000.
					if (counter >0 ) {
						lapElapse = elapsed - Long.valueOf(myData.get(0).get("lap_time_long"));
					}
					
					hDiv = (int)lapElapse/1000/60/60;
					mDiv = (int)((lapElapse-hDiv*60*60*1000)/1000/60);
					sDiv = (int)((lapElapse-hDiv*60*60*1000-mDiv*60*1000)/1000);
					lapMap.put("elapse", Util.convertIntToStr(hDiv) + ":"+Util.convertIntToStr(mDiv) +":"+Util.convertIntToStr(sDiv)+"." +Util.convertIntToThreeDigits(lapElapse%1000)	);
					myData.add(0, lapMap);
					mAdapter.notifyDataSetChanged();
					
				} else {
					// Re-running setup empties the lap list, restores the full 24 hours and
					// rebinds the views; the start handler sets "Reset" only after cancelling the
					// timer.
					onCreate(null);
				}
			}
		});
		
		tvHour = (TextView) findViewById(R.id.hour);
		tvMinute = (TextView) findViewById(R.id.minute);
		tvSecond = (TextView) findViewById(R.id.second);
		tvHundredth = (TextView) findViewById(R.id.hundredth);
		
	}

	@Override
	public void onClick(View v) {
		if (startTime != 0) {
			if (!timerHasStarted) {
				// A new timer is built from the stored time left, since starting the old one again
				// would count its full original length.
				countDownTimer = new MyCountDownTimer(pausemillisUntilFinished, interval);
				countDownTimer.start();
				timerHasStarted = true;
				startBtn.setText("Stop");
				resetBtn.setText("Lap");
			} else {
				countDownTimer.cancel();
				timerHasStarted = false;
				startBtn.setText("Restart");
				resetBtn.setText("Reset");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running count ends with the screen, so it no longer updates the closed screen's views.
		if (countDownTimer != null)
			countDownTimer.cancel();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.stop_watch_menu, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == R.id.timer) {
			startActivity(new Intent(myApp, Timer.class));
			ret = true;
		} else {
			ret = super.onMenuItemSelected(featureId, item);
		}
		return ret;
	}
	
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			tvHundredth.setText(Util.convertIntToStr(0));
			startBtn.setText("Restart");
			resetBtn.setEnabled(true);
			timerHasStarted = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Saved on every tick so that a stop, a lap or a restart reads the latest time left.
			pausemillisUntilFinished = millisUntilFinished;
			long elapsed = startTime - millisUntilFinished;
			int hDiv = (int)elapsed/1000/60/60;
			tvHour.setText(Util.convertIntToStr(hDiv));
			int mDiv = (int)((elapsed-hDiv*60*60*1000)/1000/60);
			tvMinute.setText(Util.convertIntToStr(mDiv));
			int sDiv = (int)((elapsed-hDiv*60*60*1000-mDiv*60*1000)/1000);
			tvSecond.setText(Util.convertIntToStr(sDiv));
			tvHundredth.setText(Util.convertIntToThreeDigits(elapsed % 1000));
		}
		

		
	}
	
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Passes the new orientation to the ad helper before the default handling runs.
		GoogleAdViewUtil.displayGoogleAdView(this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}
	
	
	
}
