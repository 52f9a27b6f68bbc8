/*
 * Tests the market screen opened from the drawer: its pager of rises and falls, all quotes and
 * bonds. It also checks that the list adapters reset recycled rows. screen() finds the fragment in
 * fragment_container, and page() finds each pager page by the tag that FragmentPagerAdapter gives
 * it. row() reads a row's visible texts, and search() runs the list filter on its separate looper.
 * Tests settle after each tap so server answers are in before anything is read. A test that takes
 * the server down relies on Offline.end after every test.
 */
package com.garnelor.mds.appbrvm;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market summary (drawer nav_market): rises and falls, all quotes, bonds. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    @After
    public void serverBack() {
        Offline.end();
    }

    @Test
    public void risesAndFallsShowTheDaysMoversAndATapOpensTheCompany() {
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.nav_market);

        ListView rises = (ListView) activity.findViewById(R.id.up_action_list);
        ListView falls = (ListView) activity.findViewById(R.id.dw_action_list);
        // A row's texts come in layout order: the code, then the name, then the percentage at
        // index 3.
        assertEquals(Arrays.asList("TGFH", "Togo Finance Holding"), row(rises, 0).subList(0, 2));
        assertEquals("+5.88%", row(rises, 0).get(3));
        assertEquals("CACC", row(falls, 0).get(0));
        assertEquals("-4.24%", row(falls, 0).get(3));

        // Tapping the first falling row must open that company's screen, whose first texts are its
        // code and the quote time.
        falls.performItemClick(falls.getChildAt(0), 0, 0);
        Launch.settle();
        assertEquals(Arrays.asList("CACC", "13/06/2025 à 16:30:00"), Launch.texts(screen(activity).getView()).subList(0, 2));
    }

    @Test
    public void aResumeBeforeTheAnswersScrollsAndListsEachRowOnce() {
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.nav_market);
        tab(activity, 1);
        // Each page is left and shown again before the answers of the first return arrive, and
        // the user scrolls meanwhile.
        for (int i = 0; i < 3; i++) {
            // The tag format "android:switcher:" + pager id + ":" + position is the one
            // FragmentPagerAdapter uses, so i from 0 to 2 reaches the three pages.
            Fragment page = screen(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + i);
            // These calls run before any settle, so each page asks again while its first answers
            // are still pending. The counts below show that each row is listed once: for example,
            // 12 quotes and not 24.
            page.onResume();
            page.onPause();
            page.onResume();
        }
        ((ListView) page(activity, 0).findViewById(R.id.up_action_list)).scrollListBy(300);
        ((ListView) page(activity, 1).findViewById(R.id.society_list)).scrollListBy(300);
        Launch.settle();

        assertEquals(5, ((ListView) page(activity, 0).findViewById(R.id.up_action_list)).getCount());
        assertEquals(12, ((ListView) page(activity, 1).findViewById(R.id.society_list)).getCount());
        assertEquals(4, ((ListView) page(activity, 2).findViewById(R.id.society_list)).getCount());
    }

    @Test
    public void serverDownClosesEveryLoadingDialog() {
        // Taken down before Launch.main, so even the home screen's requests fail. After each of
        // the three screens, every dialog must already be closed.
        Offline.begin();
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.nav_market);
        assertNoDialogShown();
        tab(activity, 2);
        assertNoDialogShown();
        Launch.drawer(activity, R.id.nav_soc);
        assertNoDialogShown();
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnItem() {
        MainActivity activity = Launch.main();
        // Row 0 is a fall (-2.5) and row 1 a rise (1.5).
        List<Brvm_Items> items = Arrays.asList(item("-2.5"), item("1.5"));
        BaseAdapter[] adapters = {new ActionDwAdapter(activity, items), new ActionUpAdapter(activity, items),
                new HomeActionUpAdapter(activity, items), new TopBvAdapter(activity, items), new TopBvAdapterNew(activity, items)};
        for (BaseAdapter adapter : adapters) {
            // The falling row built for position 0 is passed back as convertView for position 1.
            // The reused row must show the rise's green and arrow_yes, with nothing kept from the
            // fall.
            assertSign(adapter.getView(1, adapter.getView(0, null, null), null), "#00a651", R.drawable.arrow_yes);
        }
        ActionDwAdapterRecycle recycle = new ActionDwAdapterRecycle(activity, items);
        // One holder is bound to positions 1, 0, 1 in turn, so each bind must set the colour and
        // arrow in both directions.
        ActionDwAdapterRecycle.ActionDwViewHolder holder = recycle.onCreateViewHolder(new FrameLayout(activity), 0);
        recycle.onBindViewHolder(holder, 1);
        recycle.onBindViewHolder(holder, 0);
        assertSign(holder.itemView, "#f90909", R.drawable.arrow_no);
        recycle.onBindViewHolder(holder, 1);
        assertSign(holder.itemView, "#00a651", R.drawable.arrow_yes);

        SocietyListAdapter companies = new SocietyListAdapter(activity, items);
        View row = companies.getView(0, null, null);
        // Row 0 is expanded through showhide and then reused for position 1. The reused row must
        // have its cache section hidden again and showhide visible.
        row.findViewById(R.id.showhide).performClick();
        row = companies.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.cache).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.showhide).getVisibility());
    }

    @Test
    public void quotesPageSortsByNameAndPriceSearchesAndOpensTheCompany() {
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.nav_market);
        tab(activity, 1);
        View page = page(activity, 1);
        ListView list = (ListView) page.findViewById(R.id.society_list);
        assertEquals(12, list.getCount());

        // byname puts TLCS first and byname2 puts BAOC first, so the two buttons order names in
        // opposite directions.
        page.findViewById(R.id.byname).performClick();
        assertEquals("TLCS", row(list, 0).get(0));
        page.findViewById(R.id.byname2).performClick();
        assertEquals("BAOC", row(list, 0).get(0));
        page.findViewById(R.id.bycours).performClick();
        assertEquals(Arrays.asList("TLCS", "ORBC"), Arrays.asList(row(list, 0).get(0), row(list, 1).get(0)));
        page.findViewById(R.id.bycours2).performClick();
        assertEquals(Arrays.asList("TGFH", "SUMC"), Arrays.asList(row(list, 0).get(0), row(list, 1).get(0)));

        // "nationale" leaves only one company, BNBC, whose sector shows as its second text once
        // opened.
        search(page, "nationale");
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Launch.settle();
        assertEquals(Arrays.asList("BNBC", "Services financiers"), Launch.texts(screen(activity).getView()).subList(0, 2));
    }

    @Test
    public void bondsPageSortsByNameAndPriceSearchesAndOpensTheBond() {
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.nav_market);
        tab(activity, 2);
        View page = page(activity, 2);
        ListView list = (ListView) page.findViewById(R.id.society_list);
        assertEquals(4, list.getCount());
        // getView with a null convertView builds a fresh row outside the ListView. That expanded
        // row is then reused for position 1.
        View expanded = list.getAdapter().getView(0, null, list);
        expanded.findViewById(R.id.showhide).performClick();
        assertEquals(View.GONE, list.getAdapter().getView(1, expanded, list).findViewById(R.id.cache).getVisibility());

        page.findViewById(R.id.bycours).performClick();
        assertEquals(Arrays.asList("EOS.O22", "TLCS.O24"), Arrays.asList(row(list, 0).get(0), row(list, 1).get(0)));
        page.findViewById(R.id.bycours2).performClick();
        assertEquals("TPBF.O23", row(list, 0).get(0));
        page.findViewById(R.id.byname).performClick();
        assertEquals("TPCI.O21", row(list, 0).get(0));
        page.findViewById(R.id.byname2).performClick();
        assertEquals("EOS.O22", row(list, 0).get(0));

        // "sahel" leaves one bond, TLCS.O24, and tapping it must open an ObligDetFragment.
        search(page, "sahel");
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Launch.settle();
        assertTrue(screen(activity) instanceof ObligDetFragment);
        assertEquals(Arrays.asList("TLCS.O24", "13/06/2025 à 16:30:00"), Launch.texts(screen(activity).getView()).subList(0, 2));
    }

    @Test
    public void aSearchThatMatchesNothingEmptiesTheList() {
        MainActivity activity = Launch.main();
        Launch.drawer(activity, R.id.nav_market);
        tab(activity, 1);
        View page = page(activity, 1);

        search(page, "zzz");

        ListView list = (ListView) page.findViewById(R.id.society_list);
        assertEquals(0, list.getCount());
        // A child count of zero also shows that no stale row views are left on screen.
        assertEquals(0, list.getChildCount());
    }

    /** The texts of the list's row at position i on screen. */
    static List<String> row(ListView list, int i) {
        // Settles first so the list has laid out its children. i is a child index on screen, not
        // an adapter position, so the two differ after scrolling.
        Launch.settle();
        return Launch.texts(list.getChildAt(i));
    }

    /** Types the query into the screen's search box; the filter runs on its own thread. */
    static void search(View screen, String query) {
        ((SearchView) screen.findViewById(R.id.soc_search)).setQuery(query, true);
        // setQuery with submit true starts the list filter, which Android runs on a looper thread
        // named "Filter". That looper is idled so the filtering happens, then settle delivers the
        // result on the main looper.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("Filter")) {
                shadowOf(looper).idle();
            }
        }
        Launch.settle();
    }

    /** The screen shown in the activity's fragment container. */
    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void tab(MainActivity activity, int i) {
        // TabLayout's first child is its strip of tab views, so child i is the tab at position i.
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
        Launch.settle();
    }

    static View page(MainActivity activity, int i) {
        return screen(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + i).getView();
    }

    /** A company whose change is the given percentage. */
    private static Brvm_Items item(String pourcentage) {
        // Only the third argument, the percentage, differs between the items that tests build.
        return new Brvm_Items("CODE", "1000", pourcentage, "2025-06-13", "1", "Services", "", "Nom", "", "1000",
                "10", "10000", "1010", "990", "Actif", "5000000", "", "", "", "");
    }

    /** The row's percentage has the colour and the arrow beside it is the given drawable. */
    private static void assertSign(View row, String colour, int arrow) {
        // Some adapters' rows use ac_pourcent and others bv_pourcent, so the id that exists in
        // this row is used.
        TextView pourcent = (TextView) row.findViewById(row.findViewById(R.id.ac_pourcent) != null ? R.id.ac_pourcent : R.id.bv_pourcent);
        assertEquals(Color.parseColor(colour), pourcent.getCurrentTextColor());
        // getCreatedFromResId gives the resource the drawable was loaded from, which identifies
        // the arrow.
        assertEquals(arrow, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    private static void assertNoDialogShown() {
        // getShownDialogs also lists dialogs that were shown and later dismissed, so each one is
        // checked to be no longer showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
