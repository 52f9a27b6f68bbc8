/*
 * Drives the watchlist opened from the drawer. add() adds the first company or bond from the
 * watchlist's menu as a favourite and returns the list shown afterwards. alert() sets a row's low
 * and high alert prices, and shown() reads a view's texts with French grouping spaces made plain.
 * The tests cover the favourites' quotes, keeping and checking alert prices, removal after
 * confirmation, reused row views, and the message shown when quotes cannot be loaded.
 */
package com.garnelor.mds.appbrvm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watchlist (drawer nav_watch): favourites with their quotes, alert prices, removal, adding. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    static View screen(MainActivity main) {
        // The fragment in fragment_container changes with each navigation, so callers fetch it
        // again after each step.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /**
     * From the watchlist's menu item (add_action: companies, add_oblig: bonds), taps the first
     * security of the list and its "add to favourites" button; returns the watchlist shown then.
     */
    static ListView add(MainActivity main, int menuItem) {
        Launch.drawer(main, R.id.nav_watch);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menuItem, 0);
        Launch.settle();
        // Here society_list is the list of securities to pick from.
        ListView list = (ListView) screen(main).findViewById(R.id.society_list);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Launch.settle();
        screen(main).findViewById(R.id.addfavoris).performClick();
        Launch.settle();
        // Read again after the add: the same id now holds the watchlist.
        return (ListView) screen(main).findViewById(R.id.society_list);
    }

    /** Types the alert prices on a watchlist row and taps its bell. */
    static void alert(View row, String low, String high) {
        ((EditText) row.findViewById(R.id.prixone)).setText(low);
        ((EditText) row.findViewById(R.id.prixtwo)).setText(high);
        // The bell sends both prices; an empty one is refused with an error toast.
        row.findViewById(R.id.alerte).performClick();
    }

    /** The texts of a view, with the grouping spaces of the French number format as plain spaces. */
    static String shown(View view) {
        // U+202F and U+00A0 both become a plain space, so "7 200" matches whichever separator the
        // formatter used.
        return Launch.texts(view).toString().replace('\u202f', ' ').replace('\u00a0', ' ');
    }

    @Test
    public void companyAndBondAddedFromTheMenuShowTheirQuotes() {
        MainActivity main = Launch.main();
        add(main, R.id.add_action);
        ListView watch = add(main, R.id.add_oblig);

        assertEquals("Mes favoris", main.getSupportActionBar().getTitle());
        assertEquals(2, watch.getCount());
        String shown = shown(watch);
        // The company at 7 200 and +2.86%, the bond TPCI.O21 at 9 990 and unchanged.
        assertTrue(shown, shown.contains("BAOC, Banque Atlantique de l'Ouest CI, 7 200, +2.86%"));
        assertTrue(shown, shown.contains("TPCI.O21, TPCI 6,00 % 2021-2028, 9 990, 0.00%"));
    }

    @Test
    public void alertPricesAreKeptOnTheRow() {
        MainActivity main = Launch.main();
        alert(add(main, R.id.add_action).getChildAt(0), "7000", "7500");
        assertEquals("Alerte ajoutée avec succès", ShadowToast.getTextOfLatestToast());

        Launch.drawer(main, R.id.nav_watch);
        // Reopening builds the rows again, and they must still show 7000 and 7500.
        List<String> row = Launch.texts(((ListView) screen(main).findViewById(R.id.society_list)).getChildAt(0));
        assertTrue(row.toString(), row.contains("7000") && row.contains("7500"));
    }

    @Test
    public void alertPricesMustBothBeNumbers() {
        MainActivity main = Launch.main();
        alert(add(main, R.id.add_action).getChildAt(0), "7000", "");

        assertEquals("Erreur configuration alerte", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeRowRemovesTheFavouriteOnceConfirmed() {
        MainActivity main = Launch.main();
        ListView watch = add(main, R.id.add_action);

        watch.getChildAt(0).findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voulez-vous vraiment supprimer ce titre ?", shadowOf(ask).getMessage());
        // Cancelling leaves the favourite in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.settle();
        assertEquals(1, watch.getCount());

        watch.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertEquals("Titre supprimé avec succès", ShadowToast.getTextOfLatestToast());
        assertEquals(0, watch.getCount());

        // Reopening shows the removal still holds.
        Launch.drawer(main, R.id.nav_watch);
        assertEquals(0, ((ListView) screen(main).findViewById(R.id.society_list)).getCount());
    }

    @Test
    public void reusedRowShowsAndRemovesItsOwnFavourite() {
        MainActivity main = Launch.main();
        alert(add(main, R.id.add_action).getChildAt(0), "7000", "7500");
        ListView watch = add(main, R.id.add_oblig);
        WatchListAdapter adapter = (WatchListAdapter) watch.getAdapter();
        // Which row, 0 or 1, holds the alert at 7000; the test does not rely on the two
        // favourites' order.
        int withAlert = adapter.Brvm_Items().get(0).getCours_min().equals("7000") ? 0 : 1;

        View row = adapter.getView(withAlert, null, watch);
        // Reusing that row's view for the other favourite must clear its low price field.
        adapter.getView(1 - withAlert, row, watch);
        assertEquals("", ((EditText) row.findViewById(R.id.prixone)).getText().toString());

        // Deleting through the reused view must remove the favourite it now shows and leave the
        // one with the 7000 alert.
        row.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.drawer(main, R.id.nav_watch);
        ListView left = (ListView) screen(main).findViewById(R.id.society_list);
        assertEquals(1, left.getCount());
        assertEquals("7000", ((Brvm_Items_Fav) left.getItemAtPosition(0)).getCours_min());
    }

    @Test
    public void quotesThatCannotBeLoadedAreToldToTheUser() {
        MainActivity main = Launch.main();
        add(main, R.id.add_action);

        // Only the watchlist reload goes through Offline; finally restores the proxies if the
        // drawer call throws.
        Offline.begin();
        try {
            Launch.drawer(main, R.id.nav_watch);
        } finally {
            Offline.end();
        }
        assertEquals("Impossible de charger vos favoris.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen(main).findViewById(R.id.society_list)).getCount());
    }
}
