/*
 * Stand-in for com.androidexperts.weather.YahooWeatherHelper (a Yahoo! Weather client), which no
 * registry serves. Holds the condition-code to icon table and fetches one city's weather over HTTP
 * from the forecastrss service (answered locally by stubs/server/ServiceStandIn.java through the
 * http.proxyHost / http.proxyPort system properties).
 */
package com.androidexperts.weather;

import android.util.Xml;

import com.brariria.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class YahooWeatherHelper {

	/** Rows {drawable id, weather condition code}; a0 is the unknown-weather icon (code 3200). */
	public static final int[][] m_ImageArr = {
			{R.drawable.a0, 3200},
			{R.drawable.a32, 32},
			{R.drawable.a26, 26},
			{R.drawable.a11, 11},
			{R.drawable.a16, 16}
	};

	/**
	 * Returns {weatherText, forecastText}, e.g. {"Sunny 25°C ", "Wed 17 Dec: Sunny 18/26°C\n..."},
	 * or null when the service cannot be reached or does not know the city. Runs the request on
	 * the calling thread, so call it off the UI thread.
	 */
	public static String[] getWeather(String city, String region, boolean isFahrenheit) {
		String unit = isFahrenheit ? "f" : "c";
		HttpURLConnection conn = null;
		try {
			String url = "http://weather.yahooapis.com/forecastrss?p=" + URLEncoder.encode(city, "UTF-8");
			if (region != null && region.length() > 0) {
				url += "&r=" + URLEncoder.encode(region, "UTF-8");
			}
			url += "&u=" + unit;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");

			String degrees = "\u00B0" + unit.toUpperCase();
			String weatherText = null;
			StringBuilder forecast = new StringBuilder();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				// <yweather:condition text="Sunny" code="32" temp="25"/>
				if ("condition".equals(parser.getName())) {
					weatherText = parser.getAttributeValue(null, "text") + " "
							+ parser.getAttributeValue(null, "temp") + degrees + " ";
				}
				// <yweather:forecast day="Wed" date="17 Dec 2026" low="18" high="26" text="Sunny" code="32"/>
				if ("forecast".equals(parser.getName())) {
					if (forecast.length() > 0) {
						forecast.append("\n");
					}
					String date = parser.getAttributeValue(null, "date");
					forecast.append(parser.getAttributeValue(null, "day")).append(" ")
							.append(date.substring(0, date.lastIndexOf(' '))).append(": ")
							.append(parser.getAttributeValue(null, "text")).append(" ")
							.append(parser.getAttributeValue(null, "low")).append("/")
							.append(parser.getAttributeValue(null, "high")).append(degrees);
				}
			}
			in.close();
			if (weatherText == null) {
				return null;
			}
			return new String[] {weatherText, forecast.toString()};
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
