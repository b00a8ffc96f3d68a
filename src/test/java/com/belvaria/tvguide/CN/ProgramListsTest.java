/*
 * Robolectric tests of the program lists. Now on TV is read at two stub clock times, before and
 * after pressing refresh. Movies and TV Shows are each fetched from getChannel.php with ch set to
 * the kind. Rows are read below the ad header, with visible views joined by " | ", so the field
 * order in each expected string follows that row layout.
 */
package com.belvaria.tvguide.CN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaria.tvguide.CN.fragment.NowOnTVFragment;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.time.LocalTime;
import java.util.Arrays;

/** Job 4, Now on TV and its refresh, job 5, movies, and job 6, TV shows. */
public class ProgramListsTest extends AppTestBase {

	@Test
	public void nowOnTvShowsEachChannelsProgramAndRefreshShowsTheNewAnswer() {
		// With the stub clock at 08:30, each channel answers the program airing then.
		server.setTime(LocalTime.of(8, 30));
		choose(1);
		ListView programs = view(R.id.lv_now_on_tv);
		waitUntil(() -> rows(programs).size() == 3);
		assertEquals("Now on TV", ((TextView) view(R.id.tvHeader)).getText().toString());
		// The ad header row above the programs opens nothing.
		programs.performItemClick(null, 0, 0);
		assertTrue(screen() instanceof NowOnTVFragment);
		assertEquals(Arrays.asList("07:00 | Morning Show | Channel One", "08:00 | News at Eight | News 24",
				"00:00 | Short Films | Cinema Plus"), rows(programs));

		// Moving the clock to 21:30 changes the stub's answer. The refresh button must fetch again
		// rather than keep the old rows, which the appearance of Harbor Lights shows.
		server.setTime(LocalTime.of(21, 30));
		view(R.id.btn_refresh).performClick();
		waitUntil(() -> rows(programs).contains("21:00 | Harbor Lights | Cinema Plus"));
		assertEquals(Arrays.asList("19:00 | Family Life | Channel One", "20:00 | Quiz Night | News 24",
				"21:00 | Harbor Lights | Cinema Plus"), rows(programs));
	}

	@Test
	public void moviesListsTheProgramsOfKindMovie() {
		choose(3);
		ListView programs = view(R.id.lv_now_on_tv);
		waitUntil(() -> rows(programs).size() == 2);
		assertEquals("Movies", ((TextView) view(R.id.tvHeader)).getText().toString());
		assertEquals(Arrays.asList("The Long Road | 09:30 | Cinema Plus", "Harbor Lights | 21:00 | Cinema Plus"), rows(programs));
		assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("getChannel.php") && "movie".equals(r.params.get("ch"))));
		// Laid out beside its bottom banner, the list keeps a height.
		LinearLayout bottom = (LinearLayout) activity.adMobLayout.getChildAt(0);
		waitUntil(() -> bottom.getChildAt(0) instanceof AdView && bottom.getHeight() > 0);
		assertTrue(programs.getHeight() > 0);
	}

	@Test
	public void tvShowsListsTheProgramsOfKindTvshow() {
		choose(4);
		ListView programs = view(R.id.lv_now_on_tv);
		waitUntil(() -> rows(programs).size() == 2);
		assertEquals("TV Shows", ((TextView) view(R.id.tvHeader)).getText().toString());
		// TV-show rows show hour and title only, with no channel.
		assertEquals(Arrays.asList("19:00 | Family Life", "20:00 | Quiz Night"), rows(programs));
		assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("getChannel.php") && "tvshow".equals(r.params.get("ch"))));
	}
}
