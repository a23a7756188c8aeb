package com.zenrarex.pio.zoom_image;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jsibbold.zoomage.ZoomageView;
import com.zenrarex.pio.R;

import java.io.File;

/**
 * Full-screen zoomable view of one invoice photo. Same rules as DocImgListAdapter: the stored
 * copy in NPAV_PIO/NPAV_PIO_INV if there is one, otherwise the image from the media host.
 */
public class ZoomImageActivity extends AppCompatActivity {

    /**
     * Static input that the caller sets before starting this activity: the photo's BhsPhPath,
     * '~' included.
     */
    public static String imagePath;
    private ZoomageView demoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_layout);
        demoView = findViewById(R.id.demoView);

        String str = imagePath.replace("~", "");
        String downloadUrl = "https://media-host.example/static/" + str;
        String fileName = str.substring(str.lastIndexOf("/") + 1, str.length());
        String filePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/NPAV_PIO/NPAV_PIO_INV/" + fileName;
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            Uri myUri = Uri.fromFile(imageFile);
            Glide.with(this).load(myUri)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(demoView);
        } else {
            // No download is queued here: DocImgListAdapter already queued one for this file when
            // it bound the row that was tapped.
            Glide.with(this).load(downloadUrl)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(demoView);
        }
    }
}
