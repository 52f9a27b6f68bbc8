/*
 * Drives the index detail screen that opens from the first row of the home summary's BRVM-C block,
 * using Robolectric. Each test launches MainActivity with Launch.main and opens the detail with
 * openComposite. It then reads the screen's visible texts, its news list and the charts that
 * chart() finds among the tab pages. Some tests stop and restart the Volley queue to hold answers
 * back until a chosen moment. Others call Offline.begin, after which the detail's requests fail.
 */
package com.garnelor.mds.appbrvm;

import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.RequestQueue;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The index detail, from a home summary: its figures, its news, its four charts and a news tap. */
@RunWith(RobolectricTestRunner.class)
public class IndexDetailTest {

    /**
     * Runs after every test, whether or not the test called Offline.begin.
     */
    @After
    public void serverBack() {
        Offline.end();
    }

    @Test
    public void compositeShowsItsFiguresNewsAndChartsAndOpensANews() {
        MainActivity activity = Launch.main();
        BrvmDetFragment detail = openComposite(activity);

        // Launch.texts walks the visible, non-empty TextViews depth first, so this checks the
        // first five texts in layout order and ignores any that follow.
        assertEquals(Arrays.asList("BRVM-C", "13/06/2025 à 16:30:00", "285.47", "0.83", "283.12"),
                Launch.texts(detail.getView()).subList(0, 5));
        ListView news = (ListView) detail.getView().findViewById(R.id.socnews);
        assertEquals(2, news.getAdapter().getCount());

        // Week and month: every trading day; year: one day a week; five years: one about a month.
        // Each ends on the composite's close.
        int[] points = {5, 23, 53, 63};
        TabHost tabs = (TabHost) detail.getView().findViewById(R.id.grafHost);
        // Each tab is clicked and settled before its chart is read. The last entry sits at index
        // points[tab] - 1: for example, 62 for the five-year tab, whose 63 points must end on the
        // close 285.47.
        for (int tab = 0; tab < 4; tab++) {
            tabs.getTabWidget().getChildAt(tab).performClick();
            Launch.settle();
            LineData data = chart(detail, tab).getData();
            assertEquals(points[tab], data.getEntryCount());
            float last = data.getDataSetByIndex(0).getEntryForIndex(points[tab] - 1).getVal();
            assertEquals(285.47f, last, 0.001f);
        }

        // Taps the first news row (position 0, id 0). The news screen must then show that row's
        // headline.
        news.performItemClick(news.getChildAt(0), 0, 0);
        Launch.settle();
        assertTrue(HomeTest.current(activity) instanceof DetailsNewsFragment);
        assertTrue(HomeTest.shown(activity).toString(),
                HomeTest.shown(activity).contains("Le BRVM Composite termine la semaine en hausse de 0,83 %"));
    }

    @Test
    public void serverDownKeepsTheFiguresAndShowsTheMessage() {
        MainActivity activity = Launch.main();
        // Offline.begin comes after Launch.main, so the home screen loads normally and only the
        // detail's requests fail. The close still appears as the third text, but the news list is
        // empty and the week chart holds no data at all.
        Offline.begin();
        BrvmDetFragment detail = openComposite(activity);

        assertEquals("Connexion impossible...", ShadowToast.getTextOfLatestToast());
        assertEquals("285.47", Launch.texts(detail.getView()).get(2));
        assertEquals(0, ((ListView) detail.getView().findViewById(R.id.socnews)).getAdapter().getCount());
        assertEquals(null, chart(detail, 0).getData());
    }

    @Test
    public void chartsAreRedrawnWhenTheirDataArrives() {
        MainActivity activity = Launch.main();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // While the queue is stopped, the detail's requests stay unanswered. The main looper is
        // idled directly here because Launch.settle would wait up to 10 s for requests that cannot
        // finish.
        queue.stop();
        ((ViewGroup) activity.findViewById(R.id.home_brvmc)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrvmDetFragment detail = (BrvmDetFragment) HomeTest.current(activity);
        ((TabHost) detail.getView().findViewById(R.id.grafHost)).getTabWidget().getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LineChart month = chart(detail, 1);
        LineChart fiveYears = chart(detail, 3);
        // Clearing the flags after the tab clicks means wasInvalidated can only become true
        // through the redraw that the answer triggers. The month tab was never selected, yet its
        // chart must still be filled and redrawn.
        shadowOf(month).clearWasInvalidated();
        shadowOf(fiveYears).clearWasInvalidated();
        queue.start();
        Launch.settle();
        assertEquals(23, month.getData().getEntryCount());
        assertTrue(shadowOf(month).wasInvalidated());
        assertEquals(63, fiveYears.getData().getEntryCount());
        assertTrue(shadowOf(fiveYears).wasInvalidated());
    }

    @Test
    public void noCacheAnswersFillNewsAndChartsAndAnEmptyPriceLeavesThatChartEmpty() {
        MainActivity activity = Launch.main();
        // Configured after Launch.main, because Launch.main resets the server. With blank first
        // prices for the week and year files, tab 0 (week) and tab 2 (year) keep null data, while
        // month (23) and five years (63) fill normally.
        AppServer.start().cacheControl("no-cache");
        AppServer.start().blankFirstPrice("graph_bweek.php", "graph_byear.php");
        BrvmDetFragment detail = openComposite(activity);
        assertEquals(2, ((ListView) detail.getView().findViewById(R.id.socnews)).getAdapter().getCount());
        ((TabHost) detail.getView().findViewById(R.id.grafHost)).getTabWidget().getChildAt(3).performClick();
        Launch.settle();
        assertEquals(null, chart(detail, 0).getData());
        assertEquals(23, chart(detail, 1).getData().getEntryCount());
        assertEquals(null, chart(detail, 2).getData());
        assertEquals(63, chart(detail, 3).getData().getEntryCount());
    }

    @Test
    public void newsComeBackAfterAResumeAndAFailureAfterLeavingIsQuiet() {
        MainActivity activity = Launch.main();
        BrvmDetFragment detail = openComposite(activity);
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the activity must still leave the two news rows listed and
        // tappable.
        app.callActivityOnPause(activity);
        app.callActivityOnResume(activity);
        Launch.settle();
        ListView news = (ListView) detail.getView().findViewById(R.id.socnews);
        assertEquals(2, news.getAdapter().getCount());
        news.performItemClick(news.getChildAt(0), 0, 0);
        Launch.settle();
        assertTrue(HomeTest.current(activity) instanceof DetailsNewsFragment);

        // Back to the composite and at once back home, the server down: its failure comes after.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The queue is stopped and the server taken down before the first Back. As a result, the
        // composite's requests fail only after the second Back has returned home, and that late
        // failure must leave the home screen current.
        queue.stop();
        Offline.begin();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        queue.start();
        Launch.settle();
        assertTrue(HomeTest.current(activity) instanceof FragmentDay);
    }

    /**
     * Taps the first child of home_brvmc and settles. The cast throws if any other screen ends up
     * current.
     */
    private static BrvmDetFragment openComposite(MainActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.home_brvmc)).getChildAt(0).performClick();
        Launch.settle();
        return (BrvmDetFragment) HomeTest.current(activity);
    }

    /** The chart of page tab (0 week, 1 month, 2 year, 3 five years). */
    private static LineChart chart(BrvmDetFragment detail, int tab) {
        // The class order matches the tab order, and pages are matched by exact class. A page that
        // has not been created yet gives the AssertionError below.
        Class<?>[] pages = {BvGraphSem.class, BvGraphMois.class, BvGraphNyear.class, BvGraphFyear.class};
        for (Fragment page : detail.getChildFragmentManager().getFragments()) {
            if (page.getClass() == pages[tab]) {
                return (LineChart) page.getView().findViewById(R.id.chart_newmois);
            }
        }
        throw new AssertionError("no chart page " + tab);
    }
}
