/*
 * Exercises the countdown widget through its configure activity. configure() launches that
 * activity as a launcher would for the widget id the shadow host created. save() fills the form
 * and taps Save, and widget() reads the rendered widget views back. All three use the id field, so
 * each test configures and reads one widget. The tests cover the day count and its label, the skin
 * and date format, the empty-title check, and that tapping the widget reopens a form filled from
 * stored preferences.
 */
package com.brariria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CountdownWidgetTest {
	Context ctx = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(ctx));
	/**
	 * JUnit builds a new test instance for each test, so every test gets a fresh host and widget
	 * id.
	 */
	int id = host.createWidget(WidgetCountdownProvider.class, R.layout.widget_countdown);

	/** As the launcher does on adding the widget: the configure activity named in the provider XML, with the id. */
	WidgetCountdownConfigure configure() throws Exception {
		// Loads the provider's appwidget metadata XML from the receiver's meta-data.
		XmlResourceParser xml = ctx.getPackageManager().getReceiverInfo(new ComponentName(ctx, WidgetCountdownProvider.class),
				PackageManager.GET_META_DATA).loadXmlMetaData(ctx.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		String name = null;
		// name is reassigned at every start tag, so the value read at the last start tag wins, and
		// it is null if that tag lacks the attribute.
		while (xml.next() != XmlResourceParser.END_DOCUMENT)
			if (xml.getEventType() == XmlResourceParser.START_TAG) name = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
		// The configure activity reads the widget id from this extra and echoes it in its result,
		// which the first test checks.
		Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(ctx, name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(WidgetCountdownConfigure.class, i).setup().get();
	}

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	/** Fills the form (skin picked from the skin dialog) and taps Save. */
	static void save(Activity a, String title, int skin, int format, Calendar date) {
		((TextView) a.findViewById(R.id.eventTitle)).setText(title);
		a.findViewById(R.id.widgetSkin).performClick();
		// The skin is a row index in the skin list dialog; index 1 gives the blue selector and
		// index 3 shows as "Red".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(skin);
		((Spinner) a.findViewById(R.id.dateFormatsSpinner)).setSelection(format);
		((DatePicker) a.findViewById(R.id.datePicker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		// Save writes the preferences and updates the widget that host.getViewFor reads.
		a.findViewById(R.id.saveBtn).performClick();
	}

	/** Title | date | days | label as the widget shows them. */
	String widget() {
		View w = host.getViewFor(id);
		return text(w, R.id.eventTitle) + " | " + text(w, R.id.eventDate) + " | " + text(w, R.id.daysLeft) + " | " + text(w, R.id.daysLeftLabel);
	}

	/**
	 * Today plus the given days at local midnight with milliseconds cleared, so formatted dates
	 * and day counts compare exactly; negative days go backwards.
	 */
	static Calendar midnightIn(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	@Test
	public void configuredWidgetShowsTheDaysLeft() throws Exception {
		WidgetCountdownConfigure a = configure();
		Calendar date = midnightIn(40);
		save(a, "Trip", 1, 4, date);
		// Format 4 renders as MM/dd/yyyy, and a date 40 days ahead shows 40 with "Days left".
		assertEquals(String.format("Trip | %1$tm/%1$td/%1$tY | 40 | Days left", date), widget());
		assertEquals(R.drawable.button_blue_selector, shadowOf(host.getViewFor(id).findViewById(R.id.topLayout).getBackground()).getCreatedFromResId());
		// Finishing with RESULT_OK and the same id tells the launcher to keep the widget.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void daysLeftCountsCalendarDaysFromToday() throws Exception {
		WidgetCountdownConfigure a = configure();
		for (int days = -1; days <= 1; days++) {
			save(a, "Exam", 1, 0, midnightIn(days));
			// The loop covers -1, 0 and 1 in one activity; format 0 renders as yyyy-MM-dd, a past
			// date shows "PAST", and 0 and 1 share "Day left".
			assertEquals(String.format("Exam | %tF | %d | %s", midnightIn(days), days, days < 0 ? "PAST" : "Day left"), widget());
		}
	}

	@Test
	public void emptyTitlePastDateReopenAndTap() throws Exception {
		WidgetCountdownConfigure a = configure();
		save(a, "", 1, 4, midnightIn(10));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// An empty title raises an alert, keeps the activity open and leaves the stored title
		// empty.
		assertEquals("Please enter a event title!", shadowOf(alert).getMessage().toString());
		assertFalse(a.isFinishing());
		assertEquals("", WidgetCountdownConfigure.loadTitlePref(ctx, id));
		Calendar past = midnightIn(-3);
		save(a, "Exam, Finals", 3, 2, past);
		// The comma in the title becomes a space, giving two spaces; format 2 renders as
		// dd-MM-yyyy, and three days back shows -3 with PAST.
		assertEquals(String.format("Exam  Finals | %1$td-%1$tm-%1$tY | -3 | PAST", past), widget());
		// Clicking the top layout fires the widget's pending intent, and idling lets it start the
		// activity.
		host.getViewFor(id).findViewById(R.id.topLayout).performClick();
		ShadowLooper.idleMainLooper();
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(id, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// A second configure activity built from that tap intent must restore the title, skin
		// name, format pattern and date.
		WidgetCountdownConfigure b = Robolectric.buildActivity(WidgetCountdownConfigure.class, tap).setup().get();
		DatePicker d = (DatePicker) b.findViewById(R.id.datePicker);
		assertEquals("Exam  Finals Red dd-MM-yyyy", text(b.getWindow().getDecorView(), R.id.eventTitle) + " " + text(b.getWindow().getDecorView(), R.id.widgetSkin)
				+ " " + ((Spinner) b.findViewById(R.id.dateFormatsSpinner)).getSelectedItem());
		// DatePicker months are zero-based, so the month is shifted by one before comparing.
		assertEquals(String.format("%1$tY %1$tm %1$td", past), String.format("%d %02d %02d", d.getYear(), d.getMonth() + 1, d.getDayOfMonth()));
	}
}
