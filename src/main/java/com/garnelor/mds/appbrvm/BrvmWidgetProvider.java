package com.garnelor.mds.appbrvm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * The home-screen widget: the index's value, change and date (layout widget_brvm). BrvmService
 * fetches them every minute into BrvmService.listItemList and then broadcasts "DATA_FETCHED"
 * with the widget id; this provider answers that broadcast and the system's APPWIDGET_UPDATE.
 * The widget shows the first item of the list. A tap on it opens MainActivity, which is also the
 * widget's configuration activity (res/xml/brvm_widget_info.xml).
 */
public class BrvmWidgetProvider extends AppWidgetProvider {

    public static final String DATA_FETCHED = "DATA_FETCHED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DATA_FETCHED.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // BrvmService sends the id MainActivity got from a configuration launch, or 0 or an
            // invalid id after a plain start. Every widget of this provider is refreshed, the one
            // named included.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, BrvmWidgetProvider.class));
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            boolean named = false;
            for (int id : ids) {
                updateWidget(context, manager, id);
                named = named || id == appWidgetId;
            }
            if (!named && appWidgetId > 0) {
                updateWidget(context, manager, appWidgetId);
            }
        } else {
            // APPWIDGET_UPDATE and the other widget broadcasts go to onUpdate and the like.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int id : appWidgetIds) {
            updateWidget(context, appWidgetManager, id);
            // The service fetches the values and answers with DATA_FETCHED. It keeps the last id
            // it was given.
            try {
                Intent service = new Intent(context, BrvmService.class);
                service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                context.startService(service);
            } catch (IllegalStateException e) {
                // Newer systems refuse background starts. The widget then waits for the app to
                // start the service.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the first item of BrvmService.listItemList on widget appWidgetId, or dashes while the
     * list is empty. A change below zero is red, any other green with a "+".
     */
    static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_brvm);

        ArrayList<Widget_Items> items = BrvmService.listItemList;
        if (items != null && !items.isEmpty() && items.get(0) != null) {
            Widget_Items item = items.get(0);
            String pourcent = item.pourcentage == null ? "" : item.pourcentage.trim();
            views.setTextViewText(R.id.widget_cours, item.cours + " pts");
            // The sign is read off the text: the values may hold commas and are not parsed.
            if (pourcent.startsWith("-")) {
                views.setTextViewText(R.id.widget_pourcent, pourcent + "%");
                views.setTextColor(R.id.widget_pourcent, Color.parseColor("#f90909"));
            } else {
                views.setTextViewText(R.id.widget_pourcent, "+" + pourcent + "%");
                views.setTextColor(R.id.widget_pourcent, Color.parseColor("#00a651"));
            }
            views.setTextViewText(R.id.widget_date, item.date);
        } else {
            views.setTextViewText(R.id.widget_cours, "--");
            views.setTextViewText(R.id.widget_pourcent, "--");
            views.setTextColor(R.id.widget_pourcent, Color.parseColor("#656777"));
            views.setTextViewText(R.id.widget_date, "");
        }

        Intent open = new Intent(context, MainActivity.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, 0, open, flags);
        views.setOnClickPendingIntent(R.id.widget_root, pending);

        manager.updateAppWidget(appWidgetId, views);
    }
}
