package com.brariria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Turns the camera flash on and off as a torch and shows the battery level and temperature.
 */
@SuppressWarnings("deprecation")
public class FlashLightActivity extends AppCompatActivity {
	private ImageView button;
	private boolean isLighOn = false;
	private Camera camera;
	Thread background;
	private TextView batteryText;
	private static final int PROGRESS = 0x1;

	private ProgressBar mProgress;
	private int mProgressStatus = 0;

	private Handler mHandler = new Handler();
	private String batteryTemp;

	@Override
	protected void onStop() {
		super.onStop();
		// Releasing the camera on stop lets other apps open it; onRestart opens it again.
		if (camera != null) {
			camera.release();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The torch went off with the released camera. A fresh layout refilled by fillFlashlight
		// reopens the camera and shows the off icon.
		isLighOn = false;
		setContentView(R.layout.flashlight);
		fillFlashlight();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setTheme(this);
		setContentView(R.layout.flashlight);
		this.setTitle("Flashlight");
		fillFlashlight();
	}

	private void fillFlashlight() {
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			Toast.makeText(this, "No flash light on this device.",
					Toast.LENGTH_LONG).show();
			new AlertDialog.Builder(this)
					.setTitle("Alert")
					.setMessage("No flash light on this device.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
		batteryText = (TextView) findViewById(R.id.batteryText);
		mProgress = (ProgressBar) findViewById(R.id.batteryLevel);
		// Poll the battery level in a background thread, one per screen
		if (background != null)
			background.interrupt();
		background = new Thread(new Runnable() {
			public void run() {
				// Reads once, then about once a second while the level is below 100; ends once a
				// reading reaches 100 or when interrupted as the screen ends.
				do {
					// checkBatteryLevel also sets batteryTemp, which the posted runnable reads.
					mProgressStatus = checkBatteryLevel();
					// Update the progress bar
					mHandler.post(new Runnable() {
						public void run() {
							mProgress.setProgress(mProgressStatus);
							batteryText.setText("Battery: "
									+ mProgressStatus + "%" + batteryTemp);
						}
					});
					try {
						if (mProgressStatus < 100)
							Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				} while (mProgressStatus < 100);
			}
		});
		background.start();

		button = (ImageView) findViewById(R.id.buttonFlashlight);
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			try {
				// If the camera can't be opened, the activity reports that the flashlight is
				// already on and closes.
				camera = Camera.open();
			} catch (Exception e) {
				if (camera != null) {
					camera.release();
				}
				Toast.makeText(getApplicationContext(),
						"Your camera flashlight is already on!",
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// These parameters are fetched once and reused for both turning on and turning off.
			final Camera.Parameters p = camera.getParameters();
			button.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View arg0) {
					try {
						if (isLighOn) {
							p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							camera.setParameters(p);
							camera.stopPreview();
							camera.release();
							isLighOn = false;
							button.setImageDrawable(getResources().getDrawable(
									R.drawable.flashlight_off));
							// The camera was just released. A fresh layout refilled by
							// fillFlashlight reopens it, reattaches this listener and starts
							// another polling thread.
							setContentView(R.layout.flashlight);
							fillFlashlight();
						} else {
							// startPreview needs a preview target. A detached SurfaceTexture
							// provides one without any visible view.
							camera.setPreviewTexture(new SurfaceTexture(0));
							p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							camera.setParameters(p);
							camera.startPreview();
							isLighOn = true;
							button.setImageDrawable(getResources().getDrawable(
									R.drawable.flashlight_on));
						}
					} catch (Exception e1) {
						// The torch is off with the released camera. As after turning it off, a
						// fresh layout refilled by fillFlashlight reopens the camera for the next tap.
						camera.release();
						isLighOn = false;
						setContentView(R.layout.flashlight);
						fillFlashlight();
					}
				}
			});
		}
	}

	private int checkBatteryLevel() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver returns the sticky battery intent without registering anything.
		Intent batteryStatus = registerReceiver(null, ifilter);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int batteryTemperature = batteryStatus.getIntExtra(
				BatteryManager.EXTRA_TEMPERATURE, 0);
		// The temperature comes in tenths of a degree Celsius: 315 becomes 31 by integer division.
		batteryTemp = " Temperature: " + batteryTemperature / 10 + "\u00b0C";
		// For example, level 45 on scale 50 gives 90.
		int batteryPct = level * 100 / scale;
		return batteryPct;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// Releases the camera and stops the polling thread before finishing. Any exception
			// here is ignored.
			if (background != null && background.isAlive()) {
				try {
					if (camera != null) {
						camera.release();
					}
					background.interrupt();
					background = null;
				} catch (Exception e) {
				}
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (background != null && background.isAlive()) {
			try {
				background.interrupt();
				background = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return (result);
	}
}
