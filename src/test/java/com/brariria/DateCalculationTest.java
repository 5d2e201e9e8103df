/*
 * Tests the two tools behind the Date Calculation tab frame: the difference between two dates and
 * a date shifted by typed years, months and days. tab() opens the tool by its visible grid label,
 * switches tabs and builds that tab's activity from the tab's content intent. pick() drives a
 * tool's date dialog. Every test runs with the default zone set to Europe/Berlin and restored
 * afterwards, so summer-time changes fall inside the spans, and results that depend on the current
 * day compare against today().
 */
package com.brariria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DateCalculationTest {
	// Berlin's summer time starts inside several spans below; they must still count whole calendar days.
	final TimeZone zone = TimeZone.getDefault();

	@Before
	public void berlin() { TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin")); }

	@After
	public void restore() { TimeZone.setDefault(zone); }

	/** Home grid → the tool → its tab frame, then the activity behind the given tab. */
	static <T extends Activity> T tab(String tool, Class<? extends Activity> frameClass, Class<T> c, int index) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		// Compares each cell's rendered label rather than its index in Constants.mApps, and clicks
		// every match.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (text(grid.getAdapter().getView(i, null, grid), R.id.text1).equals(tool)) grid.performItemClick(null, i, i);
		Activity frame = Robolectric.buildActivity(frameClass, shadowOf(main).getNextStartedActivity()).setup().get();
		TabHost host = (TabHost) frame.findViewById(android.R.id.tabhost);
		host.setCurrentTab(index);
		// The tab's content intent must carry tabId equal to the tab index, which is checked
		// before the activity is built.
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(index, intent.getIntExtra("tabId", -1));
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

	/** Opens the date dialog behind the button, checks the date it shows, picks another and taps OK. */
	static void pick(Activity a, int button, String shown, int y, int m, int d) {
		a.findViewById(button).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		android.widget.DatePicker p = dialog.getDatePicker();
		// Checks the date the dialog opens on, with the month shifted to one-based.
		assertEquals(shown, String.format("%d-%02d-%02d", p.getYear(), p.getMonth() + 1, p.getDayOfMonth()));
		// updateDate takes a zero-based month, so 2 is the third month.
		dialog.updateDate(y, m, d);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the OK listener write the picked date into the button.
		ShadowLooper.idleMainLooper();
	}

	static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

	static void click(Activity a, int id, int times) { for (int i = 0; i < times; i++) a.findViewById(id).performClick(); }

	/**
	 * Formats in the default zone, which is Berlin during these tests.
	 */
	static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

	@Test
	public void differenceBetweenTwoPickedDates() {
		DateDifference a = tab("Date Calculation", DateTabFrame.class, DateDifference.class, 0);
		pick(a, R.id.fromDate, today(), 2024, 2, 15);
		pick(a, R.id.toDate, today(), 2025, 4, 10);
		a.findViewById(R.id.calc).performClick();
		// Ending on day 10 after starting on day 15 borrows the previous month's 30 days: 10 − 15
		// + 30 = 25. "years" stays plural and the text keeps a trailing space; 365 + 31 + 25 gives
		// 421 days.
		assertEquals("1 years 1 months 25 days ", text(a, R.id.period));
		assertEquals("421", text(a, R.id.differenceInDays));
		assertEquals(View.VISIBLE, a.findViewById(R.id.results).getVisibility());
		a.findViewById(R.id.reset).performClick();
		// Reset puts both fields back to today and hides the results.
		assertEquals(today(), text(a, R.id.fromDate));
		assertEquals(today(), text(a, R.id.toDate));
		assertEquals(View.GONE, a.findViewById(R.id.results).getVisibility());
	}

	@Test
	public void differenceWithoutBorrowAndDialogsReopenOnTheirOwnDate() {
		DateDifference a = tab("Date Calculation", DateTabFrame.class, DateDifference.class, 0);
		pick(a, R.id.fromDate, today(), 2024, 0, 10);
		pick(a, R.id.toDate, today(), 2024, 2, 20);
		// Each dialog reopens on the date last picked for its own button.
		pick(a, R.id.fromDate, "2024-01-10", 2024, 0, 10);
		pick(a, R.id.toDate, "2024-03-20", 2024, 2, 20);
		a.findViewById(R.id.calc).performClick();
		// No borrow is needed, and 31 + 29 + 10 = 70 days across a 29-day February.
		assertEquals("0 years 2 months 10 days ", text(a, R.id.period));
		assertEquals("70", text(a, R.id.differenceInDays));
	}

	/** A new Date Difference with both dates picked and Calculate tapped: period|day count. */
	static String span(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
		DateDifference a = tab("Date Calculation", DateTabFrame.class, DateDifference.class, 0);
		pick(a, R.id.fromDate, today(), fromYear, fromMonth, fromDay);
		pick(a, R.id.toDate, today(), toYear, toMonth, toDay);
		a.findViewById(R.id.calc).performClick();
		return text(a, R.id.period) + "|" + text(a, R.id.differenceInDays);
	}

	@Test
	public void differenceAcrossSummerTimeMonthEndsAndBackwards() {
		// The first span crosses Berlin's summer-time start and still counts 31 whole days; the
		// second reaches one month 11 days (42 in total) from a 30th; the backward span gives
		// every part negative.
		assertEquals("0 years 1 months 0 days |31", span(2025, 2, 3, 2025, 3, 3));
		assertEquals("0 years 1 months 11 days |42", span(2023, 11, 30, 2024, 1, 10));
		assertEquals("0 years -2 months -5 days |-66", span(2024, 4, 20, 2024, 2, 15));
	}

	@Test
	public void calculateDateAddSubtractArrowsEmptyFieldAndReset() {
		// Tab 1 is the add/subtract tool.
		DateChecker a = tab("Date Calculation", DateTabFrame.class, DateChecker.class, 1);
		pick(a, R.id.fromDate, today(), 2021, 0, 30);
		type(a, R.id.monthInput, "1");
		type(a, R.id.dayInput, "1");
		// The added month first clamps the 30th to the last day of a 28-day February, and the
		// added day then gives the first of the next month.
		assertEquals("Monday, March 1, 2021", text(a, R.id.date));
		assertEquals(View.VISIBLE, a.findViewById(R.id.results).getVisibility());
		a.findViewById(R.id.rbSubtract).performClick();
		// Subtracting one month from the 30th and then one day gives the 29th.
		assertEquals("Tuesday, December 29, 2020", text(a, R.id.date));
		// Two presses from 1 stop at 0; the down arrow never goes below zero.
		click(a, R.id.dayDown, 2);
		assertEquals("0", text(a, R.id.dayInput));
		assertEquals("Wednesday, December 30, 2020", text(a, R.id.date));
		click(a, R.id.yearUp, 2);
		click(a, R.id.yearDown, 3);
		click(a, R.id.monthDown, 2);
		click(a, R.id.monthUp, 1);
		// Years go 0 → 2 → 0 (held at zero), and months go 1 → 0 → 1.
		assertEquals("0 1 0", text(a, R.id.yearInput) + " " + text(a, R.id.monthInput) + " " + text(a, R.id.dayInput));
		assertEquals("Wednesday, December 30, 2020", text(a, R.id.date));
		a.findViewById(R.id.rbAdd).performClick();
		// With one month to add, the 30th clamps to the 28th again.
		assertEquals("Sunday, February 28, 2021", text(a, R.id.date));
		type(a, R.id.yearInput, "");
		type(a, R.id.monthInput, "");
		type(a, R.id.dayInput, "");
		// The arrows leave empty fields empty and do not change the date.
		for (int arrow : new int[] { R.id.yearUp, R.id.yearDown, R.id.monthUp, R.id.monthDown, R.id.dayUp, R.id.dayDown })
			click(a, arrow, 1);
		assertEquals("  ", text(a, R.id.yearInput) + " " + text(a, R.id.monthInput) + " " + text(a, R.id.dayInput));
		assertEquals("Sunday, February 28, 2021", text(a, R.id.date));
		a.findViewById(R.id.reset).performClick();
		assertEquals(today(), text(a, R.id.fromDate));
	}
}
