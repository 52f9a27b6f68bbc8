/*
 * Checks a company's detail and provides helpers that BondDetailTest also uses. open and find
 * reach a company through the companies screen's search. tab clicks a chart tab, chart finds the
 * page shown through the ViewPager's fragment tag, and assertChart checks that page's point count
 * and last value. rotate recreates the activity, and rotateAndBuy drives the buy dialog on the
 * rotated screen. old shows the older detail fragment with wallet arguments built as key/value
 * pairs.
 */
package com.garnelor.mds.appbrvm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A company's detail (EntreDetFragment), opened from the companies screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {

    @After
    public void serverBack() {
        Offline.end();
    }

    @Test
    public void detailShowsTheFiguresAndEachTabDrawsThatCompanysChart() {
        MainActivity activity = Launch.main();
        View detail = open(activity, "tlcs");
        List<String> texts = Launch.texts(detail);
        assertEquals(Arrays.asList("TLCS", "Télécommunications", "13/06/2025 à 16:30:00"), texts.subList(0, 3));
        assertEquals("+2.00%", texts.get(4));
        // digits strips everything but digits, so the opening, previous close and volume compare
        // as plain numbers.
        assertEquals("25500", digits(detail, R.id.dt_open));
        assertEquals("25000", digits(detail, R.id.dt_veil));
        assertEquals("1840", digits(detail, R.id.dt_volume));

        // Tab indexes 1 and 3 are the month and the five years, with 23 and 63 points. The second
        // company ends on 7200, which shows the chart follows the company opened last.
        assertChart(activity, 5, 25500);
        tab(detail, 1);
        assertChart(activity, 23, 25500);
        tab(detail, 3);
        assertChart(activity, 63, 25500);

        // Opening another company replaces the detail, so chart reads the new company's pager.
        detail = open(activity, "baoc");
        assertChart(activity, 5, 7200);
        tab(detail, 2);
        assertChart(activity, 53, 7200);
    }

    @Test
    public void theCompanysNewsAndEventsOpenTheirDetails() {
        MainActivity activity = Launch.main();
        View detail = open(activity, "tlcs");
        ListView news = (ListView) detail.findViewById(R.id.socnews);
        assertEquals(1, news.getCount());
        news.performItemClick(news.getChildAt(0), 0, 0);
        Launch.settle();
        assertTrue(MarketTest.screen(activity) instanceof DetailsNewsFragment);
        assertTrue(Launch.texts(MarketTest.screen(activity).getView()).contains("Télécom Sahel annonce un dividende de 1 650 FCFA"));

        // After going back, the detail's view is looked up again instead of reusing the earlier
        // reference.
        activity.onBackPressed();
        Launch.settle();
        detail = MarketTest.screen(activity).getView();
        detail.findViewById(R.id.esvBtzone).performClick();
        RecyclerView events = (RecyclerView) detail.findViewById(R.id.esbRecycle);
        // Settling comes after the events button is clicked, so the RecyclerView has laid out its
        // first child before it is read.
        Launch.settle();
        assertEquals(Arrays.asList("Télécom Sahel", "Paiement de dividende"), Launch.texts(events.getChildAt(0)).subList(0, 2));
        events.getChildAt(0).performClick();
        Launch.settle();
        assertTrue(MarketTest.screen(activity) instanceof EsvDetailsFragment);
        assertTrue(Launch.texts(MarketTest.screen(activity).getView()).contains("Paiement de dividende le 30/06/2025, 1650 FCFA par action"));
    }

    @Test
    public void addToFavouritesOpensTheWatchlistWhereTheCompanyShows() {
        MainActivity activity = Launch.main();
        open(activity, "fasonet").findViewById(R.id.addfavoris).performClick();
        Launch.settle();

        assertTrue(ShadowToast.showedToast("Titre ajouté à vos favoris."));
        assertTrue(MarketTest.screen(activity) instanceof WatchFragment);
        ListView watch = (ListView) MarketTest.screen(activity).getView().findViewById(R.id.society_list);
        assertEquals(1, watch.getCount());
        assertEquals(Arrays.asList("FSNT", "Fasonet Télécom"), MarketTest.row(watch, 0).subList(0, 2));
    }

    @Test
    public void aCompanyAlreadyInTheFavouritesIsNotAddedAgain() {
        MainActivity activity = Launch.main();
        open(activity, "fasonet").findViewById(R.id.addfavoris).performClick();
        Launch.settle();
        open(activity, "fasonet").findViewById(R.id.addfavoris).performClick();
        Launch.settle();

        assertTrue(ShadowToast.showedToast("Ce titre est déjà dans vos favoris."));
        ListView watch = (ListView) MarketTest.screen(activity).getView().findViewById(R.id.society_list);
        assertEquals(1, watch.getCount());
    }

    @Test
    public void theChartIsRedrawnWhenItsDataArrives() {
        MainActivity activity = Launch.main();
        ListView list = find(activity, "tlcs");
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // With the shared queue stopped, the detail and its chart are built with no data. The
        // looper is then idled without the requests running.
        queue.stop();
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        LineChart chart = chart(activity);
        // The invalidation flag is cleared here, so wasInvalidated afterwards proves the arrival
        // of the data redrew the chart.
        shadowOf(chart).clearWasInvalidated();
        queue.start();
        Launch.settle();
        assertEquals(5, chart.getData().getEntryCount());
        assertTrue(shadowOf(chart).wasInvalidated());
    }

    @Test
    public void noCacheAnswersFillNewsEventsAndChartsAndAnEmptyPriceLeavesThatChartEmpty() {
        MainActivity activity = Launch.main();
        ListView list = find(activity, "tlcs");
        // The server answers with no-cache and a blank first price for the week request. The week
        // chart gets no data at all, while news, events and the month chart still fill.
        AppServer.start().cacheControl("no-cache");
        AppServer.start().blankFirstPrice("graph_week.php");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Launch.settle();
        View detail = MarketTest.screen(activity).getView();
        assertEquals(1, ((ListView) detail.findViewById(R.id.socnews)).getCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.esbRecycle)).getAdapter().getItemCount());
        assertEquals(null, chart(activity).getData());
        tab(detail, 1);
        assertChart(activity, 23, 25500);
    }

    @Test
    public void oldDetailShowsAnOtherDateAsGivenAndKeepsEachPagerOnItsTab() {
        View detail = old(Launch.main(), "2025-06-13").getView();
        // A date without a time is shown exactly as given.
        assertEquals("2025-06-13", ((TextView) detail.findViewById(R.id.soc_date)).getText().toString());

        ((ViewPager) detail.findViewById(R.id.view_pager_ent_host)).setCurrentItem(1);
        Launch.settle();
        assertEquals(1, ((TabHost) detail.findViewById(R.id.newsHost)).getCurrentTab());
        assertEquals(0, ((TabHost) detail.findViewById(R.id.grafHost)).getCurrentTab());
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.view_pager_ent)).getCurrentItem());
    }

    @Test
    public void rotatedBuyDialogsUseTheNewScreenRefuseAnOverlongNumberAndStillOpenTheWallet() {
        MainActivity activity = Launch.main();
        open(activity, "tlcs");
        // rotate returns the recreated activity, which is what the old detail must be added to.
        activity = (MainActivity) rotate(MarketTest.screen(activity));
        // On the old detail, the addfavoris button opens the buy dialog.
        rotateAndBuy(old(activity, "2025-06-13 16:30:00"), R.id.addfavoris);

        LoginActivity login = HoldingsTest.principal();
        shadowOf(login).clickMenuItem(R.id.add_action);
        Launch.settle();
        HoldingsTest.tap((AbsListView) login.findViewById(R.id.society_list), "BAOC");
        // The wallet screen reached through the add_action menu and a tap on BAOC gets the same
        // checks through addwalet.
        rotateAndBuy(AccountTest.shown(login), R.id.addwalet);
    }

    /**
     * Rotates the screen showing detail, then in its buy dialog: the date picker opens on the new
     * screen; a number beyond what the dialog reads is refused with a message; one share at the
     * offered price, the app sent to the background at once, still opens the wallet.
     */
    static void rotateAndBuy(Fragment detail, int button) {
        // The rotation comes first, so every dialog below is built after it.
        FragmentActivity rotated = rotate(detail);
        View buy = detail.getView().findViewById(button);
        buy.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datepick).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's base context must be the rotated activity, not the one that was recreated
        // away.
        assertSame(rotated, ((ContextWrapper) picker.getContext()).getBaseContext());
        picker.dismiss();

        buy.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.qte_buy)).setText("10000000000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertEquals("Veuillez saisir un nombre valide.", ShadowToast.getTextOfLatestToast());

        buy.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.qte_buy)).setText("1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Right after confirming, the activity is paused, stopped and has its state saved, as when
        // the app is sent to the background at once.
        Instrumentation background = InstrumentationRegistry.getInstrumentation();
        background.callActivityOnPause(rotated);
        background.callActivityOnStop(rotated);
        background.callActivityOnSaveInstanceState(rotated, new Bundle());
        Launch.settle();
        assertEquals("Titre ajouté au portefeuille.", ShadowToast.getTextOfLatestToast());
        // Advancing the clock by 400 ms lets delayed posts run; the wait below then allows the
        // wallet screen to be committed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Launch.until(() -> shown(rotated) instanceof UserWalletListe);
        assertTrue(shown(rotated) instanceof UserWalletListe);
    }

    /** Rotates the screen showing detail: the rotated screen keeps its bottom bar hidden. */
    static FragmentActivity rotate(Fragment detail) {
        // recreate stands for a rotation. Once the looper settles, the activity is read again from
        // the fragment.
        detail.getActivity().recreate();
        Launch.settle();
        FragmentActivity rotated = detail.getActivity();
        assertEquals(View.GONE, rotated.findViewById(R.id.bottom_nav).getVisibility());
        return rotated;
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The unreached older company detail, shown with wallet 1 of member 1 as a wallet screen would. */
    private static EntreDetFragmentOLD2 old(MainActivity activity, String date) {
        // values holds keys and values in turn, so the loop steps by two and the array must have
        // an even length. LID and pid are both "1".
        Bundle args = new Bundle();
        String[] values = {"id", "1", "nom", "Télécom Sahel", "cours", "25 500", "pourcentage", "+2.00%",
                "date", date, "LID", "1", "pid", "1"};
        for (int i = 0; i < values.length; i += 2) {
            args.putString(values[i], values[i + 1]);
        }
        EntreDetFragmentOLD2 old = new EntreDetFragmentOLD2();
        old.setArguments(args);
        // commit, unlike commitNow, runs only when the looper settles just below.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, old).commit();
        Launch.settle();
        return old;
    }

    /** Companies screen, search, tap on the one row found: the company's detail. */
    static View open(MainActivity activity, String query) {
        ListView list = find(activity, query);
        // The tap always takes position 0, so the search must leave the wanted company first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Launch.settle();
        return MarketTest.screen(activity).getView();
    }

    /** Companies screen and search: the list holding the one row found. */
    private static ListView find(MainActivity activity, String query) {
        Launch.drawer(activity, R.id.nav_soc);
        View screen = MarketTest.screen(activity).getView();
        MarketTest.search(screen, query);
        return (ListView) screen.findViewById(R.id.society_list);
    }

    /** Taps the chart tab i (week, month, year, five years). */
    static void tab(View detail, int i) {
        ((TabHost) detail.findViewById(R.id.grafHost)).getTabWidget().getChildAt(i).performClick();
        Launch.settle();
    }

    /** The chart on the page shown has that many points and ends on the last price. */
    static void assertChart(MainActivity activity, int points, float last) {
        // The last point sits at points - 1; for example, with 5 points, the entry at index 4 must
        // equal 25500. A delta of 0 requires an exact float match.
        ILineDataSet set = chart(activity).getData().getDataSetByIndex(0);
        assertEquals(points, set.getEntryCount());
        assertEquals(last, set.getEntryForIndex(points - 1).getVal(), 0f);
    }

    /** The chart on the page shown. */
    static LineChart chart(MainActivity activity) {
        Fragment detail = MarketTest.screen(activity);
        ViewPager pager = (ViewPager) detail.getView().findViewById(R.id.view_pager_ent);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
        // current page's fragment is found in the detail's child fragment manager.
        Fragment page = detail.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager_ent + ":" + pager.getCurrentItem());
        return (LineChart) page.getView().findViewById(R.id.chart_newmois);
    }

    private static String digits(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().replaceAll("\\D", "");
    }
}
