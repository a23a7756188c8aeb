/*
 * Tests the redeem history screen against the stub rewards server: first with no orders, then with
 * two orders posted over HTTP, then after one stored order loses its date. Orders must be placed
 * before the activity that should list them is built.
 */
package com.zenrarex.pio.view_redeem_history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RedeemHistoryActivityTest extends AppTestBase {

    /** A request placed earlier, sent to the server as RedeemActivity sends it. */
    private static void placed(String fields) throws Exception {
        // Posts an order with fixed dealer fields and entry date. The caller's fields are spliced
        // in before the closing brace, so they must be comma-separated JSON members with no
        // trailing comma.
        HttpURLConnection c = (HttpURLConnection) new URL("https://rewards.example/api/srvReward/redeemRequest").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"DlrCode\":\"D-1001\",\"DlrName\":\"Shree Ganesh Computers\",\"DlrMob\":\"9800010010\","
                    + "\"InDate\":\"2026-12-12 10:00:00\"," + fields + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Failing here means the server refused the order, so the test stops before any screen is
        // checked.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Returns the text of the view with this id in the i-th row, or "-" when it is hidden. A
     * visible view must be a TextView, so LayoutBank is only read where the row hides it.
     */
    private static String row(RecyclerView list, int i, int id) {
        View view = list.getChildAt(i).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "-";
    }

    @Test
    public void historyListsTheDealersRequestsOrNoData() throws Exception {
        logIn("D-1001", "pass1001");
        RedeemHistoryActivity empty = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get();
        // Waits for the latest dialog to close so the empty state is read after the fetch, not
        // before it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNodata).getVisibility());
        assertEquals("Record : 0", ((TextView) empty.findViewById(R.id.txtRecords)).getText().toString());

        placed("\"RedScore\":\"20\",\"RedAmt\":\"20\",\"PayType\":1,\"AcNo\":\"123456789\",\"AcBank\":\"State Bank\","
                + "\"AcIfsc\":\"SBIN0000001\",\"UpiId\":\"\"");
        placed("\"RedScore\":\"30\",\"RedAmt\":\"30\",\"PayType\":0,\"AcNo\":\"\",\"AcBank\":\"\",\"AcIfsc\":\"\",\"UpiId\":\"\"");
        RedeemHistoryActivity history = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.RView);
        waitFor(() -> list.getChildCount() == 2);
        // Idling the main looper lets updates posted to the rows finish before their fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, history.findViewById(R.id.txtNodata).getVisibility());
        assertEquals("Records : 2", ((TextView) history.findViewById(R.id.txtRecords)).getText().toString());
        // The last order placed is listed first. Pay type 0 reads as Link with the UPI id and bank
        // block hidden ("- -"), while pay type 1 reads as Bank and shows the account fields and
        // formatted date.
        assertEquals("RD00002 Payment Type : Link 30 30 - -", row(list, 0, R.id.txtOrderNo) + " " + row(list, 0, R.id.txtPayType)
                + " " + row(list, 0, R.id.txtRedeemScore) + " " + row(list, 0, R.id.txtRedeemAmt)
                + " " + row(list, 0, R.id.txtUpiId) + " " + row(list, 0, R.id.LayoutBank));
        assertEquals("RD00001 Payment Type : Bank 20 20 State Bank 123456789 SBIN0000001 12 Dec 2026",
                row(list, 1, R.id.txtOrderNo) + " " + row(list, 1, R.id.txtPayType) + " " + row(list, 1, R.id.txtRedeemScore)
                + " " + row(list, 1, R.id.txtRedeemAmt) + " " + row(list, 1, R.id.txtAcBank) + " " + row(list, 1, R.id.txtAcNo)
                + " " + row(list, 1, R.id.txtAcIfsc) + " " + row(list, 1, R.id.txtInDate));

        // an entry the server sends without its date shows a blank date
        server.orders().get(0).remove("InDate");
        RecyclerView again = Robolectric.buildActivity(RedeemHistoryActivity.class).setup().get().findViewById(R.id.RView);
        waitFor(() -> again.getChildCount() == 2);
        // orders().get(0) is the first order placed, which the list shows second, so row 1 carries
        // the missing date.
        assertEquals("", row(again, 1, R.id.txtInDate));
    }
}
