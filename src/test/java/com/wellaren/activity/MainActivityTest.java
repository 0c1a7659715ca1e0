/*
 * Drives the start screen against the test server, changing the server's config and the stored
 * session between launches. The tests cover the account and forum cards, the screens their rows
 * open, sign-out, refresh and the search menu. launch keeps the forum state between launches, as
 * the app does between screens, while relaunch clears config and user so they load again.
 */
package com.wellaren.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.moreshare.id.store.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ForumTestBase {
	private MainActivity activity;

	private ForumState forum() {
		// The same object the app reads, since getForum returns the kept state for module 1.
		return app.forumManager.getForum(1);
	}

	private JSONObject config() throws Exception {
		// The server's live config; changes here appear on the next config call.
		return server.data.getJSONObject("config");
	}

	private void signIn() {
		// Stores a session in preferences only; the app takes it up on its next launch or refresh.
		app.forumPreferences.setCookie(forum(), "sid=alice-1");
		app.forumPreferences.setUserAgent(forum(), "forum-test");
	}

	/** Launches MainActivity and lets its load finish; the forum's state is kept, as between screens. */
	private void launch() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	/** Launches with the forum's config and user loaded anew. */
	private void relaunch() throws Exception {
		// Only these two are cleared; details and the stored session stay.
		forum().config = null;
		forum().user = null;
		launch();
	}

	private View accountCard() {
		return activity.findViewById(R.id.card_account);
	}

	private View forumCard() {
		return activity.findViewById(R.id.card_forum);
	}

	private Intent nextStarted(Class<?> screen) {
		// Takes the oldest started intent not yet read, so each tap's intent must be read before
		// the next tap's.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Every screen opened from the page gets module id 1; a missing extra would read as 0 and
		// fail here.
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		return intent;
	}

	@Test
	public void startRestoresTheSessionAndShowsBothCards() throws Exception {
		// DARK picks the dark layout, whose page background the last check reads as 0xFF212121.
		app.metadataManager.metadata.PrimaryBgColor = "DARK";
		signIn();
		launch();
		// At start, the stored cookie and user agent were copied into ForumManager.
		assertEquals("sid=alice-1", app.forumManager.cookie);
		assertEquals("forum-test", app.forumManager.userAgent);
		assertEquals("1", forum().config.signUpAllowed);
		assertEquals("alice", forum().user.userName);
		assertEquals(View.VISIBLE, accountCard().getVisibility());
		assertEquals(View.VISIBLE, forumCard().getVisibility());
		// Loading is over: the progress view is gone and both cards are shown.
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals(0xFF212121, ((ColorDrawable) page.getBackground()).getColor());
	}

	@Test
	public void guestAccountCardOffersSignUpOnlyWhenAllowed() throws Exception {
		launch();
		// A guest's account card has the header "Account", then Sign in, and Sign up only while
		// sign-up is allowed.
		assertEquals(asList("Account", "Sign in", "Sign up"), card(accountCard()));
		config().put("signUpAllowed", "0");
		relaunch();
		assertEquals(asList("Account", "Sign in"), card(accountCard()));
	}

	@Test
	public void signedInAccountCardFollowsTheForumsSupport() throws Exception {
		signIn();
		launch();
		// Signed in, the header is the user's name, and Messages and Conversations appear only
		// while the forum supports them.
		assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), card(accountCard()));
		config().put("messageSupported", "0").put("conversationSupported", "0");
		relaunch();
		assertEquals(asList("alice", "Profile", "Sign out"), card(accountCard()));
	}

	@Test
	public void forumCardListsPeopleByItsRule() throws Exception {
		launch();
		// A guest sees People only once guestPeopleAllowed is "1".
		assertEquals(asList("Forum", "Statistics"), card(forumCard()));
		config().put("guestPeopleAllowed", "1");
		relaunch();
		assertEquals(asList("Forum", "People", "Statistics"), card(forumCard()));
		config().put("peopleDisabled", "1");
		relaunch();
		// peopleDisabled "1" hides People even when guests are allowed.
		assertEquals(asList("Forum", "Statistics"), card(forumCard()));
		config().put("peopleDisabled", "0").put("guestPeopleAllowed", "0");
		signIn();
		relaunch();
		// A signed-in member sees People even though guests may not.
		assertEquals(asList("Forum", "People", "Statistics"), card(forumCard()));
		// With no config on the server the config call fails; the page still loads, config stays
		// null and People is hidden even for a member.
		server.data.remove("config");
		relaunch();
		assertNull(forum().config);
		assertEquals(asList("Forum", "Statistics"), card(forumCard()));
	}

	@Test
	public void tapsOpenTheScreens() throws Exception {
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;
		config().put("guestPeopleAllowed", "1");
		launch();
		tap(forumCard(), "Statistics");
		nextStarted(ForumStatisticsActivity.class);
		tap(forumCard(), "People");
		nextStarted(ForumPeopleActivity.class);
		tap(accountCard(), "Sign in");
		// Sign in is opened for a result with request code 3, sign up with 7.
		assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		tap(accountCard(), "Sign up");
		assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		signIn();
		relaunch();
		tap(accountCard(), "Messages");
		nextStarted(ForumMessageActivity.class);
		tap(accountCard(), "Conversations");
		nextStarted(ForumConversationActivity.class);
		tap(accountCard(), "Profile");
		Intent profile = nextStarted(ForumProfileActivity.class);
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		// The profile screen gets the user's name and the id loadUser stored, both as text extras.
		assertEquals("7", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void signOutAsksThenEndsTheSession() throws Exception {
		signIn();
		launch();
		tap(accountCard(), "Sign out");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to sign out?", shadowOf(prompt).getMessage());
		// Answering no changes nothing: the user and the stored cookie stay.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("alice", forum().user.userName);
		assertEquals("sid=alice-1", app.forumPreferences.getCookie(forum()));

		tap(accountCard(), "Sign out");
		// Answering yes ends the session on the server, clears the user and both stored values,
		// and turns the card back into a guest's.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(forum().user);
		assertNull(app.forumPreferences.getCookie(forum()));
		assertNull(app.forumPreferences.getUserAgent(forum()));
		// The server's first member, alice, has no sessions left.
		assertEquals(0, server.data.getJSONArray("members").getJSONObject(0).getJSONArray("sessions").length());
		assertEquals(asList("Account", "Sign in", "Sign up"), card(accountCard()));
	}

	@Test
	public void refreshReloadsButNotWhileALoadRuns() throws Exception {
		launch();
		// Clears the call log so only the refreshes are counted.
		server.calls.clear();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// The second tap comes while the first load still runs and is ignored, so there is one
		// /user call in all.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		// Refresh reloads only the user; config and details are kept.
		assertEquals(asList("/user"), server.calls);
		signIn();
		// After a session is stored, refresh picks it up and the header becomes the user's name.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals(asList("/user", "/user"), server.calls);
		assertEquals("alice", card(accountCard()).get(0));
	}

	@Test
	public void searchFollowsItsRuleAndOpensTheSearchScreen() throws Exception {
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;
		launch();
		launch();
		MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
		assertTrue(search.isVisible());
		// The icon is chosen by contrast with the action bar colour, and here it is the white one.
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());

		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("kittens", true);
		Intent intent = nextStarted(ForumSearchActivity.class);
		assertEquals("kittens", intent.getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(search.isActionViewExpanded());

		// A light action bar colour, so the icons switch to black.
		app.metadataManager.metadata.ActionBarBgColor = "#FFEB3B";
		config().put("guestSearchAllowed", "0");
		relaunch();
		// The menu read below belongs to this second launch, which starts with the config the
		// first one loaded.
		launch();
		Menu menu = shadowOf(activity).getOptionsMenu();
		// A guest cannot search when guestSearchAllowed is "0".
		assertFalse(menu.findItem(R.id.menu_search).isVisible());
		signIn();
		relaunch();
		launch();
		menu = shadowOf(activity).getOptionsMenu();
		// A member can search whatever the guest rule says.
		assertTrue(menu.findItem(R.id.menu_search).isVisible());
		// #FFEB3B has a luminance of about 221, not below 128, so the refresh icon is the black
		// one.
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}
}
