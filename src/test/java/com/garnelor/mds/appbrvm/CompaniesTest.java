/*
 * Checks the companies screen: the sector spinner, the filtering search, the sort buttons, the
 * contact panel of a row, and opening a company's detail. Two tests drive the sector fragment
 * directly: one pauses and resumes the activity, and one leaves the screen while the server is
 * unreachable. Offline.end runs after every test, so an Offline.begin cannot carry over into the
 * next one.
 */
package com.garnelor.mds.appbrvm;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The companies screen (drawer nav_soc): sector spinner, search, sorts, contacts, detail. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {

    @After
    public void serverBack() {
        Offline.end();
    }

    @Test
    public void sectorSearchAndSortsFilterTheListAndARowOpensItsContactsAndDetail() {
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.nav_soc);
        View screen = MarketTest.screen(activity).getView();
        Spinner sectors = (Spinner) screen.findViewById(R.id.spinnerSect);
        ListView list = (ListView) screen.findViewById(R.id.society_list);
        // The sectors come through a queue of their own, then the spinner asks for its first sector.
        Launch.until(() -> sectors.getCount() == 7);
        // There are seven entries, including "Tous les secteurs", which is selected at start and
        // lists all 12 companies.
        assertEquals(7, sectors.getCount());
        assertEquals("Tous les secteurs", sectors.getSelectedItem());
        assertEquals(12, list.getCount());

        // The sector at index 1 narrows the list to its 3 companies.
        sectors.setSelection(1);
        Launch.settle();
        assertEquals("Télécommunications", sectors.getSelectedItem());
        assertEquals(3, list.getCount());
        // After the bycent sort, TLCS comes before FSNT in the first two rows.
        screen.findViewById(R.id.bycent).performClick();
        assertEquals(Arrays.asList("TLCS", "FSNT"), Arrays.asList(MarketTest.row(list, 0).get(0), MarketTest.row(list, 1).get(0)));
        // The search filters within the chosen sector, leaving 1 of its 3 rows.
        MarketTest.search(screen, "orbis");
        assertEquals(1, list.getCount());

        // The showhide button expands the row, so its address, phone, mail and site become part of
        // the row's texts.
        list.getChildAt(0).findViewById(R.id.showhide).performClick();
        assertTrue(MarketTest.row(list, 0).containsAll(Arrays.asList("Immeuble Le Plateau, Abidjan",
                "+225 27 20 31 50 00", "info@orbis-ci.example", "www.orbis-ci.example")));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Launch.settle();
        assertEquals(Arrays.asList("ORBC", "Télécommunications", "13/06/2025 à 16:30:00"),
                Launch.texts(MarketTest.screen(activity).getView()).subList(0, 3));
    }

    @Test
    public void theSectorScreenKeepsItsCompaniesWhenTheAppComesBack() {
        MainActivity activity = Launch.main();
        // commitNow builds the view at once, so the list can be looked up right after settling.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new EntrepFragmentSector()).commitNow();
        Launch.settle();
        ListView list = (ListView) MarketTest.screen(activity).getView().findViewById(R.id.society_list);
        // The adapter's count is checked rather than the list's, and it must still be 12 after the
        // pause and resume below.
        assertEquals(12, list.getAdapter().getCount());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Launch.settle();
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void leavingTheSectorScreenBeforeItsRequestsFailIsNoCrash() {
        // The server is made unreachable before launch, so the sector screen's requests fail.
        Offline.begin();
        MainActivity activity = Launch.main();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new EntrepFragmentSector()).commitNow();
        // The sector screen is replaced before the looper runs, so its failures arrive after it
        // has been left; the test only needs the FAQ screen to be showing afterwards.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FaqFragment()).commitNow();
        Launch.settle();
        assertTrue(MarketTest.screen(activity) instanceof FaqFragment);
    }
}
