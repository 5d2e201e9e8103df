/*
 * Displays the HTML string passed in the intent's "instruction" extra in a full-screen WebView
 * titled Instruction, applying the saved theme through Main.setTheme before any content view is
 * set.
 */
package com.brariria;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Instruction extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setTheme(this);
		this.setTitle("Instruction");
		String strInst = this.getIntent().getStringExtra("instruction");
		WebView webview = new WebView(this);
		webview.loadData(strInst, "text/html", "utf-8");
		this.setContentView(webview);
	}
}
