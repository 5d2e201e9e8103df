package com.brariria;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Lets the user pick a "from" and a "to" date, then shows the span between them as years, months
 * and days, plus a plain day count.
 */
public class DateDifference extends Activity {
	static final int FROM_DATE_DIALOG_ID = 0;
	static final int TO_DATE_DIALOG_ID = 1;
	/**
	 * Records which date dialog, FROM_DATE_DIALOG_ID or TO_DATE_DIALOG_ID, was created or prepared last.
	 * The shared mDateSetListener reads it to decide which fields a picked date goes into.
	 */
	int SELECT_DATE_DIALOG_ID = FROM_DATE_DIALOG_ID;
	private int mFromYear;
	private int mFromMonth;
	private int mFromDay;
	private int mToYear;
	private int mToMonth;
	private int mToDay;

	Button fromDate;
	Button toDate;
	Context myApp = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(Main.theme_int);
		this.setTitle("Difference between two dates ");
		setContentView(R.layout.date_difference);
		fillCalculor();
	}

	private void fillCalculor() {
		fromDate = (Button) findViewById(R.id.fromDate);
		toDate = (Button) findViewById(R.id.toDate);
		fromDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(FROM_DATE_DIALOG_ID);
			}
		});

		toDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(TO_DATE_DIALOG_ID);
			}
		});
		// Both dates start at today, so calculating before any pick shows 0 years 0 months 0 days.
		final Calendar c = Calendar.getInstance();
		mFromYear = c.get(Calendar.YEAR);
		mFromMonth = c.get(Calendar.MONTH);
		mFromDay = c.get(Calendar.DAY_OF_MONTH);
		mToYear = c.get(Calendar.YEAR);
		mToMonth = c.get(Calendar.MONTH);
		mToDay = c.get(Calendar.DAY_OF_MONTH);
		updateFromDate();
		updateToDate();
		final LinearLayout resultLayout = (LinearLayout) findViewById(R.id.results);
		Button btCalculate = (Button) findViewById(R.id.calc);
		Button btReset = (Button) findViewById(R.id.reset);
		btCalculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calculate();
				resultLayout.setVisibility(View.VISIBLE);
			}
		});
		btReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset re-runs onCreate, which sets the layout again and puts both dates back to
				// today.
				onCreate(null);
			}
		});
	}

	private void calculate() {
		try {
			String fromDateStr = fromDate.getText().toString();
			String toDateStr = toDate.getText().toString();
			// The dates are read back from the button labels, so this pattern has to match the
			// text that updateFromDate and updateToDate write.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dFrom = sdf.parse(fromDateStr);
			Calendar calFrom = Calendar.getInstance();
			calFrom.setTime(dFrom);
			Date dTo = sdf.parse(toDateStr);
			Calendar calTo = Calendar.getInstance();
			calTo.setTime(dTo);
			// Rounds the span between the two local midnights to whole days, so a summer-time hour
			// does not lose a day. The result is negative when "to" is earlier than "from".
			int diffInDays = (int) Math.round((calTo.getTimeInMillis() - calFrom
					.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
			// When "to" is earlier, the parts are counted from "to" to "from" and negated below.
			if (diffInDays < 0) {
				calFrom.setTime(dTo);
				calTo.setTime(dFrom);
			}

			// Counts calendar months between the two dates. For example, from March 15 of year Y
			// to May 10 of year Y+1, n = (12 + 4) - 2 = 14 and days = 10 - 15 = -5.
			int n = (calTo.get(Calendar.YEAR) * 12 + calTo.get(Calendar.MONTH)) - (calFrom.get(Calendar.YEAR) * 12 + calFrom.get(Calendar.MONTH));
			int days = calTo.get(Calendar.DATE) - calFrom.get(Calendar.DATE);
			// When the to-day is earlier than the from-day, one month is borrowed. The days are
			// then counted from the from-day in the month before the "to" date. In the example, n
			// becomes 13, the reference date is April 15 of Y+1, and days = 25, shown as 1 year 1
			// month 25 days.
			if (days < 0) {
				n -= 1;
				Calendar cal = Calendar.getInstance();
				cal.setTime(calTo.getTime());
				// The month is stepped back first, then the from-day is set, capped at that month's
				// last day: December 30 to February 10 borrows from January 30.
				cal.add(Calendar.MONTH, -1);
				cal.set(Calendar.DATE, Math.min(calFrom.get(Calendar.DATE), cal.getActualMaximum(Calendar.DATE)));
				days = (int) Math.round((calTo.getTimeInMillis() - cal.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
			}
			if (diffInDays < 0) {
				n = -n;
				days = -days;
			}
			// Splits months into years and months, for example 13 into 1 year and 1 month, or -2
			// into 0 years and -2 months.
			int year = n / 12;
			int month = n % 12;
			TextView period = (TextView) findViewById(R.id.period);
			TextView differenceInDays = (TextView) findViewById(R.id.differenceInDays);
			period.setText(year + " years " + month + " months " + days
					+ " days ");
			differenceInDays.setText(diffInDays + "");
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Remembers the requested dialog so the shared listener can route the picked date.
		SELECT_DATE_DIALOG_ID = id;
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			try {
				return new DatePickerDialog(this, mDateSetListener, mFromYear,
						mFromMonth, mFromDay);
			} catch (Exception e) {
				break;
			}
		case TO_DATE_DIALOG_ID:
			try {
				return new DatePickerDialog(this, mDateSetListener, mToYear,
						mToMonth, mToDay);
			} catch (Exception e) {
				break;
			}
		default:
			return null;
		}
		// Reached only when building a picker threw. The fallback picker opens on today's date.
		final Calendar c = Calendar.getInstance();
		return new DatePickerDialog(this, mDateSetListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// onPrepareDialog runs on every show, including reuse of a cached dialog. That keeps both
		// the routing id and the shown date current.
		SELECT_DATE_DIALOG_ID = id;
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mFromYear, mFromMonth,
					mFromDay);
			break;
		case TO_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mToYear, mToMonth, mToDay);
			break;
		}
	}

	/**
	 * One listener serves both dialogs. The fields it updates depend on SELECT_DATE_DIALOG_ID.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			switch (SELECT_DATE_DIALOG_ID) {
			case FROM_DATE_DIALOG_ID:
				mFromYear = year;
				mFromMonth = monthOfYear;
				mFromDay = dayOfMonth;
				updateFromDate();
				break;
			case TO_DATE_DIALOG_ID:
				mToYear = year;
				mToMonth = monthOfYear;
				mToDay = dayOfMonth;
				updateToDate();
				break;
			}
		}
	};

	private void updateFromDate() {
		// Months are stored zero-based, as Calendar returns them, so 1 is added for display. Days
		// and months are not zero-padded here.
		String dateStr = mFromYear + "-" + (mFromMonth + 1) + "-" + mFromDay;
		String ConvertedDateStr = Util.ConvertDateFormats(
				"yyyy-MM-dd", "yyyy-MM-dd", dateStr);
		fromDate.setText(ConvertedDateStr);
	}

	private void updateToDate() {
		String toDateStr = mToYear + "-" + (mToMonth + 1) + "-" + mToDay;
		String ConvertedDateStr = Util.ConvertDateFormats(
				"yyyy-MM-dd", "yyyy-MM-dd", toDateStr);
		toDate.setText(ConvertedDateStr);
	}
}
