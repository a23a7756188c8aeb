/*
 * Checks the batch screen of one saved invoice, using the helpers of BachInwardListActivityTest to
 * save the invoice, open the inward list and read rows. The invoice holds six batch codes. The
 * test checks the title, the counter for each status and each row's text and colour, then deletes
 * one batch. After the delete it checks the list, the toast and the server's footer count. Last,
 * the floating button must open the invoice's photo screen with the invoice's id in
 * ViewInvoicelActivity's static BshUnqId.
 */
package com.zenrarex.pio.view_batch;

import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.monthStart;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.openList;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.rows;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.saveInvoice;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.serverInvoices;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.R;
import com.zenrarex.pio.batch_inward_list.BachInwardListActivity;
import com.zenrarex.pio.view_invoice.ViewInvoicelActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewBatchActivityTest extends AppTestBase {

    private static List<String> batches(ViewBatchActivity view) {
        List<String> out = new ArrayList<>();
        for (View row : rows(view.findViewById(R.id.RView))) {
            // Masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFF05B714 prints as
            // #05B714.
            int colour = ((ColorDrawable) row.findViewById(R.id.MainLinrarLayout).getBackground()).getColor();
            out.add(((TextView) row.findViewById(R.id.txtBatchNo)).getText() + String.format(" #%06X", colour & 0xFFFFFF));
        }
        return out;
    }

    private static String text(ViewBatchActivity view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void batchesShowTheirStatusAndOneCanBeDeleted() throws Exception {
        logIn("D-1001", "pass1001");
        // Six batch codes are saved; the screen must count 2 valid, 1 each of invalid, out of
        // region, already scanned and not inwarded, and 0 to add.
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "TS", "Acme Traders", "", "2026-12-01 10:00:00",
                "HP-E-X26-12-1", "HP-E-X26-12-2", "HP-E-X26-12-600", "HP-E-X26-12-950", "HP-E-X26-12-10", "HP-E-X26-1");
        BachInwardListActivity list = openList();
        rows(list.findViewById(R.id.RView)).get(0).findViewById(R.id.card_view1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        ViewBatchActivity view = Robolectric.buildActivity(ViewBatchActivity.class, next).setup().get();

        // The title joins the month start, the state code and the batch count, here 6.
        assertEquals(monthStart(0) + " | TS ( Batch : 6 )", view.getSupportActionBar().getTitle().toString());
        assertEquals("Add ( 0 )", text(view, R.id.txtAdd));
        assertEquals("Invalid ( 1 )", text(view, R.id.txtInvalid));
        assertEquals("Valid ( 2 )", text(view, R.id.txtValid));
        assertEquals("Out of region ( 1 )", text(view, R.id.txtOutOfRegion));
        assertEquals("Already Scanned ( 1 )", text(view, R.id.txtAlreadyScan));
        assertEquals("Pio Not Inward ( 1 )", text(view, R.id.txtPioNotInward));
        assertEquals(Arrays.asList("1   HP-E-X26-12-1 #05B714", "2   HP-E-X26-12-2 #05B714", "3   HP-E-X26-12-600 #F7683C",
                "4   HP-E-X26-12-950 #673AB7", "5   HP-E-X26-12-10 #FFC107", "6   HP-E-X26-1 #FF0000"), batches(view));

        // Clears earlier toasts so the latest toast can only come from the delete.
        ShadowToast.reset();
        rows(view.findViewById(R.id.RView)).get(1).findViewById(R.id.txtViewDelete).performClick();
        // The delete asks for confirmation; yes() answers it, and the row goes only after the
        // server's reply, hence the wait.
        yes();
        waitFor(() -> batches(view).size() == 5);
        assertEquals("Batch removed", ShadowToast.getTextOfLatestToast());
        // Rows are renumbered after the delete: the former third row, 600, now shows as 2.
        assertEquals("2   HP-E-X26-12-600 #F7683C", batches(view).get(1));
        JSONArray footers = serverInvoices("D-1001").getJSONObject(0).getJSONArray("footer");
        // The server's copy of the invoice must also drop to 5 footer entries.
        assertEquals(5, footers.length());

        view.findViewById(R.id.fab).performClick();
        assertEquals(ViewInvoicelActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        // The invoice id reaches the photo screen through the static field, not through the
        // intent.
        assertEquals("UNQ0000000000000000A", ViewInvoicelActivity.BshUnqId);
    }
}
