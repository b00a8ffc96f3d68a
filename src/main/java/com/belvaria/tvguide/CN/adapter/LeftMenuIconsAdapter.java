/*
 * Fills a vertical menu list with icon rows: each item is a drawable resource id shown in an
 * ImageView, and the row whose position equals HomeActivity.selectedItemMenu gets a light gray
 * background while every other row is transparent. Rows are inflated once and reused through a
 * CategoryHolder kept in the view tag.
 */
package com.belvaria.tvguide.CN.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;

import java.util.List;

public class LeftMenuIconsAdapter extends ArrayAdapter<Integer> {

	/**
	 * Drawable resource ids read by position in getView; it is the same list given to the
	 * superclass.
	 */
	private List<Integer> iconsResource;

	public LeftMenuIconsAdapter(Context context, int resource,
			List<Integer> objects) {
		super(context, resource, objects);
		this.iconsResource = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		CategoryHolder holder;

		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_category_icon, parent, false);

			holder = new CategoryHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.img_menu_icon);
			row.setTag(holder);
		} else
			holder = (CategoryHolder) row.getTag();

    holder.imgIcon.setImageResource(iconsResource.get(position));

    // Both branches are needed because a recycled row may still carry the highlight from the
    // position it showed before.
    if(position == HomeActivity.selectedItemMenu) {
			row.setBackgroundColor(Color.parseColor("#d3d3d5"));
		} else {
			row.setBackgroundColor(Color.TRANSPARENT);
		}

		return row;
	}

	private static class CategoryHolder {
		public ImageView imgIcon;
	}

}
