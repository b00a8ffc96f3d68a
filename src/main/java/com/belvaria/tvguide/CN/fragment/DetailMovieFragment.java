/*
 * Shows one movie's detail page. Title, channel, hour and a blurred cover come at once from the
 * ProgramTV the screen was made with. Description and cast appear when a ProgramDetail answer
 * arrives. The parent ProgramDetailFragment holds program, pgmDetail and progressBar, declares the
 * overridden hooks and receives answers through onSuccess. The menu icon is turned into a back
 * button that leaves this screen.
 */
package com.belvaria.tvguide.CN.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.ProgramDetail;
import com.belvaria.tvguide.CN.model.ProgramTV;

@SuppressLint("ValidFragment")
public class DetailMovieFragment extends ProgramDetailFragment implements AdapterView.OnItemClickListener {
	private MovieHolder holder=null;
	private ScrollView scrollView;
	
	/**
	 * For the system, which recreates a screen with this constructor; its program comes back from
	 * the saved state.
	 */
	public DetailMovieFragment() {
	}

	/**
	 * Used when opening a screen for a program; program must be non-null for the header to be
	 * filled.
	 */
	public DetailMovieFragment(ProgramTV pgm) {
		program=pgm;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_movie_detail, container, false);
	    // Views are looked up before the parent's onCreateView runs, so holder and progressBar are
	    // already set by then; the parent's returned view is discarded and this layout is used.
	    findViews(view);
		super.onCreateView(inflater, container, savedInstanceState);
		// handle menu action bar
		HomeActivity activity = (HomeActivity) getActivity();
		// Requires a HomeActivity host.
		activity.showBackButton();
		return view;
	}

    @Override
    protected void onclickMenuButton() {
        setIconLeftMenuClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comeback();
            }
        });
    }

    private void findViews(View view) {
		holder=new MovieHolder();
		holder.tvTitle=(TextView) view.findViewById(R.id.tv_movie_detail_title);
		holder.tvHour=(TextView) view.findViewById(R.id.tv_movie_detail_hour);
		holder.tvChannelName=(TextView) view.findViewById(R.id.tv_movie_detail_channel);
		holder.tvDescription=(TextView) view.findViewById(R.id.tv_movie_detail_description);
		holder.tvCrew=(TextView) view.findViewById(R.id.tv_movie_detail_crew);
		progressBar=(ProgressWheel) view.findViewById(R.id.progressBar_movie_detail);
		holder.ivImage = (ImageView)view.findViewById(R.id.iv_movie_detail_cover);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView_movie_detail);
		view.setTag(holder);
	}

	@TargetApi(19)
	private void blur(Bitmap bkg, ImageView view) {
	    // ScriptIntrinsicBlur accepts radii above 0 up to 25, so 20 is near the strongest blur.
	    float radius = 20;
	    // A mutable copy receives the result, leaving untouched the loaded bitmap, which the
	    // memory cache set in mOptions may hold.
	    Bitmap overlay = bkg.copy(bkg.getConfig(),true);

	    RenderScript rs = RenderScript.create(getActivity());

	    Allocation overlayAlloc = Allocation.createFromBitmap(rs, bkg,Allocation.MipmapControl.MIPMAP_NONE,Allocation.USAGE_SCRIPT);

	    // U8_4 means four 8-bit channels per pixel, so the input bitmap must use that layout, as
	    // ARGB_8888 does.
	    ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
	    Allocation output = Allocation.createTyped(rs, overlayAlloc.getType());
	    blur.setRadius(radius);
	    blur.setInput(overlayAlloc);
	    blur.forEach(output);
	    output.copyTo(overlay);
	    // releases the context, with the allocations and script made in it
	    rs.destroy();
	    view.setImageBitmap(overlay);
	}
	
	@Override
	protected void setHeaderViews() {
		// Description and cast stay hidden until setDetailViews shows them with the fetched
		// detail.
		holder.tvDescription.setVisibility(View.GONE);
		holder.tvCrew.setVisibility(View.GONE);
		if(program != null && holder != null){
			holder.tvTitle.setText(program.getTitle());
			holder.tvChannelName.setText(program.getChannelName());
			holder.tvHour.setText(program.getStartHour());
			// The cover first appears as loaded, then the blurred copy replaces it once loading
			// completes; failure or an empty address leaves the placeholder from mOptions.
			imageLoader.displayImage(program.getCover(),holder.ivImage,mOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							Log.d("ImageLoader", "Cover loaded complete");
							blur(loadedImage, holder.ivImage);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
		}		
	}

	/**
	 * Runs after every detail answer, even one with no entries; if pgmDetail is still null, the
	 * fields are shown with their texts unchanged.
	 */
	private void setDetailViews() {
		progressBar.setVisibility(View.GONE);
		holder.tvDescription.setVisibility(View.VISIBLE);
		holder.tvCrew.setVisibility(View.VISIBLE);
		if(pgmDetail != null && holder != null){
			holder.tvDescription.setText(pgmDetail.getDescription());
			holder.tvCrew.setText(pgmDetail.getCastCrew());
		}
		// pageScroll moves up by one page, which on a long page does not necessarily reach the
		// top.
		scrollView.pageScroll(ScrollView.FOCUS_UP);
	}
	
	/**
	 * Stored as the root view's tag; its fields are filled once in findViews.
	 */
	protected static class MovieHolder {
		public TextView tvTitle;
		public TextView tvHour;
		public TextView tvChannelName;
		public TextView tvDescription;
		public TextView tvCrew;
		public ImageView ivImage;
	}

	@Override
	public void onSuccess(String response, String pathUrl) {
		// GET_CHANNEL_DETAIL holds the same script name as GET_PROGRAM_DETAIL, GET_MOVIES and
		// GET_TVSHOWS, so an answer to any of those paths is parsed as a detail.
		if(pathUrl.equals(APIManager.GET_CHANNEL_DETAIL)){
			onGetDataSuccess(response);
		}
	}

	private void onGetDataSuccess(String response){

		Gson  gson = new GsonBuilder().serializeNulls().create();
		
		// Only the first element is used; an empty array or null result keeps the previous
		// pgmDetail.
		ProgramDetail[] programs=gson.fromJson(response,ProgramDetail[].class);
		
		if (programs != null && programs.length > 0)
			pgmDetail=programs[0];

		setDetailViews();

		// The fullscreen ad check is made only after a detail answer has arrived.
		getFullscreenAdType();
	}
}
