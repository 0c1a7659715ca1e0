/*
 * Stores a forum's session in the app's private "forum" preferences file. Each key carries the
 * module id, so module 1 uses "cookie_1" and "userAgent_1".
 */
package com.wellaren.data.forum;

import android.content.Context;
import android.content.SharedPreferences;

/** The session's cookie and user agent, kept per forum; null removes the value. */
public final class ForumPreferences {
	private final SharedPreferences preferences;

	public ForumPreferences(Context context) {
		preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
	}

	public String getCookie(ForumState forum) {
		return preferences.getString("cookie_" + forum.moduleId, null);
	}

	public String getUserAgent(ForumState forum) {
		return preferences.getString("userAgent_" + forum.moduleId, null);
	}

	public void setCookie(ForumState forum, String cookie) {
		// apply updates the in-memory value at once and writes to disk in the background, so a get
		// right after sees the change.
		preferences.edit().putString("cookie_" + forum.moduleId, cookie).apply();
	}

	public void setUserAgent(ForumState forum, String userAgent) {
		preferences.edit().putString("userAgent_" + forum.moduleId, userAgent).apply();
	}
}
