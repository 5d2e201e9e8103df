/*
 * Robolectric tests for the Flashlight tool, opened from the home grid the way a user would, and
 * for its home-screen widget. Each test first sends a sticky battery broadcast and sets the camera
 * features, because the screen reads both when it is set up. The tests then check the battery
 * line, the torch flash mode and button icon after each tap, the alert shown when there is no
 * flash, and that the background poller runs about once a second and ends with the screen.
 */
package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
	/**
	 * The Flashlight screen under test, set by start() and read by tap() and batteryLine().
	 */
	FlashLightActivity light;
	/**
	 * Lifecycle controller for the same screen, used to pause, resume and destroy it in the tests.
	 */
	ActivityController<FlashLightActivity> screen;

	/**
	 * With scale 50, level 50 reads as 100% and level 45 as 90%; the temperature is in tenths of a
	 * degree, so 315 shows as 31°C.
	 */
	void battery(int level) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
	}

	String batteryLine() {
		return ((TextView) light.findViewById(R.id.batteryText)).getText().toString();
	}

	/**
	 * Sets the battery and camera features, then opens Flashlight by clicking its grid cell on a
	 * fresh home screen.
	 */
	void start(boolean flash) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		battery(50);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The cell position is the tool's index in Constants.mApps, so the test follows the grid's
		// order.
		int i = Arrays.asList(Constants.mApps).indexOf("Flashlight");
		((GridView) main.findViewById(R.id.mainGrid)).performItemClick(null, i, i);
		// The screen is built from the intent the home screen actually started, not from a new
		// intent.
		light = (screen = Robolectric.buildActivity(FlashLightActivity.class, shadowOf(main).getNextStartedActivity())).setup().get();
		// Waits up to 5 s for the background thread's first pass, then runs what it posted to the
		// main looper so the views are up to date.
		light.background.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns "flash mode|icon", plus "|released" when the camera the screen holds has been
	 * released.
	 */
	String tap() throws Exception {
		ImageView b = (ImageView) light.findViewById(R.id.buttonFlashlight);
		b.performClick();
		// A tap may start a background thread; the null check covers taps that start none.
		if (light.background != null) light.background.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
		// The button is looked up again after the queued work has run, so its current icon is
		// read.
		b = (ImageView) light.findViewById(R.id.buttonFlashlight);
		int icon = shadowOf(b.getDrawable()).getCreatedFromResId();
		// Reads the screen's private camera field by reflection, since the test has no other way
		// to see it.
		Camera held = ReflectionHelpers.getField(light, "camera");
		// None of the expected strings ends in "|released", so each assertion also checks that the
		// held camera is still held.
		return Camera.open().getParameters().getFlashMode() + "|" + (icon == R.drawable.flashlight_on ? "on" : "off")
				+ (shadowOf(held).isReleased() ? "|released" : "");
	}

	@Test
	public void batteryAndTorchOnOff() throws Exception {
		start(true);
		assertEquals("Battery: 100% Temperature: 31\u00b0C", batteryLine());
		assertEquals("torch|on", tap());
		assertEquals("off|off", tap()); // the camera is opened again for the next tap
		assertEquals("Battery: 100% Temperature: 31\u00b0C", batteryLine());
		assertEquals("torch|on", tap());
		screen.pause().stop().restart().resume(); // another app and back: the camera was let go
		assertEquals("torch|on", tap());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void batteryReadAboutOnceASecondUntilTheScreenEnds() throws Exception {
		start(true);
		battery(45);
		screen.pause().stop().restart().resume();
		// Sleeps in real time so the poller thread has 1.5 s to post battery updates to the paused
		// main looper.
		Thread.sleep(1500);
		// battery line updates waiting to be shown (and a frame): one a second, not thousands
		int waiting = ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize();
		// About one update a second should be queued, so fewer than 5 allows for a frame and
		// timing slack.
		assertTrue(waiting + " waiting", waiting < 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Battery: 90% Temperature: 31\u00b0C", batteryLine());
		// The thread is saved before destroy so the test can still join it afterwards.
		Thread poller = light.background;
		screen.pause().stop().destroy();
		poller.join(2000);
		assertFalse(poller.isAlive());
	}

	@Test
	public void noFlashShowsTheAlert() throws Exception {
		start(false);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alert", shadowOf(d).getTitle());
		assertEquals("No flash light on this device.", shadowOf(d).getMessage());
		// The message is shown both as a dialog and as a toast.
		assertEquals("No flash light on this device.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetTapTurnsTheTorchOnAndOff() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetFlashlightProvider.class, R.layout.widget_flashlight);
		// Each entry is the title after a click and then the flash mode: the first click turns the
		// torch on, the second turns it off.
		String[] expect = { "Turn Off|torch", "Turn On|off" };
		for (String e : expect) {
			widgets.getViewFor(id).findViewById(R.id.topLayout).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(e, ((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText() + "|" + Camera.open().getParameters().getFlashMode());
		}
	}
}
