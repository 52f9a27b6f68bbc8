/*
 * Checks that each drawer and bottom-bar item shows its screen class and action bar title, and
 * that Back on the home screen asks before closing. drawer() and bottom() tap an item through
 * Launch, then compare the fragment class and the title. back() sends a full Back key press and
 * returns only an AlertDialog that appeared because of it.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the bottom bar and Back on an empty back stack. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void eachDrawerItemOpensItsScreenWithItsTitle() {
        MainActivity activity = Launch.main();

        // Each call replaces the previous screen. The list ends with nav_home, so the home screen
        // is checked after being reached again from another screen.
        drawer(activity, R.id.news_nav, FragmentNews.class, "Toutes les actualités");
        drawer(activity, R.id.nav_market, MainFragment.class, "Marché");
        drawer(activity, R.id.nav_portef, WalletFragment.class, "Mon portefeuille");
        drawer(activity, R.id.nav_watch, WatchFragment.class, "Mes favoris");
        drawer(activity, R.id.nav_soc, EntrepFragment.class, "Sociétés cotées");
        drawer(activity, R.id.nav_inv, InvestFragment.class, "Investir en bourse");
        drawer(activity, R.id.nav_faq, FaqFragment.class, "FAQ");
        drawer(activity, R.id.nav_propos, AboutBrvm.class, "À propos de la bourse");
        drawer(activity, R.id.nav_legal, LegalMention.class, "Mentions légales");
        drawer(activity, R.id.nav_bourse, SgiFragment.class, "Les SGI");
        drawer(activity, R.id.nav_appl, AboutApplication.class, "À propos de l’application");
        drawer(activity, R.id.nav_home, FragmentDay.class, "Accueil");

        // nav_tools starts SettingActivity instead of showing a fragment. Its intent is taken from
        // the activity's shadow and built separately to read the title.
        Launch.drawer(activity, R.id.nav_tools);
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        assertEquals("Paramètres", settings.getTitle().toString());
    }

    @Test
    public void eachBottomItemOpensItsScreenWithItsTitle() {
        MainActivity activity = Launch.main();

        bottom(activity, R.id.nav_bnews, BvNewsFragment.class, "Actualités");
        bottom(activity, R.id.nav_comq, CommuniquesNotifs.class, "Communiqués");
        bottom(activity, R.id.nav_bult, BulletinsNotifs.class, "Bulletins");
        bottom(activity, R.id.nav_esv, EsbFragmentNotifs.class, "Événements");
        bottom(activity, R.id.nav_home, FragmentDay.class, "Accueil");
    }

    @Test
    public void backOnTheHomeAsksFirstThenNoStaysAndYesCloses() {
        MainActivity activity = Launch.main();

        // The first Back on the home screen must show the question. The negative button closes it
        // and leaves the activity running.
        AlertDialog question = back(activity);
        assertEquals("Voulez-vous vraiment quitter l’application ?",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launch.settle();
        assertFalse(question.isShowing());
        assertFalse(activity.isFinishing());

        // A second Back must show the question again. If back() returns null, getButton throws, so
        // the test fails there. The positive button finishes the activity.
        back(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertTrue(activity.isFinishing());
    }

    /** Presses Back, as a user does, and returns the dialog then shown, if any. */
    static AlertDialog back(MainActivity activity) {
        // The dialog shown before the key press is kept so that an older dialog is not mistaken
        // for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Both the down and up events are sent, as in a real key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Launch.settle();
        Dialog after = ShadowDialog.getLatestDialog();
        // Null when no new dialog appeared or the new one is not an AlertDialog.
        return after != before && after instanceof AlertDialog ? (AlertDialog) after : null;
    }

    private static void drawer(MainActivity activity, int item, Class<?> screen, String title) {
        Launch.drawer(activity, item);
        assertEquals(screen, HomeTest.current(activity).getClass());
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
    }

    private static void bottom(MainActivity activity, int item, Class<?> screen, String title) {
        Launch.bottom(activity, item);
        assertEquals(screen, HomeTest.current(activity).getClass());
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
    }
}
