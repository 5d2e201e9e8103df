/*
 * Builds the rows of the home-screen widget list: one row per stored city showing its name and
 * current local time, optionally preceded by stored weather text and the date. onDataSetChanged
 * reloads Constants and refills the position-keyed maps from the database, and getCount and
 * getViewAt then read those maps, so rows reflect the last reload. With no cities, a single row
 * reads "No clocks defined". Each row carries a fill-in intent with the city name under
 * AppWidget.EXTRA_WORD.
 */
package com.brariria.worldclock;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.androidexperts.weather.YahooWeatherHelper;
import com.brariria.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

@SuppressLint("UseSparseArrays")
public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

  static int imageWeather = 0;
  private Context ctxt = null;
  private int appWidgetId;
  private HashMap<Integer, String> hmCityName = new HashMap<Integer, String>();
  private HashMap<Integer, String> hmCountry = new HashMap<Integer, String>();
  private HashMap<Integer, String> hmCityTimeZone = new HashMap<Integer, String>();
  private HashMap<Integer, String> hmWeather = new HashMap<Integer, String>();

  public WidgetViewsFactory(Context ctxt, Intent intent) {
    this.ctxt = ctxt;
    appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                     AppWidgetManager.INVALID_APPWIDGET_ID);
  }

  @Override
  public void onCreate() {
    // no-op
  }

  @Override
  public void onDestroy() {
    // no-op
  }

  @Override
  public int getCount() {

    // Returns at least 1 so the "No clocks defined" row appears when no cities are stored.
    return(hmCityName.size() == 0 ? 1 : hmCityName.size());

  }

  @SuppressLint("DefaultLocale")
  @Override
  public RemoteViews getViewAt(int position) {
    RemoteViews row = null;
    row = new RemoteViews(ctxt.getPackageName(),
                          R.layout.world_clock_widget_item);
    String[] sDayOfWeek = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    if (hmCityName.size() == 0) {
      row.setTextViewText(R.id.txtCity, "No clocks defined");
      row.setTextViewText(R.id.txtTimeStamp, "");
    } else {
      row.setTextViewText(R.id.txtCity, hmCityName.get(position));
      String sTimeZone = hmCityTimeZone.get(position);
      // TimeZone.getTimeZone returns GMT for an unrecognised ID, so a bad stored zone shows GMT
      // time instead of failing.
      Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(sTimeZone));

      int hour12 = cal.get(Calendar.HOUR);        // 0..11
      int minutes = cal.get(Calendar.MINUTE);        // 0..59

      String sHr = "";
      // Pads to two digits, so 7 becomes "07".
      if (hour12 < 10) {
        sHr = "0" + hour12;
      } else {
        sHr = "" + hour12;
      }
      // HOUR is 0 at both midnight and noon, and both are shown as 12, so 12:05 reads "12:05 PM"
      // and 00:05 reads "12:05 AM", as in the world clock list.
      if (hour12 == 0) {
        sHr = "12";
      }
      String sMin = "";
      if (minutes < 10) {
        sMin = "0" + minutes;
      } else {
        sMin = "" + minutes;
      }
      String ampm = "";
      // AM_PM is 0 for Calendar.AM and 1 for PM.
      if (cal.get(Calendar.AM_PM) == 0) {
        ampm = "AM";
      } else {
        ampm = "PM";
      }
      String sDate = "";
      // DAY_OF_WEEK runs from 1 (Sunday) to 7, so day - 1 indexes sDayOfWeek.
      int day = cal.get(Calendar.DAY_OF_WEEK);
      if (Constants.isShowDate) {
        int yy = cal.get(Calendar.YEAR);
        int mm = cal.get(Calendar.MONTH) + 1;
        int dd = cal.get(Calendar.DATE);
        String sYy = "", sMm = "", sDd = "";
        if (yy < 10) {
          sYy = "0" + yy;
        } else
          sYy = "" + yy;
        if (mm < 10) {
          sMm = "0" + mm;
        } else
          sMm = "" + mm;
        if (dd < 10) {
          sDd = "0" + dd;
        } else
          sDd = "" + dd;
        // Produces, for example, "03/07 Tue ", which placed before the time reads "03/07 Tue 09:05
        // PM".
        sDate = sMm + "/" + sDd + " " + sDayOfWeek[day - 1] + " ";
      }
      if (!Constants.isWeather) {
        row.setTextViewText(R.id.txtTimeStamp, sDate + sHr + ":" + sMin + " " + ampm);
      }
      // Weather text is put directly in front of the date and time, with no separator added; a
      // city without stored weather shows none.
      if (Constants.isWeather) {
        row.setTextViewText(
                R.id.txtTimeStamp, (hmWeather.get(position) == null ? "" : hmWeather.get(position)) + sDate + sHr + ":" + sMin + " " + ampm);
      }
    }
    Intent i = new Intent();
    Bundle extras = new Bundle();

    // For the placeholder row, hmCityName.get(0) is null, so the extra holds null.
    extras.putString(AppWidget.EXTRA_WORD, hmCityName.get(position));
    i.putExtras(extras);
    // Both text views get the same fill-in intent. A fill-in only takes effect when combined with
    // a pending-intent template set on the collection view.
    row.setOnClickFillInIntent(R.id.txtCity, i);
    row.setOnClickFillInIntent(R.id.txtTimeStamp, i);
    return(row);
  }

  /**
   * Scans YahooWeatherHelper.m_ImageArr for the first entry whose column 1 equals the parsed code
   * and returns its column 0. A null code or no match gives R.drawable.a0, and a non-numeric code
   * throws NumberFormatException from parseInt.
   */
  private int getImageByCode(String strCode) {
    int nImageCode = R.drawable.a0;
    if (strCode != null) {
      int nCode = Integer.parseInt(strCode);
      int nNumber = YahooWeatherHelper.m_ImageArr.length;

      for (int i = 0; i < nNumber; i++) {
        if (nCode == YahooWeatherHelper.m_ImageArr[i][1]) {
          nImageCode = YahooWeatherHelper.m_ImageArr[i][0];
          return nImageCode;
        }
      }
      return nImageCode;
    }

    return nImageCode;
  }

  @Override
  public RemoteViews getLoadingView() {
    // Returning null lets the widget host show its default loading view.
    return(null);
  }

  @Override
  public int getViewTypeCount() {
    return(1);
  }

  @Override
  public long getItemId(int position) {
    // Row IDs are simply positions, so they change whenever the stored order changes, and they
    // are not reported as stable.
    return(position);
  }

  @Override
  public boolean hasStableIds() {
    return(false);
  }

  @Override
  public void onDataSetChanged() {
    // Flags are reloaded before the cities, so the next getViewAt calls use the current date and
    // weather settings.
    Constants.load(ctxt);
    getCityListFromDB();
  }

  /**
   * Reads columns 1 to 4 (name, country, time zone, weather) of each row into maps keyed 0..n-1 in
   * cursor order.
   */
  private void getCityListFromDB() {
    hmCityName.clear();
    hmCountry.clear();
    hmCityTimeZone.clear();
    DBAdapter db = new DBAdapter(this.ctxt);
    db.open();
    Cursor cursorCities = db.getAllCities();
    int numOfCity = 0;
    if (cursorCities != null && cursorCities.getCount() > 0) {
      cursorCities.moveToFirst();
      while (!cursorCities.isAfterLast()) {
        hmCityName.put(numOfCity, cursorCities.getString(1));
        hmCountry.put(numOfCity, cursorCities.getString(2));
        hmCityTimeZone.put(numOfCity, cursorCities.getString(3));
        hmWeather.put(numOfCity,cursorCities.getString(4));
        cursorCities.moveToNext();
        ++numOfCity;
      }
    }
    cursorCities.close();
    db.close();
  }
}
