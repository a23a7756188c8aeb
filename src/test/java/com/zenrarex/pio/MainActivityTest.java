/*
 * Drives the home screen against the local test server. Each test logs in through
 * AppTestBase.logIn, seeds the local database or the server, then starts MainActivity with the
 * login intent and waits until no progress dialog is showing. It then checks what the screen
 * displays, what it stored in SQLite and which intents it started. The helpers write invoices the
 * way the scan screen does (scan), read tables back as flat strings (q) and call server endpoints
 * directly (post). loggedIn decides whether the restore of earlier scans is still due before the
 * home screen starts.
 */
package com.zenrarex.pio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;
import com.zenrarex.pio.batch_inward_list.BachInwardListActivity;
import com.zenrarex.pio.feedback.FeedBackActivity;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.login.LoginActivity;
import com.zenrarex.pio.scratch_card.RewardActivity;
import com.zenrarex.pio.util.SharedPref;
import com.zenrarex.pio.view_scheme.SchemeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MainActivityTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    /** Logs in; with restored the earlier restore counts as done (isUnInstallApp false). */
    private static Intent loggedIn(String user, String pass, boolean restored) {
        // The intent is captured before the flag is touched. Clearing isUnInstallApp only
        // afterwards, and before home runs, makes the home screen skip the restore. Passing false
        // leaves the flag as login left it, which the restore test relies on.
        Intent next = logIn(user, pass);
        if (restored) SharedPref.write("isUnInstallApp", false);
        return next;
    }

    /** Starts the home screen as login does and waits until its requests are answered. */
    private static ActivityController<MainActivity> home(Intent intent) {
        // setup runs create, start and resume, which fire the screen's requests. Waiting until no
        // progress dialog shows is how the test knows every reply was handled on the main looper.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> !busy());
        return c;
    }

    // Every request of the home screen shows the progress dialog until it is answered.
    private static boolean busy() {
        // Every dialog Robolectric recorded is checked, not only the latest, so a progress dialog
        // hidden behind a later dialog still counts as busy.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The summary as shown: "edition batches packs valid" per row. */
    private static String rows(MainActivity a) {
        // Each laid-out row yields its four texts joined by spaces and closed by ';', e.g. "TS 3
        // 15 2;".
        RecyclerView rv = a.findViewById(R.id.RView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rv.getChildAt(i);
            for (int id : new int[]{R.id.edition, R.id.BatchQty, R.id.PackQty, R.id.ValidQty}) {
                sb.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.ValidQty ? ";" : " ");
            }
        }
        return sb.toString();
    }

    /**
     * Builds the expected summary in the fixed edition order TS, AV, IS, TY, ZS, 1S, 3S, each
     * "<edition> 0 0 0" unless a given row starts with that edition and a space. For example
     * zerosBut("AV 2 10 1") gives "TS 0 0 0;AV 2 10 1;IS 0 0 0;TY 0 0 0;ZS 0 0 0;1S 0 0 0;3S 0 0
     * 0;". A row for an edition outside the list is dropped.
     */
    private static String zerosBut(String... rows) {
        StringBuilder sb = new StringBuilder();
        for (String e : new String[]{"TS", "AV", "IS", "TY", "ZS", "1S", "3S"}) {
            String row = e + " 0 0 0";
            for (String r : rows) if (r.startsWith(e + " ")) row = r;
            sb.append(row).append(';');
        }
        return sb.toString();
    }

    private static void select(MainActivity a, int spinner, String value) {
        Spinner s = a.findViewById(spinner);
        // Matches by display text, so with several matches the last one wins and with none the
        // spinner stays unchanged. Idling afterwards lets the selection listener reload the
        // summary.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(value)) s.setSelection(i);
        }
        idle();
    }

    /** An invoice as the scan screen stores it; batches are pairs of BatchNo and IsStatus. */
    private static void scan(String unqId, String dlr, String invDate, String edn, int sync, Object... batches) {
        DataBaseHelper db = new DataBaseHelper(app());
        // batches holds two entries per batch, so the header quantity 5 * length / 2 is 5 per
        // batch. Three batches give length 6 and a quantity of 15. invDate plus 10:00:00 serves as
        // the timestamp of header and footers alike.
        db.saveTobatch_scan_header(0, unqId, "Acme", "Pune", "A-7001", dlr, "INV-" + unqId, invDate, 5 * batches.length / 2,
                edn, invDate + " 10:00:00", sync, "", "", "");
        // Entries must alternate a String batch number and an Integer status. Each pair becomes
        // one footer row with the same sync value as the header.
        for (int i = 0; i < batches.length; i += 2) {
            db.saveTobatch_scan_footer(0, 0, unqId, "A-7001", dlr, (String) batches[i], "true", invDate + " 10:00:00", sync,
                    (Integer) batches[i + 1], "", "");
        }
    }

    /** Rows of a query, columns joined by ",", rows by ";". */
    private static String q(String sql, String... args) {
        // Values are read with getString, so numbers come back as text and a NULL is appended as
        // "null". A query with no rows gives "".
        Cursor c = new DataBaseHelper(app()).getReadableDatabase().rawQuery(sql, args);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append(i == c.getColumnCount() - 1 ? ";" : ",");
        }
        c.close();
        return sb.toString();
    }

    /** A request straight to the server stand-in (the part other devices or screens play). */
    private String post(String path, String type, byte[] body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", type);
        try (OutputStream os = con.getOutputStream()) {
            os.write(body);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = con.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void menu(MainActivity a, int id) {
        // clickMenuItem passes the item to the activity's options handler; idling runs whatever
        // that posted.
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void summaryShowsTheDealersCountsOfTheChosenMonth() {
        // Valid is the count of footers with status 2: INV1's statuses 2, 2 and 1 give "TS 3 15
        // 2", and INV2's 2 and 0 give "AV 2 10 1". Packs are 5 per batch from the header quantity.
        Intent intent = loggedIn("D-1001", "pass1001", true);
        scan("INV1", "D-1001", "2026-12-05", "TS", 1, "HP-E-X26-12-1", 2, "HP-E-X26-12-2", 2, "HP-E-X26-12-3", 1);
        scan("INV2", "D-1001", "2026-11-20", "AV", 1, "HP-L-X26-11-1", 2, "HP-L-X26-11-2", 0);
        // Same month and edition as INV1 but another dealer, so December still shows 3 batches.
        scan("INV3", "D-2002", "2026-12-05", "TS", 1, "HP-E-X26-12-9", 2);
        ActivityController<MainActivity> c = home(intent);
        MainActivity a = c.get();
        select(a, R.id.spin_year, "2026");
        select(a, R.id.spin_month, "12");
        assertEquals(zerosBut("TS 3 15 2"), rows(a));
        select(a, R.id.spin_month, "11");
        assertEquals(zerosBut("AV 2 10 1"), rows(a));
        select(a, R.id.spin_month, "10");
        assertEquals(zerosBut(), rows(a));
        // A scan added on another screen shows on coming back.
        scan("INV4", "D-1001", "2026-10-01", "3S", 0, "NE-T-X26-10-4", 0);
        // Pausing and resuming is what reloads the rows; idle lets the reload run.
        c.pause().resume();
        idle();
        assertEquals(zerosBut("3S 1 5 0"), rows(a));
        // INV5 is added without a pause, so the reload must come from the year change alone.
        scan("INV5", "D-1001", "2025-10-09", "ZS", 1, "PN-X-X25-10-7", 2);
        select(a, R.id.spin_year, "2025");
        assertEquals(zerosBut("ZS 1 5 1"), rows(a));
    }

    @Test
    public void firstStartRestoresEarlierScansOnceAndRetriesAfterAFailure() throws Exception {
        // The dealer's invoice (seed) already has a photo on the server.
        String b = "XyZ";
        // Hand-built multipart body: each part is the boundary line, a Content-Disposition header,
        // a blank line, the value and CRLF. The closing boundary ends with "--". Posting it gives
        // the dealer's invoice a photo for the restore to bring back.
        String part = "--" + b + "\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n";
        String body = String.format(part, "BshUnqId", "SEEDGJ0000000000001A") + String.format(part, "BshDlrCode", "D-2002")
                + String.format(part, "BshPhFileName", "inv77.jpg")
                + "--" + b + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"inv77.jpg\"\r\n\r\nJPEG\r\n--" + b + "--\r\n";
        post("/api/srvScan/uploadInvoicePhoto", "multipart/form-data; boundary=" + b, body.getBytes(StandardCharsets.UTF_8));

        Intent intent = loggedIn("D-2002", "pass2002", false);
        // Server unreachable: nothing is stored and the restore stays due.
        int port = server.port();
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the app's requests are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("pio.server.port", String.valueOf(free.getLocalPort()));
        }
        home(intent);
        assertEquals(app().getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        // After the error toast the flag is still true and no header was written, so a failed
        // restore stays due.
        assertTrue(SharedPref.read("isUnInstallApp", true));
        assertEquals("", q("SELECT BshUnqId FROM batch_scan_header"));

        System.setProperty("pio.server.port", String.valueOf(port));
        // The restore runs twice with the flag set each time. Finding the same one header, three
        // footers and one photo afterwards shows a repeated restore adds no duplicate rows.
        for (int run = 0; run < 2; run++) {
            SharedPref.write("isUnInstallApp", true);
            home(intent);
            assertFalse(SharedPref.read("isUnInstallApp", true));
            assertEquals("SEEDGJ0000000000001A,GJ-INV-77,TS,1;",
                    q("SELECT BshUnqId, InvNo, Edn, SyncStatusH FROM batch_scan_header"));
            assertEquals("HP-E-X26-12-10,3,1;HP-E-X26-12-501,2,1;HP-E-X26-12-502,2,1;",
                    q("SELECT BatchNo, IsStatus, SyncStatusF FROM batch_scan_footer ORDER BY BatchNo"));
            // The photo row keeps the file name and dealer posted above.
            assertEquals("inv77.jpg,D-2002,2;", q("SELECT BhsPhFileName, BhsDlrCode, BhsPhSync FROM InvoicePhoto"));
            // then the schemes were fetched
            assertEquals("SCH0003;", q("SELECT SchUnqId FROM DealerScheme WHERE SchDlrCode = ?", "D-2002"));
        }
    }

    @Test
    public void schemeFetchReplacesStoredSchemesAndShowsTheImageDialog() {
        // OLD1 is stored for the same dealer before start. Afterwards only the server's SCH0001
        // and SCH0002 remain, so the fetch drops the dealer's earlier schemes.
        Intent intent = loggedIn("D-1001", "pass1001", true);
        new DataBaseHelper(app()).saveToDealerScheme("D-1001", "OLD1", "Old", "", "", "", "2026-01-01", "2026-02-01",
                "2026-01-01", "~/Schemes/old.png");
        MainActivity a = home(intent).get();
        assertEquals("SCH0001;SCH0002;", q("SELECT SchUnqId FROM DealerScheme WHERE SchDlrCode = ? ORDER BY SchUnqId", "D-1001"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.demoView) instanceof ZoomageView);
        // Cancel closes the image dialog on top.
        dialog.findViewById(R.id.btnCancel).performClick();
        idle();
        // The dialog shown from the stored scheme was closed by the reply, so none is left.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void syncSendsUnsentScansAndStoresTheServersAnswer() throws Exception {
        // PEND1 is stored unsent with two batches, and the server already holds one of them for
        // this dealer.
        Intent intent = loggedIn("D-2002", "pass2002", true);
        // HP-E-X26-12-501 is already held by this dealer under the seed invoice on the server.
        scan("PEND1", "D-2002", "2026-12-10", "TS", 0, "HP-E-X26-12-600", 0, "HP-E-X26-12-501", 0);
        MainActivity a = home(intent).get();
        assertEquals(app().getString(R.string.error_msg_dupli), ShadowToast.getTextOfLatestToast());
        // q gives "" for no row and the id followed by ";" otherwise. The check therefore rules
        // out both a missing row and an id of 0, which means the synced header received a server
        // id.
        String headerId = q("SELECT BshId FROM batch_scan_header WHERE BshUnqId = 'PEND1' AND SyncStatusH = 1");
        assertFalse(headerId.isEmpty() || headerId.equals("0;"));
        // The held batch 501 is gone from PEND1's footers. The kept batch has status 2, is marked
        // synced and carries the header's new BshId. headerId already ends in ";", which closes
        // the expected row.
        assertEquals("HP-E-X26-12-600,2,1," + headerId,
                q("SELECT BatchNo, IsStatus, SyncStatusF, BshId FROM batch_scan_footer WHERE BshUnqId = 'PEND1'"));

        scan("PEND2", "D-2002", "2026-12-11", "IS", 0, "NE-P-X25-06-5", 0);
        // Clearing toasts first lets the null check below show that this sync reported no
        // duplicate.
        ShadowToast.reset();
        menu(a, R.id.Sync);
        waitFor(() -> !busy());
        // The first reply's duplicate is not reported again.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("NE-P-X25-06-5,2,1;", q("SELECT BatchNo, IsStatus, SyncStatusF FROM batch_scan_footer WHERE BshUnqId = 'PEND2'"));
        // The dealer's scans are read from the server directly to confirm that both invoices
        // arrived there.
        String onServer = post("/api/srvScan/listBatchScan", "application/json", "{\"ToDlrCode\":\"D-2002\"}".getBytes(StandardCharsets.UTF_8));
        assertTrue(onServer.contains("PEND1") && onServer.contains("HP-E-X26-12-600") && onServer.contains("NE-P-X25-06-5"));
    }

    /** The host gains an app that opens https links. */
    private static void installWebViewer(ComponentName app) throws Exception {
        // Registers the component with an https ACTION_VIEW filter in Robolectric's package
        // manager, so an https view intent resolves to it. The component's package decides which
        // app the host appears to have.
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        pm.addIntentFilterForActivity(app, web);
    }

    @Test
    public void menuOpensFeedbackStoreAndLogsOut() throws Exception {
        MainActivity a = home(loggedIn("D-1001", "pass1001", true)).get();
        // The host has a browser but no Play Store and no dealer-portal app.
        shadowOf(app()).checkActivities(true);
        installWebViewer(new ComponentName("org.example.browser", "org.example.browser.Browser"));

        menu(a, R.id.Feedback);
        assertEquals(FeedBackActivity.class.getName(), next(a).getComponent().getClassName());
        menu(a, R.id.RateUs);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.zenrarex.pio"), next(a).getData());
        click(a, R.id.txtDealerPortal);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.zenrarex.npacttooldealer"), next(a).getData());

        // Logout first asks. isLogin stays true until the positive button clears it, which also
        // starts the login screen and finishes this one.
        menu(a, R.id.logout);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(SharedPref.read("isLogin", false));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(SharedPref.read("isLogin", true));
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpAndChatOpenWhatsAppOrSayItIsMissing() throws Exception {
        MainActivity a = home(loggedIn("D-1001", "pass1001", true)).get();
        // Without a com.whatsapp activity, Help and Chat each show their own toast and start
        // nothing.
        click(a, R.id.txtHelp);
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
        click(a, R.id.txtChat);
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));

        // Once com.whatsapp resolves, Help targets that package. Its phone parameter holds the
        // number, and its text begins with the dealer code, a newline and "[".
        installWebViewer(new ComponentName("com.whatsapp", "com.whatsapp.Chat"));
        click(a, R.id.txtHelp);
        Intent help = next(a);
        assertEquals("com.whatsapp", help.getPackage());
        assertEquals("915550100000", help.getData().getQueryParameter("phone"));
        assertTrue(help.getData().getQueryParameter("text").startsWith("D-1001\n["));
        click(a, R.id.txtChat);
        assertEquals(Uri.parse("https://wa.me/15550100000?text=hi"), next(a).getData());
    }

    @Test
    public void whatIsBatchOpensAPlainScreenWithUp() {
        MainActivity a = home(loggedIn("D-1001", "pass1001", true)).get();
        click(a, R.id.txtWhatisbatch);
        Intent intent = next(a);
        assertEquals(WhatISBatchActivity.class.getName(), intent.getComponent().getClassName());
        WhatISBatchActivity w = Robolectric.buildActivity(WhatISBatchActivity.class, intent).setup().get();
        assertEquals("What is Batch?", w.getSupportActionBar().getTitle().toString());
        assertEquals(w.getString(R.string.what_is_batch), ((TextView) w.findViewById(R.id.txtWhatIsBatch)).getText().toString());
        // Up arrives as android.R.id.home and finishes the screen.
        shadowOf(w).clickMenuItem(android.R.id.home);
        assertTrue(w.isFinishing());
    }

    @Test
    public void cardsOpenTheirScreens() {
        MainActivity a = home(loggedIn("D-1001", "pass1001", true)).get();
        assertEquals("DC : D-1001", ((TextView) a.findViewById(R.id.txtDlrCode)).getText().toString());
        int[] cards = {R.id.addbatchinward, R.id.viewList, R.id.viewReward, R.id.viewScheme};
        Class<?>[] screens = {AddBatchInwardActivity.class, BachInwardListActivity.class, RewardActivity.class, SchemeActivity.class};
        // Cards and screens are paired by index. next consumes each started intent, so every
        // assertion sees only the intent of the card just clicked.
        for (int i = 0; i < cards.length; i++) {
            click(a, cards[i]);
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
    }
}
