/*
 * Drives a logged-in LoginActivity into one wallet and checks the header totals and holding rows
 * after buying, selling and deleting. Buying goes through a menu list, a tap on a security, its
 * add button and a quantity AlertDialog. Selling taps a holding and confirms the same quantity
 * field. Several tests cut the server with Offline.begin/end in a try/finally. Others leave a
 * screen before a reply or delay lands, and check that the late answer does not replace the screen
 * the user chose. The helpers find rows by their first text through AccountTest.rows and read only
 * visible rows.
 */
package com.garnelor.mds.appbrvm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One wallet opened from the overview: its holdings and totals, buying, selling, deleting lines. */
@RunWith(RobolectricTestRunner.class)
public class HoldingsTest {

    @Test
    public void openWalletShowsItsHoldingsAndTotals() {
        LoginActivity login = principal();
        assertEquals("Portefeuille principal", login.getSupportActionBar().getTitle());
        // The header totals are invested, value today, gain and cash, and the gain is value minus
        // invested: 1 017 500 − 1 005 000 = 12 500.
        assertEquals(Arrays.asList("1 005 000 FCFA", "1 017 500 FCFA", "12 500 FCFA", "1 500 000 FCFA"), totals(login));
        assertEquals(Arrays.asList("TLCS", "CACC", "PECI"), codes(login));
        // Row columns are code, name, price, quantity, amount paid, unit cost, value, gain and two
        // dates. Here 20 × 24 000 = 480 000 paid, 20 × 25 500 = 510 000 worth, and the gain is 30
        // 000.
        assertEquals(Arrays.asList("TLCS", "Télécom Sahel", "25 500", "20", "480 000", "24 000", "510 000", "30 000",
                "13/06/2025", "04/11/2024"), AccountTest.rows(holdings(login)).get(0));
    }

    @Test
    public void buySharesFromTheCompanyList() {
        LoginActivity login = principal();
        buy(login, R.id.add_action, "BAOC", "10");
        assertEquals("Titre ajouté au portefeuille.", ShadowToast.getTextOfLatestToast());
        // The wallet list returns only after a delay, so the looper is advanced 400 ms and
        // Launch.until waits for UserWalletListe before the totals are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Launch.until(() -> AccountTest.shown(login) instanceof UserWalletListe);
        // Ten shares add 72 000 to both invested and value, so each cost 7 200. Cash falls by the
        // same 72 000 to 1 428 000, and the gain stays at 12 500.
        assertEquals(Arrays.asList("1 077 000 FCFA", "1 089 500 FCFA", "12 500 FCFA", "1 428 000 FCFA"), totals(login));
        assertEquals(Arrays.asList("TLCS", "CACC", "PECI", "BAOC"), codes(login));
        assertEquals("10", AccountTest.rows(holdings(login)).get(3).get(3));
    }

    @Test
    public void buyBondFromTheBondList() {
        LoginActivity login = principal();
        buy(login, R.id.add_oblig, "TPCI.O21", "2");
        assertEquals("Titre ajouté au portefeuille.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Launch.until(() -> AccountTest.shown(login) instanceof UserWalletListe);
        // Two bonds cost 19 980, that is 9 990 each. Invested becomes 1 005 000 + 19 980 = 1 024
        // 980 and cash becomes 1 500 000 − 19 980 = 1 480 020.
        assertEquals(Arrays.asList("1 024 980 FCFA", "1 037 480 FCFA", "12 500 FCFA", "1 480 020 FCFA"), totals(login));
        assertEquals(Arrays.asList("TLCS", "CACC", "PECI", "TPCI.O21"), codes(login));
        assertEquals("2", AccountTest.rows(holdings(login)).get(3).get(3));
    }

    @Test
    public void buyingForMoreThanTheMoneyIsRefused() {
        LoginActivity login = principal();
        // At the 7 200 share price implied by buySharesFromTheCompanyList, 1000 shares cost 7 200
        // 000, well above the 1 500 000 cash. The buy is refused and the detail screen stays
        // shown.
        buy(login, R.id.add_action, "BAOC", "1000");
        assertEquals("Solde insuffisant pour cet achat.", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountTest.shown(login) instanceof EntreDetFragment);
    }

    @Test
    public void sellPartOfAHolding() {
        LoginActivity login = principal();
        sell(login, "TLCS", "5");
        assertEquals("Vente effectuée.", ShadowToast.getTextOfLatestToast());
        // Selling 5 of the 20 shares removes 5 × 24 000 = 120 000 from invested and 5 × 25 500 =
        // 127 500 from value, and cash rises by 127 500. The gain becomes 890 000 − 885 000 = 5
        // 000.
        assertEquals(Arrays.asList("885 000 FCFA", "890 000 FCFA", "5 000 FCFA", "1 627 500 FCFA"), totals(login));
        assertEquals("15", AccountTest.rows(holdings(login)).get(0).get(3));
    }

    @Test
    public void sellingMoreThanIsHeldIsRefused() {
        LoginActivity login = principal();
        // Asking for 21 when 20 are held is refused, so the quantity column still reads 20.
        sell(login, "TLCS", "21");
        assertEquals("Vous ne détenez pas autant de titres.", ShadowToast.getTextOfLatestToast());
        assertEquals("20", AccountTest.rows(holdings(login)).get(0).get(3));
    }

    @Test
    public void deleteChosenLines() {
        LoginActivity login = principal();
        // The deleted line took away 310 000 invested and 282 500 of value without touching cash,
        // so the gain becomes 735 000 − 695 000 = 40 000.
        WalletTest.deleteRow(holdings(login), "CACC");
        assertEquals(Arrays.asList("695 000 FCFA", "735 000 FCFA", "40 000 FCFA", "1 500 000 FCFA"), totals(login));
        assertEquals(Arrays.asList("TLCS", "PECI"), codes(login));
    }

    @Test
    public void lineDeletedWhileFilteredStaysGoneWithoutTheFilter() {
        LoginActivity login = principal();
        SearchView search = (SearchView) login.findViewById(R.id.action_search);
        // The filter leaves a single line. That line is deleted, and clearing the filter must not
        // bring it back.
        search.setQuery("Sahel", false);
        Launch.until(() -> codes(login).size() == 1);
        WalletTest.deleteRow(holdings(login), "TLCS");
        search.setQuery("", false);
        Launch.until(() -> codes(login).size() > 0);
        assertEquals(Arrays.asList("CACC", "PECI"), codes(login));
    }

    @Test
    public void lineWithAnotherDateFormatShowsTheDateAsGiven() {
        MainActivity main = Launch.main();
        // The item is built directly, without the server. The date in year-month-day form is shown
        // as day/month/year, while the unpadded date is kept exactly as given.
        List<Wallet_User_Items> items = new ArrayList<>(Arrays.asList(new Wallet_User_Items("Télécom Sahel", "TLCS",
                "25500", "1.2", "2025-06-13", "20", "480000", "1", "24000", "4/11/2024")));
        List<String> row = AccountTest.screen(new WalletListAdapter(main, items).getView(0, null, null));
        assertTrue(row.toString(), row.contains("13/06/2025") && row.contains("4/11/2024"));
    }

    @Test
    public void bondListHidesItsLoadingWhenTheServerFails() {
        LoginActivity login = principal();
        // The server is off only while the bond menu loads, and finally turns it back on even if
        // the click throws.
        Offline.begin();
        try {
            shadowOf(login).clickMenuItem(R.id.add_oblig);
            Launch.settle();
        } finally {
            Offline.end();
        }
        assertEquals("Connexion impossible...", ShadowToast.getTextOfLatestToast());
        // After the failure the loading dialog must be closed as well; showing the toast is not
        // enough.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingAfterDeletingTheLastLineKeepsTheChosenScreen() throws InterruptedException {
        // Removing the wallet's last line is answered with a reload message. The helper then
        // checks that leaving for the shares list during that delay is not undone.
        LoginActivity login = wallet("Obligations");
        WalletTest.deleteRow(holdings(login), "TPCI.O21");
        assertEquals("Suppression effectuée. \nChargement en cours…", ShadowToast.getTextOfLatestToast());
        leaveForSharesThenWaitFourSeconds(login);
    }

    @Test
    public void leavingAfterSellingTheLastLineKeepsTheChosenScreen() throws InterruptedException {
        LoginActivity login = wallet("Obligations");
        // Selling all 10 bonds removes the line entirely, as the toast states.
        sell(login, "TPCI.O21", "10");
        assertEquals("Vente effectuée : ce titre ne figure plus dans le portefeuille. \nChargement en cours…",
                ShadowToast.getTextOfLatestToast());
        leaveForSharesThenWaitFourSeconds(login);
    }

    @Test
    public void leavingBeforeTheSaleIsAnsweredOpensTheOverview() {
        LoginActivity login = principal();
        // The sale is confirmed and back_bt pressed at once, before the reply is handled.
        // executePendingTransactions applies the navigation before settling.
        tap(holdings(login), "TLCS");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.qte_buy)).setText("5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        login.findViewById(R.id.back_bt).performClick();
        login.getSupportFragmentManager().executePendingTransactions();
        Launch.settle();
        assertTrue(AccountTest.shown(login) instanceof WalletFragment);
        // The sale's toast still arrives after leaving, and the overview is shown rather than the
        // wallet.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Vente de 5 TLCS"));
    }

    @Test
    public void editListShowsEachLineOnceAndDropsDeletedOnes() {
        LoginActivity login = AccountTest.loggedIn();
        // The edit list is covered by another fragment and then restored from the back stack. Its
        // lines must not be added a second time, so the count stays at three.
        editList(login, "1");
        Launch.settle();
        FragmentManager fm = login.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fragment_container, new Fragment()).addToBackStack(null).commit();
        Launch.settle();
        fm.popBackStack();
        Launch.settle();
        assertEquals(3, edits(login).getCount());
        // Deleting row 1 takes the count from 3 to 2. Wallet 2 is then loaded in a fresh edit
        // list, and deleting its row 0 leaves no lines.
        deleteEdit(login, 1);
        assertEquals(2, edits(login).getCount());
        editList(login, "2");
        Launch.settle();
        deleteEdit(login, 0);
        assertEquals(0, edits(login).getCount());
    }

    @Test
    public void editListLeftBeforeAFailedLoad() {
        LoginActivity login = AccountTest.loggedIn();
        Offline.begin();
        try {
            editList(login, "1");
            // The edit list is replaced while its offline load is still pending, and the late
            // failure must leave the plain Fragment shown.
            login.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new Fragment()).commitNow();
            Launch.settle();
        } finally {
            Offline.end();
        }
        assertEquals(Fragment.class, AccountTest.shown(login).getClass());
    }

    /** Logged in, the wallet "Portefeuille principal" tapped in the overview. */
    static LoginActivity principal() {
        return wallet("Portefeuille principal");
    }

    /** Logged in, the wallet named libelle tapped in the overview. */
    private static LoginActivity wallet(String libelle) {
        LoginActivity login = AccountTest.loggedIn();
        tap((AbsListView) login.findViewById(R.id.walet_list), libelle);
        return login;
    }

    /**
     * Opens the shares list within the four seconds before the wallet screen leaves for the
     * overview, lets them pass (on the main looper's clock and on the wall clock), and checks that
     * the shares list is still shown.
     */
    private static void leaveForSharesThenWaitFourSeconds(LoginActivity login) throws InterruptedException {
        shadowOf(login).clickMenuItem(R.id.add_action);
        Launch.settle();
        assertTrue(AccountTest.shown(login) instanceof EntrepFragment);
        // The sleep runs before the looper is idled, so four real seconds have already passed when
        // the delayed work runs.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Launch.settle();
        assertTrue(AccountTest.shown(login) instanceof EntrepFragment);
    }

    /** The edit list of wallet lid (no menu opens it yet), put in place of the screen shown; its load is sent. */
    private static void editList(LoginActivity login, String lid) {
        UserWalletEditListe edit = new UserWalletEditListe();
        Bundle args = new Bundle();
        args.putString("LID", lid);
        args.putString("libelle", "Portefeuille");
        edit.setArguments(args);
        // commitNow attaches the fragment synchronously, so the edit list is in place when this
        // method returns.
        login.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, edit).commitNow();
    }

    /** Taps the delete button of the edit list's row at position and confirms. */
    private static void deleteEdit(LoginActivity login, int position) {
        AbsListView list = edits(login);
        // getView builds a fresh row from the adapter instead of using an on-screen child, so any
        // position can be targeted. The delete button opens a confirmation, which is then
        // accepted.
        list.getAdapter().getView(position, null, list).findViewById(R.id.wbt_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
    }

    private static AbsListView edits(LoginActivity login) {
        return (AbsListView) login.findViewById(R.id.edit_wallet_list);
    }

    /** Opens the wallet menu's list (shares or bonds), taps the security, taps its add button and buys qte. */
    private static void buy(LoginActivity login, int menuItem, String code, String qte) {
        shadowOf(login).clickMenuItem(menuItem);
        Launch.settle();
        // The security is tapped in the list the menu opened, and addwalet then opens the quantity
        // dialog.
        tap((AbsListView) login.findViewById(R.id.society_list), code);
        login.findViewById(R.id.addwalet).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.qte_buy)).setText(qte);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
    }

    /** Taps the holding with this code and sells qte at the price the dialog offers. */
    private static void sell(LoginActivity login, String code, String qte) {
        tap(holdings(login), code);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.qte_buy)).setText(qte);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
    }

    /** Taps the visible row whose first text is first. */
    static void tap(AbsListView list, String first) {
        List<List<String>> rows = AccountTest.rows(list);
        // Only visible positions are scanned, and rows is indexed by adapter position. The child
        // index is the position minus the first visible one: position 5 with first visible 3 is
        // child 2.
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            if (rows.get(i).get(0).equals(first)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                Launch.settle();
                return;
            }
        }
        // The failure lists the rows seen, so a row that is missing or scrolled off is reported
        // instead of silently skipped.
        throw new AssertionError(first + " not on screen in " + rows);
    }

    private static AbsListView holdings(LoginActivity login) {
        return (AbsListView) login.findViewById(R.id.uWallet_list);
    }

    /** The header: amount invested, today's value, gain or loss, cash. */
    private static List<String> totals(LoginActivity login) {
        return Arrays.asList(text(login, R.id.mt_total), text(login, R.id.valeur_day), text(login, R.id.value_zone),
                text(login, R.id.mt_espece));
    }

    private static String text(LoginActivity login, int id) {
        // Only the first text inside each header view is taken.
        return AccountTest.screen(login.findViewById(id)).get(0);
    }

    private static List<String> codes(LoginActivity login) {
        List<String> out = new ArrayList<>();
        for (List<String> row : AccountTest.rows(holdings(login))) {
            // Column 0 of each row is the security code.
            out.add(row.get(0));
        }
        return out;
    }
}
