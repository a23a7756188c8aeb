package com.zenrarex.pio.view_scheme;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jsibbold.zoomage.ZoomageView;
import com.zenrarex.pio.R;

import java.io.File;

/**
 * Full-screen zoomable viewer for one scheme image, whose path is read from the static imagePath
 * in onCreate. That field must be set before the activity starts, because onCreate dereferences
 * it. The image is loaded the same way as the list and the dialog do it: a cached file under the
 * app's external Documents folder if it exists, or else a queued DownloadManager download plus a
 * direct URL load. The remaining methods adjust the ZoomageView: switch changes map to its bound,
 * animation, centering, zoom and pan settings, and clicks either reset the zoom or offer a choice
 * of auto-reset mode.
 */
public class ZoomSchemeActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * This static field is shared by every instance and must be assigned before launch, or
     * onCreate throws.
     */
    public static String imagePath;
    private ZoomageView demoView;
    ImageView progress;
    private View optionsView;
    private AlertDialog optionsDialog;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_layout);
        demoView = findViewById(R.id.demoView);
        progress = findViewById(R.id.progress);

        // The tilde is stripped and the last path segment becomes the local file name, the same as
        // in the adapter and the dialog.
        String str = imagePath.replace("~", "");
        String  downloadUrl = "https://scheme-host.example/static/"+str;
        String fileName = str.substring(str.lastIndexOf("/") + 1, str.length());
        // A finished download lands at this exact path, so later launches load the local file.
        String filePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" +"SCHEME_DATA/SCHEME_IMAGES/"+fileName;
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            Uri myUri = Uri.fromFile(imageFile);
            Glide.with(this).load(myUri)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(demoView);
        }
        else {
            File dir = new File(Environment.DIRECTORY_DOCUMENTS+"/SCHEME_DATA/SCHEME_IMAGES/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false).setTitle("Scheme Viewer").setDescription("Something useful.")
                    .setVisibleInDownloadsUi(false)
                    .setDestinationInExternalFilesDir(ZoomSchemeActivity.this, Environment.DIRECTORY_DOCUMENTS + "/SCHEME_DATA/SCHEME_IMAGES/", fileName);
            downloadManager.enqueue(request);
            // The download is asynchronous, so the image is fetched directly from the URL for this
            // showing.
            Glide.with(this).load(downloadUrl)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(demoView);

        }

    }

    /**
     * The listener is registered before setChecked, so setting a value that differs from the
     * current one fires onCheckedChanged and applies it to the view at once. An unchanged value
     * fires nothing.
     */
    private void setSwitch(int id, boolean value) {
        SwitchCompat sc = optionsView.findViewById(id);
        sc.setOnCheckedChangeListener(this);
        sc.setChecked(value);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch id maps to one ZoomageView setter; any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.restrictBounds:
                demoView.setRestrictBounds(isChecked);
                break;
            case R.id.animateOnReset:
                demoView.setAnimateOnReset(isChecked);
                break;
            case R.id.autoCenter:
                demoView.setAutoCenter(isChecked);
                break;
            case R.id.zoomable:
                demoView.setZoomable(isChecked);
                break;
            case R.id.translatable:
                demoView.setTranslatable(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reset view resets the zoom; every other clicked view opens the auto-reset mode
        // chooser.
        if (v.getId() == R.id.reset) {
            demoView.reset();
        } else {
            showResetOptions();
        }
    }
    private void showResetOptions() {
        final CharSequence[] charSequenceItems = {"Under", "Over",
                "Always", "Never"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                // The chosen item's index, 0 to 3, is passed straight to setAutoResetMode, so the
                // label order decides which mode is set.
                demoView.setAutoResetMode(whichButton);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


}
