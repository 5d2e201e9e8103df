/*
 * Backs the searchable time-zone list, whose rows are string maps. The full list and the shown
 * list are kept apart: the filter always searches the full list and swaps in a new shown list, so
 * clearing the search text brings every row back.
 */
package com.brariria.worldclock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brariria.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Rows of the time-zone list: city (First), GMT offset label (Second), region (Third) and zone
 * display name (Fourth). The filter keeps the rows whose city or region contains the typed text.
 */
public class ListAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private ArrayList<HashMap<String, String>> allRows;
	private ArrayList<HashMap<String, String>> shownRows;
	private Filter mFilter;

	public ListAdapter(Context context, ArrayList<HashMap<String, String>> rows) {
		mContext = context;
		allRows = rows;
		// Both start as the same list object, and only publishResults replaces shownRows.
		shownRows = rows;
	}

	@Override
	public int getCount() {
		return shownRows.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions count in the shown list, so after filtering, position 0 is the first kept row,
		// not the first zone.
		return shownRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.world_clock_zone_item, parent, false);
		}
		HashMap<String, String> zone = shownRows.get(position);
		((TextView) row.findViewById(R.id.txtZoneCity)).setText(zone.get("First"));
		((TextView) row.findViewById(R.id.txtZoneOffset)).setText(zone.get("Second"));
		((TextView) row.findViewById(R.id.txtZoneRegion)).setText(zone.get("Third"));
		((TextView) row.findViewById(R.id.txtZoneName)).setText(zone.get("Fourth"));
		return row;
	}

	@Override
	public Filter getFilter() {
		// Created on first use and then reused for later calls.
		if (mFilter == null) {
			mFilter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// A null or empty constraint becomes "", which every string contains, so every
					// row is kept; lowercasing both sides with one fixed locale lets "TOK" match a
					// city "Tokyo".
					String key = (constraint == null ? "" : constraint.toString()).toLowerCase(Locale.US);
					ArrayList<HashMap<String, String>> kept = new ArrayList<HashMap<String, String>>();
					// Every row needs both "First" and "Third" set, since both are lowercased
					// here.
					for (HashMap<String, String> zone : allRows) {
						if (zone.get("First").toLowerCase(Locale.US).contains(key)
								|| zone.get("Third").toLowerCase(Locale.US).contains(key)) {
							kept.add(zone);
						}
					}
					FilterResults results = new FilterResults();
					results.values = kept;
					results.count = kept.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					shownRows = (ArrayList<HashMap<String, String>>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
