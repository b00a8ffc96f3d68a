/*
 * Robolectric tests of the detail screens and sharing. They tap rows in the stub server's lists,
 * or navigate directly, then check the movie, TV-show and normal-program details. A detail shows
 * the tapped row's title, hour and channel, then fills in the description (and cast for movies)
 * from getChannel.php with pg. The tests also cover an empty detail answer, and the share button's
 * SEND intent and its hiding on return. Expected texts and ids come from the stub's fixed data.
 */
package com.belvaria.tvguide.CN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvaria.tvguide.CN.fragment.DetailMovieFragment;
import com.belvaria.tvguide.CN.fragment.DetailNormalProgramFragment;
import com.belvaria.tvguide.CN.fragment.DetailTVShowFragment;
import com.belvaria.tvguide.CN.fragment.MoviesFragment;
import com.belvaria.tvguide.CN.model.ProgramTV;
import com.google.gson.Gson;

import org.junit.Test;

/** Job 7, program details, and job 8, sharing. */
public class DetailTest extends AppTestBase {

	/**
	 * Waits for both movie rows before tapping, because a tap on an unloaded list would open
	 * nothing. The movie detail counts as loaded once its description view is visible.
	 */
	private void openFirstMovie() {
		ListView programs = view(R.id.lv_now_on_tv);
		waitUntil(() -> rows(programs).size() == 2);
		tap(programs, 0);
		waitUntil(() -> screen() instanceof DetailMovieFragment && view(R.id.tv_movie_detail_description).getVisibility() == View.VISIBLE);
	}

	@Test
	public void movieDetailShowsTheRowThenItsDescriptionCastAndBlurredCover() {
		choose(3);
		openFirstMovie();
		assertEquals("The Long Road", text(R.id.tv_movie_detail_title));
		assertEquals("09:30", text(R.id.tv_movie_detail_hour));
		assertEquals("Cinema Plus", text(R.id.tv_movie_detail_channel));
		assertEquals("Two brothers cross the country.", text(R.id.tv_movie_detail_description));
		assertEquals("Director: Mia Chen. Cast: Leo Park, Sam Roy", text(R.id.tv_movie_detail_crew));
		assertEquals(View.VISIBLE, view(R.id.tv_movie_detail_crew).getVisibility());
		// The detail request carries pg set to the tapped program's id, 302 in the stub data.
		assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("getChannel.php") && "302".equals(r.params.get("pg"))));
		// The served cover is a disc on a clear square: blurred, its clear corner takes some colour.
		ImageView cover = view(R.id.iv_movie_detail_cover);
		// Pixel (0,0) of the served cover is fully transparent. Its alpha rises above 0 only once
		// blurring has spread the disc's colour, so this waits for the blurred bitmap and not
		// merely the loaded one.
		waitUntil(() -> Color.alpha(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0)) > 0);
	}

	@Test
	public void tvShowDetailShowsTheRowThenItsDescription() {
		choose(4);
		ListView programs = view(R.id.lv_now_on_tv);
		waitUntil(() -> rows(programs).size() == 2);
		tap(programs, 0);
		// The TV-show detail counts as loaded once its progress bar is GONE.
		waitUntil(() -> screen() instanceof DetailTVShowFragment && view(R.id.progressBar_tvshow_detail).getVisibility() == View.GONE);
		assertEquals("Family Life", text(R.id.tv_tvshow_detail_title));
		assertEquals("19:00", text(R.id.tv_tvshow_detail_hour));
		assertEquals("Channel One", text(R.id.tv_tvshow_detail_channel));
		assertEquals("Season 2, episode 4: the move.", text(R.id.tv_tvshow_detail_description));
	}

	@Test
	public void normalProgramDetailShowsTheRowThenItsDescription() {
		// The app opens on the channels screen. Row 0 opens Channel One's programs, where row 1 is
		// Morning Show, a normal program.
		ListView channels = view(R.id.lv_channels);
		waitUntil(() -> rows(channels).size() == 3);
		tap(channels, 0);
		waitUntil(() -> view(R.id.lv_now_on_tv) != null && rows((ListView) view(R.id.lv_now_on_tv)).size() == 3);
		tap((ListView) view(R.id.lv_now_on_tv), 1);
		waitUntil(() -> screen() instanceof DetailNormalProgramFragment && view(R.id.progressBar_normal_detail).getVisibility() == View.GONE);
		assertEquals("Morning Show", text(R.id.tv_normalpgm_detail_title));
		assertEquals("07:00", text(R.id.tv_normalpgm_detail_hour));
		assertEquals("Channel One", text(R.id.tv_normalpgm_detail_channel));
		assertEquals("Guests, weather and the day ahead.", text(R.id.tv_normalpgm_detail_des));
	}

	@Test
	public void detailWithAnEmptyAnswerShowsTheRowAlone() {
		// Built straight from JSON with id 999, which the stub gives no detail for. The title
		// shows from the row and the description stays empty.
		ProgramTV gone = new Gson().fromJson("{\"programId\":\"999\",\"title\":\"Gone\",\"kind\":\"tvshow\"}", ProgramTV.class);
		// navigateTo swaps in the given detail screen without tapping any list.
		screen().navigateTo(new DetailTVShowFragment(gone));
		waitUntil(() -> screen() instanceof DetailTVShowFragment && view(R.id.progressBar_tvshow_detail).getVisibility() == View.GONE);
		assertEquals("Gone", text(R.id.tv_tvshow_detail_title));
		assertEquals("", text(R.id.tv_tvshow_detail_description));

		screen().navigateTo(new DetailNormalProgramFragment(gone));
		waitUntil(() -> screen() instanceof DetailNormalProgramFragment && view(R.id.progressBar_normal_detail).getVisibility() == View.GONE);
		assertEquals("Gone", text(R.id.tv_normalpgm_detail_title));
		assertEquals("", text(R.id.tv_normalpgm_detail_des));
	}

	@Test
	public void shareButtonSendsTheProgramWhileADetailIsShown() {
		choose(3);
		// The share button stays GONE on a list screen and shows only while a detail is on screen.
		assertEquals(View.GONE, activity.btnShare.getVisibility());
		openFirstMovie();
		assertTrue(activity.btnShare.isShown());
		activity.btnShare.performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		// The shared text is "(hour) title - channel", here "(09:30) The Long Road - Cinema Plus".
		assertEquals("(09:30) The Long Road - Cinema Plus", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("TV Guide Application", sent.getStringExtra(Intent.EXTRA_SUBJECT));

		// The button is captured before going back, so the check below is on the very view that
		// was shown, now GONE once Movies has resumed.
		View shareOnDetail = activity.btnShare;
		activity.onBackPressed();
		waitUntil(() -> screen() instanceof MoviesFragment && screen().isResumed());
		assertEquals(View.GONE, shareOnDetail.getVisibility());
	}
}
