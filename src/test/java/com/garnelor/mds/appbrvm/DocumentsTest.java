/*
 * Checks the communiqué and bulletin lists of the bottom bar against the test server's documents.
 * With alerts on, each list shows only documents not yet read, and tapping a row starts an
 * ACTION_VIEW intent on the document's PDF. Each tap stores one row in the user_docs table, and
 * tests read that table through NewsTest.readIds. The tap and bold helpers address rows by child
 * index of the RecyclerView bultin, so they expect the list to be showing its top. The last test
 * builds an EsvSocAdapter by hand to check that a double click stores a single record.
 */
package com.garnelor.mds.appbrvm;

import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Communiqués and bulletins of the bottom bar: unread ones listed, a tap opens the document. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /**
     * Every opened address the tests expect is this prefix followed by the PDF file name.
     */
    private static final String DOCS = "http://www.appserver.example/draft_on/app_brvm/docs/";

    @Test
    public void tappedDocumentsOpenAndLeaveTheUnreadLists() {
        // Both document alerts are turned on before launch, so each list first shows only its
        // unread documents: five of each here.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notif_comq", true).putBoolean("notif_bult", true).commit();
        MainActivity activity = Launch.main();

        Launch.bottom(activity, R.id.nav_comq);
        assertEquals(Arrays.asList("Télécom Sahel : avis de paiement de dividende",
                "Électricité du Sahel : suspension de la cotation", "Cacao Ivoire : assemblée générale ordinaire",
                "Fasonet Télécom : attribution d'actions gratuites", "Calendrier des séances de juin 2025"),
                Launch.texts(activity.findViewById(R.id.bultin)));
        // Row 0 is the first title asserted above, and tap returns the address that the row
        // opened.
        assertEquals(DOCS + "comq_tlcs_dividende.pdf", tap(activity, 0));

        Launch.bottom(activity, R.id.nav_bult);
        assertEquals(5, Launch.texts(activity.findViewById(R.id.bultin)).size());
        assertEquals(DOCS + "boc_20250613.pdf", tap(activity, 0));
        // The two taps leave one communiqué record and one bulletin record, each stored as id and
        // type.
        assertEquals("306 comq,301 bult", NewsTest.readIds(activity, "SELECT id_doc || ' ' || type FROM user_docs"));

        // The tapped bulletin is no longer unread, so the bulletin list drops from five rows to
        // four, and the communiqué list also drops to four.
        Launch.bottom(activity, R.id.nav_bult);
        assertEquals(Arrays.asList("Bulletin officiel de la cote du 12/06/2025",
                "Bulletin officiel de la cote du 11/06/2025", "Bulletin officiel de la cote du 10/06/2025",
                "Bulletin officiel de la cote du 09/06/2025"), Launch.texts(activity.findViewById(R.id.bultin)));
        Launch.bottom(activity, R.id.nav_comq);
        assertEquals(4, Launch.texts(activity.findViewById(R.id.bultin)).size());
    }

    @Test
    public void onceNoneIsUnreadTheWholeListShowsAndARepeatedTapRecordsOnce() {
        // Only the communiqué alert is on, and ComqPrefsDate is set, so a single communiqué stays
        // in the unread list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notif_comq", true).putString("ComqPrefsDate", "2025-06-12 00:00:00").commit();
        MainActivity activity = Launch.main();
        Launch.bottom(activity, R.id.nav_comq);
        assertEquals(Arrays.asList("Télécom Sahel : avis de paiement de dividende"),
                Launch.texts(activity.findViewById(R.id.bultin)));
        // The same row is tapped twice, yet the final query expects a single record for it.
        tap(activity, 0);
        tap(activity, 0);

        // Once no communiqué is unread the list shows all five again, with the read one in normal
        // type and the others bold.
        Launch.bottom(activity, R.id.nav_comq);
        assertEquals(5, Launch.texts(activity.findViewById(R.id.bultin)).size());
        assertFalse(bold(activity, 0));
        assertTrue(bold(activity, 1));
        assertEquals("306", NewsTest.readIds(activity, "SELECT id_doc FROM user_docs"));
    }

    @Test
    public void aCompanysDocumentTapOpensItAndRecordsItOnce() {
        MainActivity activity = Launch.main();
        // The activity's list is not used here: a hand-built row is created, bound and clicked
        // twice through the adapter.
        ItemBultin doc = new ItemBultin();
        doc.setId("306");
        doc.setName("Télécom Sahel : avis de paiement de dividende");
        doc.setLink(DOCS + "comq_tlcs_dividende.pdf");
        EsvSocAdapter adapter = new EsvSocAdapter(activity, Arrays.asList(doc), "comq");
        EsvSocAdapter.BultinViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        row.itemZone.performClick();
        row.itemZone.performClick();
        // Only the first started activity is read; the query then shows that the two clicks stored
        // one record.
        assertEquals(DOCS + "comq_tlcs_dividende.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("306 comq", NewsTest.readIds(activity, "SELECT id_doc || ' ' || type FROM user_docs"));
    }

    /** Taps row i of the document list; returns the address of the document it opened. */
    private static String tap(MainActivity activity, int i) {
        ((RecyclerView) activity.findViewById(R.id.bultin)).getChildAt(i).performClick();
        // getChildAt takes a child index rather than an adapter position, so i picks the right row
        // only while the list shows its top.
        Launch.settle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    /** Whether row i's title is bold, as unread documents are. */
    private static boolean bold(MainActivity activity, int i) {
        Typeface face = ((TextView) ((RecyclerView) activity.findViewById(R.id.bultin)).getChildAt(i)
                .findViewById(R.id.bultname)).getTypeface();
        // A null typeface counts as not bold, and only a style equal to BOLD passes, so
        // BOLD_ITALIC would return false.
        return face != null && face.getStyle() == Typeface.BOLD;
    }
}
