/*
 * Static helpers for quote, currency and portfolio screens: they fetch quote text over HTTP, parse
 * it into maps, format numbers, percentages, currency and times for display, and build menus,
 * dialogs, files and email intents. Several helpers share a comma-separated "key:value"
 * convention: processSharesCost writes symbol:cost lists that processString reads back, and
 * getTitleMap, getAppIcons and getCurrencyNameAtSymbol read "name:value" entries from Constants.
 * Quote text from getQuoteFromGoogle is meant to be turned into per-symbol maps by
 * parseGoogleQuote or parseSingleGoogleQuote, which add derived up/down keys. The only state is
 * the shared TextWatcher's editing flag.
 */
package com.brariria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SubMenu;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

public class Util {

	/**
	 * Shared watcher that regroups a field's number with US thousands commas as the user types;
	 * because it is one static instance, its mEditing flag is shared by every field it is attached
	 * to.
	 */
	public static TextWatcher tw = new TextWatcher() {
		// Set while the watcher rewrites the text, because s.replace fires afterTextChanged again;
		// the guard makes that nested call return without reformatting.
		boolean mEditing;

		public void afterTextChanged(Editable s) {
			if (!mEditing) {
				mEditing = true;
				try {
					// Existing commas are stripped so the number is regrouped from scratch: typing
					// "1,2345" gives "12345", which then formats to "12,345".
					String str = s.toString().replaceAll(",", "");
					// A lone leading "." or a bare "-" cannot be parsed yet, so the text is left
					// as typed until more characters arrive.
					if (str.startsWith(".") || str.equals("-")) {
						mEditing = false;
						return;
					}
					// The default US instance groups thousands and keeps at most three fraction
					// digits.
					DecimalFormat formatter = (DecimalFormat) DecimalFormat
							.getInstance(Locale.US);

					String formattedStr;
					// The integer part and the fraction are formatted separately so digits the
					// user typed after the point survive: "1234.50" becomes "1,234" plus ".50",
					// giving "1,234.50", and "1234." keeps its trailing dot as "1,234.".
					if (str.indexOf(".") != -1) {
						if (str.endsWith(".")) {
							formattedStr = formatter
									.format(Double.parseDouble(str)) + ".";
						} else {
							String temp1 = str.substring(0, str.indexOf("."));
							String temp2 = str.substring(str.indexOf(".") + 1);
							formattedStr = formatter.format(Double
									.parseDouble(temp1))
									+ "." + temp2;
						}
					} else {
						// Whole numbers are grouped directly, e.g. "1234567" becomes "1,234,567".
						double amount = Double.parseDouble(str);
						formattedStr = formatter.format(amount);
					}

					s.replace(0, s.length(), formattedStr);
				} catch (NumberFormatException nfe) {
					// Text that still fails to parse, such as "12a", clears the whole field.
					s.clear();
				}
				// Reset after both success and parse failure so the next user edit is formatted
				// again.
				mEditing = false;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * Reads the whole response body into a string decoded with the platform default charset;
	 * returns "" when the URL, connection or read fails, after printing the stack trace.
	 */
	public static String getUrlStream(String url) {
		String str = "";
		// This property is process-wide, so it turns off HTTP keep-alive for every later
		// HttpURLConnection in the app, not just this call.
		System.setProperty("http.keepAlive", "false");
		HttpURLConnection urlConn = null;
		try {
			URL updateURL = new URL(url);
			urlConn = (HttpURLConnection) updateURL
					.openConnection();
			InputStream is = urlConn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// The buffer starts at 50 bytes and grows as bytes are appended one at a time from the
			// buffered stream.
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			// str is assigned only after the full read, so a failure midway still returns ""
			// rather than partial text.
			str = new String(baf.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the response and its connection, whether the read succeeded or failed.
			if (urlConn != null)
				urlConn.disconnect();
		}
		return str;
	}

	/**
	 * Requests a CSV quote for a comma-separated symbol list; f replaces the default field list
	 * and m is not used. Any suffix from "@" on is dropped from each symbol first, e.g.
	 * "AAA@x,BBB" requests "AAA,BBB".
	 */
	public static String getQuote(String str, String f, String m) {
		String ff = "snl1c1p2voghj1rdyt1";
		if (f != null) {
			ff = f;
		}
		String url = "http://download.finance.yahoo.com/d/quotes.csv?f=" + ff
				+ "&e=.csv&s="
				+ Util.removeDuplicatedStar(str, "@");
		return getUrlStream(url);
	}

	/**
	 * Rounds to two decimals by scaling by 100: 1.006 becomes 100.6, rounds to 101, then 1.01; the
	 * float result may still carry binary error.
	 */
	public static float Round(float Rval) {
		float p = 100.0f;
		float tmp = Math.round(Rval * p);
		return (tmp / p);
	}

	/**
	 * Same two-decimal rounding for doubles, e.g. 2.499 becomes 249.9, rounds to 250, then 2.5.
	 */
	public static double Round(double Rval) {
		double p = 100.0;
		double tmp = Math.round(Rval * p);
		return (tmp / p);
	}

	/**
	 * Always four decimals, using the default locale's separator; the "#" drops a zero integer
	 * part, so 0.5 gives ".5000".
	 */
	public static String curRound(double Rval) {
		NumberFormat formatter = new DecimalFormat("#.0000");
		String f = formatter.format(Rval);
		return f;
	}

	/**
	 * Treats null and the exact string "0" as blank; other values are trimmed, so " 0 " trims to
	 * "0" rather than "".
	 */
	public static String strUtil(String str) {
		if (str == null) {
			return "";
		} else if ("0".equals(str)) {
			return "";
		} else {
			return str.trim();
		}
	}

	/**
	 * Parses comma-separated "key:value" pairs, e.g. "AAA:120,BBB:30" into {AAA=120, BBB=30}.
	 * Pairs without ':' are skipped, only the first two parts of "a:1:2" are used, and a repeated
	 * key keeps its last value. This reads the format processSharesCost writes.
	 */
	public static Hashtable<String, String> processString(String str) {
		Hashtable<String, String> hash = new Hashtable<String, String>();
		if (str == null || "".equals(str)) {
			return hash;
		}
		String[] sArray = str.split(",");
		for (int i = 0; i < sArray.length; i++) {
			String[] tempArray = sArray[i].split(":");
			if (tempArray != null && tempArray.length > 1) {
				hash.put(tempArray[0], tempArray[1]);
			}
		}
		return hash;
	}

	/**
	 * Keeps scanning after a match, so it returns the last matching index: {"a","b","a"} with "a"
	 * gives 2; -1 when absent or either argument is null.
	 */
	public static int getPosition(String[] array, String find) {
		int position = -1;
		if (array == null || find == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (find.equals(array[i])) {
				position = i;
			}
		}
		return position;
	}

	/**
	 * Returns "YES" as soon as any symbol in the comma list has a stored value other than "0",
	 * otherwise "NO"; e.g. "A,B" with {A=0, B=5} gives "YES".
	 */
	public static String checkShareCost(String symbolStr, Hashtable<String, String> hash) {
		String showStr = "NO";
		if (symbolStr == null || "".equals(symbolStr)) {
			return showStr;
		}
		String[] symbol = symbolStr.split(",");

		for (int i = 0; i < symbol.length; i++) {
			String key = symbol[i];
			String value = hash.get(key);

			if (value != null && !"0".equals(value)) {
				showStr = "YES";
				break;
			}
		}

		return showStr;
	}

	/**
	 * Each element is trimmed before joining: {" a","b "} with "," gives "a,b"; null or empty
	 * arrays give "".
	 */
	public static String arrayToString(String[] a, String separator) {
		String result = "";
		if (a != null && a.length > 0) {
			result = a[0].trim();
			for (int i = 1; i < a.length; i++) {
				result += separator + a[i].trim();
			}
		}
		return result;
	}

	/**
	 * "".endsWith(item) holds only for an empty item, so null and "" come back unchanged.
	 */
	public static String getCurrencyCode(String item) {
		if (item == null || "".endsWith(item)) {
			return item;
		}
		// Takes the text between the first "(" and the first ")": "Euro (EUR)" gives "EUR";
		// without both brackets the item is returned as is.
		int idx1 = item.indexOf("(");
		int idx2 = item.indexOf(")");
		if (idx1 != -1 && idx2 != -1) {
			item = item.substring(idx1 + 1, idx2);
		}
		return item;
	}

	public static String getCurrencyName(String item) {
		if (item == null || "".endsWith(item)) {
			return item;
		}
		// Cuts one character before "(", which drops the separating space: in "Euro (EUR)" the "("
		// is at 5, so indexes 0 to 3 remain, "Euro".
		item = item.substring(0, item.indexOf("(") - 1);
		return item;
	}

	/**
	 * This method populates sub menu item for menu
	 * 
	 * @param subMenu
	 * @param arr
	 * @param splitStr
	 * @param startItem
	 */
	public static void populateSubMenu(SubMenu subMenu, String[] arr,
			String splitStr, int startItem) {
		// Items get id and order startItem + i in group 0, so a selected id minus startItem is the
		// index into arr; a null title array adds nothing.
		String[] titles = getTitles(arr, splitStr);
		for (int i = 0; titles != null && i < titles.length; i++) {
			subMenu.add(0, startItem + i, startItem + i, titles[i]);
		}
	}

	/**
	 * This method populates String array by the split string
	 * 
	 * @param str
	 * @param splitStr
	 * @return
	 */
	public static String[] getTitles(String[] str, String splitStr) {
		// null signals no input; the loop condition in populateSubMenu relies on it.
		if (str == null || str.length == 0) {
			return null;
		}
		String[] sTitle = new String[str.length];
		String[] s;
		for (int i = 0; i < str.length; i++) {
			String oneItem = str[i];
			// splitStr is a regular expression, so characters such as "." or "|" need escaping;
			// the title is the text before the first match, e.g. "Name:CODE" with ":" gives
			// "Name".
			s = oneItem.split(splitStr);
			sTitle[i] = s[0];
		}
		return sTitle;
	}

	/**
	 * Maps the first part of each entry to its second, e.g. "Name:CODE" gives Name=CODE; entries
	 * lacking the separator are skipped and a repeated key keeps its last value.
	 */
	public static HashMap<String, String> getTitleMap(String[] s, String sStr) {
		HashMap<String, String> symbMap = new HashMap<String, String>();
		String[] arr;

		for (int i = 0; i < s.length; i++) {
			String str = s[i];
			arr = str.split(sStr);

			if (arr.length == 1) {
				continue;
			}
			symbMap.put(arr[0], arr[1]);
		}

		return symbMap;
	}

	/**
	 * Picks a colour name from the sign: leading "-" gives "RED", leading "+" gives "LimeGreen",
	 * and anything else, including unsigned numbers, "WHITE".
	 */
	public static String getQuoteColor(String qt) {
		String sColor = "WHITE";

		if (qt.startsWith("-")) {
			sColor = "RED";
		}

		if (qt.startsWith("+")) {
			sColor = "LimeGreen";
		}
		return sColor;
	}

	// Util string method
	public static String utlStr(String str) {
		// Unlike strUtil, a "0" value is kept.
		if (str == null) {
			return "";
		}
		return str.trim();
	}

	// 0 : mortgage amount
	// 1: rate
	// 2: period
	public static double calcLoan(double amt, double interestRate, int vPeriod) {
		// c is the monthly rate as a fraction and n the number of monthly payments, fed into the
		// fixed-payment annuity formula. Example: 100000 at 6 over 30 years gives c = 0.005, n =
		// 360, (1.005)^360 ≈ 6.0226, so a ≈ 100000 × 0.005 × 6.0226 / 5.0226 ≈ 599.55.
		double c = interestRate / 100 / 12;
		int n = vPeriod * 12;
		double a = amt * c * Math.pow((1 + c), n) / (Math.pow((1 + c), n) - 1);
		// Rounds the payment to cents.
		a = Math.round(a * 100) / 100.0;
		return a;
	}

	/**
	 * Builds but does not show the dialog, so the caller must call show(); the message and custom
	 * view are set only when non-null.
	 */
	public static AlertDialog createFileOpenDialog(Context myApp, View view,
			String str_title, int icon_res, String str_msg,
			String str_positive_button, DialogInterface.OnClickListener positive_event,
			String str_negative_button, DialogInterface.OnClickListener negative_event) {
		AlertDialog.Builder adb = new AlertDialog.Builder(myApp);
		adb.setTitle(str_title);
		if (str_msg != null)
			adb.setMessage(str_msg);

		if (view != null)
			adb.setView(view);
		// A null positive listener is replaced by one that cancels the dialog, and a null negative
		// listener by one that does nothing, leaving only the dialog's own dismissal on click.
		adb.setPositiveButton(str_positive_button,
				positive_event == null ? new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();
					}
				} : positive_event);
		adb.setNegativeButton(str_negative_button,
				negative_event == null ? new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				} : negative_event);
		return adb.create();
	}

	/**
	 * Returns defaultNum for null, empty or non-integer text, e.g. convertInt("12x", 5) gives 5;
	 * the parse failure is printed.
	 */
	public static int convertInt(String num, int defaultNum) {
		int returnNum = defaultNum;
		if (num == null || "".equals(num)) {
			return defaultNum;
		}
		try {
			returnNum = new Integer(num).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnNum;
	}

	/**
	 * US currency format with the dollar sign removed: 1234.5 gives "1,234.50"; "0.00" is the
	 * fallback.
	 */
	public static String toCurrency(double d) {
		String s = "0.00";
		try {
			NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
			s = nf.format(d).replace("$", "");
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * matches needs the whole string to be one digit, so any longer string loses its last
	 * character: "12a" becomes "12", and "12" becomes "1".
	 */
	public static String toDigitStr(String s) {
		if (!s.matches("\\d")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * True only when an active network exists and reports connected; a missing service or any
	 * exception, such as a missing permission, yields false.
	 */
	public static boolean isNetworkConnected(Context myApp) {
		boolean isConnected = false;
		try {

			ConnectivityManager connMgr = (ConnectivityManager) myApp
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr != null) {
				NetworkInfo network = connMgr.getActiveNetworkInfo();
				if (network != null && network.isConnected())
					isConnected = true;
			}
		} catch (Exception e) {
		}

		return isConnected;
	}

	/**
	 * Rebuilds a "symbol:cost" list in the order of symbolStr, with 0 for symbols absent or blank
	 * in hash: "A,B" with {A=5} gives "A:5,B:0". processString parses the result back.
	 */
	public static String processSharesCost(String symbolStr, Hashtable<String, String> hash) {
		String result = "";
		if (symbolStr == null || "".equals(symbolStr)) {
			return result;
		}
		String[] symbol = symbolStr.split(",");

		for (int i = 0; i < symbol.length; i++) {
			String s = hash.get(symbol[i]);
			if (s == null || s.equals("")) {
				s = symbol[i] + ":" + 0;
			} else {
				s = symbol[i] + ":" + s;
			}
			
			if ("".equals(result)) {
				result = s;
			} else {
				result += "," + s;
			}
		}
		
		return result;
	}

	/**
	 * Strips from each comma-separated element everything from dSeparator on: "AAA@n,BBB" with "@"
	 * gives "AAA,BBB". Input with no separator anywhere is returned untouched, and empty input
	 * gives "".
	 */
	public static String removeDuplicatedStar(String s, String dSeparator) {
		if ("".equalsIgnoreCase(s)) {
			return "";
		}

		if (s.indexOf(dSeparator) == -1) {
			return s;
		}

		String s1;
		String s2 = "";

		String[] sArr = s.split(",");
		for (int i = 0; i < sArr.length; i++) {
			s1 = sArr[i];
			if (sArr[i].indexOf(dSeparator) != -1) {
				s1 = sArr[i].substring(0, sArr[i].indexOf(dSeparator));
			}

			if ("".equals(s2)) {
				s2 = s1;
			} else {
				s2 += "," + s1;
			}
		}

		return s2;
	}

	/**
	 * Removes the element at loc from a comma list: "A,B,C" with 1 gives "A,C"; an index past the
	 * end returns s unchanged.
	 */
	public static String removeElement(String s, int loc) {
		String[] sArray = s.split(",");
		ArrayList<String> al = Util.arrayToArrayList(sArray);

		if (loc > al.size() - 1) {
			return s;
		}
		al.remove(loc);
		// listToString passes every element after the first through strUtil, so those are trimmed
		// and a "0" element becomes empty.
		s = Util.listToString(al, ",");

		return s;
	}

	public static ArrayList<String> arrayToArrayList(String[] a) {
		ArrayList<String> result = new ArrayList<String>();
		if (a != null && a.length > 0) {
			for (int i = 0; i < a.length; i++) {
				result.add(a[i]);
			}
		}
		return result;
	}

	/**
	 * The first element is added as is and only later ones go through strUtil: {"a","0","b"} with
	 * "," gives "a,,b".
	 */
	public static String listToString(ArrayList<String> al, String separator) {
		String str = "";
		if (al == null || al.size() == 0) {
			return str;
		}
		str = al.get(0);
		for (int i = 1; i < al.size(); i++) {
			str += separator + strUtil(al.get(i));
		}
		return str;
	}

	/**
	 * Suffix match against a fixed list of exchange suffixes: "AAA.L" gives true, "AAA" false.
	 */
	public static boolean isEuroMarketBySymbol(String symbol) {
		boolean b = false;

		if (symbol == null || "".equals(symbol)) {
			return b;
		}

		String[] euroSymbolSuffix = { ".L", ".DE", ".PA", ".BR", ".AS", ".MC",
				".MI", ".VX" };

		for (int i = 0; i < euroSymbolSuffix.length; i++) {
			if (symbol.endsWith(euroSymbolSuffix[i])) {
				b = true;
			}
		}

		return b;
	}

	/**
	 * Grouping commas are removed before parsing, so "1,234.5" gives 1234.5; null or "" gives 0.0,
	 * and other unparseable text lets the NumberFormatException from Double.valueOf propagate.
	 */
	public static double convertStrToDouble(String str) {
		if (str == null || "".equals(str)) {
			return 0.0;
		}

		str = str.replaceAll(",", "");

		return Double.valueOf(str).doubleValue();
	}

	/**
	 * Removes every "d1" first, so it reports only a "d" elsewhere: "snd1" becomes "sn" and
	 * returns -1, while "snd" returns 2.
	 */
	public static int isDividendChecked(String f) {
		f = f.replace("d1", "");
		return f.indexOf("d");
	}

	/**
	 * Looks up each name in the "name:number" entries of Constants.mAppIcon; names without an
	 * entry get 0, and a non-numeric value makes the Integer parse throw.
	 */
	public static int[] getAppIcons(String[] str) {
		int[] icons = new int[str.length];
		String iconStr;
		HashMap<String, String> map = Util.getTitleMap(Constants.mAppIcon, ":");
		for (int i = 0; i < str.length; i++) {
			iconStr = map.get(str[i]);
			if (iconStr == null || "".equals(iconStr)) {
				iconStr = "0";
			}

			icons[i] = new Integer(iconStr).intValue();
		}

		return icons;
	}

	/**
	 * Joins the names whose flag is set into a comma list; b must be at least as long as appName.
	 * toAppBoolean does the reverse.
	 */
	public static String toAppString(String[] appName, boolean[] b) {
		String appStr = "";

		for (int i = 0; i < appName.length; i++) {
			if (b[i]) {
				if ("".equals(appStr)) {
					appStr = appName[i];
				} else {
					appStr += "," + appName[i];
				}
			}
		}
		return appStr;
	}

	/**
	 * Flags each name found in the comma list: names {"a","b","c"} with "c,a" give
	 * {true,false,true}; null or empty input leaves all false.
	 */
	public static boolean[] toAppBoolean(String[] appName, String defaultAppStr) {
		boolean[] b = new boolean[appName.length];

		if (defaultAppStr == null || "".equals(defaultAppStr)) {
			return b;
		}

		String[] defaultApps = defaultAppStr.split(",");

		ArrayList<String> appList = arrayToArrayList(defaultApps);

		for (int i = 0; i < appName.length; i++) {
			b[i] = appList.contains(appName[i]);
		}

		return b;
	}

	/**
	 * Formats as US currency, turning a parenthesised negative into a leading "-" and dropping
	 * "$", so "-1234.5" gives "-1,234.50" whether the formatter emits "($1,234.50)" or
	 * "-$1,234.50". Empty or unparseable input gives "".
	 */
	public static String toCurrency(String numberStr) {
		String s = "";
		if (numberStr == null || "".equals(numberStr)) {
			return s;
		}
		try {
			NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
			double d = new Double(numberStr).doubleValue();
			s = nf.format(d).replace("(", "-").replace(")", "").replace("$", "");
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Measures the gain against the value before it, cost = totalMktVal − gain: 110 and 10 give
	 * cost 100 and "+10.0%25", where "%25" is the percent-encoded form of "%". Any parse failure,
	 * including a null totalMktVal, returns "".
	 */
	public static String calcDailyPercent(String totalMktVal, String gain) {
		String s = "";

		if ("0".equals(totalMktVal) || "".equals(totalMktVal)) {
			return s;
		}
		try {
			float tmv = (new Float(totalMktVal.trim())).floatValue();
			float g = 0;
			if (gain != null && !"".equals(gain)) {
				g = (new Float(gain.trim())).floatValue();
			}
			float cost = tmv - g;
			float percent = 100 * g / cost;

			s = Util.Round(percent) + "%25";
			// Only positive gains get an explicit "+"; a negative gain already carries "-" from
			// the number.
			if (g > 0) {
				s = "+" + s;
			}

		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Gain as a percentage of cost: 200 and 50 give "25.0%25"; unlike calcDailyPercent no "+" is
	 * added. A cost or gain of "0", or an empty gain, returns "".
	 */
	public static String calcGainLossPercent(String cost, String gain) {
		String s = "";

		if ("0".equals(cost) || "0".equals(gain) || "".equals(gain)) {
			return s;
		}
		try {
			float costF = (new Float(cost)).floatValue();
			float gainF = (new Float(gain)).floatValue();

			float percent = 100 * gainF / costF;
			s = Util.Round(percent) + "%25";

		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Returns the raw response text for the symbols, or null when symbolStr is empty or the
	 * request fails; intraday mode asks for a fuller info type.
	 */
	public static String getQuoteFromGoogle(String symbolStr, String exchStr, boolean isIntraDayQuoteMode) {
		String result = null;
		if (symbolStr == null || "".equals(symbolStr)) {
			return result;
		}

		String urlStr = "http://finance.google.com/finance/info?client=ig&q=";
		if (isIntraDayQuoteMode) {
			urlStr = "http://finance.google.com/finance/info?infotype=infoquoteall&client=ig&q=";
		}
		
		String shrStr = "";
		// A non-empty exchange is prefixed to each symbol: "AAA,BBB" with "X" becomes
		// "X:AAA,X:BBB".
		if (!"".equalsIgnoreCase(exchStr)) {
			shrStr = exchStr + ":";
		}

		String[] str = symbolStr.split(",");
		String tmp = "";
		for (int i = 0; i < str.length; i++) {
			if (tmp.equals("")) {
				tmp = shrStr + str[i];
			} else {
				tmp += "," + shrStr + str[i];
			}
		}
		urlStr += tmp;
		try {
			URL url = new URL(urlStr);
			URLConnection ucon = url.openConnection();
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			result = new String(baf.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Turns a JSON-like array of quote objects into one map per object by stripping brackets and
	 * splitting text, not by a JSON parser. Besides the raw keys it adds c_up/c_down and
	 * cp_up/cp_down by sign, and for a rate "l" converts amount both ways. Each field has its own
	 * try, so a bad field is printed and skipped while the rest of its map is kept.
	 */
	public static List<Map<String, String>> parseGoogleQuote(String s, String amount) {
		List<Map<String, String>> qList = new ArrayList<Map<String, String>>();
		// The ",{" between objects becomes ";" before braces are removed, so the later split on
		// ";" separates objects.
		s = s.replace(",{", ";");
		s = s.replace("//", "");
		s = s.replace("{", "");
		s = s.replace("}", "");
		s = s.replace("[", "");
		s = s.replace("]", "");
		
		String[] s1 = s.split(";");
		for (int i = 0; i < s1.length; i++) {
			String ss = s1[i];
			// Splitting on ',"' keeps commas inside a quoted value, which are not followed by a
			// quote, within that value.
			String[] sArr = ss.split(",\"");

			Map<String, String> map = new HashMap<String, String>();
			for (int j = 0; j < sArr.length; j++) {
				try {
					String str = sArr[j];
					String[] strArr = str.split(":");
					
					String key = strUtil(strArr[0].replaceAll("\"", ""));
					String value = strUtil(strArr[1].replaceAll("\"", ""));
					
					// the time value itself contains ':', so take everything after the key
					if("lt".equals(key)) {
						// E.g. '"lt":"4:00PM EST"' loses "lt" and the quotes, leaving ":4:00PM
						// EST", and substring(1) drops the leading colon.
						value = str.replace("lt","").replace("\"","").trim().substring(1);
					}

					map.put(key, value);
					if ("c".equals(key) && value.startsWith("-")) {
						map.put("c_down", value);
					}
					if ("c".equals(key) && !value.startsWith("-")) {
						map.put("c_up", value);
					}
					if ("cp".equals(key) && value.startsWith("-")) {
						map.put("cp_down", value + "%");
					}
					if ("cp".equals(key) && !value.startsWith("-")) {
						map.put("cp_up", value + "%");
					}
					// Splits a six-letter pair code into "XXX - YYY" form, e.g. "EURUSD" becomes
					// "EUR - USD"; substring(6) later reads the second code from that form.
					if ("t".equals(key)) {
						value = value.substring(0, 3)+" - "+value.substring(3);
						map.put(key, value);
					}
					// Relies on "t" having been parsed earlier in the same object; if not,
					// map.get("t") throws after "exch" is stored, and the remaining derived keys
					// are skipped.
					if ("l".equals(key)) {
						double amt = new Double(amount).doubleValue();
						String exchRate = map.get("l");
						exchRate = exchRate.replace(",", "");
						if (exchRate == null || "".equals(exchRate)) {
							continue;
						}
						double rate = new Double(exchRate).doubleValue();
						
						// Converts amount at the rate, e.g. amount "100" with rate 1.3 stores
						// curRound(130.0).
						map.put("exch", CurrencyConverter.curRound(amt * rate));
						
						String toCurrency = map.get("t").substring(6);
						map.put("toCurrency", toCurrency);
						
						String toCurrencyName = getCurrencyNameAtSymbol(toCurrency);
						map.put("toCurrencyName", toCurrencyName);

						// Builds the reverse sentence: with t "EUR - USD", amount "100" and rate
						// 1.25 it reads "100 USD = " + curRound(80.0) + " EUR".
						String reverse = amount + " " + map.get("t").substring(6)
								+ " = " + CurrencyConverter.curRound(amt / rate)
								+ " " + map.get("t").substring(0, 3);
						map.put("reverse", reverse);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			qList.add(map);
		}
		return qList;
	}

	/**
	 * Parses one quote object into a map with the same derived c, cp and "t" keys as
	 * parseGoogleQuote, without the exchange fields.
	 */
	public static HashMap<String, String> parseSingleGoogleQuote(String s) {
		s = s.replace("//", "");
		s = s.replace("{", "");
		s = s.replace("}", "");
		s = s.replace("[", "");
		s = s.replace("]", "");

		// split on commas that are outside of quoted values
		String[] s1 = s.split(",\\s*(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
		Map<String, String> map = new HashMap<String, String>();
		for (int j = 0; j < s1.length; j++) {
			try {
				// All quotes are removed first, so a value's own colons remain in str; "lt" and
				// "elt" values are therefore taken as everything after the first colon.
				String str = s1[j].replaceAll("\"", "");
				String[] strArr = str.split(":");
				String key = strUtil(strArr[0].replaceAll("\"", ""));
				String value = strUtil(strArr[1].replaceAll("\"", ""));
				if("lt".equals(key) || "elt".equals(key)) {
					value = str.substring(str.indexOf(":")+1).trim();
				}
				
				map.put(key, value);

				if ("c".equals(key) && value.startsWith("-")) {
					map.put("c_down", value);
				}
				if ("c".equals(key) && !value.startsWith("-")) {
					map.put("c_up", value);
				}
				if ("cp".equals(key) && value.startsWith("-")) {
					map.put("cp_down", value + "%");
				}
				if ("cp".equals(key) && !value.startsWith("-")) {
					map.put("cp_up", value + "%");
				}
				
				if ("t".equals(key)) {
					value = value.substring(0, 3)+" - "+value.substring(3);
					map.put(key, value);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The map is created as a HashMap, so the cast always succeeds.
		return (HashMap<String, String>) map;
	}

	/**
	 * Parses an RFC 822 style date and turns its age into a relative label; unparseable input is
	 * returned unchanged.
	 */
	public static String formatTime(String dateStr) {
		String timeStr = "";
		try {
			DateFormat formatter = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
			Date date = (Date) formatter.parse(dateStr);
			long now = new Date().getTime();
			long diff = now - date.getTime();
			// Ages up to one minute read "1 minute ago", and so do dates in the future, which give
			// a negative diff.
			if (diff <= 60000) {
				timeStr = "1 minute ago";
			}
			if (diff > 60000 && diff < 3600000) {
				// Rounds up by adding one to the whole minutes: 90 seconds gives 1 + 1, "2 minutes
				// ago".
				long diffInt = 1 + diff / (60 * 1000);
				timeStr = diffInt + " minutes ago";
			}
			if (diff >= 3600000 && diff <= 86400000) {
				// Whole hours, truncated: 150 minutes gives "2 hours ago", and exactly 24 hours
				// still lands here as "24 hours ago".
				long diffInt = diff / (60 * 60 * 1000);
				if (diffInt == 1) {
					timeStr = diffInt + " hour ago";
				} else {
					timeStr = diffInt + " hours ago";
				}
			}
			if (diff > 86400000) {
				// Whole days, truncated: 36 hours gives "1 day ago".
				long diffInt = diff / (24 * 60 * 60 * 1000);
				if (diffInt == 1) {
					timeStr = diffInt + " day ago";
				} else {
					timeStr = diffInt + " days ago";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			timeStr = dateStr;
		}

		return timeStr;
	}

	// "541.55B"
	public static Double strToDouble(String str) {
		Double d;
		if (str == null) {
			d = new Double("0");
		} else {
			try {
				// The "B" is dropped, not applied as a scale, so the result is 541.55; "12.5%"
				// gives 12.5, and null or unparseable text gives 0.
				str = str.replace("%", "").replace("B", "");
				d = new Double(str);
			} catch (Exception e) {
				d = new Double("0");
			}
		}
		return d;
	}

	/**
	 * Reads entries of Constants.currencyNames as "name:code"; the first entry whose code matches
	 * str ignoring case gives its name, otherwise "".
	 */
	public final static String getCurrencyNameAtSymbol(String str) {
		String currencyName = "";
		String[] currArr;
		for (int i = 0; i < Constants.currencyNames.length; i++) {
			currArr = Constants.currencyNames[i].split(":");
			if (currArr[1].equalsIgnoreCase(str)) {
				currencyName = currArr[0];
				break;
			}
		}
		return currencyName;
	}

	/**
	 * Writes data to folderName/fileName, replacing any existing content, and returns true only
	 * when the write finished.
	 */
	public static boolean saveToFile(String folderName, String fileName,
			String data) {
		boolean isWritten = false;
		try {
			char[] ILLEGAL_CHARACTERS = { '/', '\n', '\r', '\t', '\0', '\f',
					'`', '?', '*', '\\', '<', '>', '|', '\"', ':' };

			for (int i = ILLEGAL_CHARACTERS.length - 1; i >= 0; i--) {
				// Each listed character becomes '_': "a/b:c" gives "a_b_c".
				fileName = fileName.replace(ILLEGAL_CHARACTERS[i], '_');
			}
			File myDir = new File(folderName);
			// if not we create directory
			if (!myDir.exists()) {
				// mkdir creates only the last directory level, so when its parent is missing
				// neither the directory nor the file is created and the method returns false.
				myDir.mkdir();
			}
			// new file
			File file = new File(myDir.getPath() + "/" + fileName);
			if (!file.exists()) {
				if (myDir.exists()) {
					file.createNewFile();
				}
			}
			if (file.exists()) {
				if (file.canWrite()) {
					BufferedWriter out = new BufferedWriter(new FileWriter(file));
					try {
						out.write(data);
					} finally {
						out.close();
					}
					isWritten = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isWritten;
	}

	/**
	 * Locale.US guarantees a '.' separator, so Double.valueOf can read the formatted text back:
	 * 3.14159 formats to "3.14" and parses to 3.14. DecimalFormat rounds half-even by default; 0
	 * is returned on failure.
	 */
	public static double roundTwoDecimals(double data) {
		double d1 = 0;
		try {
			DecimalFormat formatter = (DecimalFormat) DecimalFormat
					.getInstance(Locale.US);
			formatter.applyPattern("#.00");
			d1 = Double.valueOf(formatter.format(data));
		} catch (Exception e) {
		}
		return d1;
	}

	/**
	 * Same approach with one decimal: 2.46 formats to "2.5" and parses to 2.5.
	 */
	public static double roundOneDecimals(double data) {
		double d1 = 0;
		try {
			DecimalFormat formatter = (DecimalFormat) DecimalFormat
					.getInstance(Locale.US);
			formatter.applyPattern("#.0");
			d1 = Double.valueOf(formatter.format(data));
		} catch (Exception e) {
		}
		return d1;
	}

	/**
	 * The attachment is added only when saveToFile reports success, referenced by a file URI under
	 * Constants.SDCARD_EM; the chooser lets the user pick the sending app.
	 */
	public static void sendEmail(Context myApp, String subject, String myBodyText,
			String exportData, String fileName) {
		boolean isAttached = false;
		if (exportData != null && fileName != null) {
			isAttached = com.brariria.Util
					.saveToFile(Constants.SDCARD_EM, fileName,
							exportData.toString());
		}

		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
		if (isAttached) {
			emailIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(Constants.SDCARD_EM + "/" + fileName)));
		}
		myApp.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * "#.000" drops a zero integer part, so 0.5 gives ".500"; US locale keeps '.' as separator.
	 */
	public static String threeDigitRound(double Rval) {
		DecimalFormat formatter = (DecimalFormat) DecimalFormat
				.getInstance(Locale.US);
		formatter.applyPattern("#.000");
		String f = formatter.format(Rval);
		return f;
	}

	/**
	 * The "0" before the point keeps a leading zero: 0.5 gives "0.50000".
	 */
	public static String fiveDigitRound(double Rval) {
		DecimalFormat formatter = (DecimalFormat) DecimalFormat
				.getInstance(Locale.US);
		formatter.applyPattern("#0.00000");
		String f = formatter.format(Rval);
		return f;
	}

	/**
	 * Two decimals unless digit is 3 or 4; any other value, such as 5, still gives two.
	 */
	public static String digitRound(double Rval, int digit) {
		DecimalFormat formatter = (DecimalFormat) DecimalFormat
				.getInstance(Locale.US);
		formatter.applyPattern("#.00");
		if (digit == 3) {
			formatter.applyPattern("#.000");
		}
		if (digit == 4) {
			formatter.applyPattern("#.0000");
		}
		String f = formatter.format(Rval);
		return f;
	}

	/**
	 * The pattern is applied only when num contains '.'; whole numbers use the default US format
	 * with grouping. "1234" gives "1,234", while "1234.5" with "#,##0.00" gives "1,234.50".
	 * Unparseable text comes back with its commas stripped.
	 */
	public static String formatNumber(String num, String pattern) {
		if (num == null || "".equals(num)) {
			return "";
		}
		DecimalFormat formatter = (DecimalFormat) DecimalFormat
				.getInstance(Locale.US);
		if (num.indexOf(".") != -1) {
			formatter.applyPattern(pattern);
		}

		try {
			num = num.replaceAll(",", "");
			num = formatter.format(Double.valueOf(num));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return num;
	}

	/**
	 * Both patterns use the default locale; on any parse failure the input string is returned
	 * unchanged.
	 */
	public static String ConvertDateFormats(String fromFormat, String toFormat,
			String strDate) {
		try {
			SimpleDateFormat sdfSource = new SimpleDateFormat(fromFormat);
			Date date = sdfSource.parse(strDate);
			SimpleDateFormat sdfDestination = new SimpleDateFormat(toFormat);
			strDate = sdfDestination.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strDate;

	}

	/**
	 * Two-digit padding: 5 gives "05", 12 gives "12", and negatives collapse to "00".
	 */
	public static String convertIntToStr(int num) {
		String s = "";
		if (num < 0) {
			s = "00";
		} else if (num < 10) {
			s = "0" + String.valueOf(num);
		} else {
			s = String.valueOf(num);
		}
		return s;
	}

	/**
	 * Three-digit padding: 7 gives "007", 42 gives "042", and negatives give "000".
	 */
	public static String convertIntToThreeDigits(long num) {
		String s = "";
		if (num < 0) {
			s = "000";
		} else if (num < 10) {
			s = "00" + String.valueOf(num);
		} else if (num < 100) {
			s = "0" + String.valueOf(num);
		} else {
			s = String.valueOf(num);
		}
		return s;
	}

	/**
	 * Reverse-geocodes at most one result synchronously and joins all its address lines, each
	 * followed by "\n"; no result or an IOException yields "".
	 */
	public static String GetAddress(Context myApp, String lat, String lon) {
		Geocoder geo = new Geocoder(myApp.getApplicationContext(),
				Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = geo.getFromLocation(Double.parseDouble(lat),
					Double.parseDouble(lon), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// getMaxAddressLineIndex returns an index, not a count, so the loop includes it
				// with <=.
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(
							returnedAddress.getAddressLine(i)).append("\n");
				}
				return strReturnedAddress.toString();
			} else {
				return "";
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

	}

}
