/*
 * Checks the home screen of MainActivity with the test server up, and again with it down. With the
 * server up, the test reads both index summaries, counts the rises, falls and news slider pages,
 * and follows one tap on each back through NavigationTest.back. With the server down, the home
 * sections stay empty but the drawer still opens the FAQ. The static helpers current and shown
 * return the fragment in the fragment container and its texts, and other tests use them too.
 */
package com.garnelor.mds.appbrvm;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home: both index summaries, the day's rises and falls, the news slider, and their taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void serverBack() {
        Offline.end();
    }

    @Test
    public void homeShowsTheDayAndOpensARiseAFallAndANews() {
        MainActivity activity = Launch.main();

        // Each index summary lists, in order, its points, its change, a timestamp and a fourth
        // figure.
        assertEquals(Arrays.asList("285.47 pts", "+0.83%", "2025-06-13 16:30:00", "283.12"),
                Launch.texts(activity.findViewById(R.id.home_brvmc)));
        assertEquals(Arrays.asList("142.88 pts", "-0.44%", "2025-06-13 16:30:00", "143.51"),
                Launch.texts(activity.findViewById(R.id.home_brvm10)));
        // The rises are plain children of a ViewGroup and are counted directly, while the falls
        // are a RecyclerView counted through its adapter.
        ViewGroup rises = (ViewGroup) activity.findViewById(R.id.home_up_list);
        RecyclerView falls = (RecyclerView) activity.findViewById(R.id.home_dw_list);
        ViewPager slider = (ViewPager) activity.findViewById(R.id.home_slider);
        assertEquals(3, rises.getChildCount());
        assertEquals(3, falls.getAdapter().getItemCount());
        assertEquals(9, slider.getAdapter().getCount());

        // A tapped rise opens the company detail, and the first text there is the security code.
        rises.getChildAt(0).performClick();
        Launch.settle();
        assertTrue(current(activity) instanceof EntreDetFragment);
        assertEquals("TGFH", shown(activity).get(0));

        NavigationTest.back(activity);
        ((RecyclerView) activity.findViewById(R.id.home_dw_list)).getChildAt(0).performClick();
        Launch.settle();
        assertTrue(current(activity) instanceof EntreDetFragment);
        assertEquals("CACC", shown(activity).get(0));

        NavigationTest.back(activity);
        ((ViewPager) activity.findViewById(R.id.home_slider)).getChildAt(0).performClick();
        Launch.settle();
        assertTrue(current(activity) instanceof DetailsNewsFragment);
        assertTrue(shown(activity).toString(),
                shown(activity).contains("Le BRVM Composite termine la semaine en hausse de 0,83 %"));
    }

    @Test
    public void serverDownShowsTheMessageAndTheDrawerStillWorks() {
        Offline.begin();
        MainActivity activity = Launch.main();

        assertEquals("Connexion impossible...", ShadowToast.getTextOfLatestToast());
        // With the server off, both home sections have no children, and the drawer must still
        // switch to the FAQ.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.home_brvmc)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.home_up_list)).getChildCount());

        Launch.drawer(activity, R.id.nav_faq);
        assertTrue(current(activity) instanceof FaqFragment);
    }

    /** The screen in the fragment container. */
    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The texts the screen in the fragment container shows. */
    static List<String> shown(MainActivity activity) {
        return Launch.texts(current(activity).getView());
    }
}
