/*
 * Robolectric tests for the screens opened from the drawer (Settings and About) and for the
 * Instruction page. open() builds a fresh home screen, fires a drawer item and builds the started
 * activity from the exact intent the home screen sent, which is kept in the started field. The
 * tests check that Settings saves only on OK and sends the user back to a rebuilt home screen,
 * that Cancel leaves the stored values alone, and which intent or dialog each About row produces.
 */
package com.brariria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {
	private Main main;
	private Intent started;

	/**
	 * The home screen and the started intent are kept in fields, so tests can inspect them after
	 * the call.
	 */
	private <T extends Activity> T open(int item, Class<T> c) {
		main = MainTest.home();
		((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
		started = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(c, started).setup().get();
	}

	@Test
	public void okSavesLightListAndHomeComesBackRebuilt() {
		Settings s = open(R.id.settings, Settings.class);
		((Spinner) s.findViewById(R.id.themeSpinner)).setSelection(0);
		((RadioButton) s.findViewById(R.id.rbList)).performClick();
		s.findViewById(R.id.okBtn).performClick();
		Intent back = shadowOf(s).getNextStartedActivity();
		assertEquals(Main.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP makes the new home screen replace the old one, not stack on top of it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		Main home = Robolectric.buildActivity(Main.class, back).setup().get();
		// The theme is read from a static field, set as the rebuilt home screen is created.
		assertEquals(R.style.MyLightTheme, Main.theme_int);
		assertEquals(View.GONE, home.findViewById(R.id.mainGrid).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.listview).getVisibility());
		// List layout hides the grid and shows every tool in Constants order.
		assertEquals(String.join(",", Constants.mApps), MainTest.labels(home, R.id.listview));
	}

	@Test
	public void settingsShowStoredValuesAndCancelKeepsThem() {
		// Values are stored before Settings opens, so its controls must show them.
		MainTest.home().getSharedPreferences("BRARIRIA", 0).edit().putInt("THEME_INT", 0).putString("MAIN_LAYOUT", "List").commit();
		Settings s = open(R.id.settings, Settings.class);
		Spinner theme = (Spinner) s.findViewById(R.id.themeSpinner);
		assertEquals("Light", theme.getSelectedItem());
		assertTrue(((RadioButton) s.findViewById(R.id.rbList)).isChecked());
		theme.setSelection(1);
		((RadioButton) s.findViewById(R.id.rbGrid)).performClick();
		s.findViewById(R.id.cancelBtn).performClick();
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
		SharedPreferences p = s.getSharedPreferences("BRARIRIA", 0);
		// The default of 1 differs from the stored 0, so this passes only if the 0 is still
		// stored.
		assertEquals(0, p.getInt("THEME_INT", 1));
		assertEquals("List", p.getString("MAIN_LAYOUT", null));
	}

	@Test
	public void aboutShowsVersionAndOpensLinksChoosersAndEula() {
		AboutUs a = open(R.id.about, AboutUs.class);
		assertEquals("About - v1.0", a.getTitle().toString());
		ListView l = (ListView) a.findViewById(R.id.listview);
		// Runs queued work so the list has laid out its rows before they are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// Each entry is the URL a row should open, or null for rows that open a chooser or a
		// dialog.
		String[] urls = { "https://app-site.example/", null, null, null, "http://market.android.com/search?q=pub:AppMaker" };
		for (int i = 0; i < 5; i++) {
			l.performItemClick(l.getChildAt(i), i, i);
			// Row 2 shows the EULA dialog and starts no activity.
			if (i == 2) continue;
			Intent n = shadowOf(a).getNextStartedActivity();
			if (urls[i] != null) {
				assertEquals(Intent.ACTION_VIEW, n.getAction());
				assertEquals(urls[i], n.getDataString());
				continue;
			}
			// Rows 1 and 3 start a chooser around an ACTION_SEND intent; row 1 is the feedback
			// email and row 3 is the share text.
			assertEquals(Intent.ACTION_CHOOSER, n.getAction());
			Intent send = n.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			if (i == 1) {
				assertEquals("v1.0 Financial Calculators:Feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
				assertEquals("feedback@app-site.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
			} else {
				assertEquals("Download \"Financial Calculators\" on your Android phone", send.getStringExtra(Intent.EXTRA_SUBJECT));
				assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Share with you"));
			}
		}
		// The version appears both in the title and in the first row's label.
		assertEquals("Change log/version - v1.0", l.getAdapter().getItem(0));
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("EULA", shadowOf(eula).getTitle());
		assertEquals("I agree", eula.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void instructionShowsTheGivenHtml() {
		String html = "<h3>Ruler</h3><p>Touch the screen to read the length.</p>";
		Instruction in = Robolectric.buildActivity(Instruction.class, new Intent().putExtra("instruction", html)).setup().get();
		// The WebView is the content's only view, so it is read as the first child.
		WebView w = (WebView) ((ViewGroup) in.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(html, shadowOf(w).getLastLoadData().data);
		assertEquals("text/html", shadowOf(w).getLastLoadData().mimeType);
	}
}
