/*
 * Checks the ESV event list of the bottom bar, its detail screen and its document download against
 * the test server's nine events. A tap on a row opens the detail in the fragment container. The
 * download button starts an ACTION_VIEW intent and records the event in user_esvs. With ESV alerts
 * on, the list holds only unseen events and falls back to all nine once none is left. One test
 * drives the server with no-cache replies, and another renders a single hand-built EsvItems
 * through EsvAdapterList.
 */
package com.garnelor.mds.appbrvm;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ESV events of the bottom bar and their detail. */
@RunWith(RobolectricTestRunner.class)
public class EsvTest {

    @Test
    public void esvListShowsEachTypesWordingAndOpensTheDetail() {
        MainActivity activity = Launch.main();
        Launch.bottom(activity, R.id.nav_esv);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.esbRecycle);
        // Launch.texts reads only rows that are bound on screen, so the last event is checked only
        // after scrolling to position 8.
        List<String> rows = Launch.texts(list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Banque Atlantique de l'Ouest CI",
                "Paiement de dividende", "le 04/07/2025. 528 FCFA par action", "09/06/2025")));
        list.scrollToPosition(8);
        Launch.settle();
        rows = Launch.texts(list);
        // The wording changes with the event type: a dividend follows the date with a full stop,
        // while an introduction uses a comma.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Électricité du Sahel",
                "Introduction en bourse", "le 30/04/2025, 1 900 FCFA par action", "15/04/2025")));
        list.scrollToPosition(0);
        Launch.settle();

        // After scrolling back, child 1 opens the event whose texts were checked first. The detail
        // joins the event's type and wording with one space, as the next assertion expects.
        list.getChildAt(1).performClick();
        Launch.settle();
        assertEquals(Arrays.asList("Banque Atlantique de l'Ouest CI",
                "Paiement de dividende le 04/07/2025. 528 FCFA par action", "09/06/2025", "Télécharger le document"),
                Launch.texts(activity.findViewById(R.id.fragment_container)));
        // The download opens the event's PDF and stores one user_esvs row with type esv.
        activity.findViewById(R.id.esvDown).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.appserver.example/draft_on/app_brvm/docs/esv_baoc_div.pdf", opened.getDataString());
        assertEquals("402 esv", NewsTest.readIds(activity, "SELECT id_doc || ' ' || type FROM user_esvs"));
    }

    @Test
    public void withEsvAlertsOnOnlyUnseenEventsShowAndAllOnceNoneIs() {
        // ESV alerts are on and EsvPrefsDate is set, which leaves one event listed; it is then
        // opened and left with Back.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notif_esvv", true).putString("EsvPrefsDate", "2025-06-10 00:00:00").commit();
        MainActivity activity = Launch.main();
        Launch.bottom(activity, R.id.nav_esv);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.esbRecycle);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Launch.settle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.settle();

        // The list is fetched again after Back instead of reusing the earlier reference. With no
        // unseen event left, it shows all nine events.
        list = (RecyclerView) activity.findViewById(R.id.esbRecycle);
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("401", NewsTest.readIds(activity, "SELECT id_doc FROM user_esvs"));
    }

    @Test
    public void listsFillWhenTheServerForbidsCaching() {
        MainActivity activity = Launch.main();
        // From this point the test server answers with no-cache, yet the news tab and the
        // bottom-bar lists must still fill.
        AppServer.start().cacheControl("no-cache");
        Launch.drawer(activity, R.id.news_nav);
        ((TabHost) activity.findViewById(R.id.tabHosts)).getTabWidget().getChildTabViewAt(1).performClick();
        Launch.settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pagerr);
        // The news screen's ESV list is the view of the pager's second fragment, reached through
        // the pager adapter instead of the activity.
        View esvPage = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals(9, ((RecyclerView) esvPage.findViewById(R.id.esbRecycle)).getAdapter().getItemCount());

        Launch.bottom(activity, R.id.nav_esv);
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.esbRecycle)).getAdapter().getItemCount());
        Launch.bottom(activity, R.id.nav_comq);
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.bultin)).getAdapter().getItemCount());
    }

    @Test
    public void theListAdapterShowsAnEventThatHasNoAmount() {
        MainActivity activity = Launch.main();
        // The amount fields are empty, so the details line shows the date and the parity wording
        // instead of a price per share.
        EsvItems free = new EsvItems("404", "3", "3", "", "2025-06-18", "", "1 action gratuite pour 10 détenues",
                "2025-06-13", "", "", "esv_fsnt_gratuites.pdf", "2025-05-22", "Fasonet Télécom",
                "Attribution d'actions gratuites", "", "", "FSNT");
        View row = new EsvAdapterList(activity, Arrays.asList(free)).getView(0, null, null);
        assertEquals("le 18/06/2025, pour une parité de 1 action gratuite pour 10 détenues",
                ((TextView) row.findViewById(R.id.details)).getText().toString());
    }
}
