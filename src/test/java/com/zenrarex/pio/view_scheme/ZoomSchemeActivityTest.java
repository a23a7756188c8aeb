/*
 * Checks that the zoom screen downloads the scheme image into the scheme image folder and shows
 * it.
 */
package com.zenrarex.pio.view_scheme;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ZoomSchemeActivityTest extends AppTestBase {

    @Test
    public void showsTheSchemeImage() {
        // Set before building so the activity sees it on start. The leading ~ becomes the scheme
        // host's base, as the expected address shows.
        ZoomSchemeActivity.imagePath = "~/Schemes/s3.png";
        ZoomSchemeActivity zoom = Robolectric.buildActivity(ZoomSchemeActivity.class,
                new Intent(app(), ZoomSchemeActivity.class)).setup().get();
        assertTrue(SchemeActivityTest.lastDownload("https://scheme-host.example/static//Schemes/s3.png")
                .endsWith("/Documents/SCHEME_DATA/SCHEME_IMAGES/s3.png"));
        SchemeActivityTest.waitForImage(zoom.findViewById(R.id.demoView));
    }
}
