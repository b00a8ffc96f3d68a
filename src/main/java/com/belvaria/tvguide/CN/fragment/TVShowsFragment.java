/*
 * Lists TV shows fetched from the API in a program list, with a top ad header and a bottom ad view
 * placed into the activity. getDatas posts the request. onSuccess routes the matching reply to
 * onGetDataSuccess, which parses the JSON array into ProgramTV items. It then refreshes the
 * adapter built in onActivityCreated.
 */
package com.belvaria.tvguide.CN.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.adapter.NowOnTVAdapter;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.ProgramTV;
import com.belvaria.tvguide.CN.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TVShowsFragment extends ProgramsBaseFragment {
    protected NowOnTVAdapter nowOnTVAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        super.onResume();

        // Created only when missing, so programs this instance already loaded are kept and shown
        // by the new adapter.
        if(programTVs==null){
            programTVs=new ArrayList<>();
        }
        nowOnTVAdapter=new NowOnTVAdapter(getActivity(), R.layout.list_item_now_on_tv, programTVs, false);

        if (lvPrograms.getHeaderViewsCount() == 0)
            lvPrograms.addHeaderView(topAdsLayout);

        // After the adapter is attached, the activity's shared bottom ad container is emptied and
        // given this fragment's bottom ad view, so it holds only that one view.
        lvPrograms.setAdapter(nowOnTVAdapter);
        ((HomeActivity) getActivity()).adMobLayout.removeAllViews();
        ((HomeActivity) getActivity()).adMobLayout.addView(bottomAdsLayout);

        setdefaultMenuButton();
        setTitleActionBar(Constants.TITLE_TVSHOWS);

        HomeActivity activity = (HomeActivity) getActivity();
        activity.showActionBarDrawerToggle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void getDatas() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cc", APIManager.COUNTRY_CODE);
        params.put("ch", "tvshow");
        params.put("d", "android");

        // The reply arrives in onSuccess with path GET_TVSHOWS.
        APIManager.post(getActivity(), APIManager.GET_TVSHOWS, params, this, "Loading...");
    }

    @Override
    public void onSuccess(String response, String path) {
        if (path.equals(APIManager.GET_TVSHOWS)) {
            onGetDataSuccess(response);
        }
    }

    private void onGetDataSuccess(String response) {

        Gson gson = new GsonBuilder().serializeNulls().create();
        ProgramTV[] programArray = gson.fromJson(response, ProgramTV[].class);

        // Items are appended without clearing, so each successful reply adds to what is already
        // listed; a null parse, as from an empty body, changes nothing, but the ad call below
        // still runs.
        if (programArray != null) {
            programTVs.addAll(Arrays.asList(programArray));

            nowOnTVAdapter.notifyDataSetChanged();
        }
        getFullscreenAdType();
    }
}
