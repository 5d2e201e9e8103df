/*
 * Works out the final price of an item after a percentage discount or markup and a sales tax, and
 * updates the results on every keystroke in any of the three inputs. fillCalculor looks up the
 * views and attaches all listeners, and reset calls it again after inflating a new layout. Each
 * successful calculation also rewrites myBodyText, which the email button sends as the message
 * body.
 */
package com.brariria;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class SalesTaxCalculator extends AppCompatActivity {

	Context myApp = this;

	LinearLayout resultLayout;
	EditText priceInput, taxInput, percentOffInput;
	TextView youPaidResult, youSaveResult, taxResult, youSaveLabel;
	RadioButton rbDiscount, rbIncrease;
	/**
	 * Holds the text of the last successful calculation, and stays null until one has completed.
	 */
	private String myBodyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setTheme(this);
		setTitle("Discount and Tax Calculator");
		setContentView(R.layout.sales_tax_calculator);
		fillCalculor();
	}

	private void fillCalculor() {
		resultLayout = (LinearLayout) findViewById(R.id.results);
		Button btReset = (Button) findViewById(R.id.reset);
		Button btEmail = (Button) findViewById(R.id.email);
		priceInput = (EditText) findViewById(R.id.priceInput);
		priceInput.addTextChangedListener(Util.tw);
		taxInput = (EditText) findViewById(R.id.taxInput);
		percentOffInput = (EditText) findViewById(R.id.percentOffInput);
		youPaidResult = (TextView) findViewById(R.id.youPaidResult);
		youSaveResult = (TextView) findViewById(R.id.youSaveResult);
		taxResult = (TextView) findViewById(R.id.taxResult);
		youSaveLabel = (TextView) findViewById(R.id.yourSave);
		final TextView percentage = (TextView) findViewById(R.id.percentOff);

		rbDiscount = (RadioButton) findViewById(R.id.rbDiscount);
		rbIncrease = (RadioButton) findViewById(R.id.rbIncrease);

		rbDiscount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the fields fires the text watcher, but calculate does nothing while the
				// price is empty, so the results stay hidden.
				priceInput.setText(null);
				taxInput.setText(null);
				percentOffInput.setText(null);
				resultLayout.setVisibility(View.GONE);
				percentage.setText("Percent off (%) ");
			}
		});

		rbIncrease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				priceInput.setText(null);
				taxInput.setText(null);
				percentOffInput.setText(null);
				resultLayout.setVisibility(View.GONE);
				percentage.setText("Percent up (%) ");
			}
		});

		// A single watcher is shared by all three inputs, so editing any of them recalculates
		// everything.
		TextWatcher tw = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calculate();
			}
		};
		priceInput.addTextChangedListener(tw);
		taxInput.addTextChangedListener(tw);
		percentOffInput.addTextChangedListener(tw);

		btReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(priceInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);
				// Inflating the layout again creates new views, so fillCalculor must be run again
				// to point the fields and listeners at them.
				setContentView(R.layout.sales_tax_calculator);
				fillCalculor();
			}
		});
		btEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.sendEmail(myApp, "Sales Calculation from EZ Tools", myBodyText, null, null);
			}
		});
	}

	/**
	 * Nothing is computed until a price has been entered; an empty tax or percentage is treated as
	 * 0.
	 */
	private void calculate() {
		if (!priceInput.getText().toString().equals("")) {
			String taxString = taxInput.getText().toString();
			if (taxString == null || taxString.equals(""))
				taxString = "0";
			String percentOffString = percentOffInput.getText().toString();
			if (percentOffString == null || percentOffString.equals(""))
				percentOffString = "0";

			resultLayout.setVisibility(View.VISIBLE);
			// Any exception from parsing or formatting is swallowed, which leaves the results and
			// body text from the previous successful run.
			try {
				double price = Util.convertStrToDouble(priceInput.getText().toString());
				double tax = Util.convertStrToDouble(taxString);
				double offPercent = Util.convertStrToDouble(percentOffString);
				// In discount mode a percentage above 100 is treated as 100, so the amount paid
				// becomes zero instead of negative.
				if (offPercent > 100 && rbDiscount.isChecked())
					offPercent = 100;
				// Example: a price of 80 with 8% tax and 25% off gives paid = 0.75 * 80 * 1.08 =
				// 64.8, savings = 0.25 * 80 * 1.08 = 21.6 and tax = 0.75 * 80 * 0.08 = 4.8.
				double paid = (1 - offPercent / 100) * price * (1 + tax / 100);
				double save = offPercent / 100 * price * (1 + tax / 100);
				double taxPaid = (1 - offPercent / 100) * price * tax / 100;

				youSaveLabel.setText("Savings: ");

				if (!rbDiscount.isChecked()) {
					// In markup mode the same inputs give paid = 1.25 * 80 * 1.08 = 108 and tax =
					// 8, and the 21.6 is shown as the extra amount to pay.
					paid = (1 + offPercent / 100) * price * (1 + tax / 100);
					save = offPercent / 100 * price * (1 + tax / 100);
					taxPaid = (1 + offPercent / 100) * price * tax / 100;
					youSaveLabel.setText("More to pay: ");
				}

				youPaidResult.setText(Util.toCurrency(paid));
				youSaveResult.setText(Util.toCurrency(save));
				taxResult.setText(Util.toCurrency(taxPaid));

				// The body repeats the inputs as typed, so an empty tax field appears as a bare
				// "%", not as 0.
				myBodyText = "Price: " + priceInput.getText().toString() + "\n";
				if (rbDiscount.isChecked())
					myBodyText += "Percentage off: " + percentOffInput.getText().toString() + "%\n";
				else
					myBodyText += "Percentage Up: " + percentOffInput.getText().toString() + "%\n";
				myBodyText += "Sales Tax: " + taxInput.getText().toString() + "%\n";
				myBodyText += "\nCalculation Result: \n\n";
				myBodyText += "Tax: " + Util.toCurrency(taxPaid) + "\n";
				if (rbDiscount.isChecked())
					myBodyText += "Savings: " + Util.toCurrency(save) + "\n";
				else
					myBodyText += "More to pay: " + Util.toCurrency(save) + "\n";
				myBodyText += "Total Payment: " + Util.toCurrency(paid) + "\n";
			} catch (Exception e) {
			}
		}
	}
}
