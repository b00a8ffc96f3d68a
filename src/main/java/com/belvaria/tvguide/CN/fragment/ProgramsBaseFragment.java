/*
 * Base for the program list screens. onCreate starts the subclass's request through getDatas, and
 * onCreateView inflates the shared list layout and finds its views. Subclasses add an ad header,
 * fill programTVs from their replies and set an adapter over it. A tapped row is mapped back to
 * its program and opens the detail screen for that program's kind.
 */
package com.belvaria.tvguide.CN.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.ProgramTV;
import com.belvaria.tvguide.CN.utils.Constants;

import java.util.List;

public abstract class ProgramsBaseFragment extends BaseFragment implements APIManager.APICallback, AdapterView.OnItemClickListener {
	protected LinearLayout admobLayout;

	protected List<ProgramTV> programTVs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass's request starts here, before any view exists.
		getDatas();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_now_on_tv, container, false);		
		findViews(view);
		showToolbar();
		return view;
	}
	
	public void findViews(View view){
		lvPrograms = (ListView) view.findViewById(R.id.lv_now_on_tv);		
		lvPrograms.setOnItemClickListener(this);
		// Image loading pauses while the list scrolls or flings.
		lvPrograms.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		
		admobLayout = (LinearLayout) view.findViewById(R.id.admoblayout);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Fragment fragment = null;
		// pos - 1 skips the ad header row, which is no program
		if (pos == 0)
			return;
		// With the header in place, row 3 maps to programTVs index 2.
		ProgramTV model = programTVs.get(pos-1);
		String kind = model.getKind();
		// Each kind opens its own detail screen. kind must be non-null.
		if (!kind.equals(Constants.PGM_KIND_NORMAL)){
			if (kind.equals(Constants.PGM_KIND_TVSHOW)){ //TV Show
				fragment = new DetailTVShowFragment(model);
			} else if (kind.equals(Constants.PGM_KIND_MOVIE)){ //Movies
				fragment = new DetailMovieFragment(model);
			}
		} else {
			fragment = new DetailNormalProgramFragment(model);
		}
		// A kind matching none of the three leaves fragment null, so the tap does nothing.
		if (fragment != null) {
			navigateTo(fragment);
		}
	}
	
	protected abstract void getDatas();

	/**
	 * Subclasses replace this with their own parsing.
	 */
	@Override
	public void onSuccess(String response, String path) {
		
	}

	@Override
	public void onFailed(String path) {
	}
}
