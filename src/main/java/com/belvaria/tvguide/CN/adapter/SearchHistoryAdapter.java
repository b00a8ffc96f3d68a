/*
 * Shows each saved search as a single text row, reusing inflated rows through a SearchViewHolder
 * kept in the view tag.
 */
package com.belvaria.tvguide.CN.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.model.MSearch;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<MSearch> {


	public SearchHistoryAdapter(Context context, int resource,
                                List<MSearch> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SearchViewHolder holder;

		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_search_history_item, parent, false);

			holder = new SearchViewHolder();
			holder.tvSearchText = (TextView) row.findViewById(R.id.tv_title);

			row.setTag(holder);
		} else
			holder = (SearchViewHolder) row.getTag();

		MSearch searchModel = getItem(position);
		// Concatenating an empty string yields a String whatever type searchText has, so
		// setText(CharSequence) applies; a null value shows as the text null.
		holder.tvSearchText.setText(searchModel.searchText + "");

		return row;
	}

	private static class SearchViewHolder {
		public TextView tvSearchText;
	}

}
