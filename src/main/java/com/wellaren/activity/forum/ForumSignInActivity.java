package com.wellaren.activity.forum;

import android.app.Activity;

/** A screen outside this part of the program; declared so that the taps which open it work. */
public class ForumSignInActivity extends Activity {
}
