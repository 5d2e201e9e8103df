package com.brariria.worldclock;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Settings and hand-over values shared by the world clock screens, its list and its widget.
 * MainActivity in onCreate and the widget on each update fill the flags from the stored settings.
 */
public class Constants {

	public static boolean isWeather = false;
	public static boolean isFat = false;
	public static boolean isTransparentWidget = false;
	public static boolean isShowDate = true;

	/**
	 * Fills the flags from the stored settings. These keys and the "BRARIRIA" file must match the
	 * ones written by the settings OK button, or saved choices will not come back.
	 */
	public static void load(Context context) {
		SharedPreferences mySettings = context.getSharedPreferences("BRARIRIA", Context.MODE_PRIVATE);
		isWeather = mySettings.getBoolean("WEATHER", false);
		isFat = mySettings.getBoolean("TEMPERATURE", false);
		isTransparentWidget = mySettings.getBoolean("Transparent", false);
		isShowDate = mySettings.getBoolean("SHOWDATE", true);
	}

	/**
	 * The forecast text of each listed city, one entry per row in list order; empty while unknown.
	 */
	public static ArrayList<String> stringArrayList = new ArrayList<String>();

	/**
	 * CityChangeActivity's typed name and the region and zone ID picked in AddTimezone1.
	 */
	public static String strCityChangedName = "";
	public static String strCountryName = "";
	public static String strTimeZone = "";
}
