/*
 * Shows an on-screen ruler whose scale is built from the physical screen width in millimetres
 * (customLength_), which starts at a value measured from the display and can be overridden in a
 * dialog. initData inflates one scale cell per centimetre or inch into a strip inside a horizontal
 * scroll view, and the left and right buttons move that strip one screen width at a time while
 * pageIndex_ tracks the page. Touching the overlay image draws a red vertical line, and
 * displayFunc turns its x position plus the page into a length. The menu dialogs change the unit
 * or the length, then post MSG_INIT so the cells are rebuilt, and every rebuild or redraw posts
 * MSG_DISPLAY to refresh the readouts.
 */
package com.brariria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RulerMainActivity extends RulerBaseActivity implements View.OnTouchListener {
	// instance

	private HorizontalScrollView horizontalScrollView_ = null;

	private LinearLayout scaleLinearLayout_ = null;

	private TextView currentTextView_ = null;

	private TextView displaySizeTextView_ = null;
	private TextView displayDensityTextView_ = null;

	private TextView milliTextView_ = null;
	private TextView inchTextView_ = null;

	private int xPostion_ = 0;
	private int pageIndex_ = 0;

	private Button leftButton_ = null;
	private Button rightButton_ = null;
	private Button menuButton_ = null;

	private ImageView drawPanelImageView_ = null;
	private Bitmap panelBitmap_ = null;
	private Canvas panelCanvas_ = null;

	private RelativeLayout rootRelativeLayout_ = null;

	private int backgroundColorCategory_ = 0; /* 0 = Light, 1 = Dark */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLayoutId(this, R.layout.ruler_activity_mainlayout);

		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Worked example: a display 1080 pixels wide at an xdpi of 420 gives 25.4 * 1080 / 420 =
		// 65.3 mm as the physical screen width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		/* dpi / 25.4 = ppm */
		defaultLength_ = 25.4f * dm.widthPixels / dm.xdpi;
		customLength_ = defaultLength_;

		// Only the dark theme switches to the dark background; any other theme keeps the light
		// one.
		if (Main.theme_int == R.style.MyDarkTheme)
			backgroundColorCategory_ = 1;

		// MSG_DISPLAY refreshes the readouts, and MSG_INIT rebuilds the scale cells.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_DISPLAY:
					displayFunc();
					break;
				case MSG_INIT:
					initData();
					break;
				}
			}
		};
		// initView must run first, because setListener and initData use the views it looks up.
		initView(); // UI
		setListener(); // Monitor
		initData(); // Data
	}

	/**
	 * Finds the views, then sizes and colours the text so it follows the background category and
	 * the ratio between the measured and the chosen screen length.
	 */
	public void initView() {
		rootRelativeLayout_ = (RelativeLayout) findViewById(R.id.rootlayout);
		leftButton_ = (Button) findViewById(R.id.leftbtn);
		rightButton_ = (Button) findViewById(R.id.rightbtn);

		menuButton_ = (Button) findViewById(R.id.menubtn);

		// The strip starts at page 0, so there is no earlier page to move back to.
		leftButton_.setVisibility(View.GONE);

		drawPanelImageView_ = (ImageView) findViewById(R.id.drawPanelImageView);

		horizontalScrollView_ = (HorizontalScrollView) findViewById(R.id.scrollView);
		scaleLinearLayout_ = (LinearLayout) findViewById(R.id.scaleLinearLayout);

		currentTextView_ = (TextView) findViewById(R.id.currentTextView);
		displaySizeTextView_ = (TextView) findViewById(R.id.displaySizeTextView);
		displayDensityTextView_ = (TextView) findViewById(R.id.displayDensityTextView);

		milliTextView_ = (TextView) findViewById(R.id.milliTextView);
		inchTextView_ = (TextView) findViewById(R.id.inchTextView);
		
		/* Scale font size follows real sized */
		float fontSizeScale = 1;
		if (isTablet(this)) {
			// If the chosen length is twice the measured one, each division is drawn half as wide
			// and the text shrinks by the same factor, from 25 to 12.5 here.
			fontSizeScale = 25 * defaultLength_ / customLength_;
		} else {
			fontSizeScale = 18 * defaultLength_ / customLength_;
		}

		currentTextView_.setTextSize(50 * defaultLength_ / customLength_);

		displaySizeTextView_.setTextSize(fontSizeScale);
		displayDensityTextView_.setTextSize(fontSizeScale);

		milliTextView_.setTextSize(fontSizeScale);
		inchTextView_.setTextSize(fontSizeScale);

		if (backgroundColorCategory_ == 0) {
			rootRelativeLayout_.setBackgroundColor(getResources().getColor(R.color.white));

			// Font Color
			currentTextView_.setTextColor(getResources().getColor(R.color.black));

			displaySizeTextView_.setTextColor(getResources().getColor(R.color.black));
			displayDensityTextView_.setTextColor(getResources().getColor(R.color.black));

			milliTextView_.setTextColor(getResources().getColor(R.color.black));
			inchTextView_.setTextColor(getResources().getColor(R.color.black));
		} else {
			rootRelativeLayout_.setBackgroundColor(getResources().getColor(R.color.black));

			// Font Color
			currentTextView_.setTextColor(getResources().getColor(R.color.white));

			displaySizeTextView_.setTextColor(getResources().getColor(R.color.white));
			displayDensityTextView_.setTextColor(getResources().getColor(R.color.white));

			milliTextView_.setTextColor(getResources().getColor(R.color.white));
			inchTextView_.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * The activity itself handles the button clicks in onClick, and touches on the overlay image
	 * go to onTouch.
	 */
	public void setListener() {
		menuButton_.setOnClickListener(this);
		leftButton_.setOnClickListener(this);
		rightButton_.setOnClickListener(this);
		drawPanelImageView_.setOnTouchListener(this);

		/* no touch scrolling; pages are switched by the buttons */
		horizontalScrollView_.setScrollContainer(false);
		// Returning true consumes every touch on the scroll view, so only scrollBy in the page
		// buttons ever moves it.
		horizontalScrollView_.setOnTouchListener(new View.OnTouchListener() {
			/*
			 *@see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Rebuilds the whole scale for the current unit and length and is run again through MSG_INIT
	 * after each change in the dialogs.
	 */
	public void initData() {
		displaySizeTextView_.setText(String.format("Display size : %d x %d", getWidth(),
				getHeight()));
		displayDensityTextView_.setText(String.format("Display desity : %ddpi", getDpi()));

		// Old cells are removed so that a rebuild replaces the strip instead of appending to it.
		// The loop then adds 800 / 10 = 80 centimetre cells in millimetre mode, or 32 inch cells
		// in inch mode, because i runs while it is below 800 / 25.4 = 31.5.
		scaleLinearLayout_.removeAllViews();

		/* it is 80cm width cm = 10 * mm */
		for (int i = 0; i < 800 / (unitFlag_ == true ? 10.0f : 25.4f); ++i) {
			LayoutInflater inflater = LayoutInflater.from(this);

			int layoutId = R.layout.ruler_celllayout;

			// Millimetres on the light background keep the default cell layout; the other three
			// pairs of unit and background each pick their own layout.
			if (unitFlag_ == true && backgroundColorCategory_ == 0)
				;
			else if (unitFlag_ == false && backgroundColorCategory_ == 0)
				layoutId = R.layout.ruler_inchcelllayout;
			else if (unitFlag_ == true && backgroundColorCategory_ == 1)
				layoutId = R.layout.ruler_blackcelllayout;
			else if (unitFlag_ == false && backgroundColorCategory_ == 1)
				layoutId = R.layout.ruler_blackinchcelllayout;

			RelativeLayout celllayout = (RelativeLayout) inflater.inflate(layoutId, null);

			// The cell was inflated without a parent, so addView gives it default LinearLayout
			// parameters, which is why the cast on the next line holds.
			scaleLinearLayout_.addView(celllayout);

			LinearLayout.LayoutParams cellParam = (LinearLayout.LayoutParams) celllayout.getLayoutParams();
			// Cell width is the screen's pixels divided by the number of units across the screen.
			// With 1080 pixels and 65.3 mm, that is 1080 / 6.53 = 165 pixels per centimetre, or
			// 1080 / 2.571 = 420 pixels per inch.
			cellParam.width = (int) (getWidth() / (customLength_ / (unitFlag_ == true ? 10.0f
					: 25.4f)));
			// Centimetre cells are square, while inch cells are 0.4 as tall as they are wide, for
			// example 420 * 0.4 = 168 pixels.
			cellParam.height = (int) (cellParam.width * (unitFlag_ == true ? 1.0f : 0.4f));
			celllayout.setLayoutParams(cellParam);

			TextView numberTextView = (TextView) celllayout.findViewById(R.id.numberTextView);

			RelativeLayout.LayoutParams numberParam = (android.widget.RelativeLayout.LayoutParams) numberTextView
					.getLayoutParams();

			// The number label is a square whose side is half the cell height.
			numberParam.width = cellParam.height / 2;
			numberParam.height = numberParam.width;

			numberTextView.setLayoutParams(numberParam);

			numberTextView.setTextSize(getTextSize(numberParam.width
					/ (getDensity() * getDensity()),
					numberParam.width / (getDensity() * getDensity())) - 3);

			// The labels count from 1, not from the loop index.
			numberTextView.setText(String.format("%d", i + 1));

			if (backgroundColorCategory_ == 0)
				numberTextView.setTextColor(getResources().getColor(R.color.black));
			else
				numberTextView.setTextColor(getResources().getColor(R.color.white));
		}

		mHandler.sendEmptyMessage(MSG_DISPLAY);
	}

	/**
	 * Each call frees the previous bitmap and draws on a new blank one, so only the latest line is
	 * shown.
	 */
	public void drawLineFunc(int xPos) {
		if (panelBitmap_ != null)
			panelBitmap_.recycle();

		panelBitmap_ = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_4444);
		panelCanvas_ = new Canvas(panelBitmap_);

		drawPanelImageView_.setImageBitmap(panelBitmap_);
		// The position is kept so that displayFunc can measure from it.
		xPostion_ = xPos;

		Paint paint = new Paint();

		paint.setColor(Color.RED);
		paint.setStrokeWidth(3.0f);

		int startx = xPostion_;
		int starty = 0;
		int endx = xPostion_;
		int endy = getHeight();

		panelCanvas_.drawLine(startx, starty, endx, endy, paint);
		mHandler.sendEmptyMessage(MSG_DISPLAY);
	}

	public void displayFunc() {

		// Screen pixels are converted to millimetres, and each earlier page adds one full screen
		// length. With a length of 65.3 mm, a width of 1080 pixels, x at 540 and page 2, this
		// gives 32.65 + 130.6 = 163.25 mm, shown as 163.3 mm and 6.43 inch.
		float val = customLength_ * xPostion_ / getWidth() + customLength_ * pageIndex_;

		// The large readout uses the selected unit, and the two smaller readouts always show both
		// units.
		if (unitFlag_ == true)
			currentTextView_.setText(String.format("%.1f mm", val));
		else
			currentTextView_.setText(String.format("%.2f inch", val / 25.4f));

		milliTextView_.setText(String.format("%.1f mm", val));

		inchTextView_.setText(String.format("%.2f inch", val / 25.4f));
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			drawLineFunc((int) motionEvent.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			drawLineFunc((int) motionEvent.getX());
			break;
		}
		// The gesture has to be consumed on ACTION_DOWN, or the view would not receive the
		// following ACTION_MOVE events that drag the line.
		return true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.millilayout:
		case R.id.milliRadioButton:
			// A true unitFlag_ selects millimetres. The dialog's row and its radio button both
			// lead here, and MSG_INIT rebuilds the cells in the new unit.
			unitFlag_ = true;
			milliRadioButton_.setChecked(true);
			inchRadioButton_.setChecked(false);
			unitDialog_.dismiss();
			mHandler.sendEmptyMessage(MSG_INIT);
			break;
		case R.id.inchlayout:
		case R.id.inchRadioButton:
			unitFlag_ = false;
			milliRadioButton_.setChecked(false);
			inchRadioButton_.setChecked(true);
			unitDialog_.dismiss();
			mHandler.sendEmptyMessage(MSG_INIT);
			break;
		case R.id.cancelButton:
			unitDialog_.dismiss();
			break;

		case R.id.unitlayout:
			// These menu rows close the menu dialog first, then open the dialog they name.
			menuDialog_.dismiss();
			settingLengthUnit();
			break;
		case R.id.lengthlayout:
			menuDialog_.dismiss();
			settingRealLength();
			break;

		case R.id.realOkButton:
			// The entry is in the current unit, and inches are converted because customLength_ is
			// always held in mm. It is pre-filled in the locale's format, so a decimal comma is
			// read as a point; an empty, unreadable or zero entry leaves the length as it was.
			try {
				float length = Float.parseFloat(realLengthEditText_.getText().toString().replace(',', '.'));
				if (length > 0)
					customLength_ = unitFlag_ == false ? length * 25.4f : length;
			} catch (NumberFormatException e) {
			}
			lengthDialog_.dismiss();
			mHandler.sendEmptyMessage(MSG_INIT);
			break;
		case R.id.realDefaultButton:
			// Restores the length measured from the display in onCreate.
			customLength_ = defaultLength_;
			lengthDialog_.dismiss();
			mHandler.sendEmptyMessage(MSG_INIT);
			break;
		case R.id.realCancelButton:
			lengthDialog_.dismiss();
			break;

		case R.id.leftbtn:
			// Moves back one screen width, and the page index is kept from going below 0.
			horizontalScrollView_.scrollBy(-getWidth(), 0);
			rightButton_.setVisibility(View.VISIBLE);
			--pageIndex_;
			if (pageIndex_ <= 0) {
				leftButton_.setVisibility(View.GONE);
				pageIndex_ = 0;
			}
			mHandler.sendEmptyMessage(MSG_DISPLAY);
			break;
		case R.id.rightbtn:
			horizontalScrollView_.scrollBy(getWidth(), 0);
			leftButton_.setVisibility(View.VISIBLE);
			++pageIndex_;
			// The last page is (int)(800 / customLength_ - 1). With 65.3 mm that is (int)(11.25) =
			// 11, so pages 0 to 11 are reachable and the last one starts at 718.3 mm.
			if (pageIndex_ >= (int) (800.f / customLength_ - 1)) {
				rightButton_.setVisibility(View.GONE);
				pageIndex_ = (int) (800.f / customLength_ - 1);
			}
			mHandler.sendEmptyMessage(MSG_DISPLAY);
			break;
		case R.id.menubtn:
			settingMenu();
			break;

		default:
			break;
		}
	}

	// Menu
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ruler_settingmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The options menu opens the same two dialogs as the menu button and reports every item except
	 * these two to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.realLength:
			settingRealLength();
			break;
		case R.id.lengthUnit:
			settingLengthUnit();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
