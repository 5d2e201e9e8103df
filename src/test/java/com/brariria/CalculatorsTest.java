/*
 * Robolectric tests of the calculator, tip and discount tools. Tools are opened the way the home
 * grid opens them, by clicking the cell whose label has that index in Constants.mApps and building
 * the intent Main started. Results are read from text views and from the body of the
 * share-by-email chooser.
 */
package com.brariria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	static Intent fromHome(String tool) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((GridView) main.findViewById(R.id.mainGrid)).performItemClick(null, Arrays.asList(Constants.mApps).indexOf(tool), 0);
		return shadowOf(main).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int... ids) {
		for (int id : ids) a.findViewById(id).performClick();
	}

	static String emailBody(Activity a) {
		click(a, R.id.email);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT is
		// the mail body.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void calculatorFromHomeEvaluatesTheTypedExpression() {
		Intent i = fromHome("Calculator");
		assertEquals(com.android.calculator3.Calculator.class.getName(), i.getComponent().getClassName());
		Activity calc = Robolectric.buildActivity(com.android.calculator3.Calculator.class, i).setup().get();
		type(calc, android.R.id.edit, "12+3*4");
		click(calc, android.R.id.button1);
		// 24 rather than 60 shows that multiplication is done before addition.
		assertEquals("24", text(calc, android.R.id.text1));
	}

	TipCalculator openTip() {
		return Robolectric.buildActivity(TipCalculator.class, fromHome("Tip Calculator")).setup().get();
	}

	// Settings screen from the tip screen; finish() hands its result back as the system would
	void settings(TipCalculator tip, int... clicks) {
		click(tip, R.id.setting);
		Intent i = shadowOf(tip).getNextStartedActivityForResult().intent;
		TipSettings s = Robolectric.buildActivity(TipSettings.class, i).setup().get();
		for (int id : clicks) {
			// A 0 in clicks stands for the Back key; the two default fields get typed values, 8
			// for tax and 0 for tip; any other ID is clicked.
			if (id == 0) s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else if (id == R.id.defaultSaleTax) type(s, id, "8");
			else if (id == R.id.defaultTipPercent) type(s, id, "0");
			else click(s, id);
		}
		shadowOf(tip).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	String tipResults(TipCalculator t) {
		return text(t, R.id.tipAmountResult) + " " + text(t, R.id.totalCheckResult) + " " + text(t, R.id.eachPaidResult) + " "
				+ text(t, R.id.eachTipResult);
	}

	@Test
	public void tipAfterTaxSetInSettingsSplitInTwo() {
		TipCalculator tip = openTip();
		settings(tip, R.id.defaultSaleTax, R.id.rdTipAfterTax, R.id.okBtn);
		assertEquals("8", text(tip, R.id.taxInput));
		type(tip, R.id.billInput, "100");
		click(tip, R.id.splitUp);
		// Tip after tax is 15% of 108, which is 16.20, for a total of 124.20; split in two, that
		// is 62.10 each with 8.10 of tip. Rounding each payment up to 63.00 makes 126, a tip of 18
		// on 108, or 16.67%.
		assertEquals("16.20 124.20 62.10 8.10", tipResults(tip));
		assertEquals("Round each payment up: each pay 63.00; Tip percentage is 16.67%", text(tip, R.id.roundup));
		assertEquals("Bill Amount: 100\nSales Tax Percent: 8%\nTip percentage: 15%\nSplit: 2\n\nCalculation Result: \n\n"
				+ "Total Tip Amount: 16.20\nTotal Check: 124.20\nEach Tip Amount: 8.10\nEach Pay: 62.10\n", emailBody(tip));
	}

	@Test
	public void tipBeforeTaxTaxAsAmountThenAfterTax() {
		TipCalculator tip = openTip();
		type(tip, R.id.taxInput, "10");
		// With only the tax filled in, the results stay hidden until a bill is entered.
		assertEquals(View.GONE, tip.findViewById(R.id.results).getVisibility());
		type(tip, R.id.billInput, "50");
		// 15% of 50 is 7.50 and 10% tax adds 5, making 62.50; rounding up to 63.00 leaves a tip of
		// 8 on 50, or 16.0%.
		assertEquals("7.50 62.50 62.50 7.50", tipResults(tip));
		assertEquals("Round each payment up: each pay 63.00; Tip percentage is 16.0%", text(tip, R.id.roundup));
		((Spinner) tip.findViewById(R.id.taxSpinner)).setSelection(1);
		// The spinner's selection arrives through the looper, so the looper is idled before
		// reading; at position 1 the 10 counts as an amount, so 50 + 10 + 7.50 = 67.50.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("7.50 67.50 67.50 7.50", tipResults(tip));
		settings(tip, R.id.rdTipAfterTax, R.id.okBtn);
		assertEquals("9.00 69.00 69.00 9.00", tipResults(tip));
	}

	@Test
	public void arrowsStopAtTheirLimitsAndSettingsCancelOrBack() {
		TipCalculator tip = openTip();
		click(tip, R.id.splitDown);
		assertEquals("1", text(tip, R.id.splitInput));
		// Sixteen presses are more than the fifteen steps down from the default 15, so the tip
		// must stop at 0.
		for (int i = 0; i < 16; i++) click(tip, R.id.tipDown);
		assertEquals("0", text(tip, R.id.tipInput));
		// Cancel leaves the lowered tip alone, while leaving by Back is expected to bring back a
		// tip of 15 and an empty tax.
		settings(tip, R.id.defaultSaleTax, R.id.cancelBtn);
		assertEquals("0", text(tip, R.id.tipInput));
		settings(tip, R.id.defaultSaleTax, 0);
		assertEquals("15 ", text(tip, R.id.tipInput) + " " + text(tip, R.id.taxInput));
		type(tip, R.id.billInput, "100");
		click(tip, R.id.reset);
		assertEquals("", text(tip, R.id.billInput));
		assertEquals(View.GONE, tip.findViewById(R.id.results).getVisibility());
		settings(tip, R.id.defaultTipPercent, R.id.okBtn);
		assertEquals("0", text(tip, R.id.tipInput));
		click(tip, R.id.reset, R.id.tipUp, R.id.tipDown); // the default 0 again, and the arrows step from it
		type(tip, R.id.billInput, "100");
		// A 0% tip on 100 with no tax gives no tip and 100.00 as both the total and each payment.
		assertEquals("0 0.00 100.00 100.00 0.00", text(tip, R.id.tipInput) + " " + tipResults(tip));
	}

	String sale(Activity a, String price, String tax, String pct) {
		type(a, R.id.priceInput, price);
		type(a, R.id.taxInput, tax);
		type(a, R.id.percentOffInput, pct);
		return text(a, R.id.youPaidResult) + " " + text(a, R.id.yourSave) + text(a, R.id.youSaveResult) + " " + text(a, R.id.taxResult);
	}

	@Test
	public void discountFromHomeTwentyPercentOff() {
		Activity d = Robolectric.buildActivity(SalesTaxCalculator.class, fromHome("Discount Calculator")).setup().get();
		// 20% off 100 is 80, and 8% tax of 6.40 makes 86.40; the savings, tax included, are 108 −
		// 86.40 = 21.60.
		assertEquals("86.40 Savings: 21.60 6.40", sale(d, "100", "8", "20"));
		assertEquals("Price: 100\nPercentage off: 20%\nSales Tax: 8%\n\nCalculation Result: \n\n"
				+ "Tax: 6.40\nSavings: 21.60\nTotal Payment: 86.40\n", emailBody(d));
	}

	@Test
	public void increaseModeClearsInputsAndOnlyDiscountIsCapped() {
		Activity d = Robolectric.buildActivity(SalesTaxCalculator.class).setup().get();
		sale(d, "100", "8", "20");
		click(d, R.id.rbIncrease);
		assertEquals("  ", text(d, R.id.priceInput) + " " + text(d, R.id.taxInput) + " " + text(d, R.id.percentOffInput));
		assertEquals(View.GONE, d.findViewById(R.id.results).getVisibility());
		assertEquals("Percent up (%) ", text(d, R.id.percentOff));
		// In increase mode, 20% up gives 120 + 9.60 tax = 129.60, which is 21.60 more than 108;
		// 150% up gives 250 + 20 = 270.
		assertEquals("129.60 More to pay: 21.60 9.60", sale(d, "100", "8", "20"));
		assertEquals("270.00 More to pay: 162.00 20.00", sale(d, "100", "8", "150"));
		click(d, R.id.rbDiscount);
		// In discount mode, 150% off is held at 100%, so nothing is paid or taxed and the whole
		// 108 is saved.
		assertEquals("0.00 Savings: 108.00 0.00", sale(d, "100", "8", "150"));
		click(d, R.id.reset);
		assertEquals("", text(d, R.id.priceInput));
	}
}
