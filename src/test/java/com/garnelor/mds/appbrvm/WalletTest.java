/*
 * Works on the wallet screens of a member logged in through AccountTest.loggedIn(), who starts
 * with two wallets and a balance of 1 500 000 FCFA. dialogOk() opens a dialog from a button, fills
 * its field and confirms. dialogOkThenOpen() does the same but opens a wallet before the answer is
 * handled. deleteRow() checks a row, uses the action mode's delete item and confirms. Rows are
 * read through AccountTest.rows(), where a row's first text names the wallet.
 */
package com.garnelor.mds.appbrvm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet overview of a logged-in member: create a wallet, deposit money, delete wallets, log out. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void createWalletShowsItInTheOverview() {
        LoginActivity login = AccountTest.loggedIn();
        // An accepted name adds a wallet at 0 FCFA and raises the count from 2 to 3.
        dialogOk(login, R.id.addWalet, R.id.new_wal_name, "Croissance");
        assertEquals("Portefeuille « Croissance » créé.", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountTest.screen(login.findViewById(R.id.fragment_container)).contains("Portefeuilles : 3"));
        assertEquals(3, wallets(login).getCount());
        assertTrue(AccountTest.rows(wallets(login)).toString(), row(wallets(login), "Croissance").contains("0 FCFA"));
    }

    @Test
    public void createWalletNeedsAName() {
        LoginActivity login = AccountTest.loggedIn();
        // An empty name is refused with a toast, and the list stays at 2.
        dialogOk(login, R.id.addWalet, R.id.new_wal_name, "");
        assertEquals("Veuillez saisir le nom du portefeuille.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, wallets(login).getCount());
    }

    @Test
    public void depositRaisesTheBalance() {
        LoginActivity login = AccountTest.loggedIn();
        dialogOk(login, R.id.bt_depot, R.id.mt_depot, "250000");
        assertEquals("Dépôt effectué.", ShadowToast.getTextOfLatestToast());
        // 250 000 added to 1 500 000 gives 1 750 000.
        assertTrue(AccountTest.screen(login.findViewById(R.id.fragment_container)).contains("Solde : 1 750 000 FCFA"));
    }

    @Test
    public void depositNeedsAnAmount() {
        LoginActivity login = AccountTest.loggedIn();
        dialogOk(login, R.id.bt_depot, R.id.mt_depot, "");
        assertEquals("Veuillez saisir un montant valide.", ShadowToast.getTextOfLatestToast());
        // The refused deposit leaves the balance as it was.
        assertTrue(AccountTest.screen(login.findViewById(R.id.fragment_container)).contains("Solde : 1 500 000 FCFA"));
        // beyond a whole number the field can hold
        dialogOk(login, R.id.bt_depot, R.id.mt_depot, "3000000000");
        assertEquals("Veuillez saisir un montant valide.", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountTest.screen(login.findViewById(R.id.fragment_container)).contains("Solde : 1 500 000 FCFA"));
    }

    @Test
    public void openingAWalletBeforeTheAnswerKeepsItOpen() {
        LoginActivity login = AccountTest.loggedIn();
        // The wallet is opened before the deposit answer comes in, and it must still be the screen
        // shown afterwards.
        dialogOkThenOpen(login, R.id.bt_depot, R.id.mt_depot, "250000");
        assertTrue(AccountTest.shown(login) instanceof UserWalletListe);
        // Back to the overview before the second case, the wallet creation.
        login.getSupportFragmentManager().popBackStack();
        Launch.settle();
        dialogOkThenOpen(login, R.id.addWalet, R.id.new_wal_name, "Croissance");
        assertTrue(AccountTest.shown(login) instanceof UserWalletListe);
    }

    @Test
    public void deleteChosenWalletsLeavesTheOthers() {
        LoginActivity login = AccountTest.loggedIn();
        // Deleting Obligations leaves only the main wallet, so the count goes to 1.
        deleteRow(wallets(login), "Obligations");
        assertEquals("Portefeuille supprimé.", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountTest.screen(login.findViewById(R.id.fragment_container)).contains("Portefeuilles : 1"));
        assertEquals(1, wallets(login).getCount());
        assertEquals("Portefeuille principal", AccountTest.rows(wallets(login)).get(0).get(0));
    }

    @Test
    public void failedDeletionIsNotReportedAsDone() {
        LoginActivity login = AccountTest.loggedIn();
        // Offline makes the delete request fail. The finally block restores the proxies even if
        // deleteRow throws.
        Offline.begin();
        try {
            deleteRow(wallets(login), "Obligations");
        } finally {
            Offline.end();
        }
        // The error toast must have shown, and the success toast must never have shown during the
        // test.
        assertTrue(ShadowToast.showedToast("Erreur"));
        assertFalse(ShadowToast.showedToast("Portefeuille supprimé."));
    }

    @Test
    public void recycledWalletRowShowsOnlyItsOwnHeader() {
        LoginActivity login = AccountTest.loggedIn();
        AbsListView list = wallets(login);
        Adapter adapter = list.getAdapter();
        // Positions of the two rows, found through their first texts.
        int many = AccountTest.rows(list).indexOf(row(list, "Portefeuille principal"));
        int one = AccountTest.rows(list).indexOf(row(list, "Obligations"));
        // The main wallet's view goes in as convertView for Obligations. The result must match a
        // row built fresh, so no header text from the first wallet is left.
        View recycled = adapter.getView(one, adapter.getView(many, null, list), list);
        assertEquals(AccountTest.screen(adapter.getView(one, null, list)), AccountTest.screen(recycled));
    }

    @Test
    public void logOutClearsTheSessionAndOpensTheLoginScreen() {
        LoginActivity login = AccountTest.loggedIn();
        login.findViewById(R.id.tx_logout).performClick();
        Launch.settle();
        // A new SessionManager on the same context must report no login.
        assertFalse(new SessionManager(login).isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static AbsListView wallets(LoginActivity login) {
        return (AbsListView) login.findViewById(R.id.walet_list);
    }

    private static List<String> row(AbsListView list, String first) {
        // Returns the first row with that first text; a missing name fails and lists the rows.
        for (List<String> row : AccountTest.rows(list)) {
            if (row.get(0).equals(first)) {
                return row;
            }
        }
        throw new AssertionError(first + " not listed in " + AccountTest.rows(list));
    }

    /** Taps button, types text into the dialog's field and taps its Ok. */
    static void dialogOk(LoginActivity login, int button, int field, String text) {
        login.findViewById(button).performClick();
        // The latest dialog is taken, so button must open exactly the dialog with field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
    }

    /** As dialogOk, but taps the first wallet before the answer comes in. */
    private static void dialogOkThenOpen(LoginActivity login, int button, int field, String text) {
        login.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        // There is no settle between Ok and the wallet tap, so the request's answer is still
        // pending when the wallet opens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AbsListView list = wallets(login);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // Runs the wallet tap's fragment transaction at once, before settle() handles the answer.
        login.getSupportFragmentManager().executePendingTransactions();
        Launch.settle();
    }

    /**
     * Chooses the row whose first text is first as a long press does (it checks the row, which starts
     * the list's action mode), taps the action mode's delete item and confirms.
     */
    static void deleteRow(AbsListView list, String first) {
        // If two rows share a first text the last one wins. -1 means no match and fails the
        // assertion below.
        int position = -1;
        List<List<String>> rows = AccountTest.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get(0).equals(first)) {
                position = i;
            }
        }
        assertTrue(first + " not listed in " + rows, position >= 0);
        list.setItemChecked(position, true);
        // The list's modal action mode sits in the private field mChoiceActionMode and is read by
        // reflection.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_delet, 0);
        // Deletion asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
    }
}
