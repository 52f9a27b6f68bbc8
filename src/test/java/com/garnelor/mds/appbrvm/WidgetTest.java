/*
 * Checks the home-screen widget under Robolectric. With no fetched data in the service it shows
 * placeholders. After the ServiceTest helpers run the service, the widget shows the index value,
 * its change and its time.
 */
package com.garnelor.mds.appbrvm;

import android.appwidget.AppWidgetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget (BrvmWidgetProvider), fed by BrvmService. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void widgetShowsTheIndexOnceTheServiceHasFetchedIt() {
        MainActivity main = Launch.main();
        // As in a new process: the service has fetched nothing yet.
        BrvmService.listItemList = null;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
        int id = widgets.createWidget(BrvmWidgetProvider.class, R.layout.widget_brvm);
        assertEquals(Arrays.asList("BRVM", "--", "--"), Launch.texts(widgets.getViewFor(id)));

        // Hands the service to ServiceTest.pass. The assertion below rereads the same widget id,
        // so the widget must show the fetched values without being created again.
        ServiceTest.pass(ServiceTest.service().get());
        assertEquals(Arrays.asList("BRVM", "285.47 pts", "+0.83%", "2025-06-13 16:30:00"),
                Launch.texts(widgets.getViewFor(id)));
    }
}
