/*
 * Loads settings.json from the assets when it is built and fills one Metadata object with the
 * colours, the forum module id and the forum address.
 */
package com.wellaren.context;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/** Reads the app's metadata from the settings file in its assets. */
public final class MetadataManager {
	/**
	 * One object shared by reference: ForumManager keeps it, so a later change to forumUrl, as the
	 * tests make, applies to the next server call.
	 */
	public final Metadata metadata = new Metadata();

	public MetadataManager(Context context) {
		try (InputStream in = context.getAssets().open("settings.json")) {
			// The \\A delimiter makes next() return the whole file as one token.
			JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			metadata.PrimaryBgColor = json.getString("PrimaryBgColor");
			metadata.ActionBarBgColor = json.getString("ActionBarBgColor");
			metadata.forumModuleId = json.getLong("forumModuleId");
			metadata.forumUrl = json.getString("forumUrl");
		} catch (Exception e) {
			// A missing file, bad JSON or a missing key all fail construction here, so start-up
			// stops rather than leaving a field null.
			throw new IllegalStateException("assets/settings.json cannot be read", e);
		}
	}

	public static final class Metadata {
		/** "DARK" picks the dark layouts, anything else the light ones. */
		public String PrimaryBgColor;
		public String ActionBarBgColor;
		/** The forum module and the address of its forum server. */
		public long forumModuleId;
		public String forumUrl;
	}
}
