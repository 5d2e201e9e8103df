/*
 * Robolectric tests for the world clock. They cover adding zones from a searchable list, refusing
 * duplicates, naming a city with a picked zone, sorting the picker, deleting a row, saving the
 * settings dialog and fetching weather over HTTP. Weather requests go to a local server that
 * startServer runs as a child JVM and the app reaches as an HTTP proxy. http.proxyHost is set once
 * per class, while withWeather sets http.proxyPort per call, so a test can aim it at a port with
 * no listener. Tests also share the BRARIRIA preferences, the city database behind DBAdapter and
 * the static flags in Constants.
 */
package com.brariria.worldclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brariria.Main;
import com.brariria.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorldClockTest {
	/**
	 * The child JVM is started by startServer and destroyed by stopServer; WorldClockWidgetTest
	 * reuses both methods.
	 */
	static Process server;
	static String port;

	@BeforeClass
	public static void startServer() throws Exception {
		// The port is kept in a static field so callers of withWeather can pass it as the proxy
		// port.
		port = freePort();
		// Runs the server's source file directly with the current JDK's java launcher. Merging
		// stderr lets startup errors reach the same stream that is read below.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ServiceStandIn.java", port)
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Blocks until the server prints its listening line, or its output ends, so no request is
		// made before it accepts connections.
		for (String line; (line = out.readLine()) != null && !line.contains("listening");) {
		}
		// Only the host is set here; http.proxyPort is chosen per call in withWeather.
		System.setProperty("http.proxyHost", "127.0.0.1");
	}

	@AfterClass
	public static void stopServer() {
		// Clearing both properties keeps later test classes in this JVM from going through the
		// proxy.
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Binding port 0 lets the system pick a free port, which is returned once the socket closes.
	 * It is used both for the server and as a port with no listener.
	 */
	static String freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}

	/**
	 * Polls up to 400 times at 25 ms, about 10 s in all, idling the main looper each round so
	 * results posted from background threads are delivered. The final assert fails the test if the
	 * condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// first row's field of the world clock list
	static String text(Activity a, int id) {
		ListView cities = (ListView) a.findViewById(R.id.worldList);
		return text(row(cities, 0), id);
	}

	/**
	 * Builds a new row view from the adapter with no view to reuse, so it reflects the adapter's
	 * current data rather than what is laid out. Callers fetch a row again after each change.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Clicks position i with a freshly built row view and passes the position as the item id too.
	 */
	static void click(ListView list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	/**
	 * Asserts that the activity last started by from targets cls, then creates and sets up cls
	 * with that intent. The controller is returned so callers can pause and resume it.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/**
	 * commit writes synchronously, so an activity or widget built next reads the new value.
	 */
	static void prefs(String key, boolean on) {
		RuntimeEnvironment.getApplication().getSharedPreferences("BRARIRIA", Context.MODE_PRIVATE).edit().putBoolean(key, on).commit();
	}

	/**
	 * Inserts the city straight into the database, skipping the UI, to prepare a test's starting
	 * list.
	 */
	static void save(String name, String region, String zone) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertCity(name, region, zone, true);
		db.close();
	}

	/**
	 * Opens the clock directly, without going through the home grid.
	 */
	static ActivityController<MainActivity> clock() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	// home -> World Clock
	static ActivityController<MainActivity> fromHome() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		grid.performItemClick(null, Arrays.asList(com.brariria.Constants.mApps).indexOf("World Clock"), 0);
		return next(main, MainActivity.class);
	}

	/**
	 * Types the key into the search field and waits until the zone list is shorter than the count
	 * the caller passes in. A key that filters nothing out makes waitFor fail.
	 */
	static ListView search(Activity a, String key, int before) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.timezoneList);
		((EditText) a.findViewById(R.id.txtSearch)).setText(key);
		waitFor(() -> list.getAdapter().getCount() < before);
		return list;
	}

	static String now(String zone, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone(zone));
		return f.format(new Date());
	}

	/**
	 * Reads the expected text before and after the shown one and accepts either, so a second or
	 * minute boundary crossed between the reads does not fail the check. For example, if before is
	 * 10:59:59 PM and shown is read at 11:00:00 PM, the second now matches.
	 */
	static void assertShows(String zone, String pattern, Supplier<String> shown) {
		String before = now(zone, pattern), s = shown.get();
		assertTrue(s, s.equals(before) || s.equals(now(zone, pattern)));
	}

	@Test
	public void addFromTheZoneListWithSearchThenTheSameCityAgain() throws Exception {
		ActivityController<MainActivity> home = fromHome();
		MainActivity clock = home.get();
		ListView cities = (ListView) clock.findViewById(R.id.worldList);
		// The world list starts empty when it is reached from home.
		assertEquals(0, cities.getAdapter().getCount());
		for (int round = 0; round < 2; round++) {
			shadowOf(clock).clickMenuItem(R.id.Add);
			AddTimezone add = next(clock, AddTimezone.class).get();
			// Passes the full zone count so search waits until the filter has taken effect.
			ListView zones = search(add, "Tokyo", ((ListView) add.findViewById(R.id.timezoneList)).getCount());
			assertEquals(1, zones.getAdapter().getCount());
			assertEquals("Tokyo GMT+9:00 Asia", text(row(zones, 0), R.id.txtZoneCity) + " "
					+ text(row(zones, 0), R.id.txtZoneOffset) + " " + text(row(zones, 0), R.id.txtZoneRegion));
			click(zones, 0);
			// Picking a new city closes the picker. Picking the same city again keeps the picker
			// open and shows the duplicate toast instead.
			assertEquals(round == 0, add.isFinishing());
			if (round == 1) {
				assertEquals("This City is already present in your list.", ShadowToast.getTextOfLatestToast());
			}
			// The list count checked below relies on this pause and resume to show the city the
			// picker added.
			home.pause().resume();
		}
		// Still one row, because the second pick of Tokyo was refused.
		assertEquals(1, cities.getAdapter().getCount());
		View r = row(cities, 0);
		assertShows("Asia/Tokyo", "hh:mm:ss a", () -> text(row(cities, 0), R.id.txtClockTime));
		assertShows("Asia/Tokyo", "EEE, MMM dd yyyy", () -> text(row(cities, 0), R.id.txtClockDate));
		assertEquals("Tokyo Asia", text(r, R.id.txtClockCity) + " " + text(r, R.id.txtClockRegion));
		// With no saved settings, the date is shown and the weather is hidden.
		assertEquals(View.VISIBLE, r.findViewById(R.id.txtClockDate).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.txtClockWeather).getVisibility());
	}

	@Test
	public void zoneLabelsKeepTheMinutesOfNegativeOffsets() throws Exception {
		AddTimezone add = Robolectric.buildActivity(AddTimezone.class).setup().get();
		ListView zones = search(add, "St Johns", ((ListView) add.findViewById(R.id.timezoneList)).getCount());
		// The offset in minutes right now, negative for St Johns: -210 in standard time or -150 in
		// summer time. Since -off/60 drops the half hour, these give GMT-3:30 or GMT-2:30.
		int off = TimeZone.getTimeZone("America/St_Johns").getOffset(System.currentTimeMillis()) / 60000;
		assertEquals("GMT-" + (-off / 60) + ":30", text(row(zones, 0), R.id.txtZoneOffset));
	}

	@Test
	public void addYourCityWithAPickedZoneThenDeleteIt() throws Exception {
		// Clears the static zone so the city screen starts with none chosen, whatever an earlier
		// test left there.
		Constants.strTimeZone = "";
		// Saved first so the name Xi'an is already taken when OK is later pressed with a zone.
		save("Xi'an", "Asia", "Asia/Shanghai");
		ActivityController<MainActivity> home = clock();
		MainActivity clock = home.get();
		shadowOf(clock).clickMenuItem(R.id.Addyourcity);
		ActivityController<CityChangeActivity> change = next(clock, CityChangeActivity.class);
		CityChangeActivity city = change.get();
		EditText name = (EditText) city.findViewById(R.id.txtChangedCity);
		View ok = city.findViewById(R.id.btnOK);
		// The checks run in order: the name is checked first, then the zone.
		ok.performClick();
		assertEquals("Please input the City Name.", ShadowToast.getTextOfLatestToast());
		name.setText("Xi'an");
		ok.performClick();
		assertEquals("Please select the time zone.", ShadowToast.getTextOfLatestToast());

		city.findViewById(R.id.txtSelectCity).performClick();
		AddTimezone1 pick = next(city, AddTimezone1.class).get();
		ListView zones = (ListView) pick.findViewById(R.id.timezoneList);
		// by time first: offsets never go down
		int last = Integer.MIN_VALUE;
		// Each row's timezoneID is looked up, and its current offset must be no lower than the
		// previous row's.
		for (int i = 0; i < zones.getCount(); i++) {
			int off = TimeZone.getTimeZone(((HashMap<String, String>) zones.getItemAtPosition(i)).get("timezoneID")).getOffset(System.currentTimeMillis());
			assertTrue(off >= last);
			last = off;
		}
		// The sort dialog opens with by-time checked; choosing by-city and OK must re-sort this
		// picker.
		pick.findViewById(R.id.btnSort).performClick();
		Dialog sort = ShadowDialog.getLatestDialog();
		assertTrue(((CompoundButton) sort.findViewById(R.id.radioTime)).isChecked());
		sort.findViewById(R.id.radioCity).performClick();
		sort.findViewById(R.id.btnOK).performClick();
		// A freshly built picker must also open sorted by city, so the choice is remembered.
		AddTimezone1 again = Robolectric.buildActivity(AddTimezone1.class).setup().get();
		for (AddTimezone1 a : new AddTimezone1[] {pick, again}) {
			ListView l = (ListView) a.findViewById(R.id.timezoneList);
			// Only the first two city names are compared, and they must be in non-decreasing
			// string order.
			assertTrue(text(row(l, 0), R.id.txtZoneCity).compareTo(text(row(l, 1), R.id.txtZoneCity)) <= 0);
		}
		zones = search(pick, "Kolkata", zones.getCount());
		click(zones, 0);
		assertTrue(pick.isFinishing());
		// The zone chosen in the picker must show once the city screen is paused and resumed.
		change.pause().resume();
		assertEquals("Asia/Kolkata", text(city.getWindow().getDecorView(), R.id.txtInsteadCity));
		// With the zone now set, the name check fails on the Xi'an saved at the start, and the
		// screen stays open.
		ok.performClick();
		assertEquals("This City Name is already present in your list.", ShadowToast.getTextOfLatestToast());
		assertFalse(city.isFinishing());
		// A new name passes the check and closes the screen.
		name.setText("Xi'an 2");
		ok.performClick();
		assertTrue(city.isFinishing());

		// Back on the clock, the list holds Xi'an and the new Xi'an 2, the latter with Asia as its
		// region and Kolkata's time.
		home.pause().resume();
		ListView cities = (ListView) clock.findViewById(R.id.worldList);
		assertEquals(2, cities.getAdapter().getCount());
		assertEquals("Xi'an 2 Asia", text(row(cities, 1), R.id.txtClockCity) + " " + text(row(cities, 1), R.id.txtClockRegion));
		assertShows("Asia/Kolkata", "hh:mm:ss a", () -> text(row(cities, 1), R.id.txtClockTime));

		// row dialog: Cancel keeps the city, Delete Clock removes only it
		for (String choice : new String[] {"Cancel", "Delete Clock"}) {
			// Always clicks row 0, which is Xi'an: Cancel must leave it in place, then Delete
			// Clock must remove it. The menu entries are checked by position in the order listed
			// below.
			click(cities, 0);
			Dialog d = ShadowDialog.getLatestDialog();
			ListView menu = (ListView) d.findViewById(R.id.menuList);
			int i = Arrays.asList("Weather Forecast", "Delete Clock", "Cancel").indexOf(choice);
			assertEquals(choice, ((TextView) row(menu, i)).getText().toString());
			click(menu, i);
			// Either choice closes the dialog.
			assertFalse(d.isShowing());
		}
		// Only Xi'an was removed; Xi'an 2 remains.
		assertEquals(1, cities.getAdapter().getCount());
		assertEquals("Xi'an 2", text(row(cities, 0), R.id.txtClockCity));
	}

	@Test
	public void settingsAreSavedOnOkAndApplied() {
		save("Tokyo", "Asia", "Asia/Tokyo");
		MainActivity clock = clock().get();
		ListView cities = (ListView) clock.findViewById(R.id.worldList);
		for (int round = 0; round < 2; round++) {
			shadowOf(clock).clickMenuItem(R.id.Setting);
			Dialog d = ShadowDialog.getLatestDialog();
			CompoundButton date = (CompoundButton) d.findViewById(R.id.chkShowDate), weather = (CompoundButton) d.findViewById(R.id.chkWeather);
			// Round 0 sees the defaults; round 1 sees the values OK saved in round 0, then
			// cancels.
			assertEquals(round == 0, date.isChecked());
			assertEquals(round == 1, weather.isChecked());
			// The style radio button is enabled only while weather is checked.
			assertEquals(round == 1, d.findViewById(R.id.radioFat).isEnabled());
			assertEquals(round == 1, ((CompoundButton) d.findViewById(R.id.radioTansparent)).isChecked());
			if (round == 1) {
				d.findViewById(R.id.btnCancel).performClick();
				break;
			}
			// Turns date off and weather on. Weather must then enable the style choice, and
			// choosing transparent must uncheck black in the same group.
			date.performClick();
			weather.performClick();
			assertTrue(d.findViewById(R.id.radioFat).isEnabled());
			d.findViewById(R.id.radioFat).performClick();
			d.findViewById(R.id.radioTansparent).performClick();
			assertFalse(((CompoundButton) d.findViewById(R.id.radioBlack)).isChecked());
			// OK must close the dialog and apply at once: the row loses its date and gains its
			// weather field.
			d.findViewById(R.id.btnOK).performClick();
			assertFalse(d.isShowing());
			View r = row(cities, 0);
			assertEquals(View.GONE, r.findViewById(R.id.txtClockDate).getVisibility());
			assertEquals(View.VISIBLE, r.findViewById(R.id.txtClockWeather).getVisibility());
		}
		// After a fresh MainActivity, the static flags must hold the saved choices.
		clock().get();
		assertTrue(Constants.isWeather && Constants.isFat && Constants.isTransparentWidget && !Constants.isShowDate);
	}

	// the world clock with weather on, once every row's weather has come
	static MainActivity withWeather(String port, boolean fahrenheit) throws Exception {
		// Either the server's port or one with no listener; it stays set until stopServer clears
		// it.
		System.setProperty("http.proxyPort", port);
		prefs("WEATHER", true);
		// true asks for Fahrenheit, as the °F reading in the weather test shows.
		prefs("TEMPERATURE", fahrenheit);
		MainActivity clock = clock().get();
		ListView cities = (ListView) clock.findViewById(R.id.worldList);
		assertEquals("Tokyo", text(row(cities, 0), R.id.txtClockCity));
		// Every row must leave the Loading.... text, and each wait can take up to about 10 s.
		for (int i = 0; i < cities.getCount(); i++) {
			int n = i;
			waitFor(() -> !"Loading....".equals(text(row(cities, n), R.id.txtClockWeather)));
		}
		return clock;
	}

	@Test
	public void weatherFromTheStandInInCelsiusOrFahrenheitAndTheForecast() throws Exception {
		save("Tokyo", "Asia", "Asia/Tokyo");
		// 9 °C becomes round(9*9/5+32) = round(48.2) = 48 °F in the server's temp conversion, with
		// the trailing space included.
		assertEquals("Sunny 48\u00B0F ", text(withWeather(port, true), R.id.txtClockWeather));
		MainActivity clock = withWeather(port, false);
		assertEquals("Sunny 9\u00B0C ", text(clock, R.id.txtClockWeather));
		// A row click opens the menu. Its entry 0 is Weather Forecast, which must start
		// WeatherForecastActivity.
		click((ListView) clock.findViewById(R.id.worldList), 0);
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menuList), 0);
		WeatherForecastActivity f = next(clock, WeatherForecastActivity.class).get();
		assertEquals("Tokyo", text(f.getWindow().getDecorView(), R.id.txtForecastTitle));
		String[] days = text(f.getWindow().getDecorView(), R.id.txtForecast).split("\n");
		assertEquals(3, days.length);
		// Three forecast lines, each ending with the condition and that day's low/high.
		assertTrue(days[0], days[0].endsWith(": Sunny 3/11\u00B0C"));
		assertTrue(days[2], days[2].endsWith(": Showers 5/9\u00B0C"));
		// The last weather text is also stored in the city's database row, in column 4.
		DBAdapter db = new DBAdapter(clock).open();
		android.database.Cursor c = db.getAllCities();
		c.moveToFirst();
		assertEquals("Sunny 9\u00B0C ", c.getString(4));
		db.close();
	}

	@Test
	public void withTheStandInStoppedTheClocksStillShow() throws Exception {
		save("Tokyo", "Asia", "Asia/Tokyo");
		// The proxy port has no listener, so the request fails. The weather field ends up empty
		// while the clock still shows the current Tokyo time.
		MainActivity clock = withWeather(freePort(), false);
		assertEquals("", text(clock, R.id.txtClockWeather));
		assertShows("Asia/Tokyo", "hh:mm:ss a", () -> text(clock, R.id.txtClockTime));
	}
}
