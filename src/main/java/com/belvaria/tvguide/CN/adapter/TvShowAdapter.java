/*
 * Binds ProgramTV items to list rows with title, start hour, channel name and a cover image.
 * getView reuses rows through a ProgramHolder kept in the view tag. For every item it starts a
 * cover load through the shared ImageLoader, and once a bitmap arrives it replaces it with a
 * RenderScript-blurred copy. Unlike NowOnTVAdapter, no view here changes visibility, and items are
 * read from the stored list instead of through getItem.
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

public class TvShowAdapter extends ArrayAdapter<ProgramTV> {

	private DisplayImageOptions mOptions;
	/**
	 * Context used to inflate rows; it is protected, like the list and loader, so subclasses can
	 * reach it.
	 */
	protected Context mContext;
	/**
	 * The list given to the superclass; getView indexes it directly, so position must be below its
	 * size.
	 */
	protected List<ProgramTV> listProgram;
	protected ImageLoader imageLoader;
	public TvShowAdapter(Context context, int resource,
			List<ProgramTV> objects) {
		super(context, resource, objects);
		mContext = context;
		this.listProgram = objects;

		// The placeholder is shown while loading, on failure and for an empty URI; images are
		// cached in memory and on disk and fade in over 300 ms.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(
						R.drawable.iv_tvshow_place_holder)
				.showImageForEmptyUri(
						R.drawable.iv_tvshow_place_holder)
				.showImageOnLoading(
						R.drawable.iv_tvshow_place_holder)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ProgramHolder holder;
		ProgramTV program = listProgram.get(position);
    if (row == null) {
			row = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_tvshow, parent, false);

			holder = new ProgramHolder();
			holder.tvTitle = (TextView) row
					.findViewById(R.id.tv_now_on_tv_title);

			holder.tvStartHour = (TextView) row
					.findViewById(R.id.tv_now_on_tv_start_hour);

			// This layout has one channel-name view, unlike the two candidates in the now-on-TV
			// row.
			holder.tvChannelName = (TextView) row
					.findViewById(R.id.tv_now_on_tv_channel_name);

			holder.ivCover = (ImageView) row
					.findViewById(R.id.iv_now_on_tv_cover);

			row.setTag(holder);
		} else
			holder = (ProgramHolder) row.getTag();

    // Final copy so the anonymous listener can capture the holder.
    final ProgramHolder holder1 = holder;
    // A load starts on every bind, whether or not the program has a cover; for an empty URI the
    // options show the placeholder.
    imageLoader.displayImage(program.getCover(),
				holder.ivCover, mOptions, new ImageLoadingListener() {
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
		// The text fields are set synchronously, and the load callback touches only the cover
		// view.
		holder.tvChannelName.setText(program.getChannelName());
		holder.tvTitle.setText(program.getTitle());
		holder.tvStartHour.setText(program.getStartHour());


		return row;
	}

	@TargetApi(19)
	private void blur(Bitmap bkg, ImageView view) {
		// The mutable copy receives the blur output, leaving the loaded bitmap unchanged.
		Bitmap overlay = bkg.copy(bkg.getConfig(), true);
		RenderScript rs = RenderScript.create(getContext());
		Allocation overlayAlloc = Allocation.createFromBitmap(rs, bkg,
				Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
		Type t = overlayAlloc.getType();
		// Output allocation with the input's Type, so it has the same size and element.
		Allocation blurredAlloc = Allocation.createTyped(rs, t);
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

	private static class ProgramHolder {
		public TextView tvTitle;
		public TextView tvStartHour;
		public TextView tvChannelName;
		public ImageView ivCover;
	}
}
