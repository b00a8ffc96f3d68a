package com.belvaria.tvguide.CN;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaria.tvguide.CN.activity.HomeActivity;
import com.belvaria.tvguide.CN.fragment.BaseFragment;
import com.belvaria.tvguide.stub.TvGuideApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Launches the app as its host does, from the manifest's launcher intent, against the TV-guide
 * API replacement. One replacement serves the whole run: APIManager reads its URL once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final TvGuideApiServer server;

	static {
		if (System.getProperty("tvguide.base_url", "").isEmpty()) {
			try {
				server = new TvGuideApiServer(0);
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("tvguide.base_url", server.baseUrl());
		} else {
			server = null;
		}
	}

	protected ActivityController<? extends Activity> controller;
	protected HomeActivity activity;

	@Before
	public void launch() throws Exception {
		if (server != null) {
			server.setTime(null);
			server.requests.clear();
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belvaria.tvguide.CN");
		controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		activity = (HomeActivity) controller.get();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/** Runs the main looper, its clock going on, until the condition holds, for at most ten seconds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	/** Chooses a drawer item and waits for its screen. */
	protected void choose(int position) {
		ListView menu = view(R.id.lv_left_menu);
		BaseFragment before = screen();
		menu.performItemClick(null, position, position);
		waitUntil(() -> screen() != before && screen().isResumed());
	}

	/** Taps the list's row at index, counted below the ad header. */
	protected static void tap(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(null, position, position);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected BaseFragment screen() {
		return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** The text of each row that the list shows below its ad header, its views joined by " | ". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	protected static String texts(View view) {
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
		}
		StringBuilder joined = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = texts(group.getChildAt(i));
				if (!text.isEmpty()) {
					joined.append(joined.length() == 0 ? "" : " | ").append(text);
				}
			}
		}
		return joined.toString();
	}
}
