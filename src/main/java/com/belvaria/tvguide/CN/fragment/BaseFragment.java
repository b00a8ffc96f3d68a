/*
 * Common base of the app's screens. It prepares image options and two ad containers, then asks the
 * ad script which ads fit the screen, choosing the screen key from the subclass type. The answer
 * goes to the host HomeActivity, which fills the containers; a second request with i=1 decides
 * whether fullscreen ads are refreshed. The other helpers forward action bar, toolbar and ad calls
 * to the host and do nothing unless it is a HomeActivity (or, for fullscreen ads, a
 * SearchActivity). Ion requests tied to the host are cancelled when the screen stops without being
 * removed.
 */
package com.belvaria.tvguide.CN.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.activity.BaseActivity;
import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.activity.SearchActivity;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.application.TVGuideApplication;
import com.belvaria.tvguide.CN.model.AdvertiseModel;
import com.belvaria.tvguide.CN.utils.AdUtils;
import com.belvaria.tvguide.CN.utils.Constants;
import com.belvaria.tvguide.CN.utils.ScreenSize;

import java.util.HashMap;

public class BaseFragment extends Fragment {
    protected ImageLoader imageLoader;
    protected DisplayImageOptions mOptions;
    protected LinearLayout topAdsLayout;
    protected LinearLayout bottomAdsLayout;
    protected ListView lvPrograms;
    /**
     * Static, so all screens share one value; the latest ad-type answer from any screen overwrites
     * it.
     */
    protected static String updateType;
    /**
     * Failures are ignored here; the retry dialog from APIManager is the only feedback.
     */
    protected APIManager.APICallback getAdTypeCallback = new APIManager.APICallback() {
        @Override
        public void onSuccess(String response, String pathUrl) {
            updateType = AdUtils.getTypeAdFromResponse(response);
            handleAdTypeReponse(response);
        }
        @Override
        public void onFailed(String pathUrl) {

        }
    };
    private final APIManager.APICallback getFullscreenAdTypeCb = new APIManager.APICallback() {
        @Override
        public void onSuccess(String response, String pathUrl) {
            Log.d("FULLSCREEN AD ID", response);
            Gson gson = new GsonBuilder().serializeNulls().create();
            AdvertiseModel[] advertyse = null;
            try {
                advertyse = gson.fromJson(response, AdvertiseModel[].class);
            } catch (JsonSyntaxException notJson) {
                // an answer that is not JSON holds no ad
            }
            // A refresh happens only when the first array entry has both the expected ad id and
            // the interstitial type; an empty array, null or a non-JSON answer does nothing.
            if (advertyse != null && advertyse.length>0 && Constants.ADMOB.equals(advertyse[0].getAd_id()) && Constants.INTERSTITIAL.equals(advertyse[0].getAd_type())) {
                refreshFullscreenAds();
            }
        }

        @Override
        public void onFailed(String pathUrl) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same placeholder shows while loading, on failure and for an empty address, and
        // loaded images fade in over 300 ms.
        imageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnFail(R.drawable.iv_movie_placeholder)
                .showImageForEmptyUri(R.drawable.iv_movie_placeholder)
                .showImageOnLoading(R.drawable.iv_movie_placeholder)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        topAdsLayout = new LinearLayout(getActivity());
        topAdsLayout.setOrientation(LinearLayout.VERTICAL);
        // List view layout params, because the top container is added as a list header
        // (ChannelsFragment does so).
        topAdsLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        bottomAdsLayout =new LinearLayout(getActivity());
        bottomAdsLayout.setOrientation(LinearLayout.VERTICAL);
        bottomAdsLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // These run before any view exists, so state that getAdType reads, such as
        // NowOnTVFragment's channel, must already be set when super.onCreate runs.
        getAdType();
        showToolbar();
    }

    public void setVisiableForAdLayout(int visiable){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setVisibleForAdLayout(visiable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host's ad layout is hidden once the top container holds views and shown while it is
        // empty.
        if(topAdsLayout!=null && topAdsLayout.getChildCount()!=0){
            setVisiableForAdLayout(View.GONE);
        }else{
            setVisiableForAdLayout(View.VISIBLE);
        }
    }

    /**
     * Screen keys are list_channels, channel (with the channel id in ch), now_on_tv, tvshows,
     * movies and search, with program for any other subclass. ch stays empty unless a single
     * channel is shown.
     */
    public void getAdType(){
        String s = "program";
        String ch = "";
        if(this instanceof ChannelsFragment){
            s = "list_channels";
        } else if(this instanceof NowOnTVFragment) {
            NowOnTVFragment fragment = (NowOnTVFragment) this;
            if (fragment.isChannel() && fragment.getChannel()!=null) {
                s="channel";
                ch = fragment.getChannel().getChannelId();
            } else
                s = "now_on_tv";
        } else if(this instanceof TVShowsFragment){
            s = "tvshows";
        } else if (this instanceof MoviesFragment){
            s = "movies";
        } else if(this instanceof SearchResultFragment){
            s="search";
        }
        ScreenSize screenSize = new ScreenSize(getActivity());

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cc",APIManager.COUNTRY_CODE);
        params.put("s",s);
        params.put("ch",ch);
        params.put("d","android");
        // dh is the screen height in density units: a screen 1920 pixels tall at density 3 gives
        // 640.
        params.put("dh", String.valueOf(screenSize.getScreenHeightPixel()/screenSize.getScreenDensity()));
        APIManager.post(getActivity(), APIManager.GET_AD, params,getAdTypeCallback,null);
    }

    /**
     * Uses the same screen keys as getAdType, but a single channel sends channel without its id; i
     * is set to 1 and neither ch nor dh is sent.
     */
    public void getFullscreenAdType(){
        String s = "program";
        if(this instanceof ChannelsFragment){
            s = "list_channels";
        } else if(this instanceof NowOnTVFragment){
            NowOnTVFragment fragment = (NowOnTVFragment) this;
            if (fragment.isChannel() && fragment.getChannel()!=null)
                s="channel";
            else
                s = "now_on_tv";
        } else if(this instanceof TVShowsFragment){
            s = "tvshows";
        } else if (this instanceof MoviesFragment){
            s = "movies";
        } else if(this instanceof SearchResultFragment){
            s="search";
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cc",APIManager.COUNTRY_CODE);
        params.put("s",s);
        params.put("i","1");
        params.put("d","android");
        // Uses the context kept statically by HomeActivity rather than getActivity().
        APIManager.post(HomeActivity.context, APIManager.GET_AD, params,getFullscreenAdTypeCb,null);
    }

    public void refreshFullscreenAds(){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.refreshFullscreenAds();
        } else if(getActivity() != null && getActivity() instanceof SearchActivity){
            SearchActivity activity = (SearchActivity) getActivity();
            activity.refreshFullscreenAds();
        }
    }

    /**
     * Hands both containers to the host, which fills them from the response; outside a
     * HomeActivity the answer is dropped.
     */
    public void handleAdTypeReponse(String response){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.handleAdTypeResponse(response,bottomAdsLayout,topAdsLayout);
        }
    }

    public void setTitleActionBar(String title){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setTitleActionBar(title);
        }
    }

    public void setIconLeftMenu(int id){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setIconLeftMenu(id);
        }
    }

    /**
     * Re-runs the host's action bar and left menu toggle setup.
     */
    public void setdefaultMenuButton(){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.initActionBar();
            activity.initToggleLeftMenu();
        }
    }

    /**
     * Replaces the click action of the host's menu icon; DetailMovieFragment uses it to make the
     * icon go back.
     */
    public void setIconLeftMenuClick(View.OnClickListener onClick){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.getImgMenu().setOnClickListener(onClick);
        }
    }
    /**
     * After this or showSearchActivity's counterpart below, exactly one of the title bar and the
     * search bar is visible.
     */
    public void showTitleActionBar(){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setTitleActionBarVisibility(View.VISIBLE);
            activity.setSearchActionBarVisibility(View.GONE);
        }
    }

    public void showSearchActionBar(){
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setTitleActionBarVisibility(View.GONE);
            activity.setSearchActionBarVisibility(View.VISIBLE);
        }
    }

    public void hideToolbar() {
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.hideToolbar();
        }

    }

    public void showToolbar() {
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.showToolbar();
        }

    }

    public void setShareButtonVisibility(int visibility) {
        if(getActivity() != null && getActivity() instanceof HomeActivity){
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setActionBarShareBtnVisibility(visibility);
        }
    }

    public void navigateTo(Fragment fragment){
        ((BaseActivity)getActivity()).addFragment(fragment, true, 0, true);
    }

    /**
     * Pops the top back stack entry and removes the most recently added view from the host's
     * adMobLayout. Requires a HomeActivity host and does nothing when no fragment manager is
     * attached.
     */
    public void comeback() {
        FragmentManager manager = getFragmentManager();
        if(manager != null) {
            // popBackStack is asynchronous, so the pop takes effect after this method returns,
            // when the ad view is already gone.
            manager.popBackStack();
            if(((HomeActivity) getActivity()).adMobLayout.getChildCount()>=1){
                ((HomeActivity) getActivity()).adMobLayout.removeViewAt(((HomeActivity)getActivity()).adMobLayout.getChildCount() - 1);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // stop all ion task, unless this screen is being replaced: the next screen is created
        // before this one stops, and its requests are already running
        if (!isRemoving())
            Ion.getDefault(getActivity()).cancelAll(getActivity());
    }

    /**
     * Returns the application context, even while detached, and never the host activity.
     */
    @Override
    public Context getContext() {
        return  TVGuideApplication.getContext();
    }
}
