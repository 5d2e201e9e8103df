/*
 * Base activity for ruler screens: it inflates a layout id chosen by the subclass, offers
 * display-metric and text-sizing helpers, and builds three title-less dialogs (menu, unit,
 * length). All views in those dialogs send clicks to this activity's onClick, which is empty here.
 * A subclass must call setLayoutId before super.onCreate, since onCreate inflates whatever id is
 * stored. The shared state is unitFlag_, true for millimetres, and customLength_, kept in
 * millimetres and converted to inches only for display.
 */
package com.brariria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RulerBaseActivity extends Activity implements View.OnClickListener {
	public static final int MSG_DISPLAY = 0;
	public static final int MSG_INIT = 1;

	public Handler mHandler = null;
	public final float MILLI_PER_INCH = 25.4f;
	public final int MAX_LENGTH = 800;

	public final boolean MILLI_UNIT = true;
	public final boolean INCH_UNIT = false;
	
	public final int WHITE_BACKGROUND = 0;
	public final int BLACK_BACKGROUND = 1;
		
	public float defaultLength_ = 106;
	public float customLength_ = 106;
	public boolean unitFlag_ = MILLI_UNIT;
		
	public Dialog unitDialog_ = null;
	public Dialog lengthDialog_ = null;
	public Dialog menuDialog_ = null;
	
	public RadioButton milliRadioButton_ = null;
	public RadioButton inchRadioButton_ = null;
	public RelativeLayout millilayout_ = null;
	public RelativeLayout inchlayout_ = null;
	public Button cancelButton_ = null;
	
	public Button realCancelButton_ = null;
	public Button realDefaultButton_ = null;
	public Button realOkButton_ = null;
	public EditText realLengthEditText_ = null;
	public TextView realUnitTextView_ = null;
	
	public RelativeLayout lengthRelativeLayout_ = null;
	public RelativeLayout unitRelativeLayout_ = null;

	private int layoutId;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The context argument is not used; only the id is stored for onCreate.
	 */
	protected void setLayoutId(Context context, int id) {
		layoutId = id;
	}

	// screen width
	public int getWidth() {
		// Size in pixels of the default display as currently oriented.
		Display dispDefault = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		return dispDefault.getWidth();
	}

	// screen height
	public int getHeight() {
		Display dispDefault = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		return dispDefault.getHeight();
	}

	// screen density
	public float getDensity() {
		Display dispDefault = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);
		// density is the scale factor against 160 dpi, e.g. 2.0 at 320 dpi, while getDpi returns
		// the dpi value itself.
		return dispMetrics.density;
	}

	// screen dpi
	public int getDpi() {
		Display dispDefault = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);
		return dispMetrics.densityDpi;
	}

	/**
	 * Grows the text size one step at a time from 1 until the bounds of "00" reach height h or
	 * width w. The counter is incremented before the test, so the result is one above the first
	 * size that reaches a limit: if size 20 is the first whose bounds reach h, 21 is returned. A w
	 * or h of zero or less ends the loop at once and returns 2.
	 */
	public int getTextSize(float w, float h) {

		int incr_text_size = 1;
		boolean found_desired_size = true;
		Paint paint = new Paint();
		Rect bounds = new Rect();

		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(incr_text_size);

		String text = "00";
		paint.getTextBounds(text, 0, text.length(), bounds);

		while (found_desired_size) {
			paint.setTextSize(incr_text_size);
			paint.getTextBounds(text, 0, text.length(), bounds);
			int text_check_h = bounds.height();
			int text_check_w = bounds.width();
			incr_text_size++;
			if (h <= text_check_h || w <= text_check_w) {
				found_desired_size = false;
			}
		}
		return incr_text_size;
	}


	@Override
	public void onClick(View v) {
		
	}
	
	// setting length unit dialog
	
	public void settingLengthUnit() {
		unitDialog_ = new Dialog(this);
		unitDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
		unitDialog_.setContentView(R.layout.ruler_unitcustomlayout);
		unitDialog_.show();		
		// A colour of 0 is fully transparent, so only the custom layout's own background shows.
		unitDialog_.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		
		milliRadioButton_ = (RadioButton)unitDialog_.findViewById(R.id.milliRadioButton);
		inchRadioButton_ = (RadioButton)unitDialog_.findViewById(R.id.inchRadioButton);
		millilayout_ = (RelativeLayout)unitDialog_.findViewById(R.id.millilayout);
		inchlayout_ = (RelativeLayout)unitDialog_.findViewById(R.id.inchlayout);
		cancelButton_ = (Button)unitDialog_.findViewById(R.id.cancelButton);
		
		// Both the rows and the radio buttons report to this activity's onClick, so a tap on a
		// label row or on its button arrives there. The fields hold the views of the most recently
		// built dialog.
		millilayout_.setOnClickListener(this);
		milliRadioButton_.setOnClickListener(this);
		inchRadioButton_.setOnClickListener(this);
		inchlayout_.setOnClickListener(this);
		cancelButton_.setOnClickListener(this);
		
		// Both checks are set by hand from unitFlag_, so exactly one button is checked whatever
		// the layout's defaults are.
		if (unitFlag_ == MILLI_UNIT) {
			milliRadioButton_.setChecked(true);
			inchRadioButton_.setChecked(false);
		} else {
			inchRadioButton_.setChecked(true);
			milliRadioButton_.setChecked(false);
		}
	}
	
	public void settingRealLength() {
		lengthDialog_ = new Dialog(this);
		lengthDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lengthDialog_.setContentView(R.layout.ruler_lengthcustomlayout);
		lengthDialog_.show();
		lengthDialog_.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		realCancelButton_ = (Button)lengthDialog_.findViewById(R.id.realCancelButton);
		realDefaultButton_ = (Button)lengthDialog_.findViewById(R.id.realDefaultButton);
		realOkButton_ = (Button)lengthDialog_.findViewById(R.id.realOkButton);
		realLengthEditText_ = (EditText)lengthDialog_.findViewById(R.id.lengthEditText);
		realUnitTextView_ = (TextView)lengthDialog_.findViewById(R.id.unitTextView);
		
		realCancelButton_.setOnClickListener(this);
		realDefaultButton_.setOnClickListener(this);
		realOkButton_.setOnClickListener(this);
		
		
		realUnitTextView_.setText(String.format("(Unit : %s)", unitFlag_ == MILLI_UNIT?"mm":"inch"));
		
		// customLength_ is in millimetres: the default 106 shows as "106.0" in mm mode, and as 106
		// / 25.4 = 4.17 with two decimals in inch mode.
		realLengthEditText_.setText(unitFlag_ == MILLI_UNIT?String.format("%.1f", customLength_):String.format("%.2f", customLength_/MILLI_PER_INCH));
	}
	
	// setting menu dialog
	
	public void settingMenu() {
		menuDialog_ = new Dialog(this);
		menuDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuDialog_.setContentView(R.layout.ruler_menucustomlayout);
		menuDialog_.show();
		menuDialog_.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		// The two rows are made clickable; what a tap on each one does is decided by onClick.
		lengthRelativeLayout_ = (RelativeLayout)menuDialog_.findViewById(R.id.lengthlayout);
		unitRelativeLayout_ = (RelativeLayout)menuDialog_.findViewById(R.id.unitlayout);
		
		lengthRelativeLayout_.setOnClickListener(this);
		unitRelativeLayout_.setOnClickListener(this);
		
	}
	
	//for find if this device is a tablet
	public boolean isTablet(Context context) {
	    // Only the xlarge size class passes. The size values run from 1 to 4, and only xlarge (4)
	    // has that bit set, so a large (3) screen returns false.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    return xlarge;
	}


}
