/*
 * Checks the unread badges on the bottom bar. Each test first commits which notification
 * preferences are on, then launches the main screen and waits until a badge appears. badges reads
 * the four items in a fixed order and joins them into one space-separated string, so a whole bar
 * is compared in a single assertion. Opening the first row of a page and letting the main looper
 * settle should lower only that item's count.
 */
package com.garnelor.mds.appbrvm;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garnelor.mds.appbrvm.Utils.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The unread counts on the bottom bar's news, communiqués, bulletins and ESV items. */
@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

    @Test
    public void bottomItemsCountTheUnreadAndDropByOneOnReading() {
        // The flags are committed before the activity is launched; commit writes synchronously, so
        // they are stored by the time it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notif_news", true).putBoolean("notif_comq", true)
                .putBoolean("notif_bult", true).putBoolean("notif_esvv", true).commit();
        MainActivity activity = Launch.main();
        // "- - - -" means no badge is visible yet, so the test waits for the first counts instead
        // of asserting on an empty bar.
        Launch.until(() -> !badges(activity).equals("- - - -"));
        assertEquals("9 5 5 9", badges(activity));

        // Reading the first news row changes only the first figure, 9 to 8.
        Launch.bottom(activity, R.id.nav_bnews);
        ((RecyclerView) activity.findViewById(R.id.list_new_item)).getChildAt(0).performClick();
        Launch.settle();
        assertEquals("8 5 5 9", badges(activity));

        // The communiqués page lists its rows under the id bultin; reading the first one takes the
        // second figure from 5 to 4.
        Launch.bottom(activity, R.id.nav_comq);
        ((RecyclerView) activity.findViewById(R.id.bultin)).getChildAt(0).performClick();
        Launch.settle();
        assertEquals("8 4 5 9", badges(activity));
    }

    @Test
    public void readingTheLastUnreadClearsItsBadge() {
        // Only bulletin notifications are on and a bulletin date is stored, so the expected bar
        // holds a single unread bulletin.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notif_bult", true).putString("BultPrefsDate", "2025-06-13 00:00:00").commit();
        MainActivity activity = Launch.main();
        Launch.until(() -> !badges(activity).equals("- - - -"));
        assertEquals("- - 1 -", badges(activity));

        Launch.bottom(activity, R.id.nav_bult);
        ((RecyclerView) activity.findViewById(R.id.bultin)).getChildAt(0).performClick();
        Launch.settle();
        // Once the count reaches zero the badge is hidden rather than showing 0, so the bar reads
        // "-" again.
        assertEquals("- - - -", badges(activity));
    }

    /** The counts shown on the news, communiqués, bulletins and ESV items; "-" where none shows. */
    private static String badges(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        for (int item : new int[] {R.id.nav_bnews, R.id.nav_comq, R.id.nav_bult, R.id.nav_esv}) {
            String shown = "-";
            ViewGroup view = (ViewGroup) activity.findViewById(item);
            // All children are scanned, and the last visible BadgeView wins; with none visible,
            // "-" stays.
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) {
                    shown = ((BadgeView) child).getText().toString();
                }
            }
            // The separator goes only before the second and later entries, giving "8 5 5 9" with
            // no leading space.
            out.append(out.length() > 0 ? " " : "").append(shown);
        }
        return out.toString();
    }
}
