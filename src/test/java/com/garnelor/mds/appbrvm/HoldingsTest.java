package com.garnelor.mds.appbrvm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One wallet opened from the overview: its holdings and totals, buying, selling, deleting lines. */
@RunWith(RobolectricTestRunner.class)
public class HoldingsTest {

    @Test
    public void openWalletShowsItsHoldingsAndTotals() {
        LoginActivity login = principal();
        assertEquals("Portefeuille principal", login.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("1 005 000 FCFA", "1 017 500 FCFA", "12 500 FCFA", "1 500 000 FCFA"), totals(login));
        assertEquals(Arrays.asList("TLCS", "CACC", "PECI"), codes(login));
        assertEquals(Arrays.asList("TLCS", "Télécom Sahel", "25 500", "20", "480 000", "24 000", "510 000", "30 000",
                "13/06/2025", "04/11/2024"), AccountTest.rows(holdings(login)).get(0));
    }

    @Test
    public void buySharesFromTheCompanyList() {
        LoginActivity login = principal();
        buy(login, R.id.add_action, "BAOC", "10");
        assertEquals("Titre ajouté au portefeuille.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Launch.until(() -> AccountTest.shown(login) instanceof UserWalletListe);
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
        assertEquals(Arrays.asList("1 024 980 FCFA", "1 037 480 FCFA", "12 500 FCFA", "1 480 020 FCFA"), totals(login));
        assertEquals(Arrays.asList("TLCS", "CACC", "PECI", "TPCI.O21"), codes(login));
        assertEquals("2", AccountTest.rows(holdings(login)).get(3).get(3));
    }

    @Test
    public void buyingForMoreThanTheMoneyIsRefused() {
        LoginActivity login = principal();
        buy(login, R.id.add_action, "BAOC", "1000");
        assertEquals("Solde insuffisant pour cet achat.", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountTest.shown(login) instanceof EntreDetFragment);
    }

    @Test
    public void sellPartOfAHolding() {
        LoginActivity login = principal();
        sell(login, "TLCS", "5");
        assertEquals("Vente effectuée.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("885 000 FCFA", "890 000 FCFA", "5 000 FCFA", "1 627 500 FCFA"), totals(login));
        assertEquals("15", AccountTest.rows(holdings(login)).get(0).get(3));
    }

    @Test
    public void sellingMoreThanIsHeldIsRefused() {
        LoginActivity login = principal();
        sell(login, "TLCS", "21");
        assertEquals("Vous ne détenez pas autant de titres.", ShadowToast.getTextOfLatestToast());
        assertEquals("20", AccountTest.rows(holdings(login)).get(0).get(3));
    }

    @Test
    public void deleteChosenLines() {
        LoginActivity login = principal();
        WalletTest.deleteRow(holdings(login), "CACC");
        assertEquals(Arrays.asList("695 000 FCFA", "735 000 FCFA", "40 000 FCFA", "1 500 000 FCFA"), totals(login));
        assertEquals(Arrays.asList("TLCS", "PECI"), codes(login));
    }

    /** Logged in, the wallet "Portefeuille principal" tapped in the overview. */
    static LoginActivity principal() {
        LoginActivity login = AccountTest.loggedIn();
        tap((AbsListView) login.findViewById(R.id.walet_list), "Portefeuille principal");
        return login;
    }

    /** Opens the wallet menu's list (shares or bonds), taps the security, taps its add button and buys qte. */
    private static void buy(LoginActivity login, int menuItem, String code, String qte) {
        shadowOf(login).clickMenuItem(menuItem);
        Launch.settle();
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
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            if (rows.get(i).get(0).equals(first)) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                Launch.settle();
                return;
            }
        }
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
        return AccountTest.screen(login.findViewById(id)).get(0);
    }

    private static List<String> codes(LoginActivity login) {
        List<String> out = new ArrayList<>();
        for (List<String> row : AccountTest.rows(holdings(login))) {
            out.add(row.get(0));
        }
        return out;
    }
}
