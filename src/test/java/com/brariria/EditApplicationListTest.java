/*
 * Tests the screen where the user checks and orders the home grid's tools, opened from the home
 * navigation drawer. openEdit() sets the shared main, started, edit and list fields that the other
 * helpers rely on. backToHome() presses Back and hands the edit screen's result to Main. touch()
 * and gesture() synthesize a press, four moves and a release over rows to drag a row, throw one
 * sideways or scroll. Results are read from the "BRARIRIA" preferences keys SORTED_APP and
 * DEFAULT_APP and from the home grid labels.
 */
package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditApplicationListTest {
	private Main main;
	private Intent started;
	private EditApplicationList edit;
	private ListView list;

	private void openEdit() {
		main = MainTest.home();
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.edit, 0);
		started = shadowOf(main).getNextStartedActivity();
		edit = Robolectric.buildActivity(EditApplicationList.class, started).setup().get();
		list = (ListView) edit.findViewById(android.R.id.list);
	}

	/**
	 * Idles so the list is laid out, then maps the adapter position to a child index, so it only
	 * reaches rows on screen.
	 */
	private CheckedTextView row(int pos) {
		shadowOf(Looper.getMainLooper()).idle();
		return (CheckedTextView) list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.label);
	}

	private String stored(String key) {
		return main.getSharedPreferences("BRARIRIA", 0).getString(key, null);
	}

	private void backToHome() {
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The shadow does not route the result by itself, so the edit screen's result is delivered
		// to Main here, and Main rebuilds its grid from it.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private float grabber() {
		// The drag tests press at the middle of the row's icon, while the scroll test presses
		// mid-list.
		return ((View) row(0).getParent()).findViewById(R.id.icon).getRight() / 2f;
	}

	/** Presses row from at x0, moves through the rows and lifts over row to at x1. */
	private void gesture(int from, int to, float x0, float x1) {
		View a = row(from), b = row(to);
		// The y of each row is its parent's top plus half the label height.
		float y0 = ((View) a.getParent()).getTop() + a.getHeight() / 2f, y1 = ((View) b.getParent()).getTop() + b.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// Moves in quarter steps from the start point to the end point.
		for (int i = 1; i <= 4; i++) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	@Test
	public void uncheckingAToolHidesItOnHome() {
		openEdit();
		assertEquals("Tip Calculator", row(2).getText().toString());
		assertTrue(row(2).isChecked());
		row(2).performClick();
		assertFalse(row(2).isChecked());
		backToHome();
		String rest = MainTest.labels(main, R.id.mainGrid);
		assertFalse(rest.contains("Tip Calculator"));
		// Fourteen tools minus the unchecked one leaves 13.
		assertEquals(13, rest.split(",").length);
	}

	@Test
	public void draggingARowMovesItWithItsCheckAndHomeFollows() {
		openEdit();
		row(2).performClick();
		gesture(0, 3, grabber(), grabber());
		// Dragging row 0 to row 3 shifts the rows between up by one, and the unchecked tool keeps
		// its state.
		assertTrue(stored("SORTED_APP").startsWith("Currency Converter,Tip Calculator,Discount Calculator,Calculator,Barcode Scanner,"));
		assertFalse(stored("DEFAULT_APP").contains("Tip Calculator"));
		String[] shown = { "Currency Converter", "Tip Calculator", "Discount Calculator", "Calculator" };
		for (int i = 0; i < 4; i++) {
			assertEquals(shown[i], row(i).getText().toString());
			assertEquals(i != 1, row(i).isChecked());
		}
		backToHome();
		assertTrue(MainTest.labels(main, R.id.mainGrid).startsWith("Currency Converter,Discount Calculator,Calculator,Barcode"));
	}

	@Test
	public void throwingARowOutTakesItOffTheListAndHidesItOnHome() {
		openEdit();
		row(2).performClick();
		// Throwing row 1 to near the right edge removes Currency Converter from the list and from
		// home.
		gesture(1, 1, grabber(), list.getWidth() - 10);
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("Tip Calculator", row(1).getText().toString());
		assertFalse(row(1).isChecked()); // its own check, not the thrown-out tool's
		row(1).performClick();
		// With the tool checked again, dragging row 0 below it sets the home order.
		gesture(0, 1, grabber(), grabber());
		backToHome();
		String home = MainTest.labels(main, R.id.mainGrid);
		assertTrue(home.startsWith("Tip Calculator,Calculator,Discount Calculator,"));
		assertFalse(home.contains("Currency Converter"));
	}

	@Test
	public void swipingUpScrollsTheList() {
		openEdit();
		float x = list.getWidth() / 2f;
		gesture(5, 0, x, x);
		// A scroll saves no order.
		assertNull(stored("SORTED_APP"));
		assertTrue(list.getFirstVisiblePosition() > 0);
	}

	@Test
	public void resetToDefaultRestoresAllToolsInOrder() {
		main = MainTest.home();
		SharedPreferences.Editor e = main.getSharedPreferences("BRARIRIA", 0).edit();
		// The saved order lacks World Clock, so opening the editor appends it as the 14th item and
		// adds it to DEFAULT_APP.
		e.putString("SORTED_APP", "Ruler,Compass,Calculator,Currency Converter,Tip Calculator,Discount Calculator,Barcode Scanner,"
				+ "Unit Conversion,Date Calculation,Timer and Stop Watch,Flashlight,Mirror,Magnifier");
		e.putString("DEFAULT_APP", "Ruler,Compass").commit();
		openEdit();
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("World Clock", list.getAdapter().getItem(13));
		assertTrue(stored("DEFAULT_APP").endsWith("Compass,World Clock"));
		assertEquals("Ruler,Compass,World Clock", MainTest.labels(MainTest.home(), R.id.mainGrid));
		assertEquals("Reset to Default", shadowOf(edit).getOptionsMenu().findItem(0).getTitle().toString());
		// Menu item 0 clears SORTED_APP and finishes, and home then shows every tool in
		// Constants.mApps order.
		shadowOf(edit).clickMenuItem(0);
		assertTrue(edit.isFinishing());
		assertNull(stored("SORTED_APP"));
		shadowOf(main).receiveResult(started, shadowOf(edit).getResultCode(), null);
		assertEquals(String.join(",", Constants.mApps), MainTest.labels(main, R.id.mainGrid));
	}
}
