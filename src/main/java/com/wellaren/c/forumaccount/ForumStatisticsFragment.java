/*
 * Shows a forum module's statistics as a card with one row per count, loaded in the background
 * whenever the activity is created, the refresh menu item is chosen, or an activity result arrives
 * with request code 111. LoadStatisticsTask calls loadData, which fetches forum details if missing
 * and then the statistics. onPostExecute turns each non-null count into a formatted
 * StatisticsEntry, hands the list to a StatisticsCard and shows either the card or the empty view.
 * It then fades out the progress bar through FadeOutListener. Layouts, row layouts and title
 * colors all follow the "DARK" or light theme setting in appContext metadata.
 */
package com.wellaren.c.forumaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.account.AccountTypes;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticsEntry;
import com.wellaren.data.forum.ForumState;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.moreshare.id.store.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * appContext is assigned in onCreate, and onCreateView and onCreateOptionsMenu both read theme
 * metadata from it, so they depend on onCreate running first.
 */
public final class ForumStatisticsFragment extends Fragment {
    /**
     * Holds the most recently started load; the refresh menu item reads its status so it can skip
     * starting a second load while this one is running.
     */
    private LoadStatisticsTask loadTask;
    protected ApplicationContext appContext;

    /**
     * Read from the "ARG_MODULE_ID" argument and passed to forumManager for both the details
     * lookup and the statistics request.
     */
    protected long moduleId;
    private CardViewNative statsCard;
    private TextView emptyView;
    /**
     * Looked up once per onActivityCreated; loadData checks its details field to decide whether
     * details must be loaded before the statistics.
     */
    private ForumState forumInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cast requires the application object to be an ApplicationContext, otherwise a
        // ClassCastException is thrown here.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The comparison is exact and case-sensitive, so any value other than "DARK" selects the
        // light layout.
        if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the argument is absent, and 0 is then used as the module
        // id.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumInfo = appContext.forumManager.getForum(moduleId);

        // These views are looked up through the activity, so they must be in the activity's view
        // hierarchy once the fragment view is attached.
        statsCard = (CardViewNative)getActivity().findViewById(R.id.card_statistics_stats);
        // Both start hidden; onPostExecute makes exactly one of them visible once a result
        // arrives.
        statsCard.setVisibility(View.GONE);
        emptyView = (TextView)getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        loadTask = new LoadStatisticsTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);

            // If the action bar color string cannot be parsed, the exception is logged and the
            // refresh item keeps the icon from the menu resource. A white contrast color gets the
            // white icon, any other gets the black one.
            if (ColorUtils.getContrastColor(Color.parseColor(appContext.metadataManager.metadata.ActionBarBgColor)) == Color.WHITE) {
                menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A refresh tap while a load is still running is ignored rather than starting a
                // parallel load.
                if (loadTask == null || loadTask.status == AsyncTaskBase.Status.FINISHED) {
                    loadTask = new LoadStatisticsTask();
                    loadTask.execute();
                }
                break;
            default:
                break;
        }

        // The superclass result is returned even for the refresh item, so the tap is not reported
        // as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with request code 111 reloads regardless of resultCode, and without the
        // running-task check that the refresh item makes.
        if (requestCode == 111) {
            loadTask = new LoadStatisticsTask();
            loadTask.execute();
        }
    }

    private final class LoadStatisticsTask extends AsyncTaskBase {

        @Override
        protected final void onPreExecute() {
            // getView() can be null here, and the resulting exception is logged instead of
            // stopping the load.
            try {
                ((ProgressBar)getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
            }
            catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled() {

        }

        @Override
        protected final Object doInBackground() {
            // Yields loadData's result, which is null when the load threw.
            return loadData();
        }

        @Override
        protected final void onPostExecute(Object result) {
            @SuppressWarnings("unchecked")
            AccountTypes.AccountResult<ForumStatistics> res = (AccountTypes.AccountResult<ForumStatistics>)result;

            // Once the fragment is detached, getString and the views can no longer be used, so the
            // result is dropped and the progress fade is skipped as well.
            if (!isAdded())
                return;

            if (res != null && res.success && res.data != null) {
                // A default-locale DecimalFormat groups digits, e.g. 1234567 becomes "1,234,567"
                // in English locales.
                DecimalFormat formatter = new DecimalFormat();

                List<StatisticsEntry> statistics = new ArrayList<StatisticsEntry>();

                // Each count is optional; null counts produce no row, so rows keep the order
                // threads, posts, members, active, online, guests with gaps closed.
                if (res.data.totalThreads != null) {
                    StatisticsEntry entry = new StatisticsEntry();
                    entry.label = getString(R.string.total_threads);
                    entry.value = formatter.format(res.data.totalThreads);
                    statistics.add(entry);
                }
                if (res.data.totalPosts != null) {
                    StatisticsEntry entry = new StatisticsEntry();
                    entry.label = getString(R.string.total_posts);
                    entry.value = formatter.format(res.data.totalPosts);
                    statistics.add(entry);
                }
                if (res.data.totalMembers != null) {
                    StatisticsEntry entry = new StatisticsEntry();
                    entry.label = getString(R.string.total_members);
                    entry.value = formatter.format(res.data.totalMembers);
                    statistics.add(entry);
                }
                if (res.data.activeMembers != null) {
                    StatisticsEntry entry = new StatisticsEntry();
                    entry.label = getString(R.string.active_members);
                    entry.value = formatter.format(res.data.activeMembers);
                    statistics.add(entry);
                }
                if (res.data.totalOnline != null) {
                    StatisticsEntry entry = new StatisticsEntry();
                    entry.label = getString(R.string.total_online);
                    entry.value = formatter.format(res.data.totalOnline);
                    statistics.add(entry);
                }
                if (res.data.guestOnline != null) {
                    StatisticsEntry entry = new StatisticsEntry();
                    entry.label = getString(R.string.guest_online);
                    entry.value = formatter.format(res.data.guestOnline);
                    statistics.add(entry);
                }

                // A successful response whose counts are all null still shows the empty view.
                if (statistics.size() > 0) {
                    StatisticsCard card = new StatisticsCard(appContext);
                    card.items = statistics;
                    card.w();
                    // The first result installs the card on the view; on later loads a card is
                    // already present and the new one goes through statsCard.a instead.
                    if (statsCard.getCard() == null) {
                        statsCard.setCard(card);
                    }
                    else {
                        statsCard.a(card);
                    }
                    statsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                else {
                    statsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Reached for a null result, success false, or null data; the server message is
                // toasted only when it is non-empty.
                statsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                if (res != null && res.message != null && res.message.length() > 0) {
                    Toast.makeText(getActivity(), res.message, Toast.LENGTH_LONG).show();
                }
            }

            try {
                // The bar is faded rather than hidden at once; FadeOutListener sets it to GONE
                // when the fade ends.
                if (getView() != null) {
                    final ProgressBar progress = ((ProgressBar)getView().findViewById(R.id.progress));
                    Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.fade_out_fast);
                    animationFadeOut.setAnimationListener(new FadeOutListener(progress));
                    progress.startAnimation(animationFadeOut);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

        }

        /**
         * Any exception from the details or statistics call is logged and null is returned, which
         * onPostExecute treats like a failed result.
         */
        private AccountTypes.AccountResult<ForumStatistics> loadData() {
            AccountTypes.AccountResult<ForumStatistics> apiResult = null;

            try {
                if (forumInfo.details == null) {
                    appContext.forumManager.loadDetails(moduleId);
                }

                apiResult = appContext.forumManager.getStatistics(moduleId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            return apiResult;
        }

    }


    /**
     * items must be assigned before c() runs, because c() builds one row for each entry in it.
     */
    public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

        List<StatisticsEntry> items;


        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            // The string stored in A here is what StatisticsHeaderCard.a writes into the header
            // title view.
            StatisticsHeaderCard header = new StatisticsHeaderCard(v);
            header.A = getString(R.string.statistics);
            return header;
        }


        @Override
        protected final void b() {
            a(false);
        }

        private List<c_2> rows;
        @Override
        protected final List<c_2> c() {
            // The row list is rebuilt on each call, one row per entry in items order, all with the
            // same grey list icon.
            rows = new ArrayList<c_2>();

            for (StatisticsEntry item : items) {
                StatisticsRowItem row = new StatisticsRowItem(this);

                row.label = item.label;
                row.value = item.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(row);
            }

            return rows;
        }

        @Override
        public final View a(c_2 object, View convertView) {
            TextView label = (TextView) convertView.findViewById(R.id.row_label);
            TextView value = (TextView) convertView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            StatisticsRowItem row = (StatisticsRowItem) object;
            label.setText(row.label);
            // Values over 20 characters are cut to their first 19 plus "...", so a 25-character
            // value shows as 22 characters; a value of exactly 20 is shown unchanged.
            if (row.value.length() > 20) {
                value.setText(row.value.substring(0, 19) + "...");
            } else {
                value.setText(row.value);
            }

            icon.setImageResource(row.iconRes);
            // The icon gets the same fixed tint in both the dark and the light theme.
            icon.setColorFilter(Color.argb(200, 0x3c, 0xB2, 0xef));

            return convertView;
        }

        @Override
        public final int d() {
            // Uses the same "DARK" check as onCreateView so that rows match the fragment's layout
            // theme.
            if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            } else {
                return R.layout.forum_statistics_cardwithlist_item_light;
            }
        }

        public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.a.i {
            public String iconUrl;

            public StatisticsHeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (ico != null) {
                        // A null or empty iconUrl hides the icon view entirely instead of loading
                        // an image.
                        if (TextUtils.isEmpty(iconUrl)) {
                            ico.setVisibility(View.GONE);
                        } else {
                            try {
                                ico.setController(
                                        com.facebook.drawee.a.a.a_2.a.b()
                                                .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl))
                                                        .a())
                                                .a(false)
                                                .a(ico.getController())
                                                .c());


                            } catch (Exception ex) {
                                // A failure while building the image controller is only logged, so
                                // the title below is still set.
                                ErrorLogger.log(ex);
                            }

                        }
                    }

                    TextView txtTitle = (TextView) view.findViewById(R.id.card_header_title);
                    if (txtTitle != null) {
                        txtTitle.setText(A);

                        // The title color follows the same theme setting as the layouts.
                        if (appContext.metadataManager.metadata.PrimaryBgColor.equals("DARK")) {
                            txtTitle.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            txtTitle.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }

        }

        public final class StatisticsRowItem extends a_3 {
            public String label;
            public String value;
            public int iconRes;

            public StatisticsRowItem(it.gmariotti.cardslib.library.a.b_2 parent) {
                super(parent);

                // The listener toasts the row's full value, which can be longer than the truncated
                // text shown in the row, using the application context.
                a(new d_2() {
                    @Override
                    public final void a(c_2 parent) {
                        StatisticsRowItem row = (StatisticsRowItem) parent;
                        Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Sets the progress bar to GONE once the fade-out ends, so that after the animation it is
     * hidden and no longer takes space in the layout.
     */
    final class FadeOutListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public FadeOutListener(ProgressBar progressBar)
        {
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
}
