/*
 * Holds the session (cookie and user agent) and one ForumState per module. Its load methods fetch
 * JSON from the forum server and store what they read into that module's state, so screens read
 * the results from getForum rather than from return values. Every request goes through call(),
 * which adds the session headers and throws on any status but 200. syncAccount alone catches
 * failures; the other loaders pass them to the caller.
 */
package com.wellaren.data.forum;

import com.wellaren.account.AccountTypes;
import com.wellaren.context.MetadataManager;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** Talks to the forum server in plain JSON over HTTP, under the session's cookie and user agent. */
public final class ForumManager {
	/**
	 * Null means no session; call() then sends no Cookie header, and hasSession gives false.
	 */
	public String cookie;
	public String userAgent;
	private final MetadataManager.Metadata metadata;
	/**
	 * Every module gets exactly one ForumState, since only getForum creates entries and it holds
	 * the lock. All loads for a module therefore write into the same object.
	 */
	private final Map<Long, ForumState> forums = new HashMap<Long, ForumState>();

	public ForumManager(MetadataManager.Metadata metadata) {
		this.metadata = metadata;
	}

	/** The state of a forum module, made once and kept between screens. */
	public synchronized ForumState getForum(long moduleId) {
		ForumState forum = forums.get(moduleId);
		if (forum == null) {
			forum = new ForumState(moduleId);
			forums.put(moduleId, forum);
		}
		return forum;
	}

	public boolean hasSession() {
		return cookie != null;
	}

	public void setSession(String cookie, String userAgent) {
		this.cookie = cookie;
		this.userAgent = userAgent;
	}

	/**
	 * Replaces the config as a whole. If the call fails, the old config stays, because the
	 * assignment comes last.
	 */
	public void loadConfig(long moduleId) throws IOException, JSONException {
		JSONObject json = call("config", null);
		ForumState.Config config = new ForumState.Config();
		// Each flag is kept as text; a JSON number 1 becomes "1" through string(). An absent flag
		// stays null, which ForumState reads as no.
		config.signUpAllowed = string(json, "signUpAllowed");
		config.guestPeopleAllowed = string(json, "guestPeopleAllowed");
		config.guestSearchAllowed = string(json, "guestSearchAllowed");
		config.peopleDisabled = string(json, "peopleDisabled");
		config.messageSupported = string(json, "messageSupported");
		config.conversationSupported = string(json, "conversationSupported");
		getForum(moduleId).config = config;
	}

	/** The signed-in member of the current session; a guest session gives null. */
	public void loadUser(long moduleId) throws IOException, JSONException {
		// optJSONObject gives null when "user" is missing, JSON null or not an object, and that
		// null marks a guest.
		JSONObject json = call("user", null).optJSONObject("user");
		ForumState.User user = null;
		if (json != null) {
			user = new ForumState.User();
			user.userName = string(json, "userName");
			user.avatarUrl = string(json, "avatarUrl");
			user.userId = string(json, "userId");
		}
		// Written even when null, so an ended session clears the user kept from before.
		getForum(moduleId).user = user;
	}

	/**
	 * Sends the module's account state under the current session; with no signed-in user the
	 * server ends the session. A failure is logged and gives false.
	 */
	public boolean syncAccount(long moduleId) {
		try {
			ForumState.User user = getForum(moduleId).user;
			// JSONObject.NULL, not Java null: org.json drops a key put with a plain null, whereas
			// this way the key is sent as null.
			JSONObject account = new JSONObject().put("userId", user == null ? JSONObject.NULL : user.userId);
			// Only an answer whose success is true counts; a missing success gives false.
			return call("account", account).optBoolean("success");
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public void loadDetails(long moduleId) throws IOException, JSONException {
		// Stored as the raw answer, with no fields picked out.
		getForum(moduleId).details = call("details", null);
	}

	public AccountTypes.AccountResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		JSONObject json = call("statistics", null);
		AccountTypes.AccountResult<ForumStatistics> result = new AccountTypes.AccountResult<ForumStatistics>();
		// The result is returned even without data, with data left null, so the caller decides
		// from success and message.
		result.success = json.optBoolean("success");
		result.message = string(json, "message");
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			result.data = new ForumStatistics();
			// Each count goes through count(), so an absent one stays null rather than 0.
			result.data.totalThreads = count(data, "totalThreads");
			result.data.totalPosts = count(data, "totalPosts");
			result.data.totalMembers = count(data, "totalMembers");
			result.data.activeMembers = count(data, "activeMembers");
			result.data.totalOnline = count(data, "totalOnline");
			result.data.guestOnline = count(data, "guestOnline");
		}
		return result;
	}

	/**
	 * With a body the request is a POST of that JSON, otherwise a GET. The address is forumUrl, a
	 * slash, then path, and the whole answer is parsed as one JSON object.
	 */
	private JSONObject call(String path, JSONObject body) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(metadata.forumUrl + "/" + path).openConnection();
		try {
			// Headers are set only when known, so a guest request carries neither.
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			if (userAgent != null) {
				connection.setRequestProperty("User-Agent", userAgent);
			}
			if (body != null) {
				// setDoOutput turns the request into a POST and must come before getOutputStream.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.toString().getBytes("UTF-8"));
				}
			}
			// Any status but 200, such as an error for a path the server does not serve, becomes
			// an IOException for the caller.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("forum server answered " + connection.getResponseCode() + " to " + path);
			}
			try (InputStream in = connection.getInputStream()) {
				// The \\A delimiter makes next() return the whole body as one token.
				return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
		} finally {
			// Runs after success and after every throw, so no connection is left open.
			connection.disconnect();
		}
	}

	private static String string(JSONObject json, String name) {
		// isNull is true both for a missing key and for JSON null, and both give null. Any other
		// value is turned into text by optString.
		return json.isNull(name) ? null : json.optString(name);
	}

	private static Long count(JSONObject json, String name) throws JSONException {
		// getLong accepts numbers and numeric strings; other text throws JSONException, which
		// getStatistics passes on.
		return json.isNull(name) ? null : json.getLong(name);
	}
}
