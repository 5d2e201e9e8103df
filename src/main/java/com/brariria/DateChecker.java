/*
 * Shows the date reached by moving a start date forward or back by year, month and day counts
 * typed in three fields, written as a full US date. fillCalculor binds a freshly set layout, seeds
 * the start date with today and wires arrows, fields and radio buttons so that every change ends
 * in calculate. The start date lives in mFromYear, mFromMonth and mFromDay, and as text in the
 * fromDate button, which calculate parses back. The picker writes those fields through onDateSet
 * and updateFromDate, and SELECT_DATE_DIALOG_ID records which dialog is open so that callback
 * knows what to update.
 */
package com.brariria;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Adds or subtracts years, months and days from a start date.
 */
public class DateChecker extends Activity {

	EditText yearInput, monthInput, dayInput;

	LinearLayout resultLayout;

	Button fromDate;

	/**
	 * Start date in Calendar's terms: mFromMonth is zero-based, so January is 0, and
	 * updateFromDate adds one for the label.
	 */
	private int mFromYear;

	private int mFromMonth;

	private int mFromDay;

	/**
	 * The only dialog id handled; onCreateDialog returns null for any other.
	 */
	static final int FROM_DATE_DIALOG_ID = 0;

	/**
	 * Written by onCreateDialog and onPrepareDialog and read by onDateSet to decide which date to
	 * store.
	 */
	int SELECT_DATE_DIALOG_ID = FROM_DATE_DIALOG_ID;

	Context myApp = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Main.theme_int);
		setTitle("Difference between two dates ");
		setContentView(R.layout.date_checker);
		fillCalculor();
	}

	/**
	 * Binds the inputs and buttons and sets up their listeners
	 */
	private void fillCalculor() {
		yearInput = (EditText) findViewById(R.id.yearInput);
		monthInput = (EditText) findViewById(R.id.monthInput);
		dayInput = (EditText) findViewById(R.id.dayInput);
		fromDate = (Button) findViewById(R.id.fromDate);
		// Goes through the activity's managed dialogs, so onCreateDialog builds the picker once
		// and onPrepareDialog refreshes it on each later show.
		fromDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(FROM_DATE_DIALOG_ID);
			}
		});

		// Seeds the start date with today in the default time zone. updateFromDate then runs
		// calculate before resultLayout and the field watchers are bound, and that run reaches
		// resultLayout only if all three fields already parse.
		final Calendar c = Calendar.getInstance();
		mFromYear = c.get(Calendar.YEAR);
		mFromMonth = c.get(Calendar.MONTH);
		mFromDay = c.get(Calendar.DAY_OF_MONTH);
		updateFromDate();

		resultLayout = (LinearLayout) findViewById(R.id.results);

		Button btReset = (Button) findViewById(R.id.reset);
		btReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Re-running onCreate sets the layout again and rebinds every view, so the counts
				// come from fresh views and the start date returns to today.
				onCreate(null);
			}
		});

		ImageButton yearUp = (ImageButton) findViewById(R.id.yearUp);
		ImageButton yearDown = (ImageButton) findViewById(R.id.yearDown);
		ImageButton monthUp = (ImageButton) findViewById(R.id.monthUp);
		ImageButton monthDown = (ImageButton) findViewById(R.id.monthDown);
		ImageButton dayUp = (ImageButton) findViewById(R.id.dayUp);
		ImageButton dayDown = (ImageButton) findViewById(R.id.dayDown);

		yearUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(yearInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(monthInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(dayInput.getApplicationWindowToken(), 0);
				String splitInputStr = yearInput.getText().toString();
				// An empty or non-numeric field gives null, so the arrow does nothing.
				Integer integer = splitInputStr.matches("\\d+") ? Integer.valueOf(splitInputStr) : null;
				if (integer != null) {
					int i = integer.intValue();
					// The new text fires the field watcher, so calculate runs with the stepped
					// value.
					i++;
					yearInput.setText("" + i);
				}
			}
		});

		yearDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(yearInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(monthInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(dayInput.getApplicationWindowToken(), 0);
				String splitInputStr = yearInput.getText().toString();
				Integer integer = splitInputStr.matches("\\d+") ? Integer.valueOf(splitInputStr) : null;
				if (integer != null) {
					int i = integer.intValue();
					i--;
					// Counts never go below 0, since the direction comes from the add and subtract
					// buttons.
					if (i < 1)
						i = 0;
					yearInput.setText("" + i);
				}
			}
		});

		monthUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(yearInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(monthInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(dayInput.getApplicationWindowToken(), 0);
				String splitInputStr = monthInput.getText().toString();
				Integer integer = splitInputStr.matches("\\d+") ? Integer.valueOf(splitInputStr) : null;
				if (integer != null) {
					int i = integer.intValue();
					// Month and day counts have no upper bound; Calendar.add carries 14 months as
					// one year and two months.
					i++;
					monthInput.setText("" + i);
				}
			}
		});

		monthDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(yearInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(monthInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(dayInput.getApplicationWindowToken(), 0);
				String splitInputStr = monthInput.getText().toString();
				Integer integer = splitInputStr.matches("\\d+") ? Integer.valueOf(splitInputStr) : null;
				if (integer != null) {
					int i = integer.intValue();
					i--;
					if (i < 0)
						i = 0;
					monthInput.setText("" + i);
				}
			}
		});

		dayUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(yearInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(monthInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(dayInput.getApplicationWindowToken(), 0);
				String splitInputStr = dayInput.getText().toString();
				Integer integer = splitInputStr.matches("\\d+") ? Integer.valueOf(splitInputStr) : null;
				if (integer != null) {
					int i = integer.intValue();
					i++;
					dayInput.setText("" + i);
				}
			}
		});

		dayDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(yearInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(monthInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(dayInput.getApplicationWindowToken(), 0);
				String splitInputStr = dayInput.getText().toString();
				Integer integer = splitInputStr.matches("\\d+") ? Integer.valueOf(splitInputStr) : null;
				if (integer != null) {
					int i = integer.intValue();
					i--;
					if (i < 0)
						i = 0;
					dayInput.setText("" + i);
				}
			}
		});

		// Shared by all three fields, so any edit, including one made by an arrow button,
		// recomputes the result.
		TextWatcher tw = new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calculate();
			}

			public void afterTextChanged(Editable s) {
			}
		};

		yearInput.addTextChangedListener(tw);
		monthInput.addTextChangedListener(tw);
		dayInput.addTextChangedListener(tw);

		RadioButton rbAdd = (RadioButton) findViewById(R.id.rbAdd);
		RadioButton rbSubtract = (RadioButton) findViewById(R.id.rbSubtract);

		// Both buttons just recompute, because calculate reads rbAdd's checked state itself rather
		// than which button was clicked.
		rbAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calculate();
			}
		});

		rbSubtract.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calculate();
			}
		});
	}

	/**
	 * Reads the start date back from the fromDate label, applies the counts and shows the result.
	 * An empty or non-numeric count, or a label that will not parse, throws inside the try and is
	 * swallowed, leaving the last result on screen.
	 */
	private void calculate() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(yearInput.getApplicationWindowToken(), 0);
		imm.hideSoftInputFromWindow(monthInput.getApplicationWindowToken(), 0);
		imm.hideSoftInputFromWindow(dayInput.getApplicationWindowToken(), 0);

		try {
			String fromDateStr = fromDate.getText().toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dFrom = sdf.parse(fromDateStr);

			Calendar calFrom = Calendar.getInstance();
			calFrom.setTime(dFrom);

			Integer year = Integer.valueOf(yearInput.getText().toString());
			Integer month = Integer.valueOf(monthInput.getText().toString());
			Integer day = Integer.valueOf(dayInput.getText().toString());

			RadioButton rbAdd = (RadioButton) findViewById(R.id.rbAdd);
			if (rbAdd.isChecked()) {
				// Years go first, then months, then days, so month-end clamping happens before
				// days move: subtracting one month and one day from the 31st of the month after a
				// 28-day February gives the 27th of February.
				calFrom.add(Calendar.YEAR, year);
				calFrom.add(Calendar.MONTH, month);
				// Adding to DAY_OF_YEAR counts whole days, so a day count longer than the month
				// rolls into later months and years.
				calFrom.add(Calendar.DAY_OF_YEAR, day);
			} else {
				calFrom.add(Calendar.YEAR, -year);
				calFrom.add(Calendar.MONTH, -month);
				calFrom.add(Calendar.DAY_OF_YEAR, -day);
			}

			TextView date = (TextView) findViewById(R.id.date);

			// FULL style in Locale.US spells out the weekday and month whatever the device
			// language.
			DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, Locale.US);
			String strDate = df.format(calFrom.getTime());
			date.setText(strDate);
			// The results block is shown only after a calculation that completed.
			resultLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		SELECT_DATE_DIALOG_ID = id;
		Dialog dialog;
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			try {
				dialog = new DatePickerDialog(this, mDateSetListener, mFromYear, mFromMonth, mFromDay);
			} catch (Exception e) {
				final Calendar c = Calendar.getInstance();
				dialog = new DatePickerDialog(this, mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		SELECT_DATE_DIALOG_ID = id;
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mFromYear, mFromMonth, mFromDay);
			break;
		}
	}

	/**
	 * The call back received when the user "sets" the date in the dialog
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// The month arrives zero-based and is stored as is; updateFromDate then refreshes the
		// label and the result.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			switch (SELECT_DATE_DIALOG_ID) {
			case FROM_DATE_DIALOG_ID:
				mFromYear = year;
				mFromMonth = monthOfYear;
				mFromDay = dayOfMonth;
				updateFromDate();
				break;
			}

		}
	};

	/**
	 * Shows the selected start date and recalculates the result
	 */
	private void updateFromDate() {
		// Shifts the month to one-based: year Y, month index 0 and day 5 give "Y-1-5".
		// Util.ConvertDateFormats then rewrites this with the same pattern for input and output,
		// and calculate later parses the label with that pattern.
		String dateStr = mFromYear + "-" + (mFromMonth + 1) + "-" + mFromDay;
		dateStr = Util.ConvertDateFormats("yyyy-MM-dd", "yyyy-MM-dd", dateStr);
		fromDate.setText(dateStr);
		calculate();
	}

}
