/*
 * Robolectric tests of ads. They check that screens request ads from getAd.php on the stub server
 * with their parameters, how AdUtils reads ad_type, and where AdUtils places an answer: the top
 * slot, the bottom slot, or a WebView banner that tells taps from scrolls. They also check that
 * BaseFragment's fullscreen callback loads an interstitial only for an admob interstitial answer.
 * An interstitial load is detected by one log entry under the tag "InterstitialAd".
 */
package com.belvaria.tvguide.CN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvaria.tvguide.CN.api.APIManager;
import com.belvaria.tvguide.CN.fragment.BaseFragment;
import com.belvaria.tvguide.CN.utils.AdUtils;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Job 11: each screen's ad. */
public class AdsTest extends AppTestBase {

	/**
	 * A slot counts as holding an ad only when it is visible and its single child is an AdView. An
	 * empty slot, a hidden slot or a slot with two children fails.
	 */
	private static boolean holdsAd(LinearLayout slot) {
		return slot.getChildCount() == 1 && slot.getChildAt(0) instanceof AdView && slot.getVisibility() == View.VISIBLE;
	}

	@Test
	public void screensShowTheirBannersAndTheInterstitialAfterLoading() {
		// Movies: an admob banner at the bottom, then the interstitial once the list has loaded.
		choose(3);
		// The bottom banner slot is the first child of the activity's adMobLayout.
		LinearLayout bottom = (LinearLayout) activity.adMobLayout.getChildAt(0);
		waitUntil(() -> holdsAd(bottom));
		// Exactly one InterstitialAd log means the interstitial was loaded once, after the movie
		// list arrived.
		waitUntil(() -> ShadowLog.getLogsForTag("InterstitialAd").size() == 1);
		// Two movies-screen requests are expected: one carrying i=1, and one carrying country CN,
		// device android, an empty ch and a positive dh.
		assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("getAd.php") && "movies".equals(r.params.get("s"))
				&& "1".equals(r.params.get("i"))));
		assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("getAd.php") && "movies".equals(r.params.get("s"))
				&& "CN".equals(r.params.get("cc")) && "android".equals(r.params.get("d")) && "".equals(r.params.get("ch"))
				&& Float.parseFloat(r.params.get("dh")) > 0));

		// Now on TV: an admob table banner at the top of the list.
		choose(1);
		ListView list = view(R.id.lv_now_on_tv);
		// The table banner occupies adapter position 0, the list's header, so getView(0) returns
		// the ad slot itself.
		waitUntil(() -> holdsAd((LinearLayout) list.getAdapter().getView(0, null, list)));
	}

	@Test
	public void adTypeIsReadFromTheFirstAd() {
		// For admob, banner and tableBanner come back as they are, while interstitial or a missing
		// ad_type gives "". Any other ad_id, or none, gives update_each. An empty array or text
		// that is not JSON gives "".
		assertEquals("banner", AdUtils.getTypeAdFromResponse("[{\"ad_id\":\"admob\",\"ad_type\":\"banner\"}]"));
		assertEquals("tableBanner", AdUtils.getTypeAdFromResponse("[{\"ad_id\":\"admob\",\"ad_type\":\"tableBanner\"}]"));
		assertEquals("update_each", AdUtils.getTypeAdFromResponse("[{\"ad_id\":\"house\",\"ad_type\":\"banner\"}]"));
		assertEquals("", AdUtils.getTypeAdFromResponse("[{\"ad_id\":\"admob\",\"ad_type\":\"interstitial\"}]"));
		assertEquals("", AdUtils.getTypeAdFromResponse("[]"));
		assertEquals("", AdUtils.getTypeAdFromResponse("Not JSON"));
		assertEquals("", AdUtils.getTypeAdFromResponse("[{\"ad_id\":\"admob\"}]"));
		assertEquals("update_each", AdUtils.getTypeAdFromResponse("[{\"ad_type\":\"banner\"}]"));
	}

	@Test
	public void adGoesToTheTopSlotTheBottomSlotAsACustomBannerOrNowhere() {
		LinearLayout bottom = new LinearLayout(activity);
		LinearLayout top = new LinearLayout(activity);
		// Empty, unparsable and typeless answers must leave both slots without children.
		AdUtils.onGetAdSuccessAndGlobalUpdate(activity, bottom, "[]", top);
		AdUtils.onGetAdSuccessAndGlobalUpdate(activity, bottom, "Not JSON", top);
		AdUtils.onGetAdSuccessAndGlobalUpdate(activity, bottom, "[{\"ad_id\":\"admob\"}]", top);
		assertEquals(0, bottom.getChildCount() + top.getChildCount());

		// A tableBanner with a height goes to the top slot only.
		AdUtils.onGetAdSuccessAndGlobalUpdate(activity, bottom, "[{\"ad_id\":\"admob\",\"ad_type\":\"tableBanner\",\"ad_height\":250}]", top);
		assertTrue(holdsAd(top));
		assertEquals(0, bottom.getChildCount());

		// A non-admob banner becomes a WebView in the bottom slot, loaded with the answer's
		// banner_html.
		AdUtils.onGetAdSuccessAndGlobalUpdate(activity, bottom, "[{\"ad_id\":\"house\",\"ad_type\":\"banner\","
				+ "\"banner_html\":\"<p>Big sale</p>\",\"targetUrl\":\"http://ads.example/sale\"}]", top);
		WebView banner = (WebView) bottom.getChildAt(0);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals("<p>Big sale</p>", shadowOf(banner).getLastLoadData().data);
		// A scroll opens nothing; a tap opens the link once.
		touch(banner, MotionEvent.ACTION_DOWN, 1, 1);
		touch(banner, MotionEvent.ACTION_MOVE, 1, 200);
		touch(banner, MotionEvent.ACTION_UP, 1, 200);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// Down and up at the same point form a tap. It starts exactly one ACTION_VIEW intent for
		// targetUrl, so no second intent is queued.
		touch(banner, MotionEvent.ACTION_DOWN, 1, 1);
		touch(banner, MotionEvent.ACTION_UP, 1, 1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://ads.example/sale", opened.getDataString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// With no app for the link, a tap does nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		touch(banner, MotionEvent.ACTION_DOWN, 1, 1);
		touch(banner, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	private static void touch(View view, int action, float x, float y) {
		// Both downTime and eventTime are 0 and there is no meta state; the banner uses only the
		// action and the coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void fullscreenAdIsLoadedOnlyForAnAdmobInterstitial() throws Exception {
		// The callback is a private field of BaseFragment, read by reflection from the current
		// screen, so answers can be fed to it without any request.
		Field answer = BaseFragment.class.getDeclaredField("getFullscreenAdTypeCb");
		answer.setAccessible(true);
		APIManager.APICallback callback = (APIManager.APICallback) answer.get(screen());
		// Text that is not JSON and an admob ad with no type must not load an interstitial.
		callback.onSuccess("Not JSON", "getAd.php");
		callback.onSuccess("[{\"ad_id\":\"admob\"}]", "getAd.php");
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		callback.onSuccess("[{\"ad_id\":\"admob\",\"ad_type\":\"interstitial\"}]", "getAd.php");
		waitUntil(() -> ShadowLog.getLogsForTag("InterstitialAd").size() == 1);
	}
}
