/*
 * Checks the SGI list opened from the drawer. With the test server answering it lists six brokers
 * with their contact lines. With Offline on it shows the connection error toast and an empty list.
 */
package com.garnelor.mds.appbrvm;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The SGIs (drawer nav_bourse): the list from the server. */
@RunWith(RobolectricTestRunner.class)
public class SgiTest {

    /**
     * Runs after each test, so the proxies point back at the test server even when a test ends
     * with Offline on.
     */
    @After
    public void serverBack() {
        Offline.end();
    }

    @Test
    public void sgiListShowsEveryBrokerWithItsContacts() {
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.nav_bourse);

        ListView sgis = (ListView) activity.findViewById(R.id.sgi_list);
        // Six brokers; the first row holds the name, address, city, phone, fax, mail and site.
        assertEquals(6, sgis.getAdapter().getCount());
        assertEquals(Arrays.asList("Atlantique Bourse", "Immeuble Alpha 2000, Plateau",
                "Abidjan, Côte d'Ivoire", "Tél. : +225 27 20 31 21 21", "Fax : +225 27 20 31 21 22",
                "contact@atlbourse.example", "www.atlbourse.example"), Launch.texts(sgis.getChildAt(0)));
        assertEquals(View.GONE, activity.findViewById(R.id.sgi_empty).getVisibility());
    }

    @Test
    public void serverDownShowsTheMessage() {
        MainActivity activity = Launch.main();
        // Offline starts only after the launch, so just the SGI request fails.
        Offline.begin();
        Launch.drawer(activity, R.id.nav_bourse);

        assertEquals("Connexion impossible...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.sgi_list)).getAdapter().getCount());
    }
}
