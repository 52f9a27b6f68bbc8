/*
 * Tests the news screen reached from the drawer, with its five tabs and pager, and the exchange
 * news list on the bottom bar. It also checks what reading an item stores, the messages shown when
 * the server is down, and how every news adapter shows a date string it cannot read. Opened items
 * are checked through readIds, which queries user_news in BrvmSQLiteHelper's database. Preferences
 * are written before Launch.main when a test needs them at startup. Offline.end runs after every
 * test.
 */
package com.garnelor.mds.appbrvm;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news screen (drawer) with its tabs, and the exchange news of the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @After
    public void serverBack() {
        Offline.end();
    }

    @Test
    public void eachNewsTabShowsItsListAndFollowsThePager() {
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.news_nav);

        TabHost tabs = (TabHost) activity.findViewById(R.id.tabHosts);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pagerr);
        assertEquals(Arrays.asList("BRVM", "ESV", "INTER", "Bulletins", "Communiqués"),
                Launch.texts(tabs.getTabWidget()));
        String[] firstItems = {"Le BRVM Composite termine la semaine en hausse de 0,83 %", "Télécom Sahel",
                "Le cours du cacao recule à Londres", "Bulletin officiel de la cote du 13/06/2025",
                "Télécom Sahel : avis de paiement de dividende"};
        // Clicking tab i must move the pager to page i, and that page must list the expected first
        // item. Moving the pager back to 0 afterwards must select tab 0, so the two stay in step
        // in both directions.
        for (int i = 0; i < firstItems.length; i++) {
            tabs.getTabWidget().getChildTabViewAt(i).performClick();
            Launch.settle();
            assertEquals(i, pager.getCurrentItem());
            List<String> page = Launch.texts(((MyFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView());
            assertTrue(page.toString(), page.contains(firstItems[i]));
        }

        pager.setCurrentItem(0);
        Launch.settle();
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    public void exchangeNewsItemOpensItsDetailAndIsRecordedRead() {
        MainActivity activity = Launch.main();
        Launch.bottom(activity, R.id.nav_bnews);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_new_item);
        // Nine items are listed; tapping the second one must open its detail and store id 202.
        assertEquals(9, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Launch.settle();

        View detail = activity.findViewById(R.id.fragment_container);
        assertEquals(Arrays.asList("Société", "Télécom Sahel annonce un dividende de 1 650 FCFA", "12/06/2025"),
                Launch.texts(detail));
        NetworkImageView picture = (NetworkImageView) detail.findViewById(R.id.pic_place);
        // Volley's ImageLoader hands its pictures over in batches, 100 ms after they arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 32 is the width of the picture the server returns, so this shows the image was
        // delivered.
        assertEquals(32, picture.getDrawable().getIntrinsicWidth());
        WebView text = (WebView) detail.findViewById(R.id.contweb);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains(
                "L'assemblée générale a approuvé la distribution d'un dividende net"));
        // Only the opened item's id is stored in user_news.
        assertEquals("202", readIds(activity, "SELECT id_news FROM user_news"));
    }

    @Test
    public void withNewsAlertsOnOnlyUnreadNewsShowAndAllOnceNoneIs() {
        // Both preferences are committed before launch, so MainActivity starts with them. In that
        // state the list opens with a single item.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notif_news", true).putString("MyPrefsDate", "2025-06-12 12:00:00").commit();
        MainActivity activity = Launch.main();
        Launch.bottom(activity, R.id.nav_bnews);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_new_item);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Launch.settle();
        // A single ACTION_DOWN Back is enough here to return to the list.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.settle();

        // The list is looked up again because the view shown after Back need not be the same
        // object.
        list = (RecyclerView) activity.findViewById(R.id.list_new_item);
        // After that item has been read, all nine show, and its id 201 is the only one stored.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("201", readIds(activity, "SELECT id_news FROM user_news"));
    }

    @Test
    public void serverErrorIsSaidOnTheNewsScreens() {
        MainActivity activity = Launch.main();
        // The server is taken down after Launch.main so the home screen loads normally. Toasts are
        // reset before each check, so the latest toast comes from the screen being checked.
        Offline.begin();

        Launch.drawer(activity, R.id.news_nav);
        // Reset after the news screen opens, so the message checked comes from clicking the INTER
        // tab (index 2).
        ShadowToast.reset();
        ((TabHost) activity.findViewById(R.id.tabHosts)).getTabWidget().getChildTabViewAt(2).performClick();
        Launch.settle();
        assertEquals("Connexion impossible...", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShown());

        ShadowToast.reset();
        Launch.bottom(activity, R.id.nav_bnews);
        assertEquals("Connexion impossible...", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShown());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list_new_item)).getAdapter().getItemCount());
    }

    @Test
    public void newsListsShowADateTheyCannotReadAsGiven() {
        MainActivity activity = Launch.main();
        News_Item item = new News_Item();
        item.setNewID("9");
        item.setImage("");
        item.setCategorie("Société");
        item.setTitle("Titre");
        item.setContenu("Texte");
        // The date is kept as free text rather than a numeric date, which the adapters must show
        // unchanged.
        item.setDate_aj("13 juin 2025");
        List<News_Item> items = Arrays.asList(item);
        FrameLayout parent = new FrameLayout(activity);

        NewsAdapterRecycle recycle = new NewsAdapterRecycle(activity, items);
        NewsAdapterRecycle.NewsViewHolder holder = recycle.onCreateViewHolder(parent, 0);
        recycle.onBindViewHolder(holder, 0);
        // The items go through two list adapters' getView, the slide adapter's instantiateItem and
        // the RecyclerView holder bound above. Each of these must show "13 juin 2025" in ladate as
        // given.
        View[] rows = {new TopNewsAdapterNew(activity, items).getView(0, null, parent),
                new NewsAdapterSave(activity, items).getView(0, null, parent),
                (View) new TopSlideAdapterExo(activity, items).instantiateItem(parent, 0), holder.itemView};
        for (View row : rows) {
            assertEquals("13 juin 2025", ((TextView) row.findViewById(R.id.ladate)).getText().toString());
        }
    }

    /** Whether a dialog of the app is still up. */
    private static boolean dialogShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The first column of the query's rows, comma-joined, from the app's local database. */
    static String readIds(MainActivity activity, String sql) {
        // Opens a new BrvmSQLiteHelper on each call. A query with no rows gives an empty string.
        Cursor c = new BrvmSQLiteHelper(activity).getReadableDatabase().rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            // The comma is added only once something has been written, so rows 201 and 202 give
            // "201,202".
            out.append(out.length() > 0 ? "," : "").append(c.getString(0));
        }
        c.close();
        return out.toString();
    }
}
