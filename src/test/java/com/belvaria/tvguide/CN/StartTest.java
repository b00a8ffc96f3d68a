/*
 * Checks the launch screen: the list shows the three stub channels in data order, the header reads
 * Channels, and the left menu holds five entries.
 */
package com.belvaria.tvguide.CN;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

/** Job 1: the app opens on the Channels screen. */
public class StartTest extends AppTestBase {

	@Test
	public void opensOnTheChannelList() {
		ListView channels = view(R.id.lv_channels);
		waitUntil(() -> rows(channels).size() == 3);
		assertEquals(Arrays.asList("Channel One", "News 24", "Cinema Plus"), rows(channels));
		assertEquals("Channels", ((TextView) view(R.id.tvHeader)).getText().toString());
		assertEquals(5, ((ListView) view(R.id.lv_left_menu)).getCount());
	}
}
