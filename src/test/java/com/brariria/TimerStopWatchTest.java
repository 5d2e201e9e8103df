/*
 * Robolectric tests for the Timer and Stop Watch tabs. They drive the main looper's clock with
 * idle(), so each count, lap and alarm step happens at a known time. shows() reads the h:m:s
 * digits and the start button's word, and pick3s() sets a 3-second timer through the new-timer
 * dialog. tab() opens each screen inside its tab frame. The tests check counting down and up,
 * pausing, resuming, the alarm sound, laps, reset, the menu links, and what Back does on the
 * Timer.
 */
package com.brariria;

import static com.brariria.DateCalculationTest.tab;
import static com.brariria.DateCalculationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TimerStopWatchTest {
	/** The h:m:s digits and the start button's word. */
	static String shows(Activity a) {
		return text(a, R.id.hour) + ":" + text(a, R.id.minute) + ":" + text(a, R.id.second) + " " + text(a, R.id.start);
	}

	/**
	 * Clicks the view with the given id in the activity.
	 */
	static void press(Activity a, int id) { a.findViewById(id).performClick(); }

	/**
	 * Moves the main looper clock forward and runs everything due by then; idle(0) runs only what
	 * is already due.
	 */
	static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	/**
	 * Opens the new-timer dialog, sets its seconds picker to 3 and confirms.
	 */
	static void pick3s(Timer t) {
		press(t, R.id.newTimer);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) d.findViewById(R.id.secondPicker)).setValue(3);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's button queued, so the screen shows the new time.
		idle(0);
	}

	@Test
	public void timerCountsThePickedTimeDown() {
		Timer t = tab("Timer and Stop Watch", TimeTabFrame.class, Timer.class, 0);
		pick3s(t);
		assertEquals("00:00:03 Start", shows(t));
		press(t, R.id.start);
		idle(1000);
		// One second after Start, 3 s has counted down to 2 and the button offers Pause.
		assertEquals("00:00:02 Pause", shows(t));
		idle(2100);
		// 2.1 s more takes the count to zero, and the button then offers Restart.
		assertEquals("00:00:00 Restart", shows(t));
		assertEquals("000", text(t, R.id.hundredth));
		// The picked time is still shown after the countdown ends.
		assertEquals("3", text(t, R.id.timer));
	}

	@Test
	public void timerZeroPauseResumeAlarmResetAndMenu() {
		Timer t = tab("Timer and Stop Watch", TimeTabFrame.class, Timer.class, 0);
		press(t, R.id.start);
		idle(1000);
		// Starting with no time set stays at zero and does not count.
		assertEquals("00:00:00 Start", shows(t));
		pick3s(t);
		press(t, R.id.start);
		// Reset and New Timer are disabled while the timer runs.
		assertFalse(t.findViewById(R.id.reset).isEnabled() || t.findViewById(R.id.newTimer).isEnabled());
		idle(1000);
		press(t, R.id.start);
		// Paused after 1 s, the count stays at 2 s even after 5 s.
		idle(5000);
		assertEquals("00:00:02 Resume", shows(t));
		assertTrue(t.findViewById(R.id.reset).isEnabled() && t.findViewById(R.id.newTimer).isEnabled());
		// Registers a 1-second alarm sound and a non-zero alarm volume, so the media player can
		// prepare and start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(t, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		((AudioManager) t.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		press(t, R.id.start);
		idle(1500);
		assertEquals("00:00:00 Pause", shows(t));
		// After 1.5 s the digits show zero while the button still reads Pause.
		assertEquals("2", text(t, R.id.timer));
		idle(600);
		// 0.6 s later the countdown has ended, and the alarm is playing.
		assertEquals("00:00:00 Restart", shows(t));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(t.mMediaPlayer).getState());
		idle(5000);
		// 5 s later the alarm has stopped.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(t.mMediaPlayer).getState());
		press(t, R.id.reset);
		// Reset brings back the picked 3 seconds.
		assertEquals("00:00:03 Start", shows(t));
		shadowOf(t).clickMenuItem(R.id.stop_watch);
		assertEquals(StopWatch.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each lap row: name, the lap's own time, the total. */
	static String rows(StopWatch s) {
		ListView list = (ListView) s.findViewById(R.id.listview);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			b.append(text(row, R.id.text1) + " " + text(row, R.id.text2).substring(0, 9) + " " + text(row, R.id.text3).substring(0, 9) + ";");
		}
		return b.toString();
	}

	@Test
	public void stopWatchCountsUpWithLaps() {
		StopWatch s = tab("Timer and Stop Watch", TimeTabFrame.class, StopWatch.class, 1);
		press(s, R.id.start);
		idle(1050);
		// While running, the start button offers Stop.
		assertEquals("00:00:01 Stop", shows(s));
		assertTrue(text(s, R.id.hundredth).matches("0\\d\\d"));
		// While running, the reset button takes a lap; this one ends at about 1 s.
		press(s, R.id.reset);
		idle(2100);
		press(s, R.id.reset);
		// Newest lap first: lap 2 lasted 2 s and ends at a total of 3 s.
		assertEquals("Lap 2 00:00:02. 00:00:03.;Lap 1 00:00:01. 00:00:01.;", rows(s));
	}

	@Test
	public void stopWatchStopRestartResetAndMenu() {
		StopWatch s = tab("Timer and Stop Watch", TimeTabFrame.class, StopWatch.class, 1);
		press(s, R.id.start);
		idle(1500);
		// A lap at 1.5 s; the next press stops the watch.
		press(s, R.id.reset);
		press(s, R.id.start);
		// Once stopped, the reset button reads Reset again.
		assertEquals("Reset", text(s, R.id.reset));
		idle(5000);
		// Stopped at 1.5 s, the display stays at 1 s and the button offers Restart.
		assertEquals("00:00:01 Restart", shows(s));
		press(s, R.id.start);
		idle(1000);
		assertEquals("00:00:02 Stop", shows(s));
		press(s, R.id.start);
		press(s, R.id.reset);
		// Reset while stopped clears the time and the lap list.
		assertEquals("00:00:00 Start", shows(s));
		assertEquals("", rows(s));
		shadowOf(s).clickMenuItem(R.id.timer);
		Intent opened = shadowOf(s).getNextStartedActivity();
		assertEquals(Timer.class.getName(), opened.getComponent().getClassName());
		// Back in the Timer on its own: while counting it opens the home screen, otherwise it closes the Timer.
		Timer t = Robolectric.buildActivity(Timer.class, opened).setup().get();
		pick3s(t);
		press(t, R.id.start);
		back(t);
		// Back while counting starts the home screen and keeps the Timer open.
		assertTrue(shadowOf(t).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME) && !t.isFinishing());
		press(t, R.id.start);
		// Start pauses the count, so this Back closes the Timer.
		back(t);
		assertTrue(t.isFinishing());
	}

	/**
	 * Sends a full Back press, down then up.
	 */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
