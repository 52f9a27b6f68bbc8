package com.garnelor.mds.appbrvm;

import android.app.IntentService;
import android.content.Intent;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Sets the count on the launcher icon to the "badgeCounton" extra, or removes it at 0.
 */
public class BadgeIntentService extends IntentService {

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int badgeCount = intent.getIntExtra("badgeCounton", 0);
        if (badgeCount > 0) {
            ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
        } else {
            ShortcutBadger.removeCount(getApplicationContext());
        }
    }
}
