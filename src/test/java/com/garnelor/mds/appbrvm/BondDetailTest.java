/*
 * Checks the bond detail, which open reaches through the drawer, the market summary's bonds tab
 * (index 2), a search and a tap on the first remaining row. Each test starts from a fresh
 * Launch.main, so favourites added in one test are not present in the next. The chart checks, the
 * rotation and the buy dialog reuse the helpers of CompanyDetailTest, and the watchlist rows are
 * read through MarketTest.row.
 */
package com.garnelor.mds.appbrvm;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bond's detail (ObligDetFragment), opened from the bonds page of the market summary. */
@RunWith(RobolectricTestRunner.class)
public class BondDetailTest {

    @Test
    public void detailShowsTheFiguresAndEachTabDrawsThatBondsChart() {
        MainActivity activity = Launch.main();
        View detail = open(activity, "sénégal");
        // The texts come in layout order, so the code and date come first and the variation comes
        // fourth, at index 3.
        List<String> texts = Launch.texts(detail);
        assertEquals(Arrays.asList("EOS.O22", "13/06/2025 à 16:30:00"), texts.subList(0, 2));
        assertEquals("+0.50%", texts.get(3));
        // Every non-digit is removed, so only the figure's digits are compared, whatever the
        // spacing or separators.
        assertEquals("10050", ((TextView) detail.findViewById(R.id.dt_open)).getText().toString().replaceAll("\\D", ""));

        // The week tab is shown first, with 5 points; the month, year and five-year tabs give 23,
        // 53 and 63 points. Every chart ends on 10050, the same figure as the opening.
        CompanyDetailTest.assertChart(activity, 5, 10050);
        CompanyDetailTest.tab(detail, 1);
        CompanyDetailTest.assertChart(activity, 23, 10050);
        CompanyDetailTest.tab(detail, 2);
        CompanyDetailTest.assertChart(activity, 53, 10050);
        CompanyDetailTest.tab(detail, 3);
        CompanyDetailTest.assertChart(activity, 63, 10050);
    }

    @Test
    public void addToFavouritesOpensTheWatchlistWhereTheBondShows() {
        MainActivity activity = Launch.main();
        // Adding a bond to the favourites moves the screen to the watchlist, so the watchlist can
        // be read straight from MarketTest.screen.
        open(activity, "burkina").findViewById(R.id.addfavoris).performClick();
        Launch.settle();

        assertTrue(ShadowToast.showedToast("Titre ajouté à vos favoris."));
        assertTrue(MarketTest.screen(activity) instanceof WatchFragment);
        ListView watch = (ListView) MarketTest.screen(activity).getView().findViewById(R.id.society_list);
        assertEquals(1, watch.getCount());
        assertEquals(Arrays.asList("TPBF.O23", "Trésor du Burkina 6,50 % 2023-2029"), MarketTest.row(watch, 0).subList(0, 2));
    }

    @Test
    public void aBondAlreadyInTheFavouritesIsNotAddedAgain() {
        MainActivity activity = Launch.main();
        open(activity, "burkina").findViewById(R.id.addfavoris).performClick();
        Launch.settle();
        // The second open runs the whole path again and reaches the same bond. A second add shows
        // the "already present" message and leaves the list at one row.
        open(activity, "burkina").findViewById(R.id.addfavoris).performClick();
        Launch.settle();

        assertTrue(ShadowToast.showedToast("Ce titre est déjà dans vos favoris."));
        ListView watch = (ListView) MarketTest.screen(activity).getView().findViewById(R.id.society_list);
        assertEquals(1, watch.getCount());
    }

    @Test
    public void rotatedBuyDialogUsesTheNewScreenRefusesAnOverlongNumberAndStillOpensTheWallet() {
        MainActivity activity = Launch.main();
        open(activity, "burkina");
        // The detail is rotated before anything else. The principal screen's add_oblig menu then
        // lists bonds, and the tapped bond's wallet screen gets the same dialog checks through its
        // addwalet button.
        CompanyDetailTest.rotate(MarketTest.screen(activity));
        LoginActivity login = HoldingsTest.principal();
        shadowOf(login).clickMenuItem(R.id.add_oblig);
        Launch.settle();
        HoldingsTest.tap((AbsListView) login.findViewById(R.id.society_list), "TPCI.O21");
        CompanyDetailTest.rotateAndBuy(AccountTest.shown(login), R.id.addwalet);
    }

    /** Market summary, bonds tab, search, tap on the one row found: the bond's detail. */
    private static View open(MainActivity activity, String query) {
        Launch.drawer(activity, R.id.nav_market);
        MarketTest.tab(activity, 2);
        View page = MarketTest.page(activity, 2);
        // The search must leave the wanted bond as the first row, because the tap below always
        // takes position 0.
        MarketTest.search(page, query);
        ListView list = (ListView) page.findViewById(R.id.society_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Settling lets the fragment transaction and its requests finish before the new screen's
        // view is read.
        Launch.settle();
        return MarketTest.screen(activity).getView();
    }
}
