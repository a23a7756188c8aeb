/*
 * Lists the current user's schemes and shows a scheme's image in a zoomable dialog when its row is
 * tapped. onCreate reads the stored user name, loads the rows from DataBaseHelper and gives them
 * to SchemeAdapter with this activity as the click callback. The adapter calls back into
 * onItemSchemeClick, which opens dialogShowScheme only for rows that have an image path. The
 * dialog loads the image from a file under the app's external Documents folder when it exists.
 * Otherwise it enqueues a DownloadManager request to that same location and loads the image from
 * the network at once.
 */
package com.zenrarex.pio.view_scheme;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jsibbold.zoomage.ZoomageView;
import com.zenrarex.pio.R;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.util.SharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SchemeActivity extends AppCompatActivity implements OnSchemeClick {
    RecyclerView recyclerView;
    TextView txtNodata;
    public LinearLayoutManager layoutManager;
    public SchemeAdapter adapter;
    DataBaseHelper dataBaseHelper;
    String UserName;
    OnSchemeClick onSchemeClick;
    List<com.zenrarex.pio.model.Scheme> schemeList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheme_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Scheme List");
        // SharedPref has to be initialised before the read below.
        SharedPref.init(this);
        dataBaseHelper=new DataBaseHelper(this);
        // If no name has been stored, the empty default is passed to the database query.
        UserName = SharedPref.read("UserName", "");
        // The adapter gets this activity as its OnSchemeClick, so row taps come back to
        // onItemSchemeClick.
        onSchemeClick=this;
        recyclerView=findViewById(R.id.RView);
        txtNodata=findViewById(R.id.txtNodata);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // This replaces the initial empty list. The adapter keeps the same list reference, so the
        // activity and the adapter share one list.
        schemeList=dataBaseHelper.getDataFromDatabaseDealerScheme(UserName,false);
        adapter=new SchemeAdapter(schemeList,SchemeActivity.this,onSchemeClick);
        recyclerView.setAdapter(adapter);
        // The no-data label is set once here. Later changes to the list do not toggle it.
        if (schemeList.size()==0){
            txtNodata.setVisibility(View.VISIBLE);
        }
        else {
            txtNodata.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, also finishes the activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onItemSchemeClick(Context context, List<com.zenrarex.pio.model.Scheme> schemeList, int pos) {
        // The path is read from the list the adapter passes in. TextUtils.isEmpty treats null and
        // "" alike, so rows with no path open no dialog.
        String ImgPath = schemeList.get(pos).getSchImgPath();
        if (!TextUtils.isEmpty(ImgPath)){
            dialogShowScheme(context,ImgPath);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void dialogShowScheme(Context context, String imagePath) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogScratch);
        dialog.setTitle("Scheme");
        dialog.setContentView(R.layout.scheme_dialog);
        // Touching outside leaves the dialog open, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        ZoomageView demoView = dialog.findViewById(R.id.demoView);
        // For example, "~/img/s1.png" becomes "/img/s1.png", and its file name below is "s1.png".
        // If there is no slash, lastIndexOf returns -1 and the whole string is the file name.
        String str = imagePath.replace("~", "");
        String  downloadUrl = "https://scheme-host.example/static/"+str;
        String fileName = str.substring(str.lastIndexOf("/") + 1, str.length());
        // This path matches the download destination set below, so once a download finishes, later
        // opens take the local-file branch.
        String filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" +"SCHEME_DATA/SCHEME_IMAGES/"+fileName;
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            Uri myUri = Uri.fromFile(imageFile);
            Glide.with(context).load(myUri)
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
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false).setTitle("Scheme Viewer").setDescription("Scheme image")
                    .setVisibleInDownloadsUi(false)
                    .setDestinationInExternalFilesDir(SchemeActivity.this, Environment.DIRECTORY_DOCUMENTS + "/SCHEME_DATA/SCHEME_IMAGES/", fileName);
            downloadManager.enqueue(request);
            // The download runs asynchronously, so Glide fetches the same URL directly for this
            // showing instead of waiting for the file.
            Glide.with(context).load(downloadUrl)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(demoView);

        }

        // The cancel button in the dialog layout only dismisses the dialog.
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
