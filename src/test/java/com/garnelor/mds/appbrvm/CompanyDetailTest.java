package com.garnelor.mds.appbrvm;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A company's detail (EntreDetFragment), opened from the companies screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {

    @Test
    public void detailShowsTheFiguresAndEachTabDrawsThatCompanysChart() {
        MainActivity activity = Launch.main();
        View detail = open(activity, "tlcs");
        List<String> texts = Launch.texts(detail);
        assertEquals(Arrays.asList("TLCS", "Télécommunications", "13/06/2025 à 16:30:00"), texts.subList(0, 3));
        assertEquals("+2.00%", texts.get(4));
        assertEquals("25500", digits(detail, R.id.dt_open));
        assertEquals("25000", digits(detail, R.id.dt_veil));
        assertEquals("1840", digits(detail, R.id.dt_volume));

        assertChart(activity, 5, 25500);
        tab(detail, 1);
        assertChart(activity, 23, 25500);
        tab(detail, 3);
        assertChart(activity, 63, 25500);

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

        activity.onBackPressed();
        Launch.settle();
        detail = MarketTest.screen(activity).getView();
        detail.findViewById(R.id.esvBtzone).performClick();
        RecyclerView events = (RecyclerView) detail.findViewById(R.id.esbRecycle);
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

    /** Companies screen, search, tap on the one row found: the company's detail. */
    static View open(MainActivity activity, String query) {
        Launch.drawer(activity, R.id.nav_soc);
        View screen = MarketTest.screen(activity).getView();
        MarketTest.search(screen, query);
        ListView list = (ListView) screen.findViewById(R.id.society_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Launch.settle();
        return MarketTest.screen(activity).getView();
    }

    /** Taps the chart tab i (week, month, year, five years). */
    static void tab(View detail, int i) {
        ((TabHost) detail.findViewById(R.id.grafHost)).getTabWidget().getChildAt(i).performClick();
        Launch.settle();
    }

    /** The chart on the page shown has that many points and ends on the last price. */
    static void assertChart(MainActivity activity, int points, float last) {
        Fragment detail = MarketTest.screen(activity);
        ViewPager pager = (ViewPager) detail.getView().findViewById(R.id.view_pager_ent);
        Fragment page = detail.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager_ent + ":" + pager.getCurrentItem());
        ILineDataSet set = ((LineChart) page.getView().findViewById(R.id.chart_newmois)).getData().getDataSetByIndex(0);
        assertEquals(points, set.getEntryCount());
        assertEquals(last, set.getEntryForIndex(points - 1).getVal(), 0f);
    }

    private static String digits(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().replaceAll("\\D", "");
    }
}
