/*
 * Shows the detail screen for a TV show: title, channel, start hour and cover image come from the
 * ProgramTV passed in, and the description from the detail request the base class sends. findViews
 * must fill the holder before the base onCreateView calls setHeaderViews, which draws the header
 * and hides the description. When onSuccess parses the reply, pgmDetail is stored and
 * setDetailViews hides the wheel and shows the text. The left menu icon returns to the previous
 * screen.
 */
package com.belvaria.tvguide.CN.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.ProgramDetail;
import com.belvaria.tvguide.CN.model.ProgramTV;

/**
 * The lint warning about the argument constructor is silenced; the program in the base class's
 * saved state survives recreation.
 */
@SuppressLint("ValidFragment")
public class DetailTVShowFragment extends ProgramDetailFragment {

	/**
	 * Filled by findViews and read by both setHeaderViews and setDetailViews.
	 */
	private TVShowHolder holder = null;
	public ScrollView scrollView;
	
	/**
	 * For the system, which recreates a screen with this constructor; its program comes back from
	 * the saved state.
	 */
	public DetailTVShowFragment() {
	}

	/**
	 * program has to be set before onCreate, which builds the request from its id.
	 */
	public DetailTVShowFragment(ProgramTV programTV){
		this.program = programTV;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tvshow_detail, container, false);
		
		findViews(view);
		// Must follow findViews, since the base method calls setHeaderViews on the holder just
		// filled.
		super.onCreateView(inflater, container, savedInstanceState);
		HomeActivity act = ((HomeActivity)getActivity());
		act.showBackButton();
		// The inflated layout is returned; the empty view from the base method is dropped.
		return view;
	}
	
	@Override
	protected void onclickMenuButton() {
		setIconLeftMenuClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				comeback();
			}
		});
	}
	
	private void findViews(View v){
		this.holder = new TVShowHolder();
		this.holder.tvTitle = (TextView) v.findViewById(R.id.tv_tvshow_detail_title);
		this.holder.tvHour = (TextView) v.findViewById(R.id.tv_tvshow_detail_hour);
		this.holder.tvChannelName = (TextView) v.findViewById(R.id.tv_tvshow_detail_channel);
		this.holder.tvDescription = (TextView) v.findViewById(R.id.tv_tvshow_detail_description);
		this.holder.ivImage = (ImageView) v.findViewById(R.id.iv_tvshow_detail_cover);
		this.progressBar = (ProgressWheel) v.findViewById(R.id.progressBar_tvshow_detail);
		this.scrollView = (ScrollView) v.findViewById(R.id.scrollView_tvshow_detail);
		v.setTag(this.holder);
	}
	
	@Override
	protected void setHeaderViews() {
		// The description is hidden until the reply is handled, even when program is null.
		this.holder.tvDescription.setVisibility(View.GONE);
		
		if(this.program==null){
			return ;
		}
		if(this.holder!=null){
			holder.tvTitle.setText(this.program.getTitle());
			holder.tvChannelName.setText(this.program.getChannelName());
			holder.tvHour.setText(this.program.getStartHour());
			// The cover is loaded from the program's cover address into the image view.
			imageLoader.displayImage(this.program.getCover(), holder.ivImage);
		}
	}
	
	private void setDetailViews(){
		// Called after parsing, so the wheel always hides, even when no detail came back and the
		// text stays empty.
		this.progressBar.setVisibility(View.GONE);
		this.holder.tvDescription.setVisibility(View.VISIBLE);
		if(this.pgmDetail!=null && this.holder!=null){
			holder.tvDescription.setText(this.pgmDetail.getDescription());
		}
		
		scrollView.pageScroll(ScrollView.FOCUS_UP);
	}

	@Override
	public void onSuccess(String response, String path) {
		// Only the program detail path is handled here.
		if(path.equals(APIManager.GET_PROGRAM_DETAIL)){
			onGetDataSuccess(response);
		}
	}
	
	private void onGetDataSuccess(String response){
		Gson gson = new GsonBuilder().serializeNulls().create();
		// The response is parsed as an array, and only its first element becomes pgmDetail; an
		// empty array or body leaves it unset.
		ProgramDetail[] programs = gson.fromJson(response, ProgramDetail[].class);
		if (programs != null && programs.length > 0)
			pgmDetail = programs[0];
		
		setDetailViews();
		// The ad step runs whether or not a detail was parsed.
		getFullscreenAdType();
	}
	
	/**
	 * Holds the four text views and the cover image; it is also set as the root view's tag.
	 */
	protected static class TVShowHolder{
		public TextView tvTitle;
		public TextView tvChannelName;
		public TextView tvHour;
		public TextView tvDescription;
		public ImageView ivImage;
	}
	
}
