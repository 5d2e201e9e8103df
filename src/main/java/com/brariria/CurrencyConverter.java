/*
 * Converts an amount between two currencies picked in spinners. The rate comes from a background
 * fetch, or from the exchange-rate field when the user types one. fillCurrencyData binds a freshly
 * inflated layout, restores the saved spinner positions and starts an InitTask; its convert call
 * fetches or reloads the quote. onPostExecute then shows both directions, puts the rate in the
 * rate field's hint and only then attaches the spinner listeners. Changing or swapping currencies
 * saves the positions and re-runs setContentView and fillCurrencyData, carrying the amount text
 * over, while typing in either field recomputes both results on the UI thread through
 * convertAsTyping.
 */
package com.brariria;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;

public class CurrencyConverter extends AppCompatActivity {

	private EditText mAmount, mExchRate;
	private TextView mResultText, mReverseResultText;
	private InitTask _initTask;
	private Spinner mFromSpinner, mToSpinner;
	private static final String FROM_CURRENCY = "FROM_CURRENCY";
	private static final String TO_CURRENCY = "TO_CURRENCY";
	/**
	 * Last rate read by convert, or null when none could be read; onPostExecute turns it into the
	 * rate field's hint.
	 */
	private Double fExchRate;
	private InputStream is;

	/**
	 * Kept across the self-restarts (a fresh layout refilled by fillCurrencyData), so the typed
	 * amount survives swapping or picking currencies.
	 */
	private String amount = "1";

	/**
	 * Reverse-direction text built by convert beside its returned result and read by
	 * onPostExecute; it stays empty after a failed conversion.
	 */
	private String reverseResultStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setTheme(this);
		setTitle("Currency Converter");
		setContentView(R.layout.currency_converter);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		fillCurrencyData();
	}

	/**
	 * Must run after setContentView, since every view is looked up again in the current layout;
	 * each call starts a new fetch for the selected pair.
	 */
	private void fillCurrencyData() {
		SharedPreferences settings = getSharedPreferences("BRARIRIA", MODE_PRIVATE);
		// Defaults 0 and 1 make a first run show two different currencies.
		int sFromInt = settings.getInt(FROM_CURRENCY, 0);
		int sToInt = settings.getInt(TO_CURRENCY, 1);
		// One adapter serves both spinners, so positions index the same Constants.currencyNames
		// list and can be stored as plain ints.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, Constants.currencyNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mFromSpinner = (Spinner) findViewById(R.id.fromCurrencySpinner);
		mFromSpinner.setAdapter(adapter);
		mFromSpinner.setSelection(sFromInt);
		mToSpinner = (Spinner) findViewById(R.id.ToCurrencySpinner);
		mToSpinner.setAdapter(adapter);
		mToSpinner.setSelection(sToInt);
		mAmount = (EditText) findViewById(R.id.amountInput);
		mAmount.setText(amount);
		mAmount.addTextChangedListener(Util.tw);

		TextWatcher tw = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				convertAsTyping();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		// Attached only after setText has restored the amount, so that restore does not run
		// convertAsTyping; the amount and rate fields share this watcher.
		mAmount.addTextChangedListener(tw);
		mExchRate = (EditText) findViewById(R.id.exchRateInput);
		mExchRate.requestFocus();
		mExchRate.addTextChangedListener(tw);
		ImageView switcher = (ImageView) findViewById(R.id.switcher);
		switcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mAmount.getApplicationWindowToken(), 0);
				SharedPreferences settings = getSharedPreferences("BRARIRIA", MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();
				// The positions are stored crosswise, and fillCurrencyData reads them back into the
				// spinners, which swaps the pair.
				editor.putInt(TO_CURRENCY, mFromSpinner.getSelectedItemPosition());
				editor.putInt(FROM_CURRENCY, mToSpinner.getSelectedItemPosition());
				editor.commit();
				amount = mAmount.getText().toString();
				setContentView(R.layout.currency_converter);
				fillCurrencyData();
			}
		});
		// Bound before the task starts, because onPreExecute writes to mResultText.
		mResultText = (TextView) findViewById(R.id.converterResult);
		mReverseResultText = (TextView) findViewById(R.id.reverseResult);
		// A fetch still running for the pair shown before is cancelled, so its result is not shown.
		if (_initTask != null)
			_initTask.cancel(false);
		_initTask = new InitTask();
		_initTask.execute(new Context[]{this});
	}

	/**
	 * Runs on the background thread from doInBackground. Example: amount 100 and rate 0.9 give a
	 * forward figure from curRound(90.0), which is "90", and a reverse one from 100 / 0.9, which
	 * curRound gives as "111.1111".
	 */
	private String convert() {

		String resultStr = "";
		reverseResultStr = "";
		// A pair without a rate leaves no rate behind for the hint.
		fExchRate = null;
		try {
			// The second colon-separated part of Util.getCurrencyCode's value goes into the quote
			// symbol and the storage key.
			String sFrom = Util.getCurrencyCode(mFromSpinner.getSelectedItem().toString()).split(":")[1];
			String sTo = Util.getCurrencyCode(mToSpinner.getSelectedItem().toString()).split(":")[1];
			String currencyQuotes = Util.getQuote(sFrom + sTo + "=X", "snl1d1t1", "US");

			// Fall back to the last stored quote when no fresh one is available
			SharedPreferences settings = getSharedPreferences("BRARIRIA", MODE_PRIVATE);
			// Each pair keeps its own stored quote, so offline a pair only gets a rate fetched for it.
			if (currencyQuotes == null || "".equals(currencyQuotes)) {
				currencyQuotes = settings.getString("CURRENCY_RATE" + sFrom + sTo, "");
			} else {
				final SharedPreferences.Editor editor = settings.edit();
				editor.putString("CURRENCY_RATE" + sFrom + sTo, currencyQuotes);
				editor.commit();
			}

			// Quote marks are stripped and the third comma-separated field is read as the rate.
			// The stored default "" splits into one field, so cQuotes[2] throws, and the catch
			// leaves both texts empty and fExchRate null.
			String[] cQuotes = currencyQuotes.replaceAll("\"", "").split(",");
			String enterAmount = mAmount.getText().toString();
			Double fAmount = Util.convertStrToDouble(enterAmount);
			fExchRate = Util.convertStrToDouble(cQuotes[2]);
			String fResult = curRound(fAmount * fExchRate);
			resultStr = enterAmount + " " + getCurrencyName(mFromSpinner.getSelectedItem().toString());
			resultStr += " = ";
			resultStr += Util.formatNumber(fResult, "#,###.####") + " " + getCurrencyName(mToSpinner.getSelectedItem().toString());

			// The reverse line reads the same typed amount as a sum in the To currency, so it
			// divides by the rate instead of multiplying.
			String fReverseResult = curRound(fAmount / fExchRate);
			reverseResultStr = enterAmount + " " + getCurrencyName(mToSpinner.getSelectedItem().toString());
			reverseResultStr += " = ";
			reverseResultStr += Util.formatNumber(fReverseResult, "#,###.####") + " " + getCurrencyName(mFromSpinner.getSelectedItem().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/**
	 * Recomputes without any network call, and a typed rate wins over the hint. The local
	 * fExchRate shadows the field, so typing never changes the rate onPostExecute puts in the
	 * hint.
	 */
	private String convertAsTyping() {

		String resultStr = "";
		try {
			String enterAmount = mAmount.getText().toString();
			String exchRate = mExchRate.getText().toString();
			// An empty amount clears both result views; the null checks cover views that are not
			// bound yet.
			if ("".equals(enterAmount)) {
				if (mResultText != null)
					mResultText.setText(null);
				if (mReverseResultText != null)
					mReverseResultText.setText(null);
				resultStr = "";
			} else {
				Double fExchRate;
				if (exchRate == null || "".equals(exchRate)) {
					// The hint holds the last fetched nonzero rate once onPostExecute has run, with US
					// grouping, which is dropped. Non-numeric text makes new Double throw, and the
					// catch leaves the views unchanged.
					exchRate = mExchRate.getHint().toString().replace(",", "");
					fExchRate = new Double(exchRate);
				} else {
					fExchRate = new Double(exchRate);
				}

				Double fAmount = Util.convertStrToDouble(enterAmount);
				String fResult = curRound(fAmount * fExchRate);
				resultStr = enterAmount + " " + getCurrencyName(mFromSpinner.getSelectedItem().toString());
				resultStr += " = ";
				resultStr += Util.formatNumber(fResult, "#,###.####") + " " + getCurrencyName(mToSpinner.getSelectedItem().toString());
				mResultText.setText(resultStr);

				String fReverseResult = curRound(fAmount / fExchRate);
				String reverseResultStr = enterAmount + " " + getCurrencyName(mToSpinner.getSelectedItem().toString());
				reverseResultStr += " = ";
				reverseResultStr += Util.formatNumber(fReverseResult, "#,###.####") + " " + getCurrencyName(mFromSpinner.getSelectedItem().toString());
				mReverseResultText.setText(reverseResultStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	/**
	 * Uses US grouping and at most four fraction digits with DecimalFormat's default half-even
	 * rounding: 1234.56789 gives "1,234.5679" and 2.5 gives "2.5".
	 */
	public static String curRound(double Rval) {
		DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		formatter.setMaximumFractionDigits(4);
		String f = formatter.format(Rval);
		return f;
	}

	/**
	 * The Context argument is not read; the task works through the enclosing activity's fields.
	 */
	protected class InitTask extends AsyncTask<Context, Integer, String> {

		protected String doInBackground(Context... path) {
			return convert();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			mResultText.setText("Loading...");
			if (mReverseResultText != null)
				mReverseResultText.setText(null);
		}

		protected void onProgressUpdate(Integer... progresses) {
			super.onProgressUpdate(progresses);

		}

		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Spinner listeners are attached only here, so a currency picked before the fetch ends is
		 * neither saved nor reloaded.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mResultText.setText(result);
			if (mReverseResultText != null)
				mReverseResultText.setText(reverseResultStr);

			SharedPreferences settings = getSharedPreferences("BRARIRIA", MODE_PRIVATE);
			// One editor is shared by both listeners, and each commit writes both positions, so
			// fillCurrencyData restores exactly the pair on screen.
			final SharedPreferences.Editor editor = settings.edit();
			mFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					editor.putInt(FROM_CURRENCY, mFromSpinner.getSelectedItemPosition());
					editor.putInt(TO_CURRENCY, mToSpinner.getSelectedItemPosition());
					editor.commit();
					amount = mAmount.getText().toString();
					setContentView(R.layout.currency_converter);
					fillCurrencyData();
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Do nothing.
				}
			});

			mToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					editor.putInt(FROM_CURRENCY, mFromSpinner.getSelectedItemPosition());
					editor.putInt(TO_CURRENCY, mToSpinner.getSelectedItemPosition());
					editor.commit();
					amount = mAmount.getText().toString();
					setContentView(R.layout.currency_converter);
					fillCurrencyData();
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Do nothing.
				}
			});
			// A null or zero rate leaves the hint unchanged.
			if (fExchRate != null && fExchRate != 0.0)
				mExchRate.setHint(curRound(fExchRate));
		}
	}

	/**
	 * Returns the second colon-separated part, so "a:b" gives "b". Null and empty input come back
	 * unchanged, and text without a colon makes split(":")[1] throw.
	 */
	public static String getCurrencyName(String item) {
		if (item != null && !"".endsWith(item)) {
			item = item.split(":")[1];
		}
		return item;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
