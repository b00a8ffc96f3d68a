package com.belvaria.tvguide.CN.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.model.AdvertiseModel;

public class AdUtils {
	private static int AD_VIEW_TAG = 0;
	private static int CUSTOM_VIEW_TAG = 1;

	/**
	 * Shows an AdMob banner either in topAdbmob (position == Constants.TOP) or in layout (any
	 * other position). adHeight 100 gives LARGE_BANNER, 250 gives MEDIUM_RECTANGLE, and any other
	 * value, 0 included, gives SMART_BANNER.
	 */
	public static void initAdmob(final Activity act,final LinearLayout layout,int position,LinearLayout topAdbmob,int adHeight){
		AdView view = (AdView)layout.findViewById(AD_VIEW_TAG);
			AdView adView = new AdView(act);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			if(adHeight == 100){
				adView.setAdSize(AdSize.LARGE_BANNER);
			}else if(adHeight == 250) {
				adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			}else{
				adView.setAdSize(AdSize.SMART_BANNER);
			}

			// Given the id AD_VIEW_TAG so it can be found with findViewById(AD_VIEW_TAG).
			adView.setId(AD_VIEW_TAG);
			adView.setBackgroundColor(Color.parseColor("#ecf0f1"));
			// Both callbacks change the visibility of layout, whichever container holds the ad.
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					layout.setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					layout.setVisibility(View.VISIBLE);
				}
			});
		if(position == Constants.TOP){
			topAdbmob.setVisibility(View.VISIBLE);
			// A container that already has a child keeps it. The new AdView is then never
			// attached, though it is still loaded.
			if(topAdbmob.getChildCount() == 0){
				topAdbmob.addView(adView);
			}
			layout.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.VISIBLE);
			topAdbmob.setVisibility(View.GONE);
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
		final WebView webAdmob = (WebView) inflater.inflate(R.layout.layout_custom_banner, layout,false);
		webAdmob.setVerticalScrollBarEnabled(false);
		webAdmob.setHorizontalScrollBarEnabled(false);
		webAdmob.setVisibility(View.VISIBLE);
		webAdmob.setId(CUSTOM_VIEW_TAG);
		webAdmob.clearCache(true);
		webAdmob.clearFormData();
		webAdmob.clearHistory();
		// With no banner HTML, an empty WebView is still added and shown, and it has no touch
		// handler.
		if(model.getBanner_html() != null){
			webAdmob.loadData(model.getBanner_html(), "text/html; charset=UTF-8", null);
			webAdmob.reload();
			webAdmob.setOnTouchListener(new View.OnTouchListener() {
				
				// Runs on every touch event, not only taps. Returning false lets the WebView still
				// handle the event.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					redirectLink(act, model.getTargetUrl());
					return false;
				}
			});
		}
		layout.addView(webAdmob);
		layout.setVisibility(View.VISIBLE);

	}
	private static void redirectLink(Activity act,String url){
		// A null URL is ignored. If no app handles ACTION_VIEW for the URL, startActivity throws
		// ActivityNotFoundException.
		if(url != null){
			Intent httpIntent = new Intent(Intent.ACTION_VIEW);
			httpIntent.setData(Uri.parse(url));
			act.startActivity(httpIntent);
		}
	}
	/**
	 * Only the first array element is used, and its ad_id and ad_type must be non-null. A null or
	 * empty array shows nothing. Always returns UPDATE_EACH.
	 */
	public static String onGetAdSuccessAndGlobalUpdate(Activity act,LinearLayout admobLayout,String response,LinearLayout topAdmobLayout){
		Gson gson = new GsonBuilder().serializeNulls().create();
		AdvertiseModel[] advertyse = gson.fromJson( response,AdvertiseModel[].class);
		if((advertyse != null) && (advertyse.length > 0)){
			if(advertyse[0].getAd_id().equals(Constants.ADMOB)){
				if(advertyse[0].getAd_type().equals(Constants.ADS_TYPE_BANNER)){
					initAdmob(act, admobLayout,Constants.BOTTOM,topAdmobLayout,advertyse[0].getAdHeight());

				}else if(advertyse[0].getAd_type().equals(Constants.ADS_TYPE_TABLE_BANNER)){
					initAdmob(act, admobLayout,Constants.TOP,topAdmobLayout,advertyse[0].getAdHeight());

				}
			}else if(!advertyse[0].getAd_id().equals(Constants.ADMOB)){

				initCustomBanner(act, admobLayout, advertyse[0]);

			}
		}
		return Constants.UPDATE_EACH;
	}
	/**
	 * Returns "" for an empty array or an AdMob entry whose type is neither banner nor
	 * tableBanner.
	 */
	public static String getTypeAdFromResponse(String response){
		String updateType = "";
		Gson gson = new GsonBuilder().serializeNulls().create();
		AdvertiseModel[] advertyse = gson.fromJson( response,AdvertiseModel[].class);
		if((advertyse != null) && (advertyse.length > 0)){
			if(advertyse[0].getAd_id().equals(Constants.ADMOB)&& advertyse[0].getAd_type().equals(Constants.ADS_TYPE_BANNER)){
				updateType = Constants.ADS_TYPE_BANNER;

			}else if(advertyse[0].getAd_id().equals(Constants.ADMOB)&& advertyse[0].getAd_type().equals(Constants.ADS_TYPE_TABLE_BANNER)){
				updateType = Constants.ADS_TYPE_TABLE_BANNER;

			}else if(!advertyse[0].getAd_id().equals(Constants.ADMOB)){
				updateType =Constants.UPDATE_EACH ;
			}
		}
		return updateType;
	}
}
