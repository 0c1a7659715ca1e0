/*
 * Builds the app-wide objects once at start and keeps them for screens that reach them through
 * getApplication(). Metadata comes first, because ForumManager is given its Metadata.
 */
package com.wellaren.context;

import android.app.Application;

import com.wellaren.data.forum.ForumManager;
import com.wellaren.data.forum.ForumPreferences;

public class ApplicationContext extends Application {
	public MetadataManager metadataManager;
	public ForumManager forumManager;
	public ForumPreferences forumPreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		metadataManager = new MetadataManager(this);
		forumManager = new ForumManager(metadataManager.metadata);
		forumPreferences = new ForumPreferences(this);
	}
}
