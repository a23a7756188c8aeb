/*
 * Tests the scheme list and its image dialog against the stub scheme host. Schemes reach the local
 * database either through the home screen's fetch or by being saved directly. Images are checked
 * through the recorded DownloadManager requests and a Glide bitmap appearing in the image view.
 * The download and image helpers are shared with ZoomSchemeActivityTest.
 */
package com.zenrarex.pio.view_scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.MainActivity;
import com.zenrarex.pio.R;
import com.zenrarex.pio.helper.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

public class SchemeActivityTest extends AppTestBase {

    /** Starts the home screen, lets it fetch the schemes, then opens the scheme list from it. */
    private static SchemeActivity openFromHome(Intent intent) {
        // The home screen stores the fetched schemes, and waiting until dealer D-1001 has both of
        // them ensures the list opens with data. It is opened with the exact intent the home
        // screen started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> new DataBaseHelper(app()).getDataFromDatabaseDealerScheme("D-1001", false).size() == 2);
        click(home, R.id.viewScheme);
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SchemeActivity.class, next).setup().get();
    }

    static ShadowDownloadManager downloads() {
        // The shadow records every download request made in the test instead of performing it.
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The last download asked for; its destination as a path. */
    static String lastDownload(String url) {
        // Needs at least one recorded request, otherwise the index is -1. It checks the request's
        // address and returns where the file would be saved.
        ShadowDownloadManager.ShadowRequest last = shadowOf(downloads().getRequest(downloads().getRequestCount() - 1));
        assertEquals(url, last.getUri().toString());
        return last.getDestination().getPath();
    }

    static void waitForImage(ImageView view) {
        // Passes only once Glide has put a decoded bitmap into the view.
        waitFor(() -> view.getDrawable() instanceof GlideBitmapDrawable);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheSchemesTheHomeScreenFetched() {
        Intent home = logIn("D-1001", "pass1001");
        // Opened before the home screen fetches anything, so the list is empty and shows the
        // no-data text.
        Activity empty = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNodata).getVisibility());

        SchemeActivity schemes = openFromHome(home);
        assertEquals(View.GONE, schemes.findViewById(R.id.txtNodata).getVisibility());
        RecyclerView list = schemes.findViewById(R.id.RView);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("New Year Offer", text(row, R.id.txtSchemename));
        assertEquals("15 Dec 2026", text(row, R.id.txtFrdate));
        assertEquals("28 Feb 2027", text(row, R.id.txtTodate));
        assertEquals("Every 10 valid batches of AV give one extra scratch card.", text(row, R.id.txtSchDesc));
        // Showing a scheme image asks for the file to be downloaded into the app's scheme image
        // folder.
        assertTrue(lastDownload("https://scheme-host.example/static//Schemes/s2.png")
                .endsWith("/Documents/SCHEME_DATA/SCHEME_IMAGES/s2.png"));
        waitForImage(row.findViewById(R.id.imgScheme));
    }

    @Test
    public void aSchemeWithoutImageOrEndDateIsListedWithoutThem() {
        logIn("D-1001", "pass1001");
        // Saved directly, with no home fetch, so this is the only row, and null values stand in
        // for the missing image and end date.
        new DataBaseHelper(app()).saveToDealerScheme("D-1001", "SCH0009", "Plain Offer", "No picture", "Maharashtra",
                "Pune", "2026-12-01", null, "2026-12-01", null);
        SchemeActivity schemes = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        View row = ((RecyclerView) schemes.findViewById(R.id.RView)).getChildAt(0);
        assertEquals("Plain Offer", text(row, R.id.txtSchemename));
        // The to-date view is empty, so the joined text ends in the separator. No download is
        // requested because there is no image.
        assertEquals("01 Dec 2026 | ", text(row, R.id.txtFrdate) + " | " + text(row, R.id.txtTodate));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void tapShowsTheSchemeImageAndCancelCloses() throws Exception {
        SchemeActivity schemes = openFromHome(logIn("D-1001", "pass1001"));
        View row = ((RecyclerView) schemes.findViewById(R.id.RView)).getChildAt(0);
        // Tapping a row opens a dialog that loads that scheme's image.
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitForImage(dialog.findViewById(R.id.demoView));
        String copy = lastDownload("https://scheme-host.example/static//Schemes/s1.png");
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        // The host's DownloadManager saves the copy; the next tap shows that file and asks for no
        // download.
        Files.copy(new File("stubs/server/static/Schemes/s1.png").toPath(), new File(copy).toPath());
        int asked = downloads().getRequestCount();
        row.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An unchanged request count shows the second tap used the saved file.
        assertEquals(asked, downloads().getRequestCount());
    }
}
