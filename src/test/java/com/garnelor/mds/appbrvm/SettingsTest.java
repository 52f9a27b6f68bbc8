/*
 * Drives SettingActivity from MainActivity's drawer. open() builds the activity from the intent
 * the drawer item started, tap() finds a preference row by key and clicks it, and switchOn() does
 * both and finishes the settings screen. The tests check two things: switching news on makes a
 * service pass post notifications and puts a count in the bottom navigation, and choosing English
 * changes the texts of screens opened after the change.
 */
package com.garnelor.mds.appbrvm;

import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings (drawer nav_tools): the notification switches and the language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the settings from the drawer. */
    static SettingActivity open(MainActivity main) {
        // The drawer item only records a started activity; the test builds SettingActivity from
        // that intent itself.
        Launch.drawer(main, R.id.nav_tools);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Launch.settle();
        return settings;
    }

    /** Scrolls the settings list to the row of preference key and taps it. */
    static void tap(SettingActivity settings, String key) {
        ListView list = (ListView) settings.getFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // setSelection scrolls the row into view so it has a child view. The child index
                // is the position minus the first visible position, e.g. position 7 with 5 first
                // visible is child 2.
                list.setSelection(i);
                Launch.settle();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                Launch.settle();
                return;
            }
        }
        // A key with no row fails the test instead of doing nothing.
        throw new AssertionError("No setting " + key);
    }

    /** Ticks the given switches in the settings, then leaves them. */
    static void switchOn(MainActivity main, String... keys) {
        SettingActivity settings = open(main);
        for (String key : keys) {
            tap(settings, key);
        }
        // Finishing returns to MainActivity, as leaving the settings would.
        settings.finish();
        Launch.settle();
    }

    @Test
    public void newsSwitchTurnsTheServiceCheckAndTheBadgeOn() {
        MainActivity main = Launch.main();
        BrvmService service = ServiceTest.service().get();
        ServiceTest.pass(service);
        // With every switch off, a pass posts nothing and the bottom nav shows its five labels
        // without a count.
        assertEquals(0, ServiceTest.notifications().size());
        assertEquals(Arrays.asList("Accueil", "Actualités", "Communiqués", "Bulletins", "Événements"),
                Launch.texts(main.findViewById(R.id.bottom_nav)));

        switchOn(main, "notif_news");
        ServiceTest.pass(service);
        assertEquals(9, ServiceTest.notifications().size());
        // With news on, the 9 unread items show as "9" right after Actualités.
        assertEquals(Arrays.asList("Accueil", "Actualités", "9", "Communiqués", "Bulletins", "Événements"),
                Launch.texts(main.findViewById(R.id.bottom_nav)));
    }

    @Test
    public void languageChangesTheTextsOfTheScreensOpenedNext() {
        MainActivity main = Launch.main();
        SettingActivity settings = open(main);
        tap(settings, "lang_list");
        // The language preference opens a list dialog; choice 1 is English.
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(Arrays.asList("Français", "English"), Launch.texts(choices));
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        settings.finish();
        Launch.settle();

        Launch.drawer(main, R.id.nav_watch);
        assertEquals("My favourites", main.getSupportActionBar().getTitle());
        // Screens opened after the change are in English, here the watchlist title and its toast
        // about alerts.
        assertEquals("Favourite alerts are off. Turn them on in the settings.", ShadowToast.getTextOfLatestToast());

        // A fresh MainActivity builds its bottom nav in English too.
        MainActivity next = Launch.main();
        assertEquals(Arrays.asList("Home", "News", "Releases", "Bulletins", "Events"),
                Launch.texts(next.findViewById(R.id.bottom_nav)));
    }
}
