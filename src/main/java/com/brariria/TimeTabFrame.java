/*
 * Hosts the timer and the stopwatch as two tabs, each an activity started from an intent built by
 * setIntent, with the timer tab shown first.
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

public class TimeTabFrame extends TabActivity implements TabHost.TabContentFactory {
	public static int theme_int = android.R.style.Theme_Light;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(Main.theme_int);
		setTitle("Timer and Stop Watch");
		setContentView(R.layout.tabs_main);
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab0").setIndicator("Timer").setContent(setIntent(this, Timer.class, 0)));
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("Stop Watch").setContent(setIntent(this, StopWatch.class, 1)));
		tabHost.setCurrentTab(0);
	}

	/**
	 * Builds an intent for the given activity class and puts the tab index in the "tabId" extra.
	 */
	public static Intent setIntent(Context context, Class<?> c, int tabId) {
		Intent intent = new Intent(context, c);
		Bundle bundle = new Bundle();
		bundle.putInt("tabId", tabId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public View createTabContent(String tag) {
		TextView tv = new TextView(this);
		tv.setText("No content available");
		return tv;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
