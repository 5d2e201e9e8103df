/*
 * Builds a two-tab screen whose tabs run DateDifference and DateChecker as separate activities,
 * each started by an intent from setIntent that carries its tab index. The first tab is selected
 * on creation. createTabContent, the factory for view-based tabs, returns a placeholder text view,
 * while both tabs added here use intents instead.
 */
package com.brariria;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class DateTabFrame extends TabActivity implements TabHost.TabContentFactory {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DateTabFrame.this.setTheme(Main.theme_int);
		this.setTitle("Date Calculation");
		setContentView(R.layout.tabs_main);
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab0")
		.setIndicator("Difference in Days")
		.setContent(setIntent(this, DateDifference.class, 0)));
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(
				"Calculate Date").setContent(setIntent(this, DateChecker.class, 1)));
		tabHost.setCurrentTab(0);
	}

	/**
	 * Wraps the class in an explicit intent whose extras hold the tab index under "tabId", so 0
	 * goes to the difference tab and 1 to the date tab.
	 */
	public static Intent setIntent(Context context, Class<?> c, int tabId) {
		Intent intent = new Intent(context, c);
		Bundle bundle = new Bundle();
		bundle.putInt("tabId", tabId);
		intent.putExtras(bundle);
		return intent;
	}

	public static int theme_int = android.R.style.Theme_Light;

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View createTabContent(String tag) {
		final TextView tv = new TextView(this);
		tv.setText("No content available");
		return tv;
	}

}
