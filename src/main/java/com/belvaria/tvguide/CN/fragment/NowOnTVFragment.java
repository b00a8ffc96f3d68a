/*
 * Shows either the programs now on air across all channels or one channel's schedule, depending on
 * whether a Channel was given. The channel is saved and restored with the instance state, so the
 * mode survives recreation. getDatas picks the request path from the mode, and both replies are
 * parsed into ProgramTV entries appended to programTVs behind the same adapter. In list mode the
 * activity's refresh button clears the list and requests it again. In channel mode the menu icon
 * becomes a back button.
 */
package com.belvaria.tvguide.CN.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.adapter.NowOnTVAdapter;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.Channel;
import com.belvaria.tvguide.CN.model.ProgramTV;
import com.belvaria.tvguide.CN.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The lint warning about the channel constructor is silenced; the channel is restored from saved
 * state in onCreate.
 */
@SuppressLint("ValidFragment")
public class NowOnTVFragment extends ProgramsBaseFragment implements View.OnClickListener {

	protected NowOnTVAdapter nowOnTVAdapter;
	/**
	 * Null selects the all-channels list; non-null selects that channel's schedule.
	 */
	private Channel channel;
	

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	public NowOnTVFragment(Channel _channel) {
		this.channel = _channel;
	}
	@Override
	public void onResume() {
		// The refresh button, drawer toggle and toolbar are set up only in list mode.
		if (this.getActivity() != null && this.getActivity() instanceof HomeActivity && this.channel == null) {
			HomeActivity act = (HomeActivity) getActivity();
			act.setActionBarRefreshVisibility(View.VISIBLE);
			act.btnRefresh.setOnClickListener(this);
			act.showActionBarDrawerToggle();
			act.showToolbar();
		}
		super.onResume();
	}
	@Override
	public void onStop() {
		// Hidden in both modes, so the refresh button doesn't linger on the next screen.
		if (this.getActivity() != null && this.getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).setActionBarRefreshVisibility(View.GONE);
		}
		super.onStop();
	}
	public NowOnTVFragment() {
		this.channel = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The system recreates this screen with the no-argument constructor, so the channel comes
		// back from the saved state before the requests that use it.
		if (savedInstanceState != null)
			channel = (Channel) savedInstanceState.getSerializable("channel");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null channel is saved as null and so restores list mode.
		outState.putSerializable("channel", channel);
	}

	public boolean isChannel() {
		return this.channel != null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (programTVs == null) {
			programTVs = new ArrayList<ProgramTV>();
		}
		// Added once only; the base click handler skips row 0 as this header.
		if( lvPrograms.getHeaderViewsCount() == 0){
			lvPrograms.addHeaderView(topAdsLayout);
		}
		// Channel mode shows the channel name as the title and a back icon; list mode keeps the
		// default menu and title.
		if (channel != null) {
			nowOnTVAdapter = new NowOnTVAdapter(getActivity(), R.layout.list_item_now_on_tv, programTVs, false);
			lvPrograms.setAdapter(nowOnTVAdapter);
			setTitleActionBar(channel.getName());
			setIconLeftMenu(R.drawable.back_icon);
			onclickMenuButton();
		} else {
			nowOnTVAdapter = new NowOnTVAdapter(getActivity(), R.layout.list_item_now_on_tv, programTVs, true);
			lvPrograms.setAdapter(nowOnTVAdapter);
			setdefaultMenuButton();
			setTitleActionBar(Constants.TITLE_NOW_ON_TV);	
		}	
		
		((HomeActivity)getActivity()).adMobLayout.removeAllViews();
		((HomeActivity)getActivity()).adMobLayout.addView(bottomAdsLayout);
	}

	private void onclickMenuButton() {
		setIconLeftMenuClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				comeback();
			}
		});
	}

	/**
	 * Override method from ProgramsBaseFragment
	 */
	@Override
	protected void getDatas() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cc", APIManager.COUNTRY_CODE);
		params.put("d", "android");
		// With a channel, its id goes in ch and the channel detail path is used; otherwise the
		// now-on-TV path gets only cc and d.
		if (this.channel != null) {
			params.put("ch", this.channel.getChannelId());
			APIManager.post(getActivity(), APIManager.GET_CHANNEL_DETAIL, params, this, "Loading...");
		} else {
			APIManager.post(getActivity(), APIManager.GET_LIST_NOW_ON_TV, params, this, "Loading...");
		}
	}

	@Override
	public void onSuccess(String response, String path) {
		// Both paths return a list of programs, so one parser serves them.
		if (path.equals(APIManager.GET_CHANNEL_DETAIL)
				|| path.equals(APIManager.GET_LIST_NOW_ON_TV)) {
			onGetDataSuccess(response);
		}
	}

	private void onGetDataSuccess(String response) {
		Gson gson = new GsonBuilder().serializeNulls().create();
		ProgramTV[] programArray = gson.fromJson(response, ProgramTV[].class);
		// A null parse leaves the list unchanged, but the ad step still runs.
		if (programArray != null) {
			programTVs.addAll(Arrays.asList(programArray));
			nowOnTVAdapter.notifyDataSetChanged();
		}
		getFullscreenAdType();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_refresh) {
			// The list is emptied before refetching, because onGetDataSuccess appends to
			// programTVs; it stays the list that nowOnTVAdapter shows.
			this.programTVs.clear();
			getDatas();
		}
	}
}
