package com.belvaria.tvguide.CN.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.model.AdvertiseModel;

public class AdUtils {
	private static int AD_VIEW_ID = 0;
	private static int CUSTOM_VIEW_ID = 1;

	/**
	 * Shows an AdMob banner either in topAdmobLayout (position == Constants.TOP) or in layout (any
	 * other position). adHeight 100 gives LARGE_BANNER, 250 gives MEDIUM_RECTANGLE, and any other
	 * value, 0 included, gives SMART_BANNER.
	 */
	public static void initAdmob(final Activity act,final LinearLayout layout,int position,LinearLayout topAdmobLayout,int adHeight){
			AdView adView = new AdView(act);
			adView.setAdUnitId(APIManager.ADMOB_ID);
			if(adHeight == 100){
				adView.setAdSize(AdSize.LARGE_BANNER);
			}else if(adHeight == 250) {
				adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			}else{
				adView.setAdSize(AdSize.SMART_BANNER);
			}

			// Given the id AD_VIEW_ID so it can be found with findViewById(AD_VIEW_ID).
			adView.setId(AD_VIEW_ID);
			adView.setBackgroundColor(Color.parseColor("#ecf0f1"));
			// Both callbacks change the visibility of the container that holds the ad.
			final LinearLayout slot = position == Constants.TOP ? topAdmobLayout : layout;
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					slot.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					slot.setVisibility(View.VISIBLE);
				}
			});
		if(position == Constants.TOP){
			topAdmobLayout.setVisibility(View.VISIBLE);
			// A container that already has a child keeps it. The new AdView is then never
			// attached, though it is still loaded.
			if(topAdmobLayout.getChildCount() == 0){
				topAdmobLayout.addView(adView);
			}
			layout.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.VISIBLE);
			topAdmobLayout.setVisibility(View.GONE);
			if(layout.getChildCount() == 0){
				layout.addView(adView);
			}
		}
		AdRequest.Builder adRequest =new AdRequest.Builder();
		// Requests from the emulator are marked as test requests.
		adRequest.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			adView.loadAd(adRequest.build());

	}


	/**
	 * Unlike initAdmob, there is no child-count check, so each call appends another WebView to
	 * layout.
	 */
	public static void initCustomBanner(final Activity act,final LinearLayout layout,final AdvertiseModel model){
		LayoutInflater inflater = LayoutInflater.from(act);
		// Inflated with attachToRoot false so layout's params apply; it is added explicitly at the
		// end.
		final WebView bannerView = (WebView) inflater.inflate(R.layout.layout_custom_banner, layout,false);
		bannerView.setVerticalScrollBarEnabled(false);
		bannerView.setHorizontalScrollBarEnabled(false);
		bannerView.setVisibility(View.VISIBLE);
		bannerView.setId(CUSTOM_VIEW_ID);
		bannerView.clearCache(true);
		bannerView.clearFormData();
		bannerView.clearHistory();
		// With no banner HTML, an empty WebView is still added and shown, and it has no touch
		// handler.
		if(model.getBanner_html() != null){
			bannerView.loadData(model.getBanner_html(), "text/html; charset=UTF-8", null);
			bannerView.reload();
			// Only a tap opens the target link, not a scroll.
			final GestureDetector tapDetector = new GestureDetector(act, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					redirectLink(act, model.getTargetUrl());
					return false;
				}
			});
			bannerView.setOnTouchListener(new View.OnTouchListener() {
				
				// Returning false lets the WebView still handle the event.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tapDetector.onTouchEvent(event);
					return false;
				}
			});
		}
		layout.addView(bannerView);
		layout.setVisibility(View.VISIBLE);

	}
	private static void redirectLink(Activity act,String url){
		// A null URL is ignored, and so is one that no app handles ACTION_VIEW for.
		if(url != null){
			Intent httpIntent = new Intent(Intent.ACTION_VIEW);
			httpIntent.setData(Uri.parse(url));
			try {
				act.startActivity(httpIntent);
			} catch (ActivityNotFoundException noApp) {
				// nothing here opens the link
			}
		}
	}
	/**
	 * Only the first array element is used; one without an ad_id is not an AdMob ad. A null or
	 * empty array, or an answer that is not JSON, shows nothing. Always returns UPDATE_EACH.
	 */
	public static String onGetAdSuccessAndGlobalUpdate(Activity act,LinearLayout admobLayout,String response,LinearLayout topAdmobLayout){
		Gson gson = new GsonBuilder().serializeNulls().create();
		AdvertiseModel[] advertyse = null;
		try {
			advertyse = gson.fromJson( response,AdvertiseModel[].class);
		} catch (JsonSyntaxException notJson) {
			// an answer that is not JSON holds no ad
		}
		if((advertyse != null) && (advertyse.length > 0)){
			if(Constants.ADMOB.equals(advertyse[0].getAd_id())){
				if(Constants.ADS_TYPE_BANNER.equals(advertyse[0].getAd_type())){
					initAdmob(act, admobLayout,Constants.BOTTOM,topAdmobLayout,advertyse[0].getAdHeight());

				}else if(Constants.ADS_TYPE_TABLE_BANNER.equals(advertyse[0].getAd_type())){
					initAdmob(act, admobLayout,Constants.TOP,topAdmobLayout,advertyse[0].getAdHeight());

				}
			}else if(!Constants.ADMOB.equals(advertyse[0].getAd_id())){

				initCustomBanner(act, admobLayout, advertyse[0]);

			}
		}
		return Constants.UPDATE_EACH;
	}
	/**
	 * Returns "" for an empty array, an answer that is not JSON or an AdMob entry whose type is
	 * neither banner nor tableBanner.
	 */
	public static String getTypeAdFromResponse(String response){
		String updateType = "";
		Gson gson = new GsonBuilder().serializeNulls().create();
		AdvertiseModel[] advertyse = null;
		try {
			advertyse = gson.fromJson( response,AdvertiseModel[].class);
		} catch (JsonSyntaxException notJson) {
			// an answer that is not JSON holds no ad
		}
		if((advertyse != null) && (advertyse.length > 0)){
			if(Constants.ADMOB.equals(advertyse[0].getAd_id())&& Constants.ADS_TYPE_BANNER.equals(advertyse[0].getAd_type())){
				updateType = Constants.ADS_TYPE_BANNER;

			}else if(Constants.ADMOB.equals(advertyse[0].getAd_id())&& Constants.ADS_TYPE_TABLE_BANNER.equals(advertyse[0].getAd_type())){
				updateType = Constants.ADS_TYPE_TABLE_BANNER;

			}else if(!Constants.ADMOB.equals(advertyse[0].getAd_id())){
				updateType =Constants.UPDATE_EACH ;
			}
		}
		return updateType;
	}
}
