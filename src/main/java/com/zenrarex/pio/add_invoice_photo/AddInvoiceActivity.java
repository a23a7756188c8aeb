package com.zenrarex.pio.add_invoice_photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.multipart.AndroidMultiPartEntity;
import com.zenrarex.pio.util.SharedPref;
import com.zenrarex.pio.view_invoice.InvoicePhoto;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import es.dmoral.toasty.Toasty;

/**
 * Takes invoice photos for the header BshUnqId with the camera app or from the gallery, stores
 * them in NPAV_PIO/NPAV_PIO_INV (where DocImgListAdapter looks for them) and in the InvoicePhoto
 * table, then uploads every pending photo of the dealer. Returns RESULT_OK with "result"="Submit"
 * after a submit, RESULT_CANCELED on Back or Up.
 */
public class AddInvoiceActivity extends AppCompatActivity {

    /**
     * Static input that the caller sets before starting this activity.
     */
    public static String BshUnqId = "";
    /**
     * The statics below are driven by AddImageAdapter when a row is deleted; onCreate resets
     * them, because statics survive between launches.
     */
    public static boolean isGallery = false;
    public static int counter = 0;
    public static boolean imgFlag = false;
    public static TextView doc_img_size;
    public static RecyclerView img_recycle_list;
    public static ImageView img_camera;
    public static Button Add_more;

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    Button btnGallery, btnSubmit;
    ProgressBar progressBar;
    TextView txtProgress;
    private List<AddImage> imgList = new ArrayList<>();
    private AddImageAdapter mAdapter;
    private DataBaseHelper dbHelper;
    String UserName;
    String folderPath;
    // The file the camera app is writing to; set when the camera is started.
    String cameraFilePath;
    long totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_invoice_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Add Invoice Photo");

        dbHelper = new DataBaseHelper(this);
        SharedPref.init(this);
        UserName = SharedPref.read("UserName", "");

        counter = 0;
        imgFlag = false;
        isGallery = false;

        img_recycle_list = findViewById(R.id.img_recycle_list);
        img_camera = findViewById(R.id.img_camera);
        Add_more = findViewById(R.id.Add_more);
        doc_img_size = findViewById(R.id.doc_img_size);
        btnGallery = findViewById(R.id.btnGallery);
        btnSubmit = findViewById(R.id.btnSubmit);
        progressBar = findViewById(R.id.progressBar);
        txtProgress = findViewById(R.id.txtProgress);

        // Same folder and naming rule as DocImgListAdapter, so the list finds these files by the
        // last segment of the photo path.
        folderPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/NPAV_PIO/NPAV_PIO_INV/";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        mAdapter = new AddImageAdapter(AddInvoiceActivity.this, imgList);
        img_recycle_list.setLayoutManager(new LinearLayoutManager(this));
        img_recycle_list.setAdapter(mAdapter);

        // Camera-only state until the first image is added, the same state the adapter returns to
        // when the last image is deleted.
        img_recycle_list.setVisibility(View.GONE);
        img_camera.setVisibility(View.VISIBLE);
        Add_more.setVisibility(View.GONE);
        doc_img_size.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        txtProgress.setVisibility(View.GONE);

        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        Add_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imgFlag || imgList.isEmpty()) {
                    Toasty.error(AddInvoiceActivity.this, "Please add invoice photo", Toast.LENGTH_LONG, false).show();
                    return;
                }
                String inDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                // The stored path ends in the local file name, so the list shows the local copy
                // until the server's copy is needed. Sync 0 marks the photo as pending.
                for (int i = 0; i < imgList.size(); i++) {
                    AddImage addImage = imgList.get(i);
                    dbHelper.saveToInvoicePhoto(0, BshUnqId, UserName, addImage.getDocImageFileName(),
                            "~/Invoices/" + addImage.getDocImageFileName(), addImage.getDocFileThumb(),
                            "~/Invoices/" + addImage.getDocFileThumb(), inDate, 0, addImage.getImageSize());
                }
                uploadInvoicePhotos();
            }
        });
    }

    /**
     * The camera app writes the photo straight into a new file of the invoice folder, shared
     * through the FileProvider.
     */
    private void openCamera() {
        // The camera app refuses this app while its declared CAMERA permission is not granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        File file = newImageFile();
        cameraFilePath = file.getAbsolutePath();
        Uri photoUri = FileProvider.getUriForFile(this, "com.zenrarex.pio.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    // For example "<BshUnqId>_1700000000000.jpg".
    private File newImageFile() {
        return new File(folderPath + BshUnqId + "_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            isGallery = false;
            counter++;
            addImage(new File(cameraFilePath));
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            // The picked image is copied into the invoice folder, so it is handled like a camera
            // photo from here on.
            File file = newImageFile();
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
                isGallery = true;
                addImage(file);
            } catch (Exception e) {
                e.printStackTrace();
                Toasty.error(AddInvoiceActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
            }
        }
    }

    private void addImage(File file) {
        AddImage addImage = new AddImage();
        addImage.setDocFilePath(file.getAbsolutePath());
        addImage.setDocImageFileName(file.getName());
        addImage.setThumPath(file.getAbsolutePath());
        addImage.setDocFileThumb(file.getName());
        // Size in KB as text; the adapter appends " KB".
        addImage.setImageSize(String.valueOf(file.length() / 1024));
        imgList.add(addImage);
        mAdapter.notifyDataSetChanged();
        imgFlag = true;

        img_recycle_list.setVisibility(View.VISIBLE);
        img_camera.setVisibility(View.GONE);
        Add_more.setVisibility(View.VISIBLE);
        doc_img_size.setVisibility(View.VISIBLE);
        doc_img_size.setText(imgList.size() + " Images are Selected");
    }

    /**
     * Uploads every photo of the dealer that is still pending (sync 0), including ones left over
     * from an earlier failed submit, one after the other on a background thread. The screen
     * closes with "Submit" either way; photos that failed stay pending.
     */
    private void uploadInvoicePhotos() {
        final ArrayList<InvoicePhoto> pendingList = dbHelper.getDataFromDatabaseInvoicePhoto(UserName);
        btnSubmit.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        txtProgress.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        txtProgress.setText("0%");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isUploaded = true;
                for (int i = 0; i < pendingList.size(); i++) {
                    if (!uploadFile(pendingList.get(i))) {
                        isUploaded = false;
                    }
                }
                final boolean allUploaded = isUploaded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        txtProgress.setVisibility(View.GONE);
                        if (!allUploaded) {
                            Toasty.error(AddInvoiceActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG, false).show();
                        }
                        LocalBroadcastManager.getInstance(AddInvoiceActivity.this).sendBroadcast(new Intent("BROADCAST_RANDOM_NUMBER"));
                        Intent intent = new Intent();
                        intent.putExtra("result", "Submit");
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the background thread. The reply's Data is a JSON string holding the server's
     * BshPhId; on Status true the photo is marked synced (2) under that id.
     */
    private boolean uploadFile(InvoicePhoto photo) {
        try {
            File sourceFile = new File(folderPath + photo.getBhsPhFileName());
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {
                    final int percent = (int) (num * 100 / totalSize);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(percent);
                            txtProgress.setText(percent + "%");
                        }
                    });
                }
            });
            entity.addPart("image", new FileBody(sourceFile));
            entity.addPart("BshUnqId", new StringBody(photo.getBhsUnqId(), ContentType.TEXT_PLAIN));
            entity.addPart("BshDlrCode", new StringBody(photo.getBhsDlrCode(), ContentType.TEXT_PLAIN));
            entity.addPart("BshPhFileName", new StringBody(photo.getBhsPhFileName(), ContentType.TEXT_PLAIN));
            entity.addPart("BshPhInDate", new StringBody(photo.getBhsPhInDate(), ContentType.TEXT_PLAIN));
            entity.addPart("BshPhPathSize", new StringBody(photo.getBhsPhImgSize(), ContentType.TEXT_PLAIN));
            totalSize = entity.getContentLength();

            URL url = new URL("https://media-host.example/api/srvScan/uploadInvoicePhoto");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            conn.setFixedLengthStreamingMode(totalSize);
            OutputStream os = conn.getOutputStream();
            entity.writeTo(os);
            os.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                reply.append(line);
            }
            reader.close();
            conn.disconnect();

            JSONObject response = new JSONObject(reply.toString());
            if (response.getBoolean("Status")) {
                JSONObject jsonObjectData = new JSONObject(response.getString("Data"));
                int BshPhId = jsonObjectData.getInt("BshPhId");
                dbHelper.UpdateInvoicePhoto(BshPhId, photo.getBhsPhFileName(), photo.getBhsUnqId(), 2);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
