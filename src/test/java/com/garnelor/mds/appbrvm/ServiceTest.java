/*
 * Drives BrvmService under Robolectric against the app's test server. service() builds the service
 * from the start intent the app last sent and cancels its timer, and pass() runs one timer pass by
 * hand and waits for the badge log line that ends it. The other helpers read the posted
 * notifications, their titles and texts, and the launcher badge broadcasts. Each test launches
 * MainActivity and switches on the settings it needs before building the service, because the
 * start intent comes from the app. Tapping a notification builds MainActivity from the intent
 * saved in its content PendingIntent.
 */
package com.garnelor.mds.appbrvm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BrvmService: price alerts, the news, communiqué, bulletin and ESV notifications, the launcher
 * badge, and its restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Action of the badge broadcast: badge() reads its count from these intents, and the badge
     * test registers a receiver for it.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * BrvmService run from the last start intent the app sent (MainActivity's, or the widget's).
     * Its minute timer is stopped: the test runs each pass itself, with pass().
     */
    static ServiceController<BrvmService> service() {
        // Stays null when no recorded start names BrvmService; otherwise it holds the last such
        // start.
        Intent start = null;
        // getNextStartedService removes each start it returns, so this loop drains them all. A
        // later call, as in stoppedServiceIsStartedAgain, therefore sees only starts made after
        // service() ran.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (BrvmService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, as for a first start.
        ServiceController<BrvmService> service = Robolectric.buildService(BrvmService.class, start).create().startCommand(0, 1);
        // Cancelling the task keeps the service's own schedule from running passes on its own.
        // run() can still be called on the cancelled task, which is how pass() drives it.
        service.get().timerTask.cancel();
        return service;
    }

    /**
     * One pass of the service's timer: the answers to the requests it sent, then the launcher
     * badge it sets two seconds later on a timer thread of its own (10 s at most).
     */
    static void pass(BrvmService service) {
        // Badge log count before the pass. The pass is over once the count differs from this
        // value, e.g. 3 before and 4 after.
        int badges = badgesSet();
        // The pass runs on the test thread; Launch.settle() then lets the answers to its requests
        // be handled.
        service.timerTask.run();
        Launch.settle();
        // The badge is set on another timer thread two seconds after the pass, so the test polls
        // the log until a new badge line shows instead of settling once.
        Launch.until(() -> badgesSet() != badges);
    }

    /** How often the service has set or removed the launcher badge, as its log tells. */
    private static int badgesSet() {
        // Counts only "Bservice" messages that start with "Service => Badge", so setting and
        // removing the badge both count and other service lines are ignored.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Bservice")) {
            n += item.msg.startsWith("Service => Badge") ? 1 : 0;
        }
        return n;
    }

    static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Only notifications still posted are listed: cancelled ones drop out of the shadow, which the
     * tests use to see that an opened notification is gone.
     */
    static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /**
     * Null when no notification with that id is posted, which the tests assert after a
     * notification has been opened.
     */
    static Notification notification(int id) {
        return shadowOf(manager()).getNotification(id);
    }

    /**
     * One title per posted notification, duplicates kept, so the tests can count each kind with
     * Collections.frequency.
     */
    static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Notification n : notifications()) {
            out.add(shadowOf(n).getContentTitle().toString());
        }
        return out;
    }

    static String text(Notification notification) {
        return shadowOf(notification).getContentText().toString();
    }

    /** Taps a notification: MainActivity starts with the intent it holds. */
    static MainActivity tap(Notification notification) {
        // The saved intent is the one inside the notification's PendingIntent. setup() then takes
        // MainActivity through create, start and resume with it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Launch.settle();
        return opened;
    }

    /** The last count the launcher was sent for the app's icon, or null. */
    static Integer badge() {
        // Scans every broadcast sent so far and keeps the badge_count of the last BADGE one, so
        // the result is the latest count. -1 would mean a badge broadcast without that extra.
        Integer last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE.equals(i.getAction())) {
                last = i.getIntExtra("badge_count", -1);
            }
        }
        return last;
    }

    @Test
    public void priceAlertIsRaisedOnceAndOpensTheWatchlist() {
        MainActivity main = Launch.main();
        // The first company from the menu gets low 7200.5 and high 8000. Its quote of 7200 is
        // under the low price, so an alert is expected.
        WatchlistTest.alert(WatchlistTest.add(main, R.id.add_action).getChildAt(0), "7200.5", "8000");
        BrvmService service = service().get();

        pass(service);
        Notification alert = notification(11);
        assertEquals("Alerte favoris", shadowOf(alert).getContentTitle());
        assertEquals("Le titre BAOC est passé sous votre seuil bas. Cours : 7200", text(alert));

        // Opening the alert must show the watchlist with BAOC and clear notification 11.
        MainActivity opened = tap(alert);
        assertEquals("Mes favoris", opened.getSupportActionBar().getTitle());
        assertTrue(WatchlistTest.shown(opened.findViewById(R.id.fragment_container)).contains("BAOC"));
        assertNull(notification(11));

        // The alert is raised once: a second pass with the same quote leaves id 11 absent.
        pass(service);
        assertNull(notification(11));
    }

    @Test
    public void oldReceiverComparesADecimalAlertPrice() {
        MainActivity main = Launch.main();
        // Same prices as above. 7200.5 differs from the 7200 quote only in its decimals, so the
        // old receiver must compare decimals to report the fall.
        WatchlistTest.alert(WatchlistTest.add(main, R.id.add_action).getChildAt(0), "7200.5", "8000");

        // The old receiver is called directly with a bare intent. Its notification uses the same
        // id 11 but different wording.
        new BrvmReceiverOld().onReceive(main, new Intent("BrvmReceiver"));
        Launch.settle();
        assertEquals("Le titre BAOC est en baisse : 7200", text(notification(11)));
    }

    @Test
    public void aFavouriteWithoutAPriceRaisesNoAlert() {
        MainActivity main = Launch.main();
        WatchlistTest.alert(WatchlistTest.add(main, R.id.add_action).getChildAt(0), "7500", "8000");
        // The test server sends the first price of societe_favorite.php blank, so neither the
        // service nor the old receiver has a quote to compare with 7500 and 8000.
        AppServer.start().blankFirstPrice("societe_favorite.php");

        pass(service().get());
        new BrvmReceiverOld().onReceive(main, new Intent("BrvmReceiver"));
        Launch.settle();
        assertNull(notification(11));
    }

    @Test
    public void newsAndEsvNotificationsOpenTheirItem() {
        MainActivity main = Launch.main();
        // Both kinds are off until switched on; the pass is then expected to post 9 of each.
        SettingsTest.switchOn(main, "notif_news", "notif_esvv");

        pass(service().get());
        List<String> titles = titles();
        // The message lists the titles, so a wrong count shows what was posted.
        assertEquals(titles.toString(), 18, titles.size());
        assertEquals(9, Collections.frequency(titles, "Nouvelle actualité"));
        assertEquals(9, Collections.frequency(titles, "Nouvel événement sur valeur"));

        Notification news = notification(201);
        assertEquals("Le BRVM Composite termine la semaine en hausse de 0,83 %", text(news));
        // Tapping the news notification opens MainActivity on that item, and its headline must
        // appear in the fragment container.
        List<String> shown = Launch.texts(tap(news).findViewById(R.id.fragment_container));
        assertTrue(shown.toString(), shown.contains("Le BRVM Composite termine la semaine en hausse de 0,83 %"));

        Notification esv = notification(401);
        assertTrue(text(esv), text(esv).startsWith("Télécom Sahel - Paiement de dividende"));
        shown = Launch.texts(tap(esv).findViewById(R.id.fragment_container));
        // The opened event must show its company and its date.
        assertTrue(shown.toString(), shown.contains("Télécom Sahel") && shown.contains("12/06/2025"));
    }

    @Test
    public void communiqueAndBulletinNotificationsOpenTheirDocumentOnce() {
        MainActivity main = Launch.main();
        SettingsTest.switchOn(main, "notif_comq", "notif_bult");
        BrvmService service = service().get();

        pass(service);
        List<String> titles = titles();
        // 5 communiqués and 5 bulletins are expected from the server.
        assertEquals(titles.toString(), 10, titles.size());
        assertEquals(5, Collections.frequency(titles, "Nouveau communiqué"));
        assertEquals(5, Collections.frequency(titles, "Nouveau bulletin"));

        Notification communique = notification(306);
        assertEquals("Télécom Sahel : avis de paiement de dividende", text(communique));
        // Built through an ActivityController rather than tap() so the same activity can be
        // recreated below.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class,
                shadowOf(communique.contentIntent).getSavedIntent()).setup();
        Launch.settle();
        // The communiqué's PDF is handed to a viewer activity through ACTION_VIEW.
        Intent viewer = shadowOf(opened.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getDataString(), viewer.getDataString().endsWith("/docs/comq_tlcs_dividende.pdf"));
        // Recreating replays the same start intent; no second viewer may start, so the document
        // opens only once.
        opened.recreate();
        Launch.settle();
        assertNull(shadowOf(opened.get()).getNextStartedActivity());

        Notification bulletin = notification(301);
        assertEquals("Bulletin officiel de la cote du 13/06/2025", text(bulletin));
        // The bulletin opens its PDF through a viewer in the same way.
        viewer = shadowOf(tap(bulletin)).getNextStartedActivity();
        assertTrue(viewer.getDataString(), viewer.getDataString().endsWith("/docs/boc_20250613.pdf"));

        // The next pass must not post 306 or 301 again: 10 posted minus the 2 opened leaves 8.
        pass(service);
        assertNull(notification(306));
        assertNull(notification(301));
        assertEquals(8, notifications().size());
    }

    @Test
    public void launcherBadgeCountsTheUnreadItemsAndDropsWhenOneIsRead() {
        // A launcher that takes badge counts (ShortcutBadger's default protocol), installed on the device.
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        // The receiver and its filter for BADGE are added to the package manager shadow, where a
        // query for that action can find them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForReceiver(launcher, new IntentFilter(BADGE));
        MainActivity main = Launch.main();
        SettingsTest.switchOn(main, "notif_news");

        pass(service().get());
        // 9 unread news items give a badge of 9, and opening one of them must send 8.
        assertEquals(Integer.valueOf(9), badge());

        tap(notification(201));
        assertEquals(Integer.valueOf(8), badge());
    }

    @Test
    public void stoppedServiceIsStartedAgain() {
        Launch.main();
        ServiceController<BrvmService> service = service();

        // Destroying the service must lead to a new start of BrvmService. service() drained the
        // earlier starts, so the one read here comes after the destroy.
        service.destroy();
        Launch.settle();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BrvmService.class.getName(), again.getComponent().getClassName());
    }
}
