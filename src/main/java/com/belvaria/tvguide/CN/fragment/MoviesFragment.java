/*
 * Lists movies. The base class's onCreate sends the movies request. onActivityCreated builds the
 * adapter over programTVs, adds the top ad as the list header and moves the bottom ad into the
 * activity. When the reply arrives, the parsed programs are appended to that same list and the
 * adapter redraws. Taps go to the base class, which opens the detail screen for the tapped row's
 * kind.
 */
package com.belvaria.tvguide.CN.fragment;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.adapter.TvShowAdapter;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.ProgramTV;
import com.belvaria.tvguide.CN.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MoviesFragment extends ProgramsBaseFragment {

	protected TvShowAdapter moviesAdapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		super.onResume();
		// A list filled earlier is kept, so the new adapter shows the same programs.
		if (programTVs == null) {
			programTVs = new ArrayList<ProgramTV>();
		}
		setdefaultMenuButton();
		setTitleActionBar(Constants.TITLE_MOVIES);
		moviesAdapter = new TvShowAdapter(getActivity(), R.layout.list_item_tvshow, programTVs);		
		// The header is added only once; the base click handler treats row 0 as this header.
		if( lvPrograms.getHeaderViewsCount() == 0){			
			lvPrograms.addHeaderView(topAdsLayout);
		}
		((HomeActivity)getActivity()).adMobLayout.removeAllViews();
		((HomeActivity)getActivity()).adMobLayout.addView(bottomAdsLayout);

		lvPrograms.setAdapter(moviesAdapter);
		HomeActivity act = ((HomeActivity)getActivity());
		act.showActionBarDrawerToggle();
	}

	@Override
	protected void getDatas() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cc", APIManager.COUNTRY_CODE);
		// ch is fixed to "movie" here, where the now-on-TV screen sends a channel id or nothing.
		params.put("ch", "movie");
		params.put("d", "android");
		APIManager.post(getActivity(), APIManager.GET_MOVIES, params, this, "Loading...");
	}

	@Override
	public void onSuccess(String response, String path) {
		if (path.equals(APIManager.GET_MOVIES)) {
			ongetDataSuccess(response);
		}
	}

	private void ongetDataSuccess(String response) {
		Gson gson = new GsonBuilder().serializeNulls().create();
		ProgramTV[] programArray = gson.fromJson(response, ProgramTV[].class);
		// A null parse, as from an empty body, adds nothing; the ad step still runs.
		if (programArray != null) {
			programTVs.addAll(Arrays.asList(programArray));
			moviesAdapter.notifyDataSetChanged();
		}
		getFullscreenAdType();
	}
}
