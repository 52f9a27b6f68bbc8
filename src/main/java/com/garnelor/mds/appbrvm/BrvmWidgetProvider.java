package com.garnelor.mds.appbrvm;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * The home-screen widget: the index's value, change and date (layout widget_brvm). BrvmService
 * fetches them every minute into BrvmService.listItemList and then broadcasts "DATA_FETCHED"
 * with the widget id; this provider answers that broadcast and the system's APPWIDGET_UPDATE.
 * The widget shows the first item of the list. MainActivity is the widget's configuration
 * activity (res/xml/brvm_widget_info.xml).
 */
public class BrvmWidgetProvider extends AppWidgetProvider {

    public static final String DATA_FETCHED = "DATA_FETCHED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DATA_FETCHED.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // BrvmService sends the last id it was given, which a plain start of MainActivity
            // sets to 0: every widget of this provider is refreshed, the one named included.
            for (int id : manager.getAppWidgetIds(new ComponentName(context, BrvmWidgetProvider.class))) {
                updateWidget(context, manager, id);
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
            // The service fetches the values and answers with DATA_FETCHED.
            Intent service = new Intent(context, BrvmService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            context.startService(service);
        }
    }

    /**
     * Shows the first item of BrvmService.listItemList on widget appWidgetId, or dashes while the
     * list is empty. A change below zero is red, any other green with a "+".
     */
    static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_brvm);

        ArrayList<Widget_Items> items = BrvmService.listItemList;
        if (items != null && !items.isEmpty()) {
            Widget_Items item = items.get(0);
            String pourcent = item.pourcentage.trim();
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

        manager.updateAppWidget(appWidgetId, views);
    }
}
