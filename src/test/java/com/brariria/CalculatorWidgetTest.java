/*
 * Drives the home-screen calculator widget through Robolectric's widget manager. Each press clicks
 * keys in the current widget's views, runs the work the clicks posted and reads the expression and
 * result lines back as "display|result".
 */
package com.brariria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class CalculatorWidgetTest {
	ShadowAppWidgetManager widgets;
	int id;

	@Before
	public void placeWidget() {
		// Each test starts as a new process: the provider's maps are not made yet.
		WidgetProvider.displayMap = null;
		WidgetProvider.viewMap = null;
		Context ctx = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
	}

	String press(int... keys) {
		for (int k : keys) {
			widgets.getViewFor(id).findViewById(k).performClick();
			// Idling the main looper lets work posted by the click finish before the next key or
			// the read.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shown(R.id.display) + "|" + shown(R.id.result);
	}

	String shown(int view) {
		return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
	}

	@Test
	public void keysBuildTheExpressionAndEqualsShowsItsValue() {
		assertEquals("12+3|15", press(R.id.digit1, R.id.digit2, R.id.plus, R.id.digit3, R.id.equal));
	}

	@Test
	public void clearKeysPercentAndBadExpressions() {
		assertEquals("12+|", press(R.id.digit1, R.id.digit2, R.id.plus, R.id.digit3, R.id.del));
		// = after a trailing operator keeps the last result, 15, and leaves the "+" on the
		// display.
		assertEquals("12+3+|15", press(R.id.digit3, R.id.equal, R.id.plus, R.id.equal));
		assertEquals("|", press(R.id.delAll));
		assertEquals("50%|0.5", press(R.id.digit5, R.id.digit0, R.id.percent, R.id.equal));
	}

	@Test
	public void eachWidgetKeepsItsOwnExpression() {
		int first = id;
		press(R.id.digit1, R.id.digit2, R.id.plus);
		// A second widget must start empty, and its clear must not touch the first; a third is
		// placed to check that adding a widget leaves the first's "12+" intact.
		id = widgets.createWidget(WidgetProvider.class, R.layout.widget);
		assertEquals("|", press(R.id.delAll));
		widgets.createWidget(WidgetProvider.class, R.layout.widget);
		id = first;
		assertEquals("12+3|15", press(R.id.digit3, R.id.equal));
	}
}
