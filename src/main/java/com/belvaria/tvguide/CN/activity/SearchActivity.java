package com.belvaria.tvguide.CN.activity;

/**
 * The home screen under another name; BaseFragment.refreshFullscreenAds asks for its
 * refreshFullscreenAds.
 */
public class SearchActivity extends HomeActivity {
}
