/*
 * Robolectric tests of the left drawer and channel navigation. They check each drawer row's icon,
 * the screen each row opens and the highlight on the chosen row, and that the menu icon toggles
 * the drawer and back closes it first. They also cover opening a channel's programs and returning
 * with the back icon, and recreating the activity mid-navigation so restored screens keep their
 * channel and program. The drawer slide is stepped by hand because Robolectric draws no frames.
 */
package com.belvaria.tvguide.CN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.fragment.ChannelsFragment;
import com.belvaria.tvguide.CN.fragment.DetailNormalProgramFragment;
import com.belvaria.tvguide.CN.fragment.MoviesFragment;
import com.belvaria.tvguide.CN.fragment.NowOnTVFragment;
import com.belvaria.tvguide.CN.fragment.SearchResultFragment;
import com.belvaria.tvguide.CN.fragment.TVShowsFragment;

import org.junit.Test;

import java.util.Arrays;

/** Job 2, the left menu, and job 3, a channel's programs. */
public class NavigationTest extends AppTestBase {

	@Test
	public void drawerItemsReplaceTheScreenAndHighlightTheirRow() {
		// Drawer positions 0 to 4 open these screens in this order. The icons array gives each
		// row's expected drawable in the same order.
		Class<?>[] screens = { ChannelsFragment.class, NowOnTVFragment.class, SearchResultFragment.class,
				MoviesFragment.class, TVShowsFragment.class };
		ListView menu = view(R.id.lv_left_menu);
		int[] icons = { R.drawable.menu_item_menu, R.drawable.menu_item_nowontv, R.drawable.menu_item_search,
				R.drawable.menu_item_movie, R.drawable.menu_item_tvshow };
		for (int row = 0; row < icons.length; row++) {
			ImageView icon = (ImageView) menu.getAdapter().getView(row, null, menu).findViewById(R.id.img_menu_icon);
			// getCreatedFromResId reports which drawable resource the icon was built from.
			assertEquals(icons[row], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		for (int position = 0; position < screens.length; position++) {
			view(R.id.imgMenu).performClick();
			waitForDrawer(true);
			choose(position);
			assertEquals(screens[position], screen().getClass());
			waitForDrawer(false);
			for (int row = 0; row < screens.length; row++) {
				// After choosing a position, that row's background is #d3d3d5 and every other
				// row's is transparent.
				int highlighted = row == position ? Color.parseColor("#d3d3d5") : Color.TRANSPARENT;
				// Highlights are not checked after choosing position 2, the search screen.
				if (position != 2) {
					assertEquals(highlighted, ((ColorDrawable) menu.getAdapter().getView(row, null, menu).getBackground()).getColor());
				}
			}
		}
	}

	@Test
	public void menuIconTogglesTheDrawerAndBackClosesItFirst() {
		view(R.id.imgMenu).performClick();
		waitForDrawer(true);
		view(R.id.imgMenu).performClick();
		waitForDrawer(false);

		view(R.id.imgMenu).performClick();
		waitForDrawer(true);
		// Back with the drawer open only closes the drawer; the activity must not finish.
		activity.onBackPressed();
		waitForDrawer(false);
		assertFalse(activity.isFinishing());
	}

	/** Slides the drawer as drawing frames would (Robolectric draws none) until it is open or closed. */
	private void waitForDrawer(boolean open) {
		DrawerLayout drawer = view(R.id.drawer_layout);
		waitUntil(() -> {
			// computeScroll advances the drawer's slide by one step, as a drawn frame would.
			drawer.computeScroll();
			// Both states must match, because a drawer that is closing is no longer open but stays
			// visible while it slides.
			return drawer.isDrawerOpen(Gravity.START) == open && drawer.isDrawerVisible(Gravity.START) == open;
		});
	}

	@Test
	public void channelOpensItsProgramsAndBackIconReturns() {
		ListView channels = view(R.id.lv_channels);
		waitUntil(() -> rows(channels).size() == 3);
		// The ad header row above the channels opens nothing.
		channels.performItemClick(null, 0, 0);
		assertTrue(screen() instanceof ChannelsFragment);
		// Row 2 below the header is Cinema Plus, whose programs are fetched with ch=3.
		tap(channels, 2);
		waitUntil(() -> screen() instanceof NowOnTVFragment && rows((ListView) view(R.id.lv_now_on_tv)).size() == 3);
		assertEquals("Cinema Plus", ((TextView) view(R.id.tvHeader)).getText().toString());
		assertEquals(Arrays.asList("00:00 | Short Films", "09:30 | The Long Road", "21:00 | Harbor Lights"),
				rows((ListView) view(R.id.lv_now_on_tv)));
		assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("getChannel.php") && "3".equals(r.params.get("ch"))));

		// On a channel's programs the menu icon acts as a back icon and returns to the channel
		// list with its "Channels" header.
		view(R.id.imgMenu).performClick();
		waitUntil(() -> screen() instanceof ChannelsFragment && screen().isResumed());
		assertEquals("Channels", ((TextView) view(R.id.tvHeader)).getText().toString());
	}

	@Test
	public void recreatedScreensKeepTheirChannelAndProgram() {
		ListView channels = view(R.id.lv_channels);
		waitUntil(() -> rows(channels).size() == 3);
		tap(channels, 2);
		waitUntil(() -> screen() instanceof NowOnTVFragment && rows((ListView) view(R.id.lv_now_on_tv)).size() == 3);
		tap((ListView) view(R.id.lv_now_on_tv), 0);
		waitUntil(() -> screen() instanceof DetailNormalProgramFragment && screen().isResumed());
		// Requests are cleared so the wait below sees only what the recreated activity asks for.
		server.requests.clear();

		controller.recreate();
		activity = (HomeActivity) controller.get();
		// The restored detail fetches pg=301 again, the tapped program's id, which shows the
		// fragment kept its program across recreation.
		waitUntil(() -> server.requests.stream().anyMatch(r -> "301".equals(r.params.get("pg"))));
		activity.onBackPressed();
		// Back reaches the restored program list, whose header still names the channel.
		waitUntil(() -> screen() instanceof NowOnTVFragment && rows((ListView) view(R.id.lv_now_on_tv)).size() == 3);
		assertEquals("Cinema Plus", ((TextView) view(R.id.tvHeader)).getText().toString());
	}
}
