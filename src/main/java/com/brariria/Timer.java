/*
 * Runs a countdown timer set with hour, minute and second pickers, shows the time left and the
 * seconds passed, and sounds the alarm ringtone when it ends. The picker dialog stores hh, mm and
 * ss and re-runs onCreate, which turns them into startTime and redraws the screen. The start
 * button starts a CountDownTimer from pausemillisUntilFinished or cancels the running one. Each
 * tick saves the time left there, so pause and resume carry on from the same point. When the count
 * ends, onFinish sets the time left back to the full length and plays the alarm for about five
 * seconds.
 */
package com.brariria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

public class Timer extends Activity implements View.OnClickListener {
	private CountDownTimer countDownTimer;
	private int ss = 0;
	private int mm = 0;
	private int hh = 0;
	
	/**
	 * Length in milliseconds; the largest picker choice, 23:59:59, gives 86,399,000, which fits in
	 * an int before widening.
	 */
	private long startTime = (hh * 60 * 60 + mm * 60 + ss) * 1000;
	MediaPlayer mMediaPlayer;
	private final long interval = 10;
	private boolean timerHasStarted = false;
	private Button startBtn, resetBtn, newBtn;
	private TextView tvHour, tvMinute, tvSecond, tvHundredth;
	/**
	 * Time left; a new timer starts from it, so it must hold startTime before the first start.
	 */
	private long pausemillisUntilFinished;
	private Context myApp = this;
	public TextView text;
	long elapsed = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Main.theme_int);
		setContentView(R.layout.timer);
		setTitle("Timer");
		text = (TextView) findViewById(R.id.timer);
		// Recomputed here because the picker's OK handler changes hh, mm and ss and then calls
		// onCreate again; for example, 0, 1 and 30 give 90,000.
		startTime = (hh * 60 * 60 + mm * 60 + ss) * 1000;
		timerHasStarted = false;
		pausemillisUntilFinished  = startTime;
		text.setText("0");
		startBtn = (Button) findViewById(R.id.start);
		startBtn.setOnClickListener(this);
		
		resetBtn = (Button) findViewById(R.id.reset);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the screen from the current hh, mm and ss, which puts the full length
				// back, and then stops any alarm sound.
				onCreate(null);
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
				}
			}
		});
		newBtn =  (Button) findViewById(R.id.newTimer);
		newBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View npView = inflater.inflate(R.layout.timer_picker, null);
				
				// Create Hour picker
				final NumberPicker hourNumberPicker = (NumberPicker) npView.findViewById(R.id.hourPicker);
		        // Display strings for the values 0 to 23, matching the picker's range.
		        String[] nums = new String[24];
		        for(int i=0; i<nums.length; i++)
		            nums[i] = Integer.toString(i);
		        hourNumberPicker.setMinValue(0);
		        hourNumberPicker.setMaxValue(23);
		        hourNumberPicker.setWrapSelectorWheel(true);
		        hourNumberPicker.setDisplayedValues(nums);
		        hourNumberPicker.setValue(0);
		        // Keeps the picker's inner text field from taking focus, so values are chosen by
		        // scrolling rather than typing.
		        hourNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        
		        // Create Minute picker
		        final NumberPicker minuteNumberPicker = (NumberPicker) npView.findViewById(R.id.minutePicker);
		        nums = new String[60];
		        for(int i=0; i<nums.length; i++)
		            nums[i] = Integer.toString(i);
		        minuteNumberPicker.setMinValue(0);
		        minuteNumberPicker.setMaxValue(59);
		        minuteNumberPicker.setWrapSelectorWheel(true);
		        minuteNumberPicker.setDisplayedValues(nums);
		        minuteNumberPicker.setValue(0);
		        minuteNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		        // Create Second picker
		        final NumberPicker secondNumberPicker = (NumberPicker) npView.findViewById(R.id.secondPicker);
		        nums = new String[60];
		        for(int i=0; i<nums.length; i++)
		            nums[i] = Integer.toString(i);
		        secondNumberPicker.setMinValue(0);
		        secondNumberPicker.setMaxValue(59);
		        secondNumberPicker.setWrapSelectorWheel(true);
		        secondNumberPicker.setDisplayedValues(nums);
		        secondNumberPicker.setValue(0);
		        secondNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		        
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(myApp, android.R.style.Theme_Holo_Dialog));
				builder.setTitle("Set Timer").setView(npView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
							public void onClick(DialogInterface dialog, int whichButton) {
								// Values are read only on OK; cancel leaves hh, mm and ss as they
								// were.
								hh = hourNumberPicker.getValue();
								mm = minuteNumberPicker.getValue();
								ss = secondNumberPicker.getValue();
								onCreate(null);
							}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
				builder.show();
			}
		});

		tvHour = (TextView) findViewById(R.id.hour);
		tvMinute = (TextView) findViewById(R.id.minute);
		tvSecond = (TextView) findViewById(R.id.second);
		tvHundredth = (TextView) findViewById(R.id.hundredth);

		tvHour.setText(Util.convertIntToStr(hh));
		tvMinute.setText(Util.convertIntToStr(mm));
		tvSecond.setText(Util.convertIntToStr(ss));
		if (Main.theme_int == android.R.style.Theme_Light) {
			tvHour.setBackgroundResource(R.drawable.button_light);
			tvMinute.setBackgroundResource(R.drawable.button_light);
			tvSecond.setBackgroundResource(R.drawable.button_light);
			tvHundredth.setBackgroundResource(R.drawable.button_light);
		}
		
	}

	@Override
	public void onClick(View v) {
		// With a length of zero no timer is built, so a new length must be picked first.
		if (startTime != 0) {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
			}
			if (!timerHasStarted) {
				// A new timer is built from the stored time left, since starting the old one again
				// would count its full original length. Reset and New stay disabled while
				// counting, so the length cannot change mid-count.
				countDownTimer = new MyCountDownTimer(pausemillisUntilFinished, interval);
				countDownTimer.start();
				timerHasStarted = true;
				startBtn.setText("Pause");
				resetBtn.setEnabled(false);
				newBtn.setEnabled(false);
			} else {
				countDownTimer.cancel();
				timerHasStarted = false;
				startBtn.setText("Resume");
				resetBtn.setEnabled(true);
				newBtn.setEnabled(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.timer_menu, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == R.id.stop_watch) {
			startActivity(new Intent(myApp, StopWatch.class));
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
			// Shows the full length in seconds as the time passed.
			text.setText(""+(startTime/1000));
			tvHundredth.setText(Util.convertIntToThreeDigits(0));
			startBtn.setText("Restart");
			resetBtn.setEnabled(true);
			newBtn.setEnabled(true);
			timerHasStarted = false;
			elapsed = startTime/1000;
			// Restoring the full length makes the next start run the whole countdown again.
			pausemillisUntilFinished = startTime;
			try {
				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				// The player of the previous finish is released before a new one replaces it.
				if (mMediaPlayer != null)
					mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(myApp, alert);
				final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// With the alarm volume at zero, the player is left unprepared and nothing plays.
				if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
					mMediaPlayer.prepare();

					// Calls start on the player each second for five seconds, then stops the
					// sound.
					CountDownTimer alarmCounter = new CountDownTimer(5000, 1000) {

						public void onTick(long millisUntilFinished) {
							mMediaPlayer.start();
						}
						public void onFinish() {
							mMediaPlayer.stop();
						}
					};
					alarmCounter.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			pausemillisUntilFinished = millisUntilFinished;
			// Whole seconds passed, truncated: with startTime 90,000 and 75,250 left, this gives
			// 14.
			elapsed = (startTime-millisUntilFinished)/1000;
			text.setText("" + (elapsed));
			// These fields show the time left: 75,250 gives hours 0, minutes 1, seconds 15, and
			// 250 for the last field.
			int hDiv = (int)millisUntilFinished/1000/60/60;
			tvHour.setText(Util.convertIntToStr(hDiv));
			int mDiv = (int)((millisUntilFinished-hDiv*60*60*1000)/1000/60);
			tvMinute.setText(Util.convertIntToStr(mDiv));
			int sDiv = (int)((millisUntilFinished-hDiv*60*60*1000-mDiv*60*1000)/1000);
			tvSecond.setText(Util.convertIntToStr(sDiv));
			tvHundredth.setText(Util.convertIntToThreeDigits(millisUntilFinished % 1000));
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The label reads "Pause" only while counting; Back then opens the home screen instead
			// of closing this screen, so the count keeps running.
			if ("Pause".equalsIgnoreCase(startBtn.getText().toString())) {
				Intent setIntent = new Intent(Intent.ACTION_MAIN);
				setIntent.addCategory(Intent.CATEGORY_HOME);
				setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(setIntent);
				return true;
			}
		}
		// Any other key, and Back when not counting, goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Passes the new orientation to the ad helper before the default handling runs.
		GoogleAdViewUtil.displayGoogleAdView(this, newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}
	
}
