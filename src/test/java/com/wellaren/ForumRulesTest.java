/*
 * Checks the pure rules: text contrast against colours, ForumState's flag rules, and
 * ForumManager's session handling and error paths against the server from ForumTestBase.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.wellaren.data.forum.ForumManager;
import com.wellaren.data.forum.ForumState;
import com.wellaren.util.ColorUtils;

import org.junit.Test;

import java.io.IOException;

public class ForumRulesTest extends ForumTestBase {
	@Test
	public void contrastColorIsWhiteOnDarkAndBlackOnLight() {
		// #1E88E5: 0.299*30 + 0.587*136 + 0.114*229 is about 115, below 128, so white.
		assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#1E88E5")));
		assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#212121")));
		// #FFEB3B: 0.299*255 + 0.587*235 + 0.114*59 is about 221, so black.
		assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
		assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.WHITE));
	}

	@Test
	public void forumRulesNeedConfigAndAYes() {
		ForumState forum = new ForumState(1);
		// A new state has no config and no user, so every rule is false.
		assertFalse(forum.canGuestSearch() || forum.isPeopleDisabled() || forum.isMessageSupported()
				|| forum.isConversationSupported() || forum.isSignedIn());
		forum.config = new ForumState.Config();
		forum.config.guestSearchAllowed = "1";
		forum.config.peopleDisabled = "1";
		forum.config.messageSupported = "0";
		// "0" and "yes" are both no, because only "1" counts.
		forum.config.conversationSupported = "yes";
		assertTrue(forum.canGuestSearch() && forum.isPeopleDisabled());
		assertFalse(forum.isMessageSupported() || forum.isConversationSupported());
	}

	@Test
	public void managerSessionsAndErrorPaths() throws Exception {
		ForumManager manager = app.forumManager;
		// With no session set, the server reports no user.
		manager.loadUser(1);
		assertNull(manager.getForum(1).user);
		assertFalse("a guest's sync is refused", manager.syncAccount(1));

		manager.setSession("sid=alice-1", "forum-test");
		manager.loadUser(1);
		// With a session the sync is accepted, and the second loadUser shows the session still has
		// its user.
		assertTrue(manager.syncAccount(1));
		manager.loadUser(1);
		assertEquals("alice", manager.getForum(1).user.userName);

		// Removing the key makes the server answer with an error status, which call() turns into
		// an IOException.
		server.data.remove("details");
		try {
			manager.loadDetails(1);
			fail("a server error is thrown");
		} catch (IOException expected) {
		}
		server.stop();
		// syncAccount catches the failure, so a stopped server gives false rather than an
		// exception.
		assertFalse("a failed sync gives false", manager.syncAccount(1));
	}
}
