/*
 * A shared JUnit base run under Robolectric. Before each test it starts a forum server from a JSON
 * stub and points the app's forum address at it; after each test it stops the server. It also
 * offers helpers that wait for background tasks, read a card's header and rows as text, and tap a
 * row by its label.
 */
package com.wellaren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moreshare.id.store.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.task.AsyncTaskBase;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the stand-in forum server on stubs/forum.json and points the app's forum module at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
	protected ForumServer server;
	protected ApplicationContext app;

	@Before
	public void startServer() throws Exception {
		server = new ForumServer("stubs/forum.json", 0);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// This works even though the app is already built, because ForumManager holds the same
		// Metadata object and reads forumUrl on every call.
		app.metadataManager.metadata.forumUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until every task started so far has posted its result, then lets animations end. */
	protected static void settle() throws InterruptedException {
		// First runs whatever is already posted, so tasks those posts start are queued ahead of
		// the marker.
		shadowOf(Looper.getMainLooper()).idle();
		// The marker joins the single serial queue behind every task started so far. Once its own
		// result has run, so have theirs, since the main looper runs posts in order.
		AsyncTaskBase marker = new AsyncTaskBase() {
			@Override
			protected Object doInBackground() {
				return null;
			}

			@Override
			protected void onCancelled() {
			}
		}.execute();
		// Gives up after 1000 rounds of 10 ms, about ten seconds.
		for (int i = 0; marker.status != AsyncTaskBase.Status.FINISHED; i++) {
			assertTrue("tasks did not finish", i < 1000);
			Thread.sleep(10);
			// Background results reach their tasks only when the main looper is idled, so each
			// round idles it.
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A card's header title, then each row as its label, with "=value" when the row has one. */
	protected static List<String> card(View card) {
		List<String> lines = new ArrayList<String>();
		ViewGroup group = (ViewGroup) card;
		// Child 0 is the card's header; rows start at index 1.
		lines.add(((TextView) group.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
		for (int i = 1; i < group.getChildCount(); i++) {
			String label = ((TextView) group.getChildAt(i).findViewById(R.id.row_label)).getText().toString();
			String value = ((TextView) group.getChildAt(i).findViewById(R.id.row_value)).getText().toString();
			// A row Sign in with no value gives "Sign in"; Threads with 1,204 gives
			// "Threads=1,204".
			lines.add(value.isEmpty() ? label : label + "=" + value);
		}
		return lines;
	}

	/** Taps the row of a card with that label. */
	protected static void tap(View card, String label) {
		ViewGroup group = (ViewGroup) card;
		// Starts after the header and matches the whole label text.
		for (int i = 1; i < group.getChildCount(); i++) {
			View row = group.getChildAt(i);
			if (((TextView) row.findViewById(R.id.row_label)).getText().toString().equals(label)) {
				row.performClick();
				return;
			}
		}
		// A missing row fails the test instead of letting the tap pass unnoticed.
		throw new AssertionError("no row " + label);
	}
}
