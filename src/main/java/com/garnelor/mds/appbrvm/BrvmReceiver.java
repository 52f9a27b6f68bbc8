/*
 * Starts BrvmService whenever a broadcast reaches this receiver; it reads nothing from the intent.
 */
package com.garnelor.mds.appbrvm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BrvmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("Bservice", "Receiver => oulalala arreter dc relancer");
        Intent pushIntent = new Intent(context, BrvmService.class);
        context.startService(pushIntent);

    }
}
