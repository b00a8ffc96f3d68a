/*
 * Robolectric tests of request feedback. While a search runs, the loading dialog shows with its
 * message. Failed content and ad requests each open their own error dialog, and Try again repeats
 * the content request. The dialogs DialogUtils builds are also checked. Failures come from
 * swapping the stub server for a socket on the same port that sends truncated answers.
 */
package com.belvaria.tvguide.CN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belvaria.tvguide.CN.utils.DialogUtils;
import com.belvaria.tvguide.CN.view.LoadingLayerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.Closeable;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/** Job 12: the loading dialog, a failed request's dialog, and DialogUtils' dialogs. */
public class RequestsTest extends AppTestBase {

	/**
	 * Filters the dialogs shown so far by title, so the content and ad error dialogs can be
	 * counted apart.
	 */
	private static List<MaterialDialog> errorDialogs(String title) {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof MaterialDialog && ((MaterialDialog) d).getTitleView().getText().toString().equals(title))
				.map(d -> (MaterialDialog) d).collect(Collectors.toList());
	}

	/**
	 * Takes the replacement's place on its port and cuts every answer short, so that each request
	 * fails; closing it gives the port back to the replacement.
	 */
	private static Closeable cutShort() throws IOException {
		server.stop();
		// Binds the stub's own port on loopback after stopping the stub, so the app's fixed base
		// URL now reaches this socket.
		ServerSocket cutting = new ServerSocket(URI.create(server.baseUrl()).getPort(), 50, InetAddress.getLoopbackAddress());
		Thread cutter = new Thread(() -> {
			try {
				while (true) {
					try (Socket connection = cutting.accept()) {
						// Each connection gets a 100 ms pause and one read of the request, which
						// is not checked. It then receives a header promising 100 body bytes but
						// only one "[" before the socket closes, so the client sees a truncated
						// answer.
						Thread.sleep(100);
						connection.getInputStream().read(new byte[65536]);
						connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n[".getBytes(StandardCharsets.US_ASCII));
					}
				}
			} catch (IOException | InterruptedException closed) {
				// the test is over
			}
		});
		cutter.start();
		// The order matters: closing the socket breaks accept, joining waits for the thread to let
		// go of the port, and only then can the stub restart on it.
		return () -> {
			cutting.close();
			// the port is free only once the thread has left accept
			try {
				cutter.join();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
			server.start();
		};
	}

	@Test
	public void requestShowsItsMessageUntilItEnds() {
		choose(2);
		EditText field = view(R.id.tf_search_view);
		field.setText("news");
		// IME_ACTION_SEARCH starts the search as the keyboard's search key would.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingLayerDialog && loading.isShowing());
		// The message "Loading..." must be the only visible text in the dialog's window.
		assertEquals("Loading...", texts(loading.getWindow().getDecorView()));
		waitUntil(() -> rows((ListView) view(R.id.lv_now_on_tv)).size() == 2);
		assertFalse(loading.isShowing());
	}

	@Test
	public void failedRequestSaysSoAndTryAgainRepeatsIt() throws IOException {
		ListView channels = view(R.id.lv_channels);
		waitUntil(() -> rows(channels).size() == 3);
		// While answers are cut, the channels request and the ad request each fail once and open
		// their own dialog. The stub is back before Try again is pressed.
		try (Closeable cut = cutShort()) {
			choose(0);
			waitUntil(() -> errorDialogs("Getting content error").size() == 1 && errorDialogs("Getting ad content error").size() == 1);
		}
		MaterialDialog failed = errorDialogs("Getting content error").get(0);
		assertEquals("Connection is failed!", failed.getContentView().getText().toString());
		assertEquals("Try again", failed.getActionButton(DialogAction.POSITIVE).getText().toString());
		// Try again reruns the channels request against the restored stub and dismisses the error
		// dialog.
		failed.getActionButton(DialogAction.POSITIVE).performClick();
		ListView retried = view(R.id.lv_channels);
		waitUntil(() -> rows(retried).size() == 3);
		assertFalse(failed.isShowing());
	}

	@Test
	public void dialogUtilsShowTheirTextsAndButtons() {
		DialogUtils.showErrorDialog(activity, "Server busy");
		MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Server busy", error.getContentView().getText().toString());
		assertEquals("OK", error.getActionButton(DialogAction.POSITIVE).getText().toString());

		// An empty content falls back to the default message, and "Close" becomes the negative
		// button.
		DialogUtils.showErrorDialog(activity, "Oops", "", "Retry", "Close");
		MaterialDialog blank = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Oops", blank.getTitleView().getText().toString());
		assertEquals("Something went wrong. Please try again!", blank.getContentView().getText().toString());
		assertEquals("Close", blank.getActionButton(DialogAction.NEGATIVE).getText().toString());

		AtomicBoolean confirmed = new AtomicBoolean();
		DialogUtils.showConfirmDialog(activity, "Delete", "Delete the history?", "Yes", "No", new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				confirmed.set(true);
			}
		});
		MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete the history?", confirm.getContentView().getText().toString());
		// Clicking the positive button calls the callback's onPositive.
		confirm.getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(confirmed.get());
	}
}
