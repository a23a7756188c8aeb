/*
 * Lists invoice photos as images with a status icon and a size label, and opens a zoom screen on
 * tap. For each row, onBindViewHolder derives a file name from the photo's stored path. If a copy
 * exists in the app's external documents folder, it loads that file. Otherwise it queues a
 * DownloadManager request into that folder while Glide loads the same image from the server URL. A
 * tap hands the raw path to ZoomImageActivity through its static imagePath field before starting
 * it.
 */
package com.zenrarex.pio.view_invoice;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrarex.pio.R;
import com.zenrarex.pio.zoom_image.ZoomImageActivity;

import java.io.File;
import java.util.List;

public class DocImgListAdapter extends RecyclerView.Adapter<DocImgListAdapter.MyViewHolder> {

    private Context context;
    private List<InvoicePhoto> docImgList;

    public DocImgListAdapter(Activity context, List<InvoicePhoto> docImgList) {
        this.context = context;
        this.docImgList = docImgList;
    }

    @Override
    public DocImgListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_img_list_row, parent, false);
        return new DocImgListAdapter.MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(final DocImgListAdapter.MyViewHolder holder, int position) {
        final InvoicePhoto photo = docImgList.get(position);

        // Every '~' is stripped, not just a leading one; e.g. '~/Uploads/inv/a.jpg' becomes
        // '/Uploads/inv/a.jpg', giving the file name 'a.jpg' below. A path with no '/' yields the
        // whole path as the file name, since lastIndexOf returns -1 and -1 + 1 is 0.
        String path = photo.getBhsPhPath().replace("~", "");
        String downloadUrl = "https://media-host.example/static/" + path;
        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());

        // Use the locally downloaded copy if present, otherwise download it and load from the server
        String filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
                + "/NPAV_PIO/NPAV_PIO_INV/" + fileName;
        File file = new File(filePath);
        // The local path matches the DownloadManager destination set below. A file downloaded on
        // an earlier bind is found here on later binds, and the network load is skipped.
        if (file.exists()) {
            Uri fileUri = Uri.fromFile(file);
            Glide.with(context).load(fileUri).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(holder.ImgDoc);
        } else {
            File folder = new File(Environment.DIRECTORY_DOCUMENTS + "/NPAV_PIO/NPAV_PIO_INV/");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(downloadUrl);

                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("Npav PIO T3 APP")
                        .setDescription("Something useful.")
                        .setVisibleInDownloadsUi(false).setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOCUMENTS + "/NPAV_PIO/NPAV_PIO_INV/", fileName);
                // enqueue only schedules the download and returns, so the file is not there yet;
                // that is why the image is loaded from the URL just after. Any exception while
                // building or queuing the request is printed, and the row still falls through to
                // the network load.
                downloadManager.enqueue(request);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Glide.with(context).load(downloadUrl).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage).error(R.drawable.noimage).into(holder.ImgDoc);
        }

        // A sync value of exactly 2 shows check3; every other value shows clock.
        if (photo.getBhsPhSync() == 2) {
            holder.imgStatus.setImageResource(R.drawable.check3);
        } else {
            holder.imgStatus.setImageResource(R.drawable.clock);
        }

        holder.ImgDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the unmodified path, still holding any '~', through ZoomImageActivity's
                // static field rather than an Intent extra.
                ZoomImageActivity.imagePath=photo.getBhsPhPath();
                Intent intent = new Intent(context, ZoomImageActivity.class);
                context.startActivity(intent);
            }
        });

        // A null or empty size string shows the fixed text '10 KB'; otherwise the stored string is
        // shown unchanged with ' KB' appended.
        if (!isNullOrEmpty(photo.getBhsPhImgSize())) {
            holder.txtImageSize.setText(photo.getBhsPhImgSize() + " KB");
        } else {
            holder.txtImageSize.setText("10 KB");
        }


    }

    /**
     * Returns true only for null or zero-length strings; a string of spaces counts as non-empty.
     */
    public boolean isNullOrEmpty(String str) {
        if (str == null || str.isEmpty())
            return true;
        return false;
    }


    @Override
    public int getItemCount() {
        return docImgList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvImgCount, txtImageSize;
        public ImageView ImgDoc, imgStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            ImgDoc = itemView.findViewById(R.id.imgListEdit);
            tvImgCount = itemView.findViewById(R.id.tv_img_count);
            txtImageSize = itemView.findViewById(R.id.txtImageSize);
            imgStatus = itemView.findViewById(R.id.imgStatus);
        }
    }

}
