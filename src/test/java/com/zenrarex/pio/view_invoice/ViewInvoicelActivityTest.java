/*
 * Exercises the invoice photo screens. An empty photo list starts the add screen, and the test
 * plays the camera and gallery apps by answering their intents. It removes a photo and uploads the
 * rest, then compares the server's listing and the media host's bytes with what was taken. It also
 * opens the zoom screen and restores photos on a fresh install. State shared between helpers is
 * the static ViewInvoicelActivity.BshUnqId, the addIntent field set by openAdd and used by submit
 * and by the cancel path, and the FileProvider cache cleared before each test.
 */
package com.zenrarex.pio.view_invoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.MainActivity;
import com.zenrarex.pio.R;
import com.zenrarex.pio.add_invoice_photo.AddInvoiceActivity;
import com.zenrarex.pio.util.SharedPref;
import com.zenrarex.pio.zoom_image.ZoomImageActivity;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

public class ViewInvoicelActivityTest extends AppTestBase {

    // D-2002's invoice in the server stand-in's seed; the home screen's restore brings it in.
    private static final String INVOICE = "SEEDGJ0000000000001A";

    /**
     * Kept from openAdd so the add screen's result can be handed back to the list against the same
     * request intent.
     */
    private Intent addIntent;

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps its roots in a static cache, but each test has its own files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Opens the invoice's photo list as the inward list does; with no photos it starts the add screen. */
    private ViewInvoicelActivity openList() {
        // The static id must be set before the activity is built, since the screen reads it while
        // it starts.
        ViewInvoicelActivity.BshUnqId = INVOICE;
        return Robolectric.buildActivity(ViewInvoicelActivity.class).setup().get();
    }

    private AddInvoiceActivity openAdd(ViewInvoicelActivity list) {
        // The list starts the add screen for a result, so the intent is taken from the for-result
        // queue.
        addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddInvoiceActivity.class.getName(), addIntent.getComponent().getClassName());
        return Robolectric.buildActivity(AddInvoiceActivity.class, addIntent).setup().get();
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size; sizes differ between tests so the bytes and the
        // aspect ratio (60×40 → 1.5) are told apart.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The user grants the camera; the camera app writes the photo to EXTRA_OUTPUT and answers RESULT_OK. */
    private static byte[] takePhoto(AddInvoiceActivity add, int width, int height) throws Exception {
        // Granting the camera first means this click starts the capture instead of asking for the
        // permission again.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        click(add, R.id.img_camera);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = jpeg(width, height);
        // The FileProvider uri's last segment is the file's name in the invoice folder (file_paths.xml).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(app().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "NPAV_PIO/NPAV_PIO_INV/" + output.getLastPathSegment()))) {
            out.write(photo);
        }
        // The result is delivered only after the file exists, so the add screen finds the photo
        // when it handles RESULT_OK.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    /** The gallery's part: answers the pick with a file uri of an image. */
    private static void pickFromGallery(AddInvoiceActivity add) throws Exception {
        click(add, R.id.btnGallery);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery answer is a plain file uri in the cache folder, not a content uri.
        File picked = new File(app().getCacheDir(), "picked.jpg");
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg(20, 10));
        }
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Submits, then hands the add screen's result back to the list; returns the list's title as the upload's broadcast left it. */
    private String submit(ViewInvoicelActivity list, AddInvoiceActivity add) {
        click(add, R.id.btnSubmit);
        waitFor(add::isFinishing);
        String title = ((TextView) list.findViewById(R.id.txtDocName)).getText().toString();
        // The add screen's own result code and data are passed on, so the list handles whatever
        // the add screen set.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        return title;
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Robolectric does not lay views out by itself; an exact 1080×4000 measure and layout
        // makes the RecyclerView bind its rows, so getChildCount and getChildAt work.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static int iconOf(View row) {
        // The resource id a drawable was created from tells the status icons apart.
        return shadowOf(((ImageView) row.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId();
    }

    /** Moves the main looper's clock on until Glide has put an image other than noimage into the view. */
    private static Drawable loaded(ImageView view) {
        waitFor(() -> {
            // Each poll moves the main looper on 20 ms so Glide's callbacks get to run and set the
            // image.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.noimage;
        });
        return view.getDrawable();
    }

    /** The invoice's photos as the server's listBatchScan returns them. */
    private static JsonArray serverPhotos() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://portal.example/api/srvScan/listBatchScan").openConnection();
        c.setDoOutput(true);
        // Asks for D-2002's batches; the reply's Data field is itself a JSON string, so it is
        // parsed a second time before the first batch's invoice array is taken.
        c.getOutputStream().write("{\"ToDlrCode\":\"D-2002\"}".getBytes(StandardCharsets.UTF_8));
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return JsonParser.parseString(reply.get("Data").getAsString()).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("invoice");
    }

    private static byte[] mediaHost(String path) throws Exception {
        // Any "~" is removed from the stored path before it is appended to the media host's static
        // folder.
        try (InputStream in = new URL("https://media-host.example/static/" + path.replace("~", "")).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void addsCameraAndGalleryPhotosRemovesOneAndUploadsTheRest() throws Exception {
        logIn("D-2002", "pass2002");
        ViewInvoicelActivity list = openList();
        AddInvoiceActivity add = openAdd(list);
        click(add, R.id.img_camera);
        // Without the permission, the first camera click only requests CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is asked for instead of starting the camera.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(add).getNextStartedActivityForResult().intent.getAction());
        byte[] photo = takePhoto(add, 40, 30);
        pickFromGallery(add);
        RecyclerView picked = laidOut(add, R.id.img_recycle_list);
        // Two rows, the camera photo and the gallery pick, and the label counts both.
        assertEquals(2, picked.getChildCount());
        assertEquals("2 Images are Selected", ((TextView) add.findViewById(R.id.doc_img_size)).getText().toString());

        View delete = picked.getChildAt(1).findViewById(R.id.imgDelete);
        delete.performClick();
        delete.performClick(); // a quick second tap, before the list is laid out again
        // The double tap removes only one photo: the count goes from 2 to 1, not 0.
        assertEquals("1 Images are Selected", ((TextView) add.findViewById(R.id.doc_img_size)).getText().toString());
        // The title after the upload counts the one photo left.
        assertEquals("Invoice [ 1 ]", submit(list, add));
        assertEquals(100, ((ProgressBar) add.findViewById(R.id.progressBar)).getProgress());

        JsonArray onServer = serverPhotos();
        assertEquals(1, onServer.size());
        JsonObject stored = onServer.get(0).getAsJsonObject();
        // The gallery photo was deleted, so the single stored photo must match the camera bytes
        // exactly.
        assertArrayEquals(photo, mediaHost(stored.get("BshPhPath").getAsString()));
        RecyclerView photos = laidOut(list, R.id.img_recycle);
        assertEquals(1, photos.getChildCount());
        // The uploaded row shows the check3 icon and the size the server recorded, with " KB"
        // added.
        assertEquals(R.drawable.check3, iconOf(photos.getChildAt(0)));
        assertEquals(stored.get("BshPhPathSize").getAsString() + " KB",
                ((TextView) photos.getChildAt(0).findViewById(R.id.txtImageSize)).getText().toString());
        assertEquals("Invoice [ 1 ]", ((TextView) list.findViewById(R.id.txtDocName)).getText().toString());
    }

    @Test
    public void submitWithoutPhotoIsRefusedAndBackClosesTheEmptyList() throws Exception {
        logIn("D-2002", "pass2002");
        ViewInvoicelActivity list = openList();
        AddInvoiceActivity add = openAdd(list);
        click(add, R.id.btnSubmit);
        // Submit with no photo is refused with a toast and no upload.
        assertEquals("Please add invoice photo", ShadowToast.getTextOfLatestToast());

        // Removing the only photo brings back the camera-only state, and submit is refused again.
        takePhoto(add, 40, 30);
        laidOut(add, R.id.img_recycle_list).getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Deleting the only photo shows the camera button again.
        assertEquals(View.VISIBLE, add.findViewById(R.id.img_camera).getVisibility());
        ShadowToast.reset();
        click(add, R.id.btnSubmit);
        assertEquals("Please add invoice photo", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Nothing reached the server for this invoice.
        assertEquals(0, serverPhotos().size());

        add.onBackPressed();
        // Back cancels the add screen; a list that still has no photos finishes when it gets
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_CANCELED, shadowOf(add).getResultIntent());
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappingAPhotoShowsItInTheZoomScreen() throws Exception {
        logIn("D-2002", "pass2002");
        ViewInvoicelActivity list = openList();
        AddInvoiceActivity add = openAdd(list);
        takePhoto(add, 60, 40);
        submit(list, add);

        // Tapping the photo in a list row opens the zoom screen.
        laidOut(list, R.id.img_recycle).getChildAt(0).findViewById(R.id.imgListEdit).performClick();
        Intent zoom = shadowOf(list).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        ZoomImageActivity zoomed = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        Drawable shown = loaded(zoomed.findViewById(R.id.demoView));
        // The zoom view fits the 60x40 photo to its width.
        assertEquals(1.5, (double) shown.getIntrinsicWidth() / shown.getIntrinsicHeight(), 0.01);
    }

    @Test
    public void reinstallRestoresTheInvoicePhotos() throws Exception {
        // An earlier install uploaded a photo of the invoice; this install starts with empty tables.
        MultipartEntity entity = new MultipartEntity();
        // The photo is uploaded straight to the media host before any login, as an earlier install
        // would have left it.
        entity.addPart("image", new ByteArrayBody(jpeg(50, 20), "inv77.jpg"));
        entity.addPart("BshUnqId", new StringBody(INVOICE, ContentType.TEXT_PLAIN));
        entity.addPart("BshDlrCode", new StringBody("D-2002", ContentType.TEXT_PLAIN));
        entity.addPart("BshPhFileName", new StringBody("inv77.jpg", ContentType.TEXT_PLAIN));
        HttpURLConnection c = (HttpURLConnection) new URL("https://media-host.example/api/srvScan/uploadInvoicePhoto").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", entity.getContentType().getValue());
        entity.writeTo(c.getOutputStream());
        assertEquals(200, c.getResponseCode());

        logIn("D-2002", "pass2002");
        // Starting the home screen runs the restore; the flag reads true when missing, so the wait
        // ends only once the restore has written false.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !SharedPref.read("isUnInstallApp", true));
        ViewInvoicelActivity restored = openList();
        // The restored list counts the one photo uploaded above.
        assertEquals("Invoice [ 1 ]", ((TextView) restored.findViewById(R.id.txtDocName)).getText().toString());
        View row = laidOut(restored, R.id.img_recycle).getChildAt(0);
        assertEquals(R.drawable.check3, iconOf(row));
        // No local copy of the photo exists, so the row shows the media host's copy.
        loaded(row.findViewById(R.id.imgListEdit));
    }
}
