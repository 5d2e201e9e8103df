/*
 * Robolectric tests for the Ruler screen: the reading shown for a touch in millimetres and inches,
 * the page buttons, switching between mm and inch cells, calibrating the real screen length, and a
 * German locale. A Paint shadow gives text a measurable size, because legacy graphics measures
 * none. With the default 320 px wide screen at 160 dpi, a touch at x = 160 is half the screen,
 * 25.4 mm, and the worked numbers below all start from that.
 */
package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;

/**
 * Installs the Paint shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RulerTest.FontPaint.class)
public class RulerTest {
	/** The device's font: "00" in size s is s high and s wide (legacy graphics measures no text). */
	@Implements(Paint.class)
	public static class FontPaint extends ShadowPaint {
		@Implementation
		protected void getTextBounds(String text, int start, int end, Rect bounds) {
			// Width is size times the character count over two, so "00" at size 20 is 20 wide and
			// 20 high.
			bounds.set(0, 0, (int) getTextSize() * (end - start) / 2, (int) getTextSize());
		}
	}

	RulerMainActivity ruler;

	/**
	 * Saves the theme number before the home screen is built, so Ruler reads it when it starts.
	 */
	void start(int theme) {
		RuntimeEnvironment.getApplication().getSharedPreferences("BRARIRIA", 0).edit().putInt("THEME_INT", theme).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		int i = Arrays.asList(Constants.mApps).indexOf("Ruler");
		((GridView) main.findViewById(R.id.mainGrid)).performItemClick(null, i, i);
		ruler = Robolectric.buildActivity(RulerMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	String touch(float x) {
		// A single ACTION_DOWN at y = 10 is enough for the ruler to take a reading at x.
		ruler.findViewById(R.id.drawPanelImageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Returns "current|mm|inch", in that order.
		return text(R.id.currentTextView) + "|" + text(R.id.milliTextView) + "|" + text(R.id.inchTextView);
	}

	String text(int id) {
		return ((TextView) ruler.findViewById(id)).getText().toString();
	}

	void click(int id) {
		View v = ruler.findViewById(id);
		(v != null ? v : ShadowDialog.getLatestDialog().findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	LinearLayout cells() {
		return (LinearLayout) ruler.findViewById(R.id.scaleLinearLayout);
	}

	int mark(int cell) { // colour of the cell's scale mark
		// Each cell's first child is its scale mark, and its background colour is read.
		return ((ColorDrawable) ((android.view.ViewGroup) cells().getChildAt(cell)).getChildAt(0).getBackground()).getColor();
	}

	@Test
	public void touchShowsTheReadingInMmAndInch() { // 320 px at 160 dpi: the screen is 50.8 mm wide
		start(0);
		// Half of 50.8 mm is 25.4 mm, which is 1.00 inch.
		assertEquals("25.4 mm|25.4 mm|1.00 inch", touch(160));
		// The millimetre scale has 80 cells, and in the light theme the marks are black.
		assertEquals(80, cells().getChildCount());
		assertEquals(0xFF000000, mark(0));
	}

	@Test
	public void pageButtonsAddAScreenWidthPerPageUpToTheEighty() {
		start(0);
		View left = ruler.findViewById(R.id.leftbtn), right = ruler.findViewById(R.id.rightbtn);
		assertEquals(View.GONE, left.getVisibility());
		click(R.id.rightbtn);
		assertEquals(View.VISIBLE, left.getVisibility());
		// One page to the right adds a full screen width, so 25.4 + 50.8 = 76.2 mm.
		assertEquals("76.2 mm", touch(160).split("\\|")[0]);
		click(R.id.leftbtn);
		assertEquals(View.GONE, left.getVisibility());
		assertEquals("25.4 mm", touch(160).split("\\|")[0]);
		// More clicks than there are pages, so the right button must hide at the last page.
		for (int k = 0; k < 20; k++) click(R.id.rightbtn);
		assertEquals(View.GONE, right.getVisibility()); // last page 14 = (int) (800 / 50.8 - 1)
		// At x = 0 on page 14, the reading is 14 × 50.8 = 711.2 mm.
		assertEquals("711.2 mm", touch(0).split("\\|")[0]);
		click(R.id.leftbtn);
		assertEquals(View.VISIBLE, right.getVisibility());
		// One page back gives 13 × 50.8 = 660.4 mm.
		assertEquals("660.4 mm", touch(0).split("\\|")[0]);
	}

	@Test
	public void menuSwitchesToInchCellsAndBackAndCalibratesTheLengthInTheDarkTheme() {
		start(1);
		// Theme 1 is the dark theme, with white marks.
		assertEquals(0xFFFFFFFF, mark(0));
		click(R.id.menubtn);
		click(R.id.unitlayout);
		click(R.id.inchlayout);
		assertEquals(32, cells().getChildCount());
		assertEquals(0xFFFFFFFF, mark(31));
		View cell = cells().getChildAt(0);
		// An inch cell is two fifths as high as it is wide.
		assertEquals(cell.getLayoutParams().width * 2 / 5, cell.getLayoutParams().height);
		assertEquals("1.00 inch|25.4 mm|1.00 inch", touch(160));
		click(R.id.menubtn);
		click(R.id.lengthlayout);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("(Unit : inch)", ((TextView) d.findViewById(R.id.unitTextView)).getText().toString());
		EditText length = (EditText) d.findViewById(R.id.lengthEditText);
		// The dialog is pre-filled with the current screen width in the current unit: 50.8 mm is
		// 2.00 inch.
		assertEquals("2.00", length.getText().toString());
		length.setText("4");
		click(R.id.realOkButton);
		// Setting the width to 4 inches doubles the scale, so half the screen now reads 2.00 inch,
		// or 50.8 mm.
		assertEquals("2.00 inch|50.8 mm|2.00 inch", touch(160));
		click(R.id.menubtn);
		click(R.id.unitlayout);
		click(R.id.millilayout);
		assertEquals(80, cells().getChildCount());
		assertEquals("50.8 mm", touch(160).split("\\|")[0]);
		click(R.id.menubtn);
		click(R.id.lengthlayout);
		// After switching back to mm, the 4-inch width shows as 101.6 mm.
		assertEquals("101.6", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.lengthEditText)).getText().toString());
		// The default button restores the device width, so the half-screen reading is 25.4 mm
		// again.
		click(R.id.realDefaultButton);
		assertEquals("25.4 mm", touch(160).split("\\|")[0]);
	}

	@Test
	@Config(qualifiers = "de")
	public void realLengthOkReadsTheDecimalCommaAndAnEmptyOrZeroEntryKeepsTheLength() {
		start(0);
		click(R.id.menubtn);
		click(R.id.lengthlayout);
		click(R.id.realOkButton); // as pre-filled, "50,8"
		// OK read the pre-filled comma value as 50.8, so the reading is unchanged and shown with a
		// comma.
		assertEquals("25,4 mm", touch(160).split("\\|")[0]);
		// Empty and zero entries are both tried; each must leave the 50.8 mm width in place.
		for (String entry : new String[] {"", "0"}) {
			click(R.id.menubtn);
			click(R.id.lengthlayout);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.lengthEditText)).setText(entry);
			click(R.id.realOkButton);
			assertEquals("25,4 mm", touch(160).split("\\|")[0]);
		}
	}
}
