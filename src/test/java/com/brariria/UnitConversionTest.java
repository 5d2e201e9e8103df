/*
 * Robolectric tests for the unit converter reached from the home grid. They cover temperature
 * conversions with offsets, a category change that clears both fields, and spinner choices that a
 * freshly opened converter restores. The helpers drive the three spinners and the two text fields
 * the way a user would.
 */
package com.brariria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitConversionTest {

	static UnitConversion open() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((GridView) main.findViewById(R.id.mainGrid)).performItemClick(null, Arrays.asList(Constants.mApps).indexOf("Unit Conversion"), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(UnitConversion.class, next).setup().get();
	}

	/**
	 * Selects every item equal to the given text, then idles the main looper for 100 ms so the
	 * work the selection queued there has run before the caller goes on. An item that is not found
	 * leaves the selection as it was.
	 */
	static void pick(UnitConversion u, int spinner, String item) {
		Spinner s = (Spinner) u.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Reads the result straight after setText, so it relies on the conversion running
	 * synchronously from the input field's change.
	 */
	static String convert(UnitConversion u, String value) {
		((EditText) u.findViewById(R.id.Editfrom)).setText(value);
		return ((EditText) u.findViewById(R.id.Editto)).getText().toString();
	}

	static String selected(UnitConversion u, int spinner) {
		return ((Spinner) u.findViewById(spinner)).getSelectedItem().toString();
	}

	@Test
	public void temperatureFromHomeUsesTheOffsets() {
		UnitConversion u = open();
		assertEquals("Temperature", selected(u, R.id.spinner));
		// 100 becoming 212 is what a Celsius-to-Fahrenheit default gives.
		assertEquals("212", convert(u, "100"));
		pick(u, R.id.spinnerfrom, "Degrees Fahrenheit");
		pick(u, R.id.spinnerto, "Kelvin");
		// 32 °F is 0 °C, so (32-32)*5/9+273.15 = 273.15 K; scaling without the offsets would miss
		// it.
		assertEquals(273.15, Double.parseDouble(convert(u, "32")), 1e-9);
		pick(u, R.id.spinnerto, "Degrees Celsius");
		// -40 is where the Fahrenheit and Celsius scales meet, so both offsets must cancel
		// exactly.
		assertEquals(-40, Double.parseDouble(convert(u, "-40")), 1e-9);
	}

	@Test
	public void lengthAfterACategoryChangeAndTheSelectionComesBack() {
		UnitConversion u = open();
		convert(u, "100");
		pick(u, R.id.spinner, "Length");
		// The source text is read before convert clears it. This checks both that the category
		// change emptied the input and that an empty input yields an empty result.
		assertEquals("", ((EditText) u.findViewById(R.id.Editfrom)).getText().toString() + convert(u, ""));
		pick(u, R.id.spinnerfrom, "Meter");
		pick(u, R.id.spinnerto, "Feet");
		// 5 / 0.3048 = 16.40420 feet, compared to four decimals.
		assertEquals(16.4042, Double.parseDouble(convert(u, "5")), 1e-4);
		// A second converter opened from home must come back on Length, Meter and Feet, so the
		// choices outlive the first activity.
		UnitConversion again = open();
		assertEquals("Length Meter Feet", selected(again, R.id.spinner) + " " + selected(again, R.id.spinnerfrom) + " " + selected(again, R.id.spinnerto));
		assertEquals(16.4042, Double.parseDouble(convert(again, "5")), 1e-4);
	}
}
