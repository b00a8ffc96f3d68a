/*
 * Main screen that hosts a left navigation drawer, the custom header from BaseActivity, an
 * interstitial ad and one fragment container. onCreate locks orientation from the portrait_only
 * boolean, shows ChannelsFragment, installs the toolbar, then sets up views, drawer, header and
 * menu button in an order where later steps read fields set by earlier ones. Choosing a drawer row
 * swaps in the matching fragment, and the home button and back key either work the drawer or go
 * back, depending on whether a drawer toggle exists and shows its indicator. The interstitial
 * shows itself as soon as one loaded by refreshFullscreenAds is ready.
 */
package com.belvaria.tvguide.CN.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.adapter.LeftMenuIconsAdapter;
import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.fragment.ChannelsFragment;
import com.belvaria.tvguide.CN.fragment.MoviesFragment;
import com.belvaria.tvguide.CN.fragment.NowOnTVFragment;
import com.belvaria.tvguide.CN.fragment.SearchResultFragment;
import com.belvaria.tvguide.CN.fragment.TVShowsFragment;
import com.belvaria.tvguide.CN.utils.AdUtils;
import com.belvaria.tvguide.CN.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity implements APIManager.APICallback{
	private static final String TAG = LogUtils.makeLogTag(HomeActivity.class);
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Context context;
	public LinearLayout adMobLayout;
	private ListView lvLeftMenu;

	private int[] iconsResource;

	private ImageView imgMenu;

	private DrawerLayout mDrawerLayout = null;
	/**
	 * Index of the last chosen drawer row other than search (2); being static, it outlives this
	 * instance.
	 */
	public static int selectedItemMenu = 0;

	private LeftMenuIconsAdapter adapter;

	/**
	 * Hides BaseActivity's tvHeader inside this class; setTitleActionBar fills this field, not the
	 * one initActionBar sets.
	 */
	private TextView tvHeader;



	private InterstitialAd interstitial;

	public ImageView getImgMenu() {
		return imgMenu;
	}

	public void setImgMenu(ImageView imgMenu) {
		this.imgMenu = imgMenu;
	}

	private void initDrawerLayout() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		lvLeftMenu = (ListView) findViewById(R.id.lv_left_menu);
		// Icon order fixes the row positions that onItemClick maps to fragments: 0 channels, 1 now
		// on TV, 2 search, 3 movies, 4 TV shows.
		iconsResource = new int[] { R.drawable.menu_item_menu,
				R.drawable.menu_item_nowontv, R.drawable.menu_item_search,
				R.drawable.menu_item_movie, R.drawable.menu_item_tvshow };

		// Show menu icon

		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// The toggle exists only when portrait_only is true; otherwise mDrawerToggle stays null
		// and the home button is hidden, which is why the other toggle methods check for null.
		if (isPortraitOnly(this)) {
			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
			mDrawerLayout, /* DrawerLayout object */
			R.string.drawer_open, /* "open drawer" description */
			R.string.drawer_close /* "close drawer" description */
			) {

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					invalidateOptionsMenu();
				}

				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {

					invalidateOptionsMenu();
				}
			};

			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			// Set the drawer toggle as the DrawerListener
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerLayout.setDrawerListener(mDrawerToggle);

		} else {
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// Runs last because getViews reads iconsResource set above.
		getViews();
	}

	/**
	 * Hiding the drawer indicator also changes what onOptionsItemSelected does with a home press:
	 * it then goes back instead of toggling the drawer.
	 */
	public void showBackButton() {
		if (mDrawerToggle != null) {
			mDrawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	public void showActionBarDrawerToggle() {
		if (mDrawerToggle != null)
			mDrawerToggle.setDrawerIndicatorEnabled(true);
	}

	/**
	 * Same effect as showBackButton.
	 */
	public void showGrayArray() {
		if (mDrawerToggle != null) {
			mDrawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	public static boolean isPortraitOnly(Context context) {
		return context.getResources().getBoolean(R.bool.portrait_only);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (isPortraitOnly(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.activity_home_new);
		addFragment(new ChannelsFragment(), false, 0, false);
		
	
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		// Must come before initDrawerLayout and initActionBar, both of which call
		// getSupportActionBar.
		setSupportActionBar(mToolbar);
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Shows the ad as soon as a load finishes; nothing loads until refreshFullscreenAds is
		// called, so no ad appears before that.
		AdListener listener = new AdListener(){
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(interstitial.isLoaded()){
					interstitial.show();
				}
			}
		};
		interstitial.setAdListener(listener);

		// initActionBar must run before initToggleLeftMenu, which reads mCustomView from it.
		initView();
		initDrawerLayout();
		initActionBar();
		initToggleLeftMenu();
	}

	private void initView() {
		adMobLayout = (LinearLayout) findViewById(R.id.admoblayout);

	}

	public void setIconLeftMenu(int resoure) {
		imgMenu.setImageResource(resoure);
	}

	public void refreshFullscreenAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

	}

	/**
	 * Updates both the activity title and the header text, looking the header view up again each
	 * call, so initActionBar must have run.
	 */
	public void setTitleActionBar(String title) {
		setTitle(title);
		tvHeader = (TextView)mCustomView.findViewById(R.id.tvHeader);
		tvHeader.setText(title);
	}

	public void initToggleLeftMenu() {
		imgMenu = (ImageView) mCustomView.findViewById(R.id.imgMenu);
		imgMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button toggles: an open drawer closes, a closed one opens from the start
				// edge.
				if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
					mDrawerLayout.closeDrawers();
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		});
	}

	private void getViews() {
		lvLeftMenu = (ListView) findViewById(R.id.lv_left_menu);

		// Boxes the icon ids into a List for the adapter.
		List<Integer> iconsDrawablesResource = new ArrayList<Integer>();
		for (int i = 0; i < iconsResource.length; i++) {
			iconsDrawablesResource.add(iconsResource[i]);
		}

		adapter = new LeftMenuIconsAdapter(this,
				R.layout.list_item_category_icon, iconsDrawablesResource);
		lvLeftMenu.setAdapter(adapter);

		lvLeftMenu.setOnItemClickListener(onItemClick);

	}

	// Xử lý sự kiện khi chọn item menu

	private final AdapterView.OnItemClickListener onItemClick =

	new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Search (row 2) leaves selectedItemMenu and the search bar as they are; any other row
			// hides the search bar, which also inflates it into the toolbar on first use, and
			// records the row before the list is refreshed.
			if(position != 2){
			setSearchActionBarVisibility(View.GONE);
			selectedItemMenu = position;
			}
			adapter.notifyDataSetChanged();
			mDrawerLayout.closeDrawers();
			Fragment fragment = null;

			switch (position) {

			case 0:
				fragment = new ChannelsFragment();
				break;

			case 1:
				fragment = new NowOnTVFragment();
				break;

			case 2:
				fragment = new SearchResultFragment();
				break;
			case 3:
				fragment = new MoviesFragment();
				break;
			case 4:
				fragment = new TVShowsFragment();
				break;

			// Any position outside 0 to 4 leaves fragment null, so nothing is replaced.
			default:
				break;
			}

			if (fragment != null) {

				FragmentManager fragmentManager = getSupportFragmentManager();
				
				// Search clears the previous query and goes on the back stack so back returns to
				// the screen it was opened from; other screens replace without a back-stack entry.
				if(position == 2){
					if(edtSearch != null)
					edtSearch.setText("");
				fragmentManager.beginTransaction()
						.replace(R.id.container, fragment).addToBackStack("").commit();
				}else{
					fragmentManager.beginTransaction()
					.replace(R.id.container, fragment).commit();
				}
			}
		}

	};

	/**
	 * Needs initView to have set adMobLayout.
	 */
	public void setVisibleForAdLayout(int state) {

		adMobLayout.setVisibility(state);
		
	}

	/**
	 * With a toggle showing its indicator, only presses the toggle claims hide the keyboard and
	 * return true; otherwise every item, not just home, hides the keyboard and goes back, and the
	 * default handling still runs after.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event

		if (mDrawerToggle != null && mDrawerToggle.isDrawerIndicatorEnabled()) {
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				hidKeyboard();
				return true;
			}
		
		} else {
			hidKeyboard();
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSuccess(String response, String path) {

	}

	/**
	 * Hands the raw response and the two ad containers to AdUtils.onGetAdSuccessAndGlobalUpdate
	 * with this activity as context.
	 */
	public void handleAdTypeResponse(String reponse,
			LinearLayout bottomAdsLayout, LinearLayout topAdsLayout) {

		AdUtils.onGetAdSuccessAndGlobalUpdate(this, bottomAdsLayout, reponse,topAdsLayout);
	}

	@Override
	public void onFailed(String path) {
		
	}
	
	/**
	 * An open drawer consumes the back press; only with it closed does normal back handling pop
	 * the fragment back stack or finish.
	 */
	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

}
