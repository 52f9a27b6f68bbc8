/*
 * Checks that the investment guide, FAQ, about-the-exchange and legal screens, reached from the
 * drawer, show their sections as HTML in WebViews. It checks French first, then English after
 * lang_list is set to "en" and MainActivity is launched again. assertScreen compares each screen's
 * section count and the start of its first and last sections, which webTexts collects from the
 * view tree. The about-app screen is checked by its shown text and its action bar title.
 */
package com.garnelor.mds.appbrvm;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The investment guide, the FAQ, about the exchange, about the app and the legal notice. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void infoScreensShowTheirTextsInFrenchThenInEnglish() {
        MainActivity activity = Launch.main();
        assertScreen(activity, R.id.nav_inv, 8, "<h4>La bourse</h4>", "<h4>Se former</h4>");
        assertScreen(activity, R.id.nav_faq, 4, "<h4>Comment suivre", "<h4>Comment changer");
        assertScreen(activity, R.id.nav_propos, 3, "<h3>La bourse régionale</h3>", "<h3>Ses indices</h3>");
        assertScreen(activity, R.id.nav_legal, 3, "<h4>Objet</h4>", "<h4>Responsabilité</h4>");
        Launch.drawer(activity, R.id.nav_appl);
        assertTrue(HomeTest.shown(activity).contains("BRVM"));
        assertEquals("À propos de l’application", activity.getSupportActionBar().getTitle().toString());

        // commit() writes the preference synchronously before the relaunch below, so the new
        // activity starts with "en". The earlier activity keeps its French screens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("lang_list", "en").commit();
        activity = Launch.main();
        assertScreen(activity, R.id.nav_inv, 8, "<h4>The stock exchange</h4>", "<h4>Learning</h4>");
        assertScreen(activity, R.id.nav_faq, 4, "<h4>How do I follow", "<h4>How do I change");
        assertScreen(activity, R.id.nav_propos, 3, "<h3>The regional exchange</h3>", "<h3>Its indices</h3>");
        assertScreen(activity, R.id.nav_legal, 3, "<h4>Purpose</h4>", "<h4>Liability</h4>");
        Launch.drawer(activity, R.id.nav_appl);
        assertTrue(HomeTest.shown(activity).contains("BRVM"));
        assertEquals("About the app", activity.getSupportActionBar().getTitle().toString());
    }

    /** Opens the drawer item and checks that it shows its sections, the first and last as given. */
    private static void assertScreen(MainActivity activity, int item, int sections, String first,
                                     String last) {
        Launch.drawer(activity, item);
        List<String> pages = webTexts(HomeTest.current(activity).getView());
        assertEquals(pages.toString(), sections, pages.size());
        // startsWith means only the beginning of each section must match: "<h4>Comment suivre"
        // passes for any longer heading after it.
        assertTrue(pages.toString(), pages.get(0).startsWith(first));
        assertTrue(pages.toString(), pages.get(pages.size() - 1).startsWith(last));
    }

    /** The HTML loaded into each visible WebView under root, in screen order. */
    private static List<String> webTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view ends the walk for its whole subtree, so a WebView inside a GONE container
        // is not counted as a section.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            // Reads only the content given through loadDataWithBaseURL, as recorded by
            // Robolectric's WebView shadow.
            out.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
