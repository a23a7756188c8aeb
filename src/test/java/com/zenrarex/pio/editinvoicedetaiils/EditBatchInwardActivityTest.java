/*
 * Covers editing a stored invoice: the list's update button opens the edit screen, whose scan
 * button opens the barcode screen. Tests build each screen by hand from the intent the previous
 * one started, since Robolectric does not start activities itself, and pass results back up with
 * receiveResult. Batches are added by manual entry or by feeding a QR code straight to the
 * screen's barcode detector through reflection, and the final state is checked on the server, in
 * the list row and in the barcode screen's batch list.
 */
package com.zenrarex.pio.editinvoicedetaiils;

import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.monthStart;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.openList;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.rows;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.saveInvoice;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.serverInvoices;
import static com.zenrarex.pio.batch_inward_list.BachInwardListActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.R;
import com.zenrarex.pio.batch_inward_list.BachInwardListActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditBatchInwardActivityTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Batch numbers of the barcode screen's rows in display order, with the newest first.
     */
    private static List<String> batches(EdtScannedBarcodeActivity scan) {
        List<String> out = new ArrayList<>();
        for (View row : rows(scan.findViewById(R.id.RView))) {
            out.add(((TextView) row.findViewById(R.id.txtBatchNo)).getText().toString());
        }
        return out;
    }

    /** The device's part: the barcode detector hands its processor a QR code it read. */
    @SuppressWarnings("unchecked")
    private static void scanQr(EdtScannedBarcodeActivity scan, String text) throws Exception {
        // The detector is a private field of the screen, so it is read through reflection.
        Field detector = EdtScannedBarcodeActivity.class.getDeclaredField("barcodeDetector");
        detector.setAccessible(true);
        Object barcodeDetector = detector.get(scan);
        // The processor is a private field of the Detector base class; every field of that type is
        // fed the same one-code detection.
        for (Field f : Detector.class.getDeclaredFields()) {
            if (f.getType() == Detector.Processor.class) {
                f.setAccessible(true);
                Barcode qr = new Barcode();
                qr.displayValue = text;
                SparseArray<Barcode> items = new SparseArray<>();
                // A single detection keyed 0, carrying only the decoded text the screen reads.
                items.put(0, qr);
                ((Detector.Processor<Barcode>) f.get(barcodeDetector)).receiveDetections(
                        new Detector.Detections<>(items, new Frame.Metadata(), true));
            }
        }
        // Handling a detection posts work to the main thread, so the looper is run before the
        // caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditBatchInwardActivity openEdit(BachInwardListActivity list) {
        rows(list.findViewById(R.id.RView)).get(0).findViewById(R.id.imgUpdate).performClick();
        // The list starts the edit screen for a result, so the intent is taken from the list's
        // started-for-result record and used to build that screen.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditBatchInwardActivity.class, intent).setup().get();
    }

    private static EdtScannedBarcodeActivity openScan(EditBatchInwardActivity edit) {
        click(edit, R.id.btnScanBarcode);
        // the device's media player knows the beep sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(200, 0));
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        EdtScannedBarcodeActivity scan = Robolectric.buildActivity(EdtScannedBarcodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    /** Manual entry for batches of January 2024 (year spinner 17, 18, ... 24). */
    private static void addManual(EdtScannedBarcodeActivity scan, String from, String to) {
        ((Spinner) scan.findViewById(R.id.spinner2)).setSelection(7);
        // Runs the work queued by the spinner change before the range fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(scan, R.id.txtFrom, from);
        type(scan, R.id.txtTo, to);
        // An empty To field adds just the From batch; a From and To pair adds every number from
        // one to the other.
        click(scan, R.id.btnAdd);
    }

    @Test
    public void editedInvoiceWithRemovedAndAddedBatchesIsSavedAndSent() throws Exception {
        logIn("D-1001", "pass1001");
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "AV", "Acme Traders", "", "2026-12-01 10:00:00",
                "HP-E-X26-12-1", "HP-E-X26-12-2");
        BachInwardListActivity list = openList();
        EditBatchInwardActivity edit = openEdit(list);
        assertEquals("INV-A", text(edit, R.id.txtInvoiceNumber));
        assertEquals(monthStart(0), text(edit, R.id.txtInvoiceDate));
        // Ten is the quantity saveInvoice stored, five for each of the two batches.
        assertEquals("10", text(edit, R.id.txtQuantity));
        assertEquals("2", text(edit, R.id.txtBatch));
        assertEquals("Acme Traders", text(edit, R.id.txtFirmName));
        assertEquals("Pune", text(edit, R.id.txtCity));
        assertEquals("A-1234", text(edit, R.id.txtDlrCode));
        assertEquals("AV", ((Spinner) edit.findViewById(R.id.spinner)).getSelectedItem());

        type(edit, R.id.txtQuantity, "20");
        type(edit, R.id.edtComments, "recounted");
        EdtScannedBarcodeActivity scan = openScan(edit);
        // The title shows the edition and the quantity typed on the edit screen, so the scan
        // screen takes the edited quantity.
        assertEquals("AV [20 Qty] - Edit Batch", scan.getSupportActionBar().getTitle().toString());
        // Stored batches are listed newest first.
        assertEquals(Arrays.asList("HP-E-X26-12-2", "HP-E-X26-12-1"), batches(scan));
        // a stored batch goes on the server first
        rows(scan.findViewById(R.id.RView)).get(0).findViewById(R.id.imgDelete).performClick();
        yes();
        waitFor(() -> batches(scan).size() == 1);
        // Adds batch 3 of the year chosen in addManual.
        addManual(scan, "3", "");
        // Tapping the scan label switches the screen to camera scanning before the QR code is fed
        // in.
        click(scan, R.id.txtLabelScan);
        // A single scanned QR code here yields two batches, 5 and 6, as the next check shows.
        scanQr(scan, EdtScannedBarcodeActivity.EncryptSwapping("HP-L-X24-01-5#6"));
        assertEquals(Arrays.asList("HP-L-X24-01-6", "HP-L-X24-01-5", "HP-L-X24-01-3", "HP-E-X26-12-1"), batches(scan));
        assertEquals("4", text(scan, R.id.txtBatchQ));

        click(scan, R.id.btnSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog result = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The result dialog reports four batches in total, with one counted as valid.
        assertEquals("Inv Qty : 4\nBatch Qty : 4\nValid Qty : 1\n", result.getContentText());
        result.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the result dialog closes the scan screen.
        assertTrue(scan.isFinishing());
        JSONObject server = serverInvoices("D-1001").getJSONObject(0);
        // The server has the edited quantity and comment, and four footer rows: the kept stored
        // batch plus the three added.
        assertEquals(20, server.getInt("Qty"));
        assertEquals("recounted", server.getString("Comment"));
        assertEquals(4, server.getJSONArray("footer").length());

        // The scan screen's result is passed back to the edit screen by hand, which then finishes
        // too.
        shadowOf(edit).receiveResult(new Intent(edit, EdtScannedBarcodeActivity.class), Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertTrue(edit.isFinishing());
        // The edit screen's result reaches the list, which redraws the row with the new comment
        // and batch count.
        shadowOf(list).receiveResult(new Intent(list, EditBatchInwardActivity.class), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        View row = rows(list.findViewById(R.id.RView)).get(0);
        assertEquals("recounted", ((TextView) row.findViewById(R.id.txtComment)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.txtBatchSize)).getText().toString());
    }

    @Test
    public void editListDropsRepeatsRemovesUnsavedBatchesAtOnceAndRefusesTooMany() {
        logIn("D-1001", "pass1001");
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "TS", "Acme Traders", "", "2026-12-01 10:00:00",
                "HP-E-X24-01-1");
        EdtScannedBarcodeActivity scan = openScan(openEdit(openList()));
        addManual(scan, "1", "2");
        // The range 1 to 2 would repeat the stored batch 1, so only batch 2 is added.
        assertEquals(Arrays.asList("HP-E-X24-01-2", "HP-E-X24-01-1"), batches(scan));
        rows(scan.findViewById(R.id.RView)).get(0).findViewById(R.id.imgDelete).performClick();
        yes();
        // An unsaved batch goes at once on confirmation, with no server call and no waiting.
        assertEquals(Arrays.asList("HP-E-X24-01-1"), batches(scan));
        addManual(scan, "3", "");
        assertEquals(Arrays.asList("HP-E-X24-01-3", "HP-E-X24-01-1"), batches(scan));
        // With two batches listed against a quantity of 5, the four batches 4 to 7 would make six,
        // and none of them is added.
        addManual(scan, "4", "7");
        assertEquals("Too many batch numbers added...", ShadowToast.getTextOfLatestToast());
        // An eleven-digit To value is refused as an invalid number and adds nothing, so the list
        // still holds two batches.
        addManual(scan, "3", "99999999999");
        assertEquals("Invalid number...!!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, batches(scan).size());
    }

    @Test
    public void cameraGrantedAtTheFirstPromptStartsThePreview() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera is registered as camera 0 so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        logIn("D-1001", "pass1001");
        saveInvoice("UNQ0000000000000000A", "D-1001", "INV-A", monthStart(0), "TS", "Acme Traders", "", "2026-12-01 10:00:00",
                "HP-E-X24-01-1");
        EdtScannedBarcodeActivity scan = openScan(openEdit(openList()));
        // the device makes the preview surface; without the camera permission the screen asks for it
        SurfaceView surface = scan.findViewById(R.id.surfaceView);
        // Robolectric never creates the preview surface, so every callback registered on its
        // holder is told the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not call the permission callback itself, so the grant is delivered to
        // the screen by hand.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Field source = EdtScannedBarcodeActivity.class.getDeclaredField("cameraSource");
        source.setAccessible(true);
        // The camera source is private; a preview size is set only once the camera source has
        // started, so a non-null size shows the preview began.
        assertNotNull(((CameraSource) source.get(scan)).getPreviewSize());
    }
}
