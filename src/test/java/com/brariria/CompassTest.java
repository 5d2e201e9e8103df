/*
 * Drives the compass tool end to end under Robolectric, opening it from the home grid the way a
 * user would. start() sets the device features, registers one orientation sensor, sets the
 * location state and makes background tasks run inline before it builds the activity. heading()
 * feeds a single orientation reading and reads back the label and the arrow rotation. text(),
 * click(), checked() and shown() read the activity or its latest dialog, and every test must call
 * start() first because only start() sets the compass field.
 */
package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow config makes every Geocoder the app builds answer through Places, so the address is
 * fixed whatever coordinates are asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompassTest.Places.class)
public class CompassTest {
	/** The device's geocoder knows one street (the app makes its own Geocoder). */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, "1600 Amphitheatre Pkwy");
			return Collections.singletonList(a);
		}
	}

	Context app = RuntimeEnvironment.getApplication();
	/**
	 * start() registers this instance and heading() sends events from it, so both must use the
	 * same object.
	 */
	Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	CompassMainActivity compass;

	/**
	 * located switches location and both providers together; hasCompass only sets the feature
	 * flag, and the sensor is added either way, so readings can still be sent without the feature.
	 */
	void start(boolean located, boolean hasCompass) {
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, hasCompass);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(located);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, located);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, located);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.422);
		here.setLongitude(-122.084);
		// The address lookup and the map intent both use this fix; the expected geo URI holds
		// these coordinates.
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Runs AsyncTask work on the calling thread, so the address is ready once the looper
		// idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The Compass index in the app list doubles as the grid position and the row id.
		int i = Arrays.asList(Constants.mApps).indexOf("Compass");
		((GridView) main.findViewById(R.id.mainGrid)).performItemClick(null, i, i);
		// Builds the activity from the intent Main fired, so it receives whatever extras Main
		// adds.
		compass = Robolectric.buildActivity(CompassMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Drains posted main-thread work, such as the address update, before tests read the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends azimuth deg with the other axes at zero and returns the label plus the arrow rotation;
	 * 135 gives "135° SE" and -135.0, so the arrow turns opposite to the heading.
	 */
	String heading(float deg) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { deg, 0, 0 }).build());
		shadowOf(Looper.getMainLooper()).idle();
		return text(R.id.orientTextView) + " " + compass.findViewById(R.id.arrowImageView).getRotation();
	}

	String text(int id) {
		return ((TextView) compass.findViewById(id)).getText().toString();
	}

	/**
	 * Falls back to the latest dialog when the id is not in the activity layout, so dialog
	 * controls are clicked the same way.
	 */
	void click(int id) {
		View v = compass.findViewById(id);
		(v != null ? v : ShadowDialog.getLatestDialog().findViewById(id)).performClick();
	}

	boolean checked(int id) {
		return ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(id)).isChecked();
	}

	/**
	 * Visibility codes for camera preview, image and line, where 0 is visible, 4 is invisible and
	 * 8 is gone.
	 */
	String shown() {
		return compass.findViewById(R.id.cameraPreview).getVisibility() + "," + compass.findViewById(R.id.rootImageView).getVisibility()
				+ "," + compass.findViewById(R.id.lineRelativeLayout).getVisibility();
	}

	@Test
	public void headingAddressAndMap() {
		start(true, true);
		assertEquals("135\u00b0 SE -135.0", heading(135));
		assertEquals("359\u00b0 NW -359.0", heading(359));
		assertEquals("1600 Amphitheatre Pkwy\n", text(R.id.titleView));
		click(R.id.titleView);
		// With location enabled, tapping the title starts nothing.
		assertNull(shadowOf(compass).getNextStartedActivity());
		click(R.id.mapbtn);
		Intent map = shadowOf(compass).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The address text is URI-encoded into the query, including its trailing newline as %0A.
		assertEquals("geo:37.422,-122.084?q=1600%20Amphitheatre%20Pkwy%0A", map.getDataString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void dialogsSwitchTheBackgroundAndLineAndRememberThem() {
		start(true, true);
		// The defaults are the camera preview shown, the image hidden and the line shown.
		assertEquals("0,4,0", shown());
		click(R.id.infobtn);
		assertTrue(checked(R.id.cameraRadioButton) && checked(R.id.lineCheckBox));
		click(R.id.imagelayout);
		assertEquals("4,0,0", shown());
		shadowOf(compass).clickMenuItem(R.id.lineMenu);
		assertTrue(checked(R.id.lineCheckBox));
		click(R.id.lineCheckBox);
		assertEquals("4,0,8", shown());
		assertFalse(app.getSharedPreferences("com.compass.main", 0).getBoolean("LINE", true));
		// A fresh activity built without an intent must read the earlier choices back from the
		// "com.compass.main" preferences.
		compass = Robolectric.buildActivity(CompassMainActivity.class).setup().get();
		assertEquals("4,0,8", shown());
		shadowOf(compass).clickMenuItem(R.id.backgroundMenu);
		assertTrue(checked(R.id.imageRadioButton));
		click(R.id.cameralayout);
		assertEquals("0,4,8", shown());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void locationOffAndNoCompassSensor() {
		start(false, false);
		String off = "Location access is disabled. Click here to enable.";
		assertEquals(off, text(R.id.titleView));
		// Readings do not replace the disabled-location message.
		heading(90);
		assertEquals(off, text(R.id.titleView));
		click(R.id.titleView);
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(compass).getNextStartedActivity().getAction());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Without the compass feature, an alert and a toast both carry the same message.
		assertEquals("No compass sensor on this device.", shadowOf(d).getMessage());
		assertEquals("Alert", shadowOf(d).getTitle());
		assertEquals("No compass sensor on this device.", ShadowToast.getTextOfLatestToast());
	}
}
