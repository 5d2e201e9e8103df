/*
 * Robolectric tests of the adult BMI screen, reached through its launcher entry. They type a
 * height and weight, then check the BMI, the weight-range text for that height, which category row
 * is highlighted, and that the chosen unit system comes back on a new start.
 */
package com.brariria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BmiTest {

	/** Starts a tool as the launcher does: this app's MAIN/LAUNCHER entry with that label. */
	static <T extends Activity> T launch(Class<T> tool, String label) {
		// Resolves the app's MAIN/LAUNCHER activities and keeps the one whose class and label both
		// match, so an entry that is renamed or left off the launcher fails with an
		// AssertionError.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.brariria");
		for (ResolveInfo r : pm.queryIntentActivities(i, 0))
			if (r.activityInfo.name.equals(tool.getName()) && r.loadLabel(pm).toString().equals(label))
				return Robolectric.buildActivity(tool, i.setClassName(r.activityInfo.packageName, r.activityInfo.name)).setup().get();
		throw new AssertionError(label + " is not on the launcher");
	}

	static BMIAdultCalc open() {
		return launch(BMIAdultCalc.class, "BMI");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static int bg(Activity a, int id) {
		// A row counts as highlighted when its ColorDrawable background is not transparent; the
		// cast needs each row to have a plain color background.
		return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void englishBmiHighlightsNormalAndShowsTheWeightRanges() {
		BMIAdultCalc b = open();
		type(b, R.id.feetInput, "5");
		type(b, R.id.inchInput, "6");
		type(b, R.id.weightInput, "150");
		// 66 inches and 150 lb give 703 × 150 / 66² ≈ 24.21; the four ranges sit at BMI 18.5,
		// 24.9, 25, 29.9 and 30 for that height, e.g. 18.5 × 66² / 703 ≈ 114.6 lb.
		assertEquals("24.2", text(b, R.id.bmi));
		assertEquals("Weight range (lb) at 5'6\"", text(b, R.id.heightAt));
		assertEquals("< 114.6|114.6 - 154.3|154.9 - 185.3|>= 185.9", text(b, R.id.underweight_range) + "|" + text(b, R.id.normal_range)
				+ "|" + text(b, R.id.overweight_range) + "|" + text(b, R.id.obese_range));
		assertNotEquals(Color.TRANSPARENT, bg(b, R.id.normalLayout));
		for (int row : new int[] { R.id.underweightLayout, R.id.overweightLayout, R.id.obeseLayout })
			assertEquals(Color.TRANSPARENT, bg(b, row));
		type(b, R.id.weightInput, "200");
		// 200 lb at the same height gives about 32.28, so only the obese row is lit.
		assertEquals("32.3", text(b, R.id.bmi));
		assertEquals(Color.TRANSPARENT, bg(b, R.id.normalLayout));
		assertNotEquals(Color.TRANSPARENT, bg(b, R.id.obeseLayout));
		type(b, R.id.inchInput, "10");
		type(b, R.id.weightInput, "174"); // 24.96: Normal, not the overweight row of 200 lb
		assertNotEquals(Color.TRANSPARENT, bg(b, R.id.normalLayout));
		assertEquals(Color.TRANSPARENT, bg(b, R.id.overweightLayout));
	}

	@Test
	public void metricBmiAndTheUnitComesBackOnTheNextStart() {
		BMIAdultCalc b = open();
		b.findViewById(R.id.rbMetric).performClick();
		assertEquals(View.GONE, b.findViewById(R.id.feetInput).getVisibility());
		type(b, R.id.cmInput, "175");
		type(b, R.id.weightInput, "70");
		// 70 / 1.75² ≈ 22.86; the normal range runs from 18.5 × 1.75² ≈ 56.7 to 24.9 × 1.75² ≈
		// 76.3.
		assertEquals("22.9", text(b, R.id.bmi));
		assertEquals("Weight range (kg) at 175 cm ", text(b, R.id.heightAt));
		assertEquals("56.7 - 76.3", text(b, R.id.normal_range));
		b.findViewById(R.id.reset).performClick();
		assertEquals("", text(b, R.id.weightInput));
		assertEquals(View.GONE, b.findViewById(R.id.results).getVisibility());
		// A second instance must start in metric, so the unit picked above has to be stored and
		// read back on start.
		BMIAdultCalc again = open();
		assertTrue(((RadioButton) again.findViewById(R.id.rbMetric)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.cmInput).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.inchInput).getVisibility());
		assertEquals("CM KG", text(again, R.id.heightUnit) + " " + text(again, R.id.weightUnit));
	}
}
