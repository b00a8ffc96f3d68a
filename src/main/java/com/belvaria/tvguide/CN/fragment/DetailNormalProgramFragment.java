/*
 * Shows the detail screen for a program of the normal kind. The header fields come from the
 * ProgramTV passed in, and the description comes from the detail request that the base class sends
 * in onCreate. findViews fills the holder and the progress wheel first. The base onCreateView then
 * calls setHeaderViews, which hides the description. When onSuccess parses the reply it stores
 * pgmDetail and calls setDetailViews to reveal the text. The left menu icon acts as a back button.
 */
package com.belvaria.tvguide.CN.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * The lint warning about the argument constructor is silenced; the program saved in the base
 * class's state is what survives recreation.
 */
@SuppressLint("ValidFragment")
public class DetailNormalProgramFragment extends ProgramDetailFragment implements AdapterView.OnItemClickListener {

	/**
	 * Built by findViews; every view method below reads its widgets through it.
	 */
	private NormalProgramHolder holder = null;
	public ScrollView scrollView;
	
	/**
	 * For the system, which recreates a screen with this constructor; its program comes back from
	 * the saved state.
	 */
	public DetailNormalProgramFragment() {
	}

	/**
	 * Used when a list row is tapped; program must be set here, before onCreate sends the detail
	 * request with its id.
	 */
	public DetailNormalProgramFragment(ProgramTV pgm){
		this.program = pgm;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_program_normal_detail, container, false);
		
		// findViews must run before the base onCreateView, because that call reaches
		// setHeaderViews, which writes into the holder.
		findViews(view);
		super.onCreateView(inflater, container, savedInstanceState);
		HomeActivity act = ((HomeActivity)getActivity());
		act.showBackButton();
		// The inflated layout is returned; the empty view the base method returns is dropped.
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
		this.holder = new NormalProgramHolder();
		this.holder.tvTitle = (TextView) v.findViewById(R.id.tv_normalpgm_detail_title);
		this.holder.tvHour = (TextView) v.findViewById(R.id.tv_normalpgm_detail_hour);
		this.holder.tvChannelName = (TextView) v.findViewById(R.id.tv_normalpgm_detail_channel);
		this.holder.tvDescription = (TextView) v.findViewById(R.id.tv_normalpgm_detail_des);
		this.progressBar = (ProgressWheel) v.findViewById(R.id.progressBar_normal_detail);
		this.scrollView = (ScrollView) v.findViewById(R.id.scrollView_normalpgm_detail);
		v.setTag(this.holder);
	}
	
	@Override
	protected void setHeaderViews() {
		// The description stays hidden until the detail reply arrives, even when program is null
		// and the rest is skipped.
		holder.tvDescription.setVisibility(View.GONE);
		
		if(this.program==null){
			return ;
		}
		if(this.holder!=null){
			holder.tvTitle.setText(this.program.getTitle());
			holder.tvChannelName.setText(this.program.getChannelName());
			holder.tvHour.setText(this.program.getStartHour());
			holder.tvTitle.setText(this.program.getTitle());
		}
	}
	
	private void setDetailViews(){
		// Runs once the reply is parsed: the wheel disappears and the description appears, left
		// empty when no detail came back.
		this.progressBar.setVisibility(View.GONE);
		holder.tvDescription.setVisibility(View.VISIBLE);
		
		if(this.pgmDetail!=null && this.holder!=null){
			holder.tvDescription.setText(this.pgmDetail.getDescription());
		}
		scrollView.pageScroll(ScrollView.FOCUS_UP);
	}

	@Override
	public void onSuccess(String response, String path) {
		// Replies for any other path are ignored.
		if(path.equals(APIManager.GET_PROGRAM_DETAIL)){
			onGetDataSuccess(response);
		}
	}
	
	private void onGetDataSuccess(String response){
		Gson gson = new GsonBuilder().serializeNulls().create();
		// The response is parsed as an array, and only its first element is used; an empty array
		// or body leaves pgmDetail unset.
		ProgramDetail[] programs = gson.fromJson(response, ProgramDetail[].class);
		if (programs != null && programs.length > 0)
			pgmDetail = programs[0];
		
		setDetailViews();
		// The ad step runs whether or not a detail was parsed.
		getFullscreenAdType();
	}
	
	/**
	 * Holds the four text views; it is also stored as the root view's tag.
	 */
	protected static class NormalProgramHolder{
		public TextView tvTitle;
		public TextView tvChannelName;
		public TextView tvHour;
		public TextView tvDescription;
	}
}
