/*
 * Robolectric test of the add-batch form, reached from the main screen after logging in as D-1001.
 * It first checks the validation errors and that nothing is launched while the form is invalid. It
 * then fills the form and checks that the scan screen is started for a result and that every form
 * value lands in SharedPref. Finally, a freshly built form shows the remembered city and firm
 * name. The logIn, waitFor, click, type and app helpers come from AppTestBase.
 */
package com.zenrarex.pio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.util.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AddBatchInwardActivityTest extends AppTestBase {

    /** Fills the form as a user would: the dealer code typed a letter first, the date picked. */
    static void fill(AddBatchInwardActivity form, String qty) {
        type(form, R.id.txtQuantity, qty);
        type(form, R.id.txtFirmName, "Acme Traders");
        type(form, R.id.txtCity, "Pune");
        type(form, R.id.txtInvoiceNumber, "INV-7");
        type(form, R.id.edtComments, "first lot");
        EditText dlrCode = form.findViewById(R.id.txtDlrCode);
        dlrCode.setText("a");
        dlrCode.append("7001");
        click(form, R.id.txtInvoiceDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive-button click before the caller reads the form or
        // SharedPref.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(AddBatchInwardActivity form, int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        // getError is null when the field has no error set, which lets the assertions compare
        // against null.
        return error == null ? null : error.toString();
    }

    @Test
    public void formRefusesMissingFieldsThenOpensScanScreenWithTheInvoice() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, logIn("D-1001", "pass1001")).setup().get();
        // Blocks until both of the dealer's schemes are in the local database, because the scheme
        // spinner is filled from it.
        waitFor(() -> new DataBaseHelper(app()).getDataFromDatabaseDealerScheme("D-1001", false).size() == 2);
        click(home, R.id.addbatchinward);
        AddBatchInwardActivity form = Robolectric.buildActivity(AddBatchInwardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        click(form, R.id.btnScanBarcode);
        assertEquals("Quantity is Required", error(form, R.id.txtQuantity));
        assertEquals("Supplier FirmName is Required", error(form, R.id.txtFirmName));
        type(form, R.id.txtQuantity, "4");
        click(form, R.id.btnScanBarcode);
        assertEquals("Quantity must be greater than or equal to 5", error(form, R.id.txtQuantity));
        assertNull(shadowOf(form).getNextStartedActivity());

        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        Spinner scheme = form.findViewById(R.id.spinnerScheme);
        assertEquals("Select Scheme", scheme.getItemAtPosition(0).toString());
        scheme.setSelection(2);
        fill(form, "12");
        click(form, R.id.btnScanBarcode);
        ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ScannedBarcodeActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        assertEquals("A-7001", SharedPref.read("FrDlrCode", ""));
        assertEquals("INV-7", SharedPref.read("InvoiceNumber", ""));
        assertEquals("2024-03-07", SharedPref.read("InvoiceDate", ""));
        assertEquals("Acme Traders", SharedPref.read("Firmname", ""));
        assertEquals(12, SharedPref.read("qty", 0));
        assertEquals("AV", SharedPref.read("Edition", ""));
        assertEquals("Pune", SharedPref.read("dlrCity", ""));
        assertEquals("first lot", SharedPref.read("comments", ""));
        // BshUnqId is generated, so only its length of 20 is fixed.
        assertEquals(20, SharedPref.read("BshUnqId", "").length());
        assertEquals("New Year Offer", SharedPref.read("selectedScheme", ""));
        assertEquals("SCH0002", SharedPref.read("selectedSchemeId", ""));

        // Built without an intent, this new form still shows the city and offers the firm name as
        // its first suggestion.
        AddBatchInwardActivity again = Robolectric.buildActivity(AddBatchInwardActivity.class).setup().get();
        assertEquals("Pune", ((EditText) again.findViewById(R.id.txtCity)).getText().toString());
        assertEquals("Acme Traders", ((AutoCompleteTextView) again.findViewById(R.id.txtFirmName)).getAdapter().getItem(0));
    }
}
