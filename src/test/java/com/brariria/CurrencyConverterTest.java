/*
 * Tests the currency converter against a local HTTP server run as a separate Java process, reached
 * by pointing the JVM's HTTP proxy properties at it. startServer() picks a free port, starts the
 * server and blocks until it prints "listening". stopServer() kills the process and clears the
 * properties. Expected values come from the same rates.csv the server reads, through rate() and
 * the app's curRound(), so no rate is hard-coded. Any action that triggers a fetch must be
 * followed by waitLoaded(), because the result shows "Loading..." until the background request
 * answers.
 */
package com.brariria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterTest {
	static Process server;
	static String port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 makes the OS choose a free port, and the socket closes before the child starts so
		// the child can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = String.valueOf(s.getLocalPort());
		}
		// Runs the server's source file with the current JDK's java launcher; stderr is merged so
		// the readiness line is found on either stream.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ServiceStandIn.java", port)
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Reads until a line contains "listening" or the output ends, so a server that exits early
		// does not hang the suite.
		for (String line; (line = out.readLine()) != null && !line.contains("listening");) {
		}
		// The app's http requests go through this proxy, which is the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	// the stand-in's rate FROM->TO, from its table of units per US dollar
	static BigDecimal rate(String from, String to) throws Exception {
		BigDecimal f = null, t = null;
		for (String l : Files.readAllLines(Paths.get("stubs/server/rates.csv"))) {
			String[] r = l.split(",");
			if (r[0].equals(from)) f = new BigDecimal(r[1]);
			if (r[0].equals(to)) t = new BigDecimal(r[1]);
		}
		return t.divide(f, new MathContext(6));
	}

	CurrencyConverter open() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		// The index of "Currency Converter" in Constants.mApps is the grid position.
		grid.performItemClick(null, Arrays.asList(Constants.mApps).indexOf("Currency Converter"), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CurrencyConverter.class, next).setup().get();
	}

	static void waitLoaded(CurrencyConverter c) throws Exception {
		// Each round advances the main looper 50 ms and sleeps 10 ms of real time for the network
		// thread; it returns once the text leaves "Loading...", and after 500 rounds it returns
		// silently.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!"Loading...".equals(text(c, R.id.converterResult))) return;
			Thread.sleep(10);
		}
	}

	static String text(CurrencyConverter c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	static void type(CurrencyConverter c, int id, String s) {
		((EditText) c.findViewById(id)).setText(s);
	}

	@Test
	public void convertsTenDollarsToEurosAtTheFetchedRate() throws Exception {
		CurrencyConverter c = open();
		waitLoaded(c);
		BigDecimal r = rate("USD", "EUR");
		// The default pair is USD to EUR at amount 1 until an amount is typed.
		assertEquals("1 USD = " + CurrencyConverter.curRound(r.doubleValue()) + " EUR", text(c, R.id.converterResult));
		type(c, R.id.amountInput, "10");
		assertEquals("10 USD = " + CurrencyConverter.curRound(10 * r.doubleValue()) + " EUR", text(c, R.id.converterResult));
		// The reverse line converts the same amount back at 1/rate.
		assertEquals("10 EUR = " + CurrencyConverter.curRound(10 / r.doubleValue()) + " USD", text(c, R.id.reverseResult));
		pick(c, "Indonesian Rupiah:IDR");
		type(c, R.id.amountInput, "2"); // at the hint's rate, "15,820"
		assertEquals(line("2", "USD", "IDR", rate("USD", "IDR").doubleValue()), text(c, R.id.converterResult));
	}

	static void pick(CurrencyConverter c, String to) throws Exception {
		((Spinner) c.findViewById(R.id.ToCurrencySpinner)).setSelection(Arrays.asList(Constants.currencyNames).indexOf(to));
		// Idling lets the spinner's selection callback start the fetch before waiting on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitLoaded(c);
	}

	static String line(String amt, String from, String to, double rate) {
		return amt + " " + from + " = " + CurrencyConverter.curRound(Double.parseDouble(amt) * rate) + " " + to;
	}

	@Test
	public void swapPickTypedRateAndEmptyAmount() throws Exception {
		CurrencyConverter c = open();
		waitLoaded(c);
		type(c, R.id.amountInput, "10");
		// The switcher swaps the from and to currencies, which starts a new fetch for EUR to USD.
		c.findViewById(R.id.switcher).performClick();
		waitLoaded(c);
		double r = rate("EUR", "USD").doubleValue();
		assertEquals(line("10", "EUR", "USD", r), text(c, R.id.converterResult));
		assertEquals(line("10", "USD", "EUR", 1 / r), text(c, R.id.reverseResult));
		pick(c, "Japanese Yen:JPY");
		assertEquals(line("10", "EUR", "JPY", rate("EUR", "JPY").doubleValue()), text(c, R.id.converterResult));
		// A typed rate overrides the fetched one: 10 × 2 = 20 JPY, and in reverse 10 / 2 = 5 EUR.
		type(c, R.id.exchRateInput, "2");
		assertEquals("10 EUR = 20 JPY", text(c, R.id.converterResult));
		assertEquals("10 JPY = 5 EUR", text(c, R.id.reverseResult));
		// Emptying the amount clears both lines.
		type(c, R.id.amountInput, "");
		assertEquals("", text(c, R.id.converterResult));
		assertEquals("", text(c, R.id.reverseResult));
	}

	@Test
	public void offlineAPairUsesItsOwnStoredRateAndAnUnknownPairStaysEmpty() throws Exception {
		CurrencyConverter c = open();
		waitLoaded(c);
		String eur = text(c, R.id.converterResult);
		String closed;
		// A port that was bound and released has no listener, so requests through it fail as if
		// offline.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = String.valueOf(s.getLocalPort());
		}
		System.setProperty("http.proxyPort", closed);
		try {
			pick(c, "Japanese Yen:JPY");
			assertEquals("", text(c, R.id.converterResult)); // no rate fetched for this pair
			pick(c, "Euro:EUR");
			// Returning to EUR shows the USD to EUR result stored earlier.
			assertEquals(eur, text(c, R.id.converterResult));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// EEK shows empty results even with the proxy restored.
		pick(c, "Estonian Kroon:EEK");
		assertEquals("", text(c, R.id.converterResult));
		assertEquals("", text(c, R.id.reverseResult));
		type(c, R.id.amountInput, "3"); // no rate from the pair before
		assertEquals("", text(c, R.id.converterResult));
	}
}
