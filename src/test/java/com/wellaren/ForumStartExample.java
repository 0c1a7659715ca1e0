/*
 * Launches the app's start screen against the test server, waits for its loads, and prints the
 * account and forum cards line by line.
 */
package com.wellaren;

import android.app.Activity;

import com.moreshare.id.store.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric, its host here: the forum module pointed at the stand-in
 * server, MainActivity launched, and what its account page shows printed. Run by name only.
 */
public class ForumStartExample extends ForumTestBase {
	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the page's loads have finished before the cards are read.
		settle();
		for (int id : new int[] { R.id.card_account, R.id.card_forum }) {
			// One card per block: the header first, then each row indented on its own line.
			System.out.println(String.join("\n  ", card(activity.findViewById(id))));
		}
	}
}
