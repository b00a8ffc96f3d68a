/*
 * Binds ProgramTV items to list rows showing title, start hour, an optional cover and an optional
 * channel name. A row's views are looked up once and kept in a ProgramHolder in the view tag,
 * except the channel-name view, which is picked for each item from two candidates depending on
 * whether the program has a cover. Covers load asynchronously through the shared ImageLoader with
 * memory and disk caching, a placeholder and a 300 ms fade-in. Each loaded bitmap is then blurred
 * with RenderScript and put into the cover view.
 */
package com.belvaria.tvguide.CN.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.support.v8.renderscript.Type;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.model.ProgramTV;

import java.util.List;

public class NowOnTVAdapter extends ArrayAdapter<ProgramTV> {

	private DisplayImageOptions mOptions;
	/**
	 * When false, the channel name is hidden on every row; only the four-argument constructor can
	 * set it to true.
	 */
	private boolean isNowOnTv = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public NowOnTVAdapter(Context context, int resource,
			List<ProgramTV> objects) {
		super(context, resource, objects);

		// The same placeholder fills the cover while loading, on failure and for an empty URI.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.iv_movie_placeholder)
				.showImageForEmptyUri(R.drawable.iv_movie_placeholder)
				.showImageOnLoading(R.drawable.iv_movie_placeholder)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/**
	 * Same as the three-argument constructor, but also sets isNowOnTv, which decides whether rows
	 * show the channel name.
	 */
	public NowOnTVAdapter(Context context, int resource,
			List<ProgramTV> objects, boolean isNowOnTv) {
		super(context, resource, objects);
		this.isNowOnTv = isNowOnTv;

		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.iv_movie_placeholder)
				.showImageForEmptyUri(R.drawable.iv_movie_placeholder)
				.showImageOnLoading(R.drawable.iv_movie_placeholder)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ProgramHolder holder;
		ProgramTV program = getItem(position);
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_now_on_tv, parent, false);

			holder = new ProgramHolder();
			holder.tvTitle = (TextView) row
					.findViewById(R.id.tv_now_on_tv_title);

			holder.tvStartHour = (TextView) row
					.findViewById(R.id.tv_now_on_tv_start_hour);

			holder.ivCover = (ImageView) row
					.findViewById(R.id.iv_now_on_tv_cover);

			row.setTag(holder);
		} else {
			holder = (ProgramHolder) row.getTag();
			// A recycled row may show the other channel-name view, chosen for an earlier item.
			holder.tvChannelName.setVisibility(View.GONE);
		}

		// The channel-name view is chosen from this item's cover state: below the title with a
		// cover, right of it without one.
		if (program.hasCover()) {
			holder.tvChannelName = (TextView) row
					.findViewById(R.id.tv_now_on_tv_channel_name_below);
		} else {
			holder.tvChannelName = (TextView) row
					.findViewById(R.id.tv_now_on_tv_channel_name_right);
		}
		// Made visible here, then hidden again further down when isNowOnTv is false.
		holder.tvChannelName.setVisibility(View.VISIBLE);

		if (program.hasCover()) {
			holder.ivCover.setVisibility(View.VISIBLE);

      // Final copy of the holder so the anonymous listener can capture it.
      final ProgramHolder holder1 = holder;
			imageLoader.displayImage(program.getCover(), holder.ivCover,
					mOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap bkg) {
							// do background blurring on loaded image
							blur(bkg, holder1.ivCover);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		} else {
			// Hiding the cover for an item without one also clears a cover that a recycled row
			// showed for an earlier item.
			holder.ivCover.setVisibility(View.GONE);
		}

		if (isNowOnTv) {
			holder.tvChannelName.setVisibility(View.VISIBLE);
			holder.tvChannelName.setText(program.getChannelName());
		} else {
			holder.tvChannelName.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(program.getTitle());
		holder.tvStartHour.setText(program.getStartHour());

		return row;
	}

	@TargetApi(19)
	private void blur(Bitmap bkg, ImageView view) {
		// A mutable copy receives the blurred pixels, so the bitmap the loader returned is left
		// unchanged.
		Bitmap overlay = bkg.copy(bkg.getConfig(), true);
		RenderScript rs = RenderScript.create(getContext());
		// The input allocation wraps the loaded bitmap; the output allocation uses the same Type,
		// so both share its width, height and element.
		Allocation overlayAlloc = Allocation.createFromBitmap(rs, bkg,
				Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		Type t = overlayAlloc.getType();
		Allocation blurredAlloc = Allocation.createTyped(rs, t);
		// U8_4 is four 8-bit channels per pixel, the layout of an ARGB_8888 bitmap.
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));
		// Radius in pixels; ScriptIntrinsicBlur accepts values above 0 and up to 25.
		blurScript.setRadius(14f);
		blurScript.setInput(overlayAlloc);
		blurScript.forEach(blurredAlloc);
		blurredAlloc.copyTo(overlay);
		// releases the context, with the allocations and script made in it
		rs.destroy();
		// Replaces the image the loader displayed with the blurred copy.
		view.setImageBitmap(overlay);
	}

	/**
	 * View references for one inflated row; tvChannelName is reassigned on every getView call.
	 */
	private static class ProgramHolder {
		public TextView tvTitle;
		public TextView tvStartHour;
		public TextView tvChannelName;
		public ImageView ivCover;
	}
}
