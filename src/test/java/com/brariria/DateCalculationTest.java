package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateCalculationTest {
	@Test
	public void explore() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.mainGrid);
		int pos = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text1)).getText().toString().equals("Date Calculation")) pos = i;
		grid.performItemClick(null, pos, pos);
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("NEXT " + next);
		DateTabFrame f = Robolectric.buildActivity(DateTabFrame.class, next).setup().get();
		Intent t0 = shadowOf(shadowOf(f.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		System.out.println("T0 " + t0 + " " + t0.getExtras());
		DateDifference d = Robolectric.buildActivity(DateDifference.class, t0).setup().get();
		d.findViewById(R.id.fromDate).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(2024, 2, 15);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.findViewById(R.id.toDate).performClick();
		dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(2025, 4, 10);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("FROM " + ((TextView) d.findViewById(R.id.fromDate)).getText() + " TO " + ((TextView) d.findViewById(R.id.toDate)).getText());
		d.findViewById(R.id.calc).performClick();
		System.out.println("PERIOD " + ((TextView) d.findViewById(R.id.period)).getText() + " DAYS " + ((TextView) d.findViewById(R.id.differenceInDays)).getText());
		d.findViewById(R.id.reset).performClick();
		System.out.println("FROM " + ((TextView) d.findViewById(R.id.fromDate)).getText() + " TO " + ((TextView) d.findViewById(R.id.toDate)).getText());
		f.getTabHost().setCurrentTab(1);
		DateChecker c = Robolectric.buildActivity(DateChecker.class, shadowOf(shadowOf(f.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup().get();
		c.findViewById(R.id.fromDate).performClick();
		dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dlg.updateDate(2021, 0, 30);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((TextView) c.findViewById(R.id.monthInput)).setText("1");
		((TextView) c.findViewById(R.id.dayInput)).setText("1");
		System.out.println("DATE " + ((TextView) c.findViewById(R.id.date)).getText() + " vis " + c.findViewById(R.id.results).getVisibility());
		c.findViewById(R.id.rbSubtract).performClick();
		System.out.println("DATE " + ((TextView) c.findViewById(R.id.date)).getText());
		c.findViewById(R.id.dayDown).performClick();
		c.findViewById(R.id.dayDown).performClick();
		System.out.println("DAY " + ((TextView) c.findViewById(R.id.dayInput)).getText() + " DATE " + ((TextView) c.findViewById(R.id.date)).getText());
		c.findViewById(R.id.yearUp).performClick();
		System.out.println("DATE " + ((TextView) c.findViewById(R.id.date)).getText());
		((TextView) c.findViewById(R.id.monthInput)).setText("");
		System.out.println("DATE " + ((TextView) c.findViewById(R.id.date)).getText());
		c.findViewById(R.id.monthUp).performClick();
		System.out.println("M " + ((TextView) c.findViewById(R.id.monthInput)).getText());
	}
}
