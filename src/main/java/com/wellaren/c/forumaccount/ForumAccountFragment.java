/*
 * Shows a forum module's account screen as two cards: an account card (sign in, sign up, messages,
 * conversations, profile, sign out) and a forum card (people, statistics). After the activity is
 * created, the fragment reads the module id, looks up the shared ForumState and hides both cards.
 * It then starts LoadAccountTask, which loads any missing config and user data in the background
 * and rebuilds both cards from that state. The options menu adds refresh, which reruns the load,
 * and search, which opens ForumSearchActivity. Taps on card rows launch forum activities with the
 * module id; sign-out clears the stored session, starts SignOutTask and asks MainActivity to
 * refresh.
 */
package com.wellaren.c.forumaccount;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.data.forum.ForumState;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.fragment.FragmentBase;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.AsyncTaskBase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.moreshare.id.store.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends FragmentBase  implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Read from the ARG_MODULE_ID argument and passed both to each forumManager call and as an
	 * extra to each launched activity.
	 */
	protected long moduleId;
	/**
	 * Stays null until the options menu is created; onQueryTextSubmit collapses it after starting
	 * a search.
	 */
	protected MenuItem searchItem = null;
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	protected ApplicationContext appContext;
	/**
	 * Refresh checks this task's status so that a tap during a running load does not start a
	 * second load.
	 */
	private LoadAccountTask loadTask;
	private SearchView searchView;
	/**
	 * Fetched once in onActivityCreated; the card builders read its config, user and sign-in state
	 * each time they rebuild rows.
	 */
	private ForumState forumState;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call Android never calls onCreateOptionsMenu or onOptionsItemSelected for
		// this fragment.
		setHasOptionsMenu(true);
		// onCreateView reads theme metadata through this field, so it must be set here, before the
		// view is inflated.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The match is exact and case-sensitive: only "DARK" picks the dark layout, and any other
		// value gets the light one.
		if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle.getLong returns 0 when the key is missing, so a missing argument looks up module
		// 0.
		moduleId = this.getArguments().getLong("ARG_MODULE_ID");
		forumState = appContext.forumManager.getForum(moduleId);

		// Both cards are found through the activity rather than getView(), so their ids must be
		// unique in the host activity's layout.
		accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		// Both cards stay hidden until onPostExecute has filled them, so the user never sees an
		// empty card.
		accountCard.setVisibility(View.GONE);

		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		loadTask = new LoadAccountTask();
		loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);

			// Example: a signed-out user on a forum where guests cannot search gets no search
			// item, and a signed-in user gets none either when the host is not MainActivity.
			if ((!forumState.canGuestSearch() && !forumState.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);

				// Assigned only on this branch, so searchView stays null whenever search is
				// hidden.
				searchView = (SearchView) searchItem.getActionView();
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// When the search service is unavailable, the view still works but has no
					// searchable info from the host activity.
					SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						SearchableInfo si = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(si);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}

			// The icon colour follows the contrast colour of the action bar background: white
			// icons when the contrast colour is white, black icons otherwise. A malformed colour
			// string makes parseColor throw; the exception is logged and the icons from the menu
			// resource stay.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.metadataManager.metadata.ActionBarBgColor)) == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				searchItem.setIcon(R.drawable.ic_search_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				searchItem.setIcon(R.drawable.ic_search_black_24dp);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only when no task exists or the last one has FINISHED, so repeated
			// taps during a load are ignored.
			if ((loadTask == null) || (loadTask.status == AsyncTaskBase.Status.FINISHED)) {
				loadTask = new LoadAccountTask();
				loadTask.execute();
			}
			break;
		default:
			break;
		}
		// Every item, refresh included, still goes through the superclass handler.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 111 reloads here. Unlike refresh, this replaces loadTask without
		// checking whether a load is still running.
		if (requestCode == 111) {
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}

	@Override
	public final boolean onClose() {
		// Returning false keeps the SearchView's default close behaviour, which clears the query
		// and collapses the view.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		getActivity().startActivity(intent);
		// Collapsing returns the action bar to its icon state for when the user comes back from
		// the search screen.
		searchItem.collapseActionView();
		// Returning true marks the query as handled, so SearchView does not launch its own default
		// search intent as well.
		return true;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * A view animation does not change the view's real visibility, so without this listener the
	 * bar would show again once the fade ends.
	 */
	final class ProgressAnimationListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressAnimationListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * onPreExecute shows the progress bar, doInBackground fills in missing forum data, and
	 * onPostExecute rebuilds both cards and fades the bar out.
	 */
	private final class LoadAccountTask extends AsyncTaskBase {
		@Override
		protected final Object doInBackground() {
			return loadAccountState();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The task can finish after the fragment has been detached, and getString or
			// getActivity would then fail, so nothing is rebuilt in that case.
			if (isAdded()) {
				// Create the cards data
				AccountCard card = new AccountCard(appContext);

				// Init the list
				card.w();
				// On the first load the view holds no card yet, so the card is attached directly;
				// later loads, such as refresh, take the other call because the view already has
				// one.
				if (accountCard.getCard() == null) {
					accountCard.setCard(card);
				} else {
					accountCard.a(card);
				}
				accountCard.setVisibility(View.VISIBLE);

				// Create the cards data
				ForumLinksCard linksCard = new ForumLinksCard(appContext);

				// Init the list
				linksCard.w();
				if (forumCard.getCard() == null) {
					forumCard.setCard(linksCard);
				} else {
					forumCard.a(linksCard);
				}
				forumCard.setVisibility(View.VISIBLE);

				try {
					// getView() is null once the fragment's view is destroyed; the fade is then
					// skipped.
					if (getView() != null) {
						final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
						Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						anim.setAnimationListener(new ProgressAnimationListener(progressBar));
						// The fade only animates the bar; ProgressAnimationListener sets it to
						// GONE when the fade ends.
						progressBar.startAnimation(anim);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final void onPreExecute() {
			// getView() may be null here; the resulting exception is logged and the load still
			// runs.
			try {
				((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		/**
		 * Loads config first and then the user, fetching each only when it is still null, so a
		 * refresh with both present makes no manager calls. Returns true on success, or false
		 * after logging any exception.
		 */
		private Boolean loadAccountState() {
			try {
				if (forumState.config == null) {
					appContext.forumManager.loadConfig(moduleId);
				}
				if (forumState.user == null) {
					// The session is rebuilt from the stored cookie and user agent only when the
					// manager has none, so an active session is never overwritten.
					if (!appContext.forumManager.hasSession()) {
						String cookie = appContext.forumPreferences.getCookie(forumState);
						String userAgent = appContext.forumPreferences.getUserAgent(forumState);
						appContext.forumManager.setSession(cookie, userAgent);
					}
					appContext.forumManager.loadUser(moduleId);
				}
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}
	}

	/**
	 * Runs the account sync before nulling the manager's in-memory cookie and user agent, so the
	 * sync is called while those values are still set.
	 */
	private final class SignOutTask extends AsyncTaskBase {
		private boolean accountSynced;

		@Override
		protected final Object doInBackground() {
			accountSynced = appContext.forumManager.syncAccount(moduleId);
			appContext.forumManager.cookie = null;
			appContext.forumManager.userAgent = null;
			return null;
		}

		protected final void onPostExecute(Object objResult) {
			try {
				isAdded();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final void onPreExecute() {
		}
	}

	public final class ForumLinksCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> forumLinkItems;

		public ForumLinksCard(Context context) {
			super(context);
		}

		@Override
		protected final void b() {
			a(false);
		}

		/**
		 * The cast holds because c() adds only ForumLinkItem rows. value is never set for these
		 * rows, and setText(null) shows empty text.
		 */
		public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardItem, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView imageView = (ImageView) view.findViewById(R.id.icon);
			ForumLinkItem option = (ForumLinkItem) cardItem;

			label.setText(option.label);
			value.setText(option.value);
			imageView.setImageResource(option.iconResId);
			// The tint uses alpha 200 of 255, about 78% opacity, over the given RGB colour.
			imageView.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		protected final it.gmariotti.cardslib.library.a.i a() {
			// imageUrl is never set on this header, so its icon is always hidden.
			ForumLinksHeader mainHeader = new ForumLinksHeader(v);
			mainHeader.A = getString(R.string.forum);
			return mainHeader;
		}

		@Override
		protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// A fresh list is built on each call, so the rows follow the current forum state.
			forumLinkItems = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			ForumLinkItem item;

			// People is hidden without config, when disabled, or for guests unless the forum allows it
			if (!(forumState.config == null || forumState.isPeopleDisabled()
					|| (forumState.config.guestPeopleAllowed == null || !forumState.config.guestPeopleAllowed.equals("1"))
					&& !forumState.isSignedIn())) {
				item = new ForumLinkItem(this);
				item.label = getString(R.string.people);
				item.key = "PEOPLE";
				item.iconResId = R.drawable.ic_group_grey600_48dp;
				forumLinkItems.add(item);
			}

			// Statistics is added unconditionally, so this card always has at least one row.
			item = new ForumLinkItem(this);
			item.label = getString(R.string.statistics);
			item.key = "STATISTICS";
			item.iconResId = R.drawable.ic_view_list_grey600_18dp;
			forumLinkItems.add(item);

			return forumLinkItems;
		}

		@Override
		public final int d() {
			// The row layout follows the same exact "DARK" match as the fragment layout.
			if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class ForumLinksHeader extends it.gmariotti.cardslib.library.a.i {
			public String imageUrl;

			public ForumLinksHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void a(View view) {
				if (view != null) {
					// Retrieve header icon
					SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (imageView != null) {
						// A null or empty URL hides the icon. A failure building the image request
						// is logged, and the image keeps its previous controller.
						if (TextUtils.isEmpty(imageUrl)) {
							imageView.setVisibility(View.GONE);
						} else {
							try {
								imageView.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(imageUrl)).a()).a(false)
										.a(imageView.getController()).c());
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
					}

					// Retrieve Title TextView
					TextView mTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (mTitle != null) {
						mTitle.setText(A);
						// The title colour is picked from the theme so that it contrasts with the
						// card background.
						if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
							mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}

				}
			}
		}

		/**
		 * key decides what a tap does; label and iconResId are set when the row list is built.
		 */
		public final class ForumLinkItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String value;
			public int iconResId;
			public String label;
			public String key;

			public ForumLinkItem(it.gmariotti.cardslib.library.a.b_2 parent) {
				super(parent);
				// Each item dispatches on its key when tapped; any key other than STATISTICS or
				// PEOPLE launches nothing.
				this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardItem) {
						ForumLinkItem optionItem = (ForumLinkItem) cardItem;
						if (optionItem.key.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (optionItem.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}
					}
				});
			}
		}
	}

	public final class AccountCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> accountItems;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected final void b() {
			a(false);
		}

		public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardItem, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView imageView = (ImageView) view.findViewById(R.id.icon);
			AccountItem option = (AccountItem) cardItem;

			label.setText(option.label);
			value.setText(option.value);
			imageView.setImageResource(option.iconResId);
			imageView.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		protected final it.gmariotti.cardslib.library.a.i a() {
			AccountHeader mainHeader = new AccountHeader(v);
			// The user's name and avatar are shown only when signed in with a non-empty name.
			// Otherwise imageUrl stays null, and the header falls back to the default avatar.
			if (forumState.isSignedIn() && !TextUtils.isEmpty(forumState.user.userName)) {
				mainHeader.A = forumState.user.userName;
				mainHeader.imageUrl = forumState.user.avatarUrl;
			} else {
				mainHeader.A = getString(R.string.account);
			}
			return mainHeader;
		}

		@Override
		protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			accountItems = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			AccountItem item;

			// The order of these checks is the order of the rows. Example: signed out with
			// signUpAllowed "1" gives Sign in and Sign up; signed in with both features supported
			// gives Messages, Conversations, Profile and Sign out.
			if (!forumState.isSignedIn()) {
				item = new AccountItem(this);
				item.label = getString(R.string.sign_in);
				item.key = "SIGNIN";
				item.iconResId = R.drawable.ic_person_grey600_18dp;
				accountItems.add(item);
			}

			// Each null check comes before equals, so a missing config or flag hides Sign up
			// without throwing.
			if (!forumState.isSignedIn() && forumState.config != null && forumState.config.signUpAllowed != null
					&& forumState.config.signUpAllowed.equals("1")) {
				item = new AccountItem(this);
				item.label = getString(R.string.sign_up);
				item.key = "SIGNUP";
				item.iconResId = R.drawable.ic_person_grey600_18dp;
				accountItems.add(item);
			}

			if (forumState.isSignedIn() && forumState.isMessageSupported()) {
				item = new AccountItem(this);
				item.label = getString(R.string.messages);
				item.key = "MESSAGE";
				item.iconResId = R.drawable.ic_message_grey600_18dp;
				accountItems.add(item);
			}

			if (forumState.isSignedIn() && forumState.isConversationSupported()) {
				item = new AccountItem(this);
				item.label = getString(R.string.conversations);
				item.key = "CONVERSATION";
				item.iconResId = R.drawable.ic_message_grey600_18dp;
				accountItems.add(item);
			}

			if (forumState.isSignedIn()) {
				item = new AccountItem(this);
				item.label = getString(R.string.profile);
				item.key = "PROFILE";
				item.iconResId = R.drawable.ic_account_circle_grey600_48dp;
				accountItems.add(item);
			}

			if (forumState.isSignedIn()) {
				item = new AccountItem(this);
				item.label = getString(R.string.sign_out);
				item.key = "SIGNOUT";
				item.iconResId = R.drawable.ic_person_grey600_18dp;
				accountItems.add(item);
			}

			return accountItems;
		}

		@Override
		public final int d() {
			if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class AccountHeader extends it.gmariotti.cardslib.library.a.i {
			public String imageUrl;

			public AccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void a(View view) {
				if (view != null) {
					// Retrieve header icon, falling back to the default avatar
					SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (imageView != null) {
						try {
							// An empty URL loads the default avatar drawable that matches the
							// theme instead of hiding the icon.
							if (TextUtils.isEmpty(imageUrl)) {
								if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
									imageView.setController(com.facebook.drawee.a.a.a_2.a.b()
											.a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark).a()).a(false)
											.a(imageView.getController()).c());
								} else {
									imageView.setController(com.facebook.drawee.a.a.a_2.a.b()
											.a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light).a()).a(false)
											.a(imageView.getController()).c());
								}
							} else {
								imageView.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(imageUrl)).a()).a(false)
										.a(imageView.getController()).c());
							}
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}

					// Retrieve Title TextView
					TextView mTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (mTitle != null) {
						mTitle.setText(A);
						if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
							mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							mTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}

				}
			}
		}

		public final class AccountItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String value;
			public int iconResId;
			public String label;
			public String key;

			/**
			 * Launches the activity that matches the key, passing the module id. SIGNIN and SIGNUP
			 * are started for a result, and SIGNOUT only shows a confirmation dialog.
			 */
			public AccountItem(it.gmariotti.cardslib.library.a.b_2 parent) {
				super(parent);
				this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardItem) {
						AccountItem optionItem = (AccountItem) cardItem;
						if (optionItem.key.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (optionItem.key.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (optionItem.key.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (optionItem.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (optionItem.key.equals("PROFILE")) {
							// Sign-in is checked again at tap time, since the row list may have
							// been built before forumState.user was cleared.
							if (forumState.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", forumState.user.userName);
								intent.putExtra("ARG_USER_ID", forumState.user.userId);
								getActivity().startActivity(intent);
							}
						} else if (optionItem.key.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// The request is started from the activity, so the result with code 3
							// (or 7 for sign-up) goes to the activity's onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						} else if (optionItem.key.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (optionItem.key.equals("SIGNOUT")) {
							// Dialog
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
										// Clears the in-memory user and the stored cookie and user
										// agent before the sync and the refresh. The next load
										// then finds no saved session to restore and rebuilds the
										// cards as signed out.
										public void onClick(DialogInterface dialog, int which) {
											// Clear cookie
											forumState.user = null;
											appContext.forumPreferences.setCookie(forumState, null);
											appContext.forumPreferences.setUserAgent(forumState, null);

											// Sync Account
											new SignOutTask().execute();

											// Refresh Page
											((MainActivity) getActivity()).refresh();
										}
									}).setNegativeButton(getString(R.string.no), null).show();
						}
					}
				});
			}
		}
	}
}
