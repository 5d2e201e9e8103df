package com.brariria.worldclock;

import java.util.ArrayList;

/**
 * Settings and hand-over values shared by the world clock screens, its list and its widget.
 * MainActivity fills the flags from the stored settings in onCreate.
 */
public class Constants {

	public static boolean isWeather = false;
	public static boolean isFat = false;
	public static boolean isTransparentWidget = false;
	public static boolean isShowDate = true;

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
