/*
 * Hosts the statistics page. It colours the action bar from the metadata and hands the module id
 * it was started with on to a ForumStatisticsFragment.
 */
package com.wellaren.activity.forum;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.c.forumaccount.ForumStatisticsFragment;
import com.wellaren.context.ApplicationContext;

/** The statistics page of the module it was started with. */
public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String actionBarColor = ((ApplicationContext) getApplication()).metadataManager.metadata.ActionBarBgColor;
		// Color.parseColor throws IllegalArgumentException on text it cannot read.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColor)));
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// A missing extra gives module id 0.
			args.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
			ForumStatisticsFragment fragment = new ForumStatisticsFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}
}
