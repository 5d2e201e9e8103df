package com.brariria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BmiTest {

	static BMIAdultCalc open() {
		return Robolectric.buildActivity(BMIAdultCalc.class).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static int bg(Activity a, int id) {
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void englishBmiHighlightsNormalAndShowsTheWeightRanges() {
		BMIAdultCalc b = open();
		type(b, R.id.feetInput, "5");
		type(b, R.id.inchInput, "6");
		type(b, R.id.weightInput, "150");
		assertEquals("24.2", text(b, R.id.bmi));
		assertEquals("Weight range (lb) at 5'6\"", text(b, R.id.heightAt));
		assertEquals("< 114.6|114.6 - 154.3|154.9 - 185.3|>= 185.9", text(b, R.id.underweight_range) + "|" + text(b, R.id.normal_range)
				+ "|" + text(b, R.id.overweight_range) + "|" + text(b, R.id.obese_range));
		assertNotEquals(Color.TRANSPARENT, bg(b, R.id.normalLayout));
		for (int row : new int[] { R.id.underweightLayout, R.id.overweightLayout, R.id.obeseLayout })
			assertEquals(Color.TRANSPARENT, bg(b, row));
		type(b, R.id.weightInput, "200");
		assertEquals("32.3", text(b, R.id.bmi));
		assertEquals(Color.TRANSPARENT, bg(b, R.id.normalLayout));
		assertNotEquals(Color.TRANSPARENT, bg(b, R.id.obeseLayout));
	}

	@Test
	public void metricBmiAndTheUnitComesBackOnTheNextStart() {
		BMIAdultCalc b = open();
		b.findViewById(R.id.rbMetric).performClick();
		assertEquals(View.GONE, b.findViewById(R.id.feetInput).getVisibility());
		type(b, R.id.cmInput, "175");
		type(b, R.id.weightInput, "70");
		assertEquals("22.9", text(b, R.id.bmi));
		assertEquals("Weight range (kg) at 175 cm ", text(b, R.id.heightAt));
		assertEquals("56.7 - 76.3", text(b, R.id.normal_range));
		b.findViewById(R.id.reset).performClick();
		assertEquals("", text(b, R.id.weightInput));
		assertEquals(View.GONE, b.findViewById(R.id.results).getVisibility());
		BMIAdultCalc again = open();
		assertTrue(((RadioButton) again.findViewById(R.id.rbMetric)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.cmInput).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.inchInput).getVisibility());
	}
}
