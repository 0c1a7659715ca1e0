/*
 * Opens the statistics screen for module 1 against the test server and checks its rows, the number
 * format, the cutting of long values, the tap that shows the full value, reload from the menu, and
 * the empty view for a null or failed answer.
 */
package com.wellaren.activity.forum;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.moreshare.id.store.R;
import com.wellaren.ForumTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForumStatisticsActivityTest extends ForumTestBase {
	private ForumStatisticsActivity activity;

	private void launch() throws Exception {
		// The module id goes in as a long because the activity reads it with getLongExtra.
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		settle();
	}

	private void assertEmptyView() {
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void rowsInOrderWithGroupedNumbersCutLongValuesAndReload() throws Exception {
		JSONObject statistics = server.data.getJSONObject("statistics");
		// With activeMembers absent its row is left out, and the others keep their order.
		statistics.remove("activeMembers");
		// Long.MAX_VALUE checks that the largest count is read whole and then cut.
		statistics.put("totalPosts", Long.MAX_VALUE);
		launch();
		// Opening the page calls details, then statistics.
		assertEquals(asList("/details", "/statistics"), server.calls);
		View card = activity.findViewById(R.id.card_statistics_stats);
		// Values are grouped by thousands; the longest is cut after its first 19 characters and
		// followed by "...".
		assertEquals(asList("Statistics", "Threads=1,204", "Posts=9,223,372,036,854,7...", "Members=532", "Online=12",
				"Guests online=7"), card(card));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		tap(card, "Posts");
		// Tapping the row shows the full value in a toast.
		assertEquals("9,223,372,036,854,775,807", ShadowToast.getTextOfLatestToast());

		// Refresh fetches the statistics again and redraws the rows.
		statistics.put("totalThreads", 1205);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals("Threads=1,205", card(card).get(1));
	}

	@Test
	public void emptyViewWhenAllCountsAreNullOrTheCallFails() throws Exception {
		// An answer whose counts are all null shows the empty view and no toast.
		server.data.put("statistics", new JSONObject());
		launch();
		assertEmptyView();
		assertNull(ShadowToast.getTextOfLatestToast());

		// With the key removed the call fails, and the page shows the empty view plus a toast.
		server.data.remove("statistics");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEmptyView();
		assertEquals("This forum keeps no statistics", ShadowToast.getTextOfLatestToast());
	}
}
