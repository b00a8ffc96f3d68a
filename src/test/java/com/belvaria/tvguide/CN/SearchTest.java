/*
 * Tests the search field in the header and its history list under Robolectric. Each test first
 * calls choose(2), then types text and fires the keyboard's search action through search(). It
 * then waits for the results list or a toast, and checks the rows along with the search.php
 * requests recorded by the shared stub server. searchesFor counts those requests, which is how a
 * repeated search from the history is detected.
 */
package com.belvaria.tvguide.CN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Job 9, search, and job 10, the search history. */
public class SearchTest extends AppTestBase {

	/** Types the text into the header's search field and presses the keyboard's search action. */
	private void search(String text) {
		EditText field = view(R.id.tf_search_view);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Compares "s" exactly and null-safely, so requests without that field are skipped and "night"
	 * and "nigxx" are counted apart.
	 */
	private long searchesFor(String text) {
		return server.requests.stream().filter(r -> r.path.equals("search.php") && text.equals(r.params.get("s"))).count();
	}

	@Test
	public void searchActionListsTheResults() {
		choose(2);
		// On this screen the search field takes the place of the header title, so one is visible
		// and the other gone.
		assertEquals(View.VISIBLE, view(R.id.tf_search_view).getVisibility());
		assertEquals(View.GONE, view(R.id.tvHeader).getVisibility());
		search("night");
		ListView results = view(R.id.lv_now_on_tv);
		waitUntil(() -> rows(results).size() == 2);
		// Rows read "start | title", and "00:00" comes before "20:00" because the results follow
		// the programs' start order.
		assertEquals(Arrays.asList("00:00 | Night News", "20:00 | Quiz Night"), rows(results));
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(1, searchesFor("night"));
	}

	@Test
	public void searchWithoutResultsSaysWhy() {
		choose(2);
		// Empty text is expected to be rejected in the app: it shows a toast, and no search.php
		// request reaches the server.
		search("");
		assertEquals("The search field is blank. Please try again!", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.stream().noneMatch(r -> r.path.equals("search.php")));

		// Whitespace passes the app's check, and the server's "Search parameter is empty" answer
		// becomes the toast.
		search("   ");
		waitUntil(() -> "Search parameter is empty".equals(ShadowToast.getTextOfLatestToast()));

		// No title contains "zzz", so the server answers with an empty body, shown as "No result"
		// with no rows.
		search("zzz");
		waitUntil(() -> "No result".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows((ListView) view(R.id.lv_now_on_tv)).size());

		// Results shown, then text pasted over them with none: the list shows no row.
		search("night");
		ListView results = view(R.id.lv_now_on_tv);
		waitUntil(() -> rows(results).size() == 2);
		search("nigxx");
		// Waiting for the request alone could pass before the list is cleared, so the wait also
		// needs the list to hold only its header views.
		waitUntil(() -> server.requests.stream().anyMatch(r -> "nigxx".equals(r.params.get("s")))
				&& results.getChildCount() == results.getHeaderViewsCount());
		assertEquals(View.VISIBLE, results.getVisibility());
	}

	@Test
	public void tappingAStoredTextPutsItInTheFieldAndSearchesItAgain() {
		// Another screen first: the search field must still be the one that shows the text.
		choose(1);
		choose(2);
		search("news");
		waitUntil(() -> rows((ListView) view(R.id.lv_now_on_tv)).size() == 2);
		EditText field = view(R.id.tf_search_view);
		// Setting text without the search action only filters the history, which holds the one
		// stored text "news".
		field.setText("ne");
		ListView history = view(R.id.lv_search_histories);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(Collections.singletonList("news"), rows(history));

		tap(history, 0);
		assertEquals("news", field.getText().toString());
		// The first "news" request came from the search() call above, so a count of 2 proves that
		// the tap searched again.
		waitUntil(() -> searchesFor("news") == 2);
	}

	@Test
	public void historyKeepsEachTextOnceAndFiltersByPrefix() {
		choose(2);
		for (String text : new String[] { "quiz", "quiz", "show" }) {
			search(text);
			// Each search waits for results before the next one starts, so all three are stored in
			// order.
			waitUntil(() -> !rows((ListView) view(R.id.lv_now_on_tv)).isEmpty());
		}
		EditText field = view(R.id.tf_search_view);
		ListView history = view(R.id.lv_search_histories);
		field.setText("qu");
		assertEquals(Collections.singletonList("quiz"), rows(history));
		// "how" occurs inside "show" but does not start it, so the empty list shows the filter
		// matches prefixes, not substrings.
		field.setText("how");
		assertEquals(Collections.emptyList(), rows(history));
	}
}
