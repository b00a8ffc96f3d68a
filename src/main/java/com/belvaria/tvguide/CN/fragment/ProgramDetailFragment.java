/*
 * Shared base for the program detail screens. onCreate restores the program from saved state when
 * recreated and sends the detail request with its id. onCreateView, called by subclasses after
 * they find their views, draws the header through the setHeaderViews hook, wires the back action
 * through onclickMenuButton and moves the bottom ad into the activity. While resumed, the
 * activity's share button is shown and sends a plain-text summary of the program.
 */
package com.belvaria.tvguide.CN.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.ProgramDetail;
import com.belvaria.tvguide.CN.model.ProgramTV;
import com.belvaria.tvguide.CN.utils.Constants;

import java.util.HashMap;
import java.util.List;

public class ProgramDetailFragment extends BaseFragment implements APIManager.APICallback, AdapterView.OnItemClickListener, View.OnClickListener {
	
	protected ProgressWheel progressBar;
	protected List<ProgramDetail> programDetails;

	protected ProgramTV program;
	/**
	 * Set by subclasses from the first element of the detail reply; it stays null when none came.
	 */
	protected ProgramDetail pgmDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		// Subclasses call this after findViews, so setHeaderViews reaches widgets already found.
		setHeaderViews();
		setIconLeftMenu(R.drawable.back_icon);
		onclickMenuButton();

		mOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnFail(R.drawable.iv_tvshow_place_holder)
			.showImageForEmptyUri(R.drawable.iv_tvshow_place_holder)
			.showImageOnLoading(R.drawable.iv_tvshow_place_holder)
			.displayer(new FadeInBitmapDisplayer(300)).build();
			
		((HomeActivity)getActivity()).adMobLayout.removeAllViews();
		((HomeActivity)getActivity()).adMobLayout.addView(bottomAdsLayout);
		HomeActivity act = ((HomeActivity)getActivity());
		act.showBackButton();
		// Subclasses return their own inflated view and drop this empty one.
		return new View(getActivity());
	}
	
	@Override
	public void onResume() {
		// The share button is shown only while this screen is resumed; onStop hides it again.
		if(this.getActivity()!=null && this.getActivity() instanceof HomeActivity){
			HomeActivity act = (HomeActivity)this.getActivity();
			act.setActionBarShareBtnVisibility(View.VISIBLE);
			act.btnShare.setOnClickListener(this);
		}
		super.onResume();
	}
	
	@Override
	public void onStop() {
		if(this.getActivity()!=null && this.getActivity() instanceof HomeActivity){
			((HomeActivity)this.getActivity()).setActionBarShareBtnVisibility(View.GONE);
		}
		super.onStop();
	}
	
	protected void setHeaderViews() {	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleActionBar(Constants.TITLE_DETAIL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts in onCreate, before any views exist, so program must already be set
		// by the constructor, or, when the system recreates this screen, by its saved state.
		if (savedInstanceState != null)
			program = (ProgramTV) savedInstanceState.getSerializable("program");
		getDatas();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("program", program);
	}
	
	private void getDatas() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cc", APIManager.COUNTRY_CODE);
		// program must be non-null here; its id becomes the pg parameter.
		params.put("pg", program.getProgramId());
		params.put("d", "android");
		// null is passed where the list screens pass "Loading..."; the detail layouts have their
		// own progress wheel, hidden once the reply is handled.
		APIManager.post(getActivity(), APIManager.GET_PROGRAM_DETAIL, params, this,null);
	}

	@Override
	public void onFailed(String path) {
		
	}

	/**
	 * Subclasses override this to parse the detail reply.
	 */
	@Override
	public void onSuccess(String response, String path) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int arg2,long arg3) {
		
	}
	
	/**
	 * Hook called from onCreateView; subclasses set the back action here.
	 */
	protected void onclickMenuButton() {
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_share){
			// For start hour "20:30", title "News" and channel "One", the text is "(20:30) News -
			// One".
			String shareBody = "("+program.getStartHour()+") " + program.getTitle() + " - " + program.getChannelName();
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "TV Guide Application");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(sharingIntent);
		}
	}
}
