/*
 * Feeds a grid or list of tool entries, pairing each label with the drawable at the same index;
 * the caller picks the cell or row layout by its resource ID.
 */
package com.brariria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cells of the home grid or rows of the home list: each shows a tool's icon and its name.
 */
public class IconTextAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mIcons;
	private String[] mLabels;
	private int mLayoutId;

	public IconTextAdapter(Context context, int[] icons, String[] labels,
			int layoutId) {
		mContext = context;
		mIcons = icons;
		mLabels = labels;
		mLayoutId = layoutId;
	}

	/**
	 * The labels decide the count, so icons must hold at least as many entries as labels.
	 */
	public int getCount() {
		return mLabels.length;
	}

	public Object getItem(int position) {
		return mLabels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused as it is, and any layout passed in must contain R.id.icon and
		// R.id.text1.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(mLayoutId, parent,
					false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView text = (TextView) view.findViewById(R.id.text1);
		icon.setImageResource(mIcons[position]);
		text.setText(mLabels[position]);
		return view;
	}
}
