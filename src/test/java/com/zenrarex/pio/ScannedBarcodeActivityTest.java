/*
 * Tests the batch scan screen as the invoice form opens it. Each test logs in, fills
 * AddBatchInwardActivity through AddBatchInwardActivityTest.fill, clicks its scan button and
 * builds ScannedBarcodeActivity from the started intent. form, scanIntent and screen keep these so
 * a test can cycle the screen's lifecycle or hand its result back to the form. Batches enter the
 * list through the manual range panel (addManual) or through a QR detection fed straight to the
 * processor the screen set on its detector (detect). Outcomes are read from toasts, dialogs and
 * row counts in the local database.
 */
package com.zenrarex.pio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.zenrarex.pio.batch_inward_list.BachInwardListActivity;
import com.zenrarex.pio.helper.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScannedBarcodeActivityTest extends AppTestBase {

    /**
     * Set by openScan and scanAgain. scanAgain reuses whatever form holds, so a test may build a
     * new form before calling it.
     */
    private AddBatchInwardActivity form;
    private Intent scanIntent;
    private ActivityController<ScannedBarcodeActivity> screen;

    @Before
    public void deviceCanPlayTheBeep() {
        // Every media source gets an empty MediaInfo, so ShadowMediaPlayer accepts the beep the
        // screen plays on a scan.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Logs in, fills the invoice form and opens the scan screen it starts. */
    private ScannedBarcodeActivity openScan(String user, String password, String qty) {
        logIn(user, password);
        form = Robolectric.buildActivity(AddBatchInwardActivity.class).setup().get();
        AddBatchInwardActivityTest.fill(form, qty);
        return scanAgain();
    }

    private ScannedBarcodeActivity scanAgain() {
        click(form, R.id.btnScanBarcode);
        scanIntent = shadowOf(form).getNextStartedActivity();
        screen = Robolectric.buildActivity(ScannedBarcodeActivity.class, scanIntent).setup();
        return screen.get();
    }

    /** Picks year 24 (month list 01..12, 01 first) and adds the range as the manual panel does. */
    private static void addManual(ScannedBarcodeActivity scan, String from, String to) {
        // getItemAtPosition is compared with equals, so only a String item "24" is chosen. With
        // the form as fill leaves it, range 1 to 2 lists HP-E-X24-01-1 and HP-E-X24-01-2.
        Spinner year = scan.findViewById(R.id.spinner2);
        for (int i = 0; i < year.getCount(); i++) {
            if (year.getItemAtPosition(i).equals("24")) {
                year.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        type(scan, R.id.txtFrom, from);
        type(scan, R.id.txtTo, to);
        click(scan, R.id.btnAdd);
    }

    private static List<String> listed(ScannedBarcodeActivity scan) {
        RecyclerView list = scan.findViewById(R.id.RView);
        // The list has no parent layout here, so it is measured and laid out by hand at 1000 by
        // 5000 to create its rows. Names come back in display order, which the assertions show as
        // newest first.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtBatchNo)).getText().toString());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void answer(String message, int button) {
        // The message is checked before the button is pressed, so an unexpected dialog fails the
        // test instead of being answered.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog, android.R.id.message));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SweetAlertDialog resultDialog() {
        // Submit results arrive after network replies, so the test waits until the latest dialog
        // is a SweetAlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static long count(String sql) {
        // longForQuery returns the first column of the first row, here the count.
        return DatabaseUtils.longForQuery(new DataBaseHelper(app()).getReadableDatabase(), sql, null);
    }

    /** Does the camera's part: hands the processor the app set on its detector one QR detection. */
    @SuppressWarnings("unchecked")
    private static void detect(ScannedBarcodeActivity scan, String qrText) throws Exception {
        // Reads the private barcodeDetector and then the Detector field typed Detector.Processor,
        // which holds the processor the screen registered. If several fields match, the last one
        // read is used.
        Field field = ScannedBarcodeActivity.class.getDeclaredField("barcodeDetector");
        field.setAccessible(true);
        Detector<Barcode> detector = (Detector<Barcode>) field.get(scan);
        Detector.Processor<Barcode> processor = null;
        for (Field f : Detector.class.getDeclaredFields()) {
            if (f.getType() == Detector.Processor.class) {
                f.setAccessible(true);
                processor = (Detector.Processor<Barcode>) f.get(detector);
            }
        }
        // The raw QR text is handed over as it is, and the screen decodes it.
        Barcode code = new Barcode();
        code.format = Barcode.QR_CODE;
        code.rawValue = qrText;
        code.displayValue = qrText;
        SparseArray<Barcode> items = new SparseArray<>();
        items.put(0, code);
        // The detections hold one barcode at key 0, with empty frame metadata and the detector
        // reported as operational. Idling runs whatever the processor posted to the main thread.
        processor.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void manualRangeAddsNumbersDropsDuplicatesRefusesTooManyDeletesAndClears() {
        ScannedBarcodeActivity scan = openScan("D-1001", "pass1001", "10");
        assertEquals("TS [10 Qty] - Add Batch", scan.getSupportActionBar().getTitle().toString());
        addManual(scan, "1", "2");
        // Range 2 to 3 overlaps the listed 2, so only 3 is added. Three batches at 5 packs each
        // give the pack total of 15.
        addManual(scan, "2", "3");
        assertEquals(List.of("HP-E-X24-01-3", "HP-E-X24-01-2", "HP-E-X24-01-1"), listed(scan));
        assertEquals("3", text(scan, R.id.txtBatchQ));
        assertEquals("15", text(scan, R.id.txtPackQ));
        // Nine batches would be too many, and the whole range is refused; the size check further
        // down confirms nothing was added.
        addManual(scan, "4", "9");
        assertEquals("Too many batch numbers added...", ShadowToast.getTextOfLatestToast());
        // An over-long start number with an empty end is rejected, again adding nothing.
        addManual(scan, "99999999999", "");
        assertEquals("Invalid number...!!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, listed(scan).size());

        ((RecyclerView) scan.findViewById(R.id.RView)).getChildAt(1).findViewById(R.id.imgDelete).performClick();
        // Row 1 of the newest-first list is HP-E-X24-01-2, and the positive button removes it.
        answer("Remove HP-E-X24-01-2 ?", DialogInterface.BUTTON_POSITIVE);
        // Adding 1 again, after 2 was deleted, is still dropped as a duplicate, leaving 3 and 1.
        addManual(scan, "1", "1");
        assertEquals(List.of("HP-E-X24-01-3", "HP-E-X24-01-1"), listed(scan));
        assertEquals("2", text(scan, R.id.txtBatchQ));
        click(scan, R.id.txtClearAll);
        answer("Are you sure want to remove all batches ?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, listed(scan).size());
        assertEquals("0", text(scan, R.id.txtPackQ));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.txtNodata).getVisibility());
    }

    @Test
    public void cameraQrCodesAreDecodedByTheAppAndListed() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ScannedBarcodeActivity scan = openScan("D-1001", "pass1001", "10");
        click(scan, R.id.txtLabelScan);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layoutScan).getVisibility());
        // EncryptSwapping encodes a plain batch number as a printed code would. The screen shows
        // the raw scanned text.
        String single = ScannedBarcodeActivity.EncryptSwapping("HP-E-X24-01-7");
        detect(scan, single);
        assertEquals(single, text(scan, R.id.txtBarcodeValue));
        // "start#end" expands to the range 20 to 22, listed newest first above the earlier batch.
        detect(scan, ScannedBarcodeActivity.EncryptSwapping("PN-L-X26-11-20#22"));
        assertEquals(List.of("PN-L-X26-11-22", "PN-L-X26-11-21", "PN-L-X26-11-20", "HP-E-X24-01-7"), listed(scan));
        assertEquals("4", text(scan, R.id.txtBatchQ));
        detect(scan, ScannedBarcodeActivity.EncryptSwapping("PN-L-X26-11-1#9"));
        assertEquals("Too many batch numbers added...", ShadowToast.getTextOfLatestToast());
        // Text that is not an encoded batch gives the invalid toast, and the list stays at 4.
        detect(scan, "https://example.org/q");
        assertEquals("Invalid Batch Number !", ShadowToast.getTextOfLatestToast());
        assertEquals(4, listed(scan).size());

        // back from another app: still one camera source on the preview surface, and it reads
        screen.pause().stop().restart().start().resume();
        // After a full stop and restart the preview surface must hold exactly one holder callback,
        // so the camera source was not attached twice, and a new detection still lists.
        assertEquals(1, shadowOf((SurfaceView) scan.findViewById(R.id.surfaceView)).getFakeSurfaceHolder().getCallbacks().size());
        detect(scan, ScannedBarcodeActivity.EncryptSwapping("HP-E-X24-01-8"));
        assertEquals(5, listed(scan).size());
    }

    @Test
    public void submitStoresUploadsShowsServerCountsThenOpensTheList() {
        ScannedBarcodeActivity scan = openScan("D-1001", "pass1001", "15");
        // Range 499 to 501 against invoice quantity 15, so three batches match the 15 packs and no
        // question is asked.
        addManual(scan, "499", "501");
        // Tapping the pack area shows the invoice details dialog built from the form's entries.
        click(scan, R.id.packlayout);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Acme Traders", text(info, R.id.txtFirmName));
        assertEquals("INV-7", text(info, R.id.txtInvoiceNo));
        assertEquals("2024-03-07 [ TS ]", text(info, R.id.txtInvoiceDate));
        assertEquals("Pack Qty : 15", text(info, R.id.txtPackQ));
        info.dismiss();

        click(scan, R.id.btnSubmit);
        SweetAlertDialog result = resultDialog();
        assertEquals("Success....!!!", result.getTitleText());
        assertEquals("Inv Qty : 3\nBatch Qty : 3\nValid Qty : 2\n", result.getContentText());
        assertEquals("Batch data saved", ShadowToast.getTextOfLatestToast());
        // After the reply the header is marked synced with a positive server id, and footer 501 is
        // stored synced with the status the server returned.
        assertEquals(1, count("select count(*) from batch_scan_header where InvNo='INV-7' and SyncStatusH=1 and BshId>0"));
        assertEquals(1, count("select count(*) from batch_scan_footer where BatchNo='HP-E-X24-01-501' and IsStatus=5 and SyncStatusF=1"));

        result.findViewById(R.id.confirm_button).performClick();
        assertTrue(scan.isFinishing());
        // Robolectric does not deliver results by itself, so the scan screen's result code and
        // intent are passed to the form by hand. The form then opens the list and finishes.
        shadowOf(form).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals(BachInwardListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void belowTheQuantityAsksFirstAndABatchTheServerHoldsIsRemoved() throws Exception {
        ScannedBarcodeActivity scan = openScan("D-2002", "pass2002", "20");
        click(scan, R.id.txtLabelScan);
        // Three batches against 20 TS, where the dialog expects 4, so Submit asks first and stores
        // nothing yet.
        detect(scan, ScannedBarcodeActivity.EncryptSwapping("HP-E-X26-12-501#503"));
        click(scan, R.id.btnSubmit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Invoice Qty : 20 TS", text(ask, R.id.InvoiceQty));
        assertEquals("So Batch Qty Expected : 4", text(ask, R.id.expected));
        assertEquals("Added Batch : 3", text(ask, R.id.selected));
        assertEquals(0, count("select count(*) from batch_scan_header"));

        // Confirming submits. The server holds 501 and 502 for this dealer, so those are removed
        // locally. Only 503 remains, with BshAddMode "false" for a camera scan.
        ask.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Inv Qty : 4\nBatch Qty : 1\nValid Qty : 1\n", resultDialog().getContentText());
        assertEquals(scan.getString(R.string.error_msg_dupli), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("select count(*) from batch_scan_footer where BatchNo='HP-E-X26-12-503' and BshAddMode='false'"));
        assertEquals(0, count("select count(*) from batch_scan_footer where BatchNo in ('HP-E-X26-12-501','HP-E-X26-12-502')"));
    }

    @Test
    public void serverDownShowsTheFailureDialog() {
        ScannedBarcodeActivity scan = openScan("D-1001", "pass1001", "5");
        addManual(scan, "1", "1");
        // Stopping the server makes the upload fail. Confirming the failure still returns
        // RESULT_OK with result "Submit".
        server.stop();
        click(scan, R.id.btnSubmit);
        SweetAlertDialog failed = resultDialog();
        assertEquals("Failed....!!!", failed.getTitleText());
        assertEquals(scan.getString(R.string.error_msg), failed.getContentText());
        failed.findViewById(R.id.confirm_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("Submit", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void anInvoiceKeptOfflineGoesUpWithTheNextWhoseOwnCountsAreShown() {
        ScannedBarcodeActivity scan = openScan("D-1001", "pass1001", "5");
        addManual(scan, "1", "1");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, Submit keeps the invoice unsent with SyncStatusF 0 and shows the
        // offline message.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(scan, R.id.btnSubmit);
        assertEquals("No Internet Connection...", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertEquals(1, count("select count(*) from batch_scan_footer where SyncStatusF=0"));

        shadowOf(cm).setActiveNetworkInfo(network);
        form = Robolectric.buildActivity(AddBatchInwardActivity.class).setup().get();
        AddBatchInwardActivityTest.fill(form, "10");
        scan = scanAgain();
        addManual(scan, "2", "3");
        click(scan, R.id.btnSubmit);
        // The result counts only the new invoice's 2 batches. No header is left unsent, so the
        // earlier offline invoice went up with it.
        assertEquals("Inv Qty : 2\nBatch Qty : 2\nValid Qty : 2\n", resultDialog().getContentText());
        assertEquals(0, count("select count(*) from batch_scan_header where SyncStatusH=0"));
    }

    @Test
    public void upAndBackAskThenReturnToTheFormWithoutSubmitting() {
        ScannedBarcodeActivity scan = openScan("D-1001", "pass1001", "10");
        addManual(scan, "1", "2");
        // Up asks first, and the negative button keeps the screen open.
        shadowOf(scan).clickMenuItem(android.R.id.home);
        answer("Discard Changes?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(scan.isFinishing());
        scan.onBackPressed();
        answer("Discard Changes?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        // A cancelled result makes the form start nothing and stay open, and no footer was stored.
        shadowOf(form).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
        assertEquals(0, count("select count(*) from batch_scan_footer"));
    }
}
