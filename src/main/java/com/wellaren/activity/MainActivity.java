/*
 * The app's start screen: it colours the action bar from the metadata and puts a forum account
 * page for the configured module into the activity's content area. The page's reloads come back
 * here through refresh().
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.c.forumaccount.ForumAccountFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.MetadataManager;

/** The launcher: the forum account page of the module named in the app's settings. */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(metadata().ActionBarBgColor)));
		// Only on first creation; after a restore the fragment manager brings back the existing
		// fragment, and adding another would stack a second page.
		if (savedInstanceState == null) {
			refresh();
		}
	}

	/** Reloads the page: a fresh account page for the same module. */
	public void refresh() {
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", metadata().forumModuleId);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(args);
		// replace, not add, so each refresh drops the old page and a new one loads from scratch.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	private MetadataManager.Metadata metadata() {
		return ((ApplicationContext) getApplication()).metadataManager.metadata;
	}
}
