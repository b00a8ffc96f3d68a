/*
 * Fills a ListView with one text row per Channel, showing its name. Rows are inflated from the
 * layout resource given to the constructor, and recycled rows are reused through a holder kept in
 * the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.belvaria.tvguide.CN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.model.Channel;

import java.util.List;

/**
 * Lists channels, one name per row.
 */
public class ChannelAdapter extends ArrayAdapter<Channel> {

	/**
	 * The layout resource passed to the constructor, kept here because getView inflates it itself.
	 */
	private int resource;

	public ChannelAdapter(Context context, int resource, List<Channel> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ChannelHolder holder;

		// A null convertView means there is no recycled row to reuse. The holder is built once
		// here and stored as the tag, so the else branch gets the TextView back without another
		// lookup.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);

			holder = new ChannelHolder();
			holder.tvName = (TextView) row.findViewById(R.id.tv_channel_name);
			row.setTag(holder);
		} else
			holder = (ChannelHolder) row.getTag();

		holder.tvName.setText(getItem(position).getName());

		return row;
	}

	private static class ChannelHolder {
		public TextView tvName;
	}
}
