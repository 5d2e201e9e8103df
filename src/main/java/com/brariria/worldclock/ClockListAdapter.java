package com.brariria.worldclock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidexperts.weather.YahooWeatherHelper;
import com.brariria.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Rows of the world clock: each city with its region, its current time (and date) in its zone and,
 * with weather on, its weather text. The rows are redrawn every second until disableClock.
 */
@SuppressLint("UseSparseArrays")
public class ClockListAdapter extends BaseAdapter {

	private Context mContext;
	private HashMap<Integer, String> hmCityName = new HashMap<Integer, String>();
	private HashMap<Integer, String> hmCityTimeZone = new HashMap<Integer, String>();
	private HashMap<Integer, String> hmCountry = new HashMap<Integer, String>();
	private HashMap<Integer, String> hmWeather = new HashMap<Integer, String>();
	private Handler mHandler = new Handler();
	private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.US);

	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			notifyDataSetChanged();
			mHandler.postDelayed(this, 1000);
		}
	};

	public ClockListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Shows the given cities (all maps keyed by list position) and starts the ticking. With weather
	 * on, the weather of each city is fetched on a background thread.
	 */
	public void displayClock(HashMap<Integer, String> names, HashMap<Integer, String> timeZones,
			HashMap<Integer, String> countries, HashMap<Integer, String> weather) {
		hmCityName = names;
		hmCityTimeZone = timeZones;
		hmCountry = countries;
		hmWeather = weather;

		// One forecast entry per row, in list order, so a tap on any row finds its entry.
		Constants.stringArrayList = new ArrayList<String>();
		for (int i = 0; i < names.size(); i++) {
			Constants.stringArrayList.add("");
		}
		if (Constants.isWeather) {
			fetchWeather(names, countries, Constants.isFat);
		}

		mHandler.removeCallbacks(mTicker);
		notifyDataSetChanged();
		mHandler.postDelayed(mTicker, 1000);
	}

	public void disableClock() {
		mHandler.removeCallbacks(mTicker);
	}

	private void fetchWeather(final HashMap<Integer, String> names,
			final HashMap<Integer, String> countries, final boolean isFahrenheit) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < names.size(); i++) {
					final int position = i;
					final String[] result = YahooWeatherHelper.getWeather(names.get(i), countries.get(i), isFahrenheit);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showWeather(names, position, result);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread. A result for a list that has since been rebuilt is dropped, since its
	 * positions may no longer match. No result (service unreachable) leaves the weather text empty.
	 */
	private void showWeather(HashMap<Integer, String> names, int position, String[] result) {
		if (names != hmCityName) {
			return;
		}
		String weatherText = "";
		if (result != null) {
			weatherText = result[0];
			Constants.stringArrayList.set(position, result[1]);
		}
		hmWeather.put(position, weatherText);

		DBAdapter db = new DBAdapter(mContext);
		db.open();
		db.updateWeather(names.get(position), weatherText);
		db.close();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hmCityName.size();
	}

	@Override
	public Object getItem(int position) {
		return hmCityName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.world_clock_list_item, parent, false);
		}
		TextView txtCity = (TextView) row.findViewById(R.id.txtClockCity);
		TextView txtRegion = (TextView) row.findViewById(R.id.txtClockRegion);
		TextView txtTime = (TextView) row.findViewById(R.id.txtClockTime);
		TextView txtDate = (TextView) row.findViewById(R.id.txtClockDate);
		TextView txtWeather = (TextView) row.findViewById(R.id.txtClockWeather);

		txtCity.setText(hmCityName.get(position));
		txtRegion.setText(hmCountry.get(position));

		Date now = new Date();
		TimeZone zone = TimeZone.getTimeZone(hmCityTimeZone.get(position));
		timeFormat.setTimeZone(zone);
		txtTime.setText(timeFormat.format(now));
		if (Constants.isShowDate) {
			dateFormat.setTimeZone(zone);
			txtDate.setText(dateFormat.format(now));
			txtDate.setVisibility(View.VISIBLE);
		} else {
			txtDate.setVisibility(View.GONE);
		}
		if (Constants.isWeather) {
			txtWeather.setText(hmWeather.get(position));
			txtWeather.setVisibility(View.VISIBLE);
		} else {
			txtWeather.setVisibility(View.GONE);
		}
		return row;
	}
}
