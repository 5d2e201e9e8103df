/*
 * Robolectric test of the home-screen widget: the rows WidgetService serves and the background of
 * the AppWidget layout. It checks them as MainActivity refreshes them and as a new widget reads
 * the stored settings. It reuses WorldClockTest's helpers, database and preferences, and that
 * class's HTTP server for the weather, started and stopped through the same static methods.
 */
package com.brariria.worldclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import com.brariria.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WorldClockWidgetTest {
	/**
	 * Delegated so that WorldClockTest.port also names this class's server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		WorldClockTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		WorldClockTest.stopServer();
	}

	Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow manager creates widgets and renders their views.
	 */
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	// the rows WidgetService serves the widget's list, as the host reads them after a data change
	List<String> rows(int id) {
		// A new factory per call, set up for the given widget id. onDataSetChanged loads the data
		// before the rows are counted and built.
		RemoteViewsFactory f = Robolectric.setupService(WidgetService.class)
				.onGetViewFactory(new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		f.onDataSetChanged();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < f.getCount(); i++) {
			View v = f.getViewAt(i).apply(app, new FrameLayout(app));
			// City first, then the timestamp field, which the asserts expect to start with the
			// weather text.
			rows.add(WorldClockTest.text(v, R.id.txtCity) + "|" + WorldClockTest.text(v, R.id.txtTimeStamp));
		}
		return rows;
	}

	int background(int id) {
		return ((ColorDrawable) widgets.getViewFor(id).findViewById(R.id.widgetLayout).getBackground()).getColor();
	}

	/**
	 * Uses the same two-read tolerance as WorldClockTest.assertShows, with the weather placed
	 * between the city and the time.
	 */
	static void assertRow(String row, String city, String weather, String zone, String pattern) {
		String before = city + "|" + weather + WorldClockTest.now(zone, pattern);
		assertTrue(row, row.equals(before) || row.equals(city + "|" + weather + WorldClockTest.now(zone, pattern)));
	}

	@Test
	public void oneRowPerCityWithTimeAndWeatherRefreshedByTheWorldClock() throws Exception {
		int id = widgets.createWidget(AppWidget.class, R.layout.world_clock_widget);
		// With no cities, the list holds one placeholder row with an empty timestamp, and the
		// background starts black.
		assertEquals("[No clocks defined|]", rows(id).toString());
		assertEquals(Color.BLACK, background(id));

		WorldClockTest.save("Tokyo", "Asia", "Asia/Tokyo");
		WorldClockTest.save("New York", "America", "America/New_York");
		WorldClockTest.prefs("Transparent", true);
		// Building the clock with weather on in Celsius must also update the widget: a transparent
		// background and two rows, each with weather and a date.
		WorldClockTest.withWeather(WorldClockTest.port, false);
		assertEquals(Color.TRANSPARENT, background(id));
		List<String> rows = rows(id);
		assertEquals(2, rows.size());
		assertRow(rows.get(0), "Tokyo", "Sunny 9\u00B0C ", "Asia/Tokyo", "MM/dd EEE hh:mm a");
		assertRow(rows.get(1), "New York", "Cloudy 3\u00B0C ", "America/New_York", "MM/dd EEE hh:mm a");

		// With weather, date and transparency turned off, building the clock again must turn the
		// widget black and leave only the time.
		WorldClockTest.prefs("WEATHER", false);
		WorldClockTest.prefs("SHOWDATE", false);
		WorldClockTest.prefs("Transparent", false);
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Color.BLACK, background(id));
		assertRow(rows(id).get(0), "Tokyo", "", "Asia/Tokyo", "hh:mm a");

		// a zone where it is now between midnight and 1 AM reads 12:mm AM
		int hour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
		// Picks the whole-hour zone that puts local time at hour 0. UTC 15 gives GMT+9 (15+9=24)
		// and UTC 5 gives GMT-5; the offset stays within -12..+11.
		String midnight = String.format("GMT%+d", hour <= 12 ? -hour : 24 - hour);
		WorldClockTest.save("Midnight", "Etc", midnight);
		// Third row because it was saved last; rows() reads the database again, so no clock
		// rebuild is needed.
		assertRow(rows(id).get(2), "Midnight", "", midnight, "hh:mm a");

		// settings stored while the flags hold others, as after the app's process restarts: a new widget reads the stored ones
		WorldClockTest.prefs("Transparent", true);
		WorldClockTest.prefs("WEATHER", true);
		// No clock is rebuilt, so only the stored values can make this widget transparent with
		// weather. The date stays off, hence hh:mm a.
		int again = widgets.createWidget(AppWidget.class, R.layout.world_clock_widget);
		assertEquals(Color.TRANSPARENT, background(again));
		assertRow(rows(again).get(0), "Tokyo", "Sunny 9\u00B0C ", "Asia/Tokyo", "hh:mm a");
	}
}
