/*
 * Drives the invoice list screen through Robolectric against the base class's server. Each test
 * logs in, stores unsent invoices locally with saveInvoice, opens the list with openList (which
 * waits for the upload), then inspects rows or taps their buttons and checks the screen, toasts,
 * the local database and, through serverInvoices, what the server holds. The static helpers are
 * shared with the edit screen's tests, so changing their behaviour changes those tests too.
 */
package com.zenrarex.pio.batch_inward_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.R;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.view_invoice.ViewInvoicelActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

public class BachInwardListActivityTest extends AppTestBase {

    /** The first day of the month that lies monthsBack months before this one, as yyyy-MM-dd. */
    public static String monthStart(int monthsBack) {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before the month is moved back, so going back from a 31st never
        // lands on a short month and rolls over.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsBack);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Stores an unsent invoice as the scan screen's submit does (header and footers, sync 0). */
    public static void saveInvoice(String unqId, String dealer, String invNo, String invDate, String edn, String company,
                                   String comment, String inDate, String... batches) {
        DataBaseHelper db = new DataBaseHelper(app());
        // The quantity is five per batch, so two batches give 10, the figure the edit screen's
        // test expects in its quantity field.
        db.saveTobatch_scan_header(0, unqId, company, "Pune", "A-1234", dealer, invNo, invDate, batches.length * 5, edn,
                inDate, 0, comment, "", "");
        for (String b : batches) {
            db.saveTobatch_scan_footer(0, 0, unqId, "A-1234", dealer, b, "true", inDate, 0, 0, "", "");
        }
    }

    /** Opens the list as the home screen's "View list" does and waits for its upload of unsent invoices. */
    public static BachInwardListActivity openList() {
        // Clearing old toasts first means the wait below ends only on a toast raised by this
        // screen's own upload.
        ShadowToast.reset();
        BachInwardListActivity list = Robolectric.buildActivity(BachInwardListActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return list;
    }

    /** The rows on screen, laid out in full. */
    public static List<View> rows(RecyclerView rv) {
        // Runs pending main-thread work such as adapter updates before the view is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does no layout by itself, so the list is measured and laid out by hand with
        // an exact 1000 by 20000 size, tall enough to hold every row these tests create.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    /**
     * Reads the invoice-number label of each row on screen, in display order.
     */
    static List<String> invoices(BachInwardListActivity list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list.findViewById(R.id.RView))) {
            out.add(((TextView) row.findViewById(R.id.txtInvoiceNumber)).getText().toString());
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Confirms the latest AlertDialog with its positive button, then runs the main-thread work the
     * click posted.
     */
    public static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dealer's invoices as the server holds them (listBatchScan, the restore call). */
    public static JSONArray serverInvoices(String dealer) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://portal.example/api/srvScan/listBatchScan").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // The request body is a JSON object carrying only the dealer code.
            os.write(new JSONObject().put("ToDlrCode", dealer).toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body as one token.
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The Data field holds the array encoded as a string, so it is read with getString and
        // parsed a second time.
        return new JSONArray(new JSONObject(body).getString("Data"));
    }

    @Test
    public void listShowsTheDealersInvoicesFilteredNewestFirstAndSearched() throws Exception {
        // Four invoices are stored: two current ones for this dealer, one thirteen months old, and
        // one for another dealer.
        logIn("D-1001", "pass1001");
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "TS", "Acme Traders", "", "2026-12-01 10:00:00", "HP-E-X26-12-1");
        saveInvoice("UNQ0000000000000000B", "D-1001", "INV-B", monthStart(0), "AV", "Beta Books", "Urgent", "2026-12-02 10:00:00", "PN-L-X26-11-1", "PN-L-X26-11-2");
        // Thirteen months back always falls in an earlier year, so the default year and month
        // filter hides this invoice even though the upload sends it.
        saveInvoice("UNQ0000000000000000C", "D-1001", "INV-C", monthStart(13), "TS", "Acme Traders", "", "2026-12-03 10:00:00");
        saveInvoice("UNQ0000000000000000D", "D-2002", "INV-D", monthStart(0), "TS", "Other", "", "2026-12-04 10:00:00");
        BachInwardListActivity list = openList();
        // All three invoices of D-1001 reached the server, including the one the list hides.
        assertEquals(3, serverInvoices("D-1001").length());
        // current year and month at first
        assertEquals(Arrays.asList("Inv# : INV-B", "Inv# : INV-A"), invoices(list));
        View b = rows(list.findViewById(R.id.RView)).get(0);
        assertEquals("Beta Books ( Pune )", text(b, R.id.txtSupName));
        // The batch count comes from the invoice's two footer rows.
        assertEquals("2", text(b, R.id.txtBatchSize));
        assertEquals("02 Dec | 10:00 AM", text(b, R.id.txtInDate));
        // A stored invoice that has been uploaded shows the check3 icon; an unsent one shows
        // clock, as the refused-delete test checks.
        assertEquals(R.drawable.check3, shadowOf(((ImageView) b.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId());

        ((Spinner) list.findViewById(R.id.spin_edition)).setSelection(1);
        // Index 1 of the edition spinner keeps only INV-A, the one of the two current invoices
        // stored with edition TS.
        assertEquals(Arrays.asList("Inv# : INV-A"), invoices(list));
        ((Spinner) list.findViewById(R.id.spin_year)).setSelection(0);
        ((Spinner) list.findViewById(R.id.spin_month)).setSelection(0);
        // With year and month both at index 0, the thirteen-month-old INV-C appears too, and it
        // sorts ahead of INV-A by its later in-time.
        assertEquals(Arrays.asList("Inv# : INV-C", "Inv# : INV-A"), invoices(list));
        ((Spinner) list.findViewById(R.id.spin_edition)).setSelection(0);
        assertEquals(3, invoices(list).size());
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("urg", false);
        // The search matches the comment field, in any letter case, so "urg" finds only the
        // invoice commented "Urgent".
        waitFor(() -> invoices(list).size() == 1);
        assertEquals(Arrays.asList("Inv# : INV-B"), invoices(list));
        // "ACME" in capitals still finds the two invoices whose company name holds the word in
        // mixed case, so search ignores case.
        search.setQuery("ACME", false);
        waitFor(() -> invoices(list).size() == 2);
        ((Spinner) list.findViewById(R.id.spin_edition)).setSelection(5);
        assertTrue(invoices(list).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNodata).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesTheInvoiceOnServerAndLocally() throws Exception {
        logIn("D-1001", "pass1001");
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "TS", "Acme Traders", "", "2026-12-01 10:00:00", "HP-E-X26-12-1");
        BachInwardListActivity list = openList();
        // The delete button first asks for confirmation; the dialog appears only after the main
        // looper runs.
        rows(list.findViewById(R.id.RView)).get(0).findViewById(R.id.imgDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Do you want to Delete Record?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        yes();
        // The row leaves the list only after the server call returns.
        waitFor(() -> invoices(list).isEmpty());
        assertEquals("Invoice removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverInvoices("D-1001").length());
        // The local footer rows for the invoice are gone as well as the server copy.
        assertTrue(new DataBaseHelper(app()).getBatchScanListByBshUnqID(new TextView(app()), "UNQ0000000000000000A").isEmpty());
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheInvoice() throws Exception {
        logIn("D-1001", "pass1001");
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "TS", "Acme Traders", "", "2026-12-01 10:00:00", "HP-E-X26-12-1");
        // opened offline, so the invoice never reached the server
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen see no connection, so the opening upload is
        // skipped and the offline toast shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        BachInwardListActivity list = openList();
        assertEquals("No Internet Connection Is Available....!!!", ShadowToast.getTextOfLatestToast());
        // The network comes back and the toast is cleared, so the next wait sees only the delete's
        // reply.
        shadowOf(cm).setActiveNetworkInfo(online);
        ShadowToast.reset();
        rows(list.findViewById(R.id.RView)).get(0).findViewById(R.id.imgDelete).performClick();
        yes();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The server does not hold the invoice, so it refuses the delete and the row stays, still
        // marked unsent with the clock icon.
        assertEquals("Invoice not found", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Inv# : INV-A"), invoices(list));
        ImageView unsent = rows(list.findViewById(R.id.RView)).get(0).findViewById(R.id.imgStatus);
        assertEquals(R.drawable.clock, shadowOf(unsent.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLaterUploadIsReportedOnItsOwnAfterAnEarlierDuplicate() {
        // Checks that a failed upload's error does not hide the result of a later, separate
        // upload.
        logIn("D-2002", "pass2002");
        // HP-E-X26-12-501 is already held by this dealer under the seed invoice on the server.
        saveInvoice("UNQ0000000000000000D", "D-2002", "INV-D", monthStart(0), "TS", "Acme Traders", "", "2026-12-01 10:00:00",
                "HP-E-X26-12-600", "HP-E-X26-12-501");
        BachInwardListActivity list = openList();
        // The opening upload fails on the batch the server already holds for this dealer and shows
        // the duplicate error.
        assertEquals(list.getString(R.string.error_msg_dupli), ShadowToast.getTextOfLatestToast());
        saveInvoice("UNQ0000000000000000E", "D-2002", "INV-E", monthStart(0), "TS", "Acme Traders", "", "2026-12-02 10:00:00",
                "HP-E-X26-12-601");
        ShadowToast.reset();
        // A second sync, run by hand after storing a new invoice, is reported by its own success
        // message.
        list.sync(list);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Batch data saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changedCommentIsSavedMarkedUnsentAndSentAgain() throws Exception {
        logIn("D-1001", "pass1001");
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "TS", "Acme Traders", "old", "2026-12-01 10:00:00", "HP-E-X26-12-1");
        BachInwardListActivity list = openList();
        // The row's more button opens a list dialog of actions; item 0 is the comment editor.
        rows(list.findViewById(R.id.RView)).get(0).findViewById(R.id.imgMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a view, so one is taken from the dialog's own adapter for
        // position 0.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText message = dialog.findViewById(R.id.edtMessage);
        // The editor opens filled with the stored comment.
        assertEquals("old", message.getText().toString());
        // Two spaces count as empty: the submit is refused with a toast and nothing changes.
        message.setText("  ");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter Message...", ShadowToast.getTextOfLatestToast());
        message.setText("old, 2 packs short");
        ShadowToast.reset();
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The new comment is written to the local header at once, before the upload finishes.
        assertEquals("old, 2 packs short", new DataBaseHelper(app()).getDataFromDatabaseScanHeader("D-1001").get(0).getComment());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Once the upload's toast has appeared the dealer's unsent list is empty, so the changed
        // invoice was marked unsent and then sent again.
        assertTrue(new DataBaseHelper(app()).getDataFromDatabaseScanHeader("D-1001").isEmpty());
        assertEquals("old, 2 packs short", serverInvoices("D-1001").getJSONObject(0).getString("Comment"));
        assertEquals("old, 2 packs short", text(rows(list.findViewById(R.id.RView)).get(0), R.id.txtComment));
    }

    @Test
    public void photoActionOpensTheInvoicePhotos() {
        logIn("D-1001", "pass1001");
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "TS", "Acme Traders", "", "2026-12-01 10:00:00", "HP-E-X26-12-1");
        // One photo row is stored for the invoice, so the row shows its photo button with a count
        // of 1.
        new DataBaseHelper(app()).saveToInvoicePhoto(1, "UNQ0000000000000000A", "D-1001", "a.jpg", "~/Invoices/a.jpg", "a.jpg",
                "~/Invoices/a.jpg", "2026-12-01 10:00:00", 2, "12");
        BachInwardListActivity list = openList();
        View row = rows(list.findViewById(R.id.RView)).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fab1).getVisibility());
        assertEquals("1", text(row, R.id.invoiceCount));
        row.findViewById(R.id.fab1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewInvoicelActivity.class.getName(), next.getComponent().getClassName());
        // The next screen learns which invoice to show through a static field, not through an
        // intent extra.
        assertEquals("UNQ0000000000000000A", ViewInvoicelActivity.BshUnqId);
    }
}
