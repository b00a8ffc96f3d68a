/*
 * Lists the country's channels. The list is requested when the screen is created and shown through
 * a ChannelAdapter below the top ad header. A tap opens the chosen channel's now-on-TV screen, and
 * each successful load then asks for the fullscreen ad type.
 */
package com.belvaria.tvguide.CN.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.adapter.ChannelAdapter;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.Channel;
import com.belvaria.tvguide.CN.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ChannelsFragment extends BaseFragment implements APIManager.APICallback,AdapterView.OnItemClickListener {
	
	private List<Channel> channels;
	private ChannelAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs once per instance, so a screen brought back from the back stack keeps its
		// loaded channels while its views are rebuilt.
		this.channels=null;
		this.adapter=null;
		this.lvPrograms=null;
		// Sent before views exist; the answer is applied through channels and adapter, which
		// onActivityCreated creates, so it must arrive after that.
		getAllChannels();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channels, container,
				false);

		findViews(view);

		// ActionBar menu active
		HomeActivity activity = (HomeActivity) getActivity();
		activity.showActionBarDrawerToggle();
		showToolbar();
		return view;
	}

	private void findViews(View view) {
		lvPrograms = (ListView) view.findViewById(R.id.lv_channels);
		lvPrograms.setOnItemClickListener(this);
	}

	private void getAllChannels(){
	// get all channels
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cc", APIManager.COUNTRY_CODE);	
		params.put("l","channels");
		params.put("d","android");
		
		APIManager.post(getActivity(), APIManager.GET_LIST, params,this,"Loading...");
			
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setIconLeftMenu(R.drawable.icon_sliding_menu);
		setdefaultMenuButton();
		setTitleActionBar(Constants.TITLE_CHANNELS);
		if (this.channels == null)
			this.channels = new ArrayList<Channel>();
		adapter = new ChannelAdapter(getActivity(),
				R.layout.list_item_channel, this.channels);
		// Added only once per list view, keeping exactly one header, which onItemClick's offset
		// assumes.
		if (lvPrograms.getHeaderViewsCount() == 0) {
			lvPrograms.addHeaderView(this.topAdsLayout);
		}
		((HomeActivity)getActivity()).adMobLayout.removeAllViews();
		((HomeActivity)getActivity()).adMobLayout.addView(this.bottomAdsLayout);
		lvPrograms.setAdapter(this.adapter);
	}

	@Override
	public void onSuccess(String response, String pathUrl) {
		if(pathUrl.equals(APIManager.GET_LIST)){
			onGetChanelSuccess(response);
		}
	}
	
	private void onGetChanelSuccess(String response){

		Gson  gson = new GsonBuilder().serializeNulls().create();
		
		// Results are appended, not replaced; an empty body parses to null and leaves the list
		// unchanged.
		Channel[] arr=gson.fromJson(response,Channel[].class);
		
		if (arr != null) {
			channels.addAll(Arrays.asList(arr));
			adapter.notifyDataSetChanged();
		}

		getFullscreenAdType();
	}

	@Override
	public void onFailed(String pathUrl) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// channel click; position is shifted by the ad header, which is no channel
		if (position == 0)
			return;
		// Tapping the first channel row gives position 1 and opens channels.get(0).
		Fragment frag=new NowOnTVFragment(this.channels.get(position-1));
		
		navigateTo(frag);
	}
}
