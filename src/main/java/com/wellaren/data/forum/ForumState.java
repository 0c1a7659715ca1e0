/*
 * Plain state for one forum module, filled in by ForumManager's loads and read by the screens
 * through small rule methods. Each rule answers no until a config has been loaded.
 */
package com.wellaren.data.forum;

import org.json.JSONObject;

/** What the app knows of one forum module: its config, the signed-in user and the forum's details. */
public final class ForumState {
	public final long moduleId;
	/**
	 * Null until loaded, and left null when the config call fails; every rule then answers false.
	 */
	public Config config;
	public User user;
	public JSONObject details;

	public ForumState(long moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * Signed in means a user was loaded; a stored cookie alone does not count.
	 */
	public boolean isSignedIn() {
		return user != null;
	}

	public boolean canGuestSearch() {
		// Only the exact text "1" is yes: "0", "yes" and null all give false.
		return config != null && "1".equals(config.guestSearchAllowed);
	}

	public boolean isPeopleDisabled() {
		return config != null && "1".equals(config.peopleDisabled);
	}

	public boolean isMessageSupported() {
		return config != null && "1".equals(config.messageSupported);
	}

	public boolean isConversationSupported() {
		return config != null && "1".equals(config.conversationSupported);
	}

	/** The forum's flags; "1" means yes. */
	public static final class Config {
		public String signUpAllowed;
		public String guestPeopleAllowed;
		public String guestSearchAllowed;
		public String peopleDisabled;
		public String messageSupported;
		public String conversationSupported;
	}

	public static final class User {
		public String userName;
		public String avatarUrl;
		public String userId;
	}
}
