/*
 * Static helpers for an ad area: one shows or hides the layout with id adViewLayout according to
 * screen orientation, and getKeyWords returns one entry, chosen at random, from a keyword array
 * such as those below. The arrays and the unit id string are public static and not final, so any
 * class can reassign them.
 */
package com.brariria;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Random;

public class GoogleAdViewUtil {
	public static String MY_ADMOB_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Each entry is one comma-separated list, with '+' joining the words of a phrase; getKeyWords
	 * hands back a whole entry, never a single term.
	 */
	public static String[] STOCK_KEYWORDS = {
			"markets,wall+street,portfolio,investing",
			"stock+market+watcht,stock+pick",
			"stock+bull,bear,profit,price,trends,experts,advice",
			"low+commission+trading,buy+stocks+online",
			"growth+stock+mutual+funds,mutual+funds",
			"bonds,junk+bond,treasury,municipal+bonds",
			"futures+trading,gold+futures+options,oil+futures",
			"roth+ira,401k,retirement+investment" };
	public static String[] FINANCE_KEYWORDS = {
			"markets,wall+street,portfolio,investing",
			"stock+market+watcht,stock+pick",
			"stock+bull,bear,profit,price,trends,experts,advice",
			"low+commission+trading,buy+stocks+online",
			"growth+stock+mutual+funds,mutual+funds",
			"futures+trading,gold+futures+options,oil+futures",
			"roth+ira,401k+retirement,roth+ira+performance,roth+ira+provider",
			"online+payment,savings+account,online+banking",
			"best+mortgage+loan+rate", "mortgage+refinancing+loan+rate",
			"auto+loan,auto+insurance,auto+insurance+quote+comparison",
			"student+loan+consolidation",
			"bank+interest,money+market,cd+interest,current+money+market+interest+rates",
			"fixed+rate+business+credit+card,credit+report" };
	public static String[] RATE_KEYWORDS = {
			"best+mortgage+loan+rate",
			"mortgage+refinancing+loan+rate",
			"auto+loan,auto+insurance,auto+insurance+quote+comparison",
			"student+loan+consolidation",
			"bank+interest,money+market,cd+interest,current+money+market+interest+rates",
			"fixed+rate+business+credit+card,credit+report,freedom+credit+card",
			"financial+planning", "annuity,retirement+planning" };
	public static String[] SALES_KEYWORDS = {
			"web+deals,web+store+deals,store+sales,coupon+code,discount",
			"cell+phone+deals,prepaid+wireless,cell+phone+shop",
			"att+wireless,verizon+wireless,spring,tmobile",
			"buy+gift+card,best+buy+gift+card",
			"inkjet,hpshopping,laptop+data+recovery,gateway+pc" };

	public static void getGoogleAdView(Activity that) {
	}

	/**
	 * Only landscape and portrait are acted on; any other orientation value leaves the layout as
	 * it was. The calling activity's content must contain adViewLayout, or the lookup yields null
	 * and the first setter throws.
	 */
	public static void displayGoogleAdView(Activity that, int orientation) {
		LinearLayout adView = (LinearLayout) that.findViewById(R.id.adViewLayout);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adView.setEnabled(false);
			adView.setVisibility(View.GONE);
		}
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			adView.setVisibility(View.VISIBLE);
			adView.setEnabled(true);
		}
	}

	public static String getKeyWords(String[] KEYWORDS) {
		int key = 0;
		try {
			Random adrand = new Random();
			// nextInt(n) gives 0 to n-1, e.g. 0 to 7 for the eight STOCK_KEYWORDS entries. If that
			// call throws, key stays 0 and the return below, outside the try, reads index 0.
			key = adrand.nextInt(KEYWORDS.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return KEYWORDS[key];
	}
}
