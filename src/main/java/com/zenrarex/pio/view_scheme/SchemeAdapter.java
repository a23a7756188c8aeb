/*
 * Binds scheme model rows to list items that show the name, description, formatted start and end
 * dates, and an image. Each image comes from a cached file under the app's external Documents
 * folder when present. Otherwise the bind enqueues a DownloadManager request to that file and
 * loads the URL directly meanwhile. A row with no image path gets the no-image drawable and no
 * request. Tapping a row's card forwards the context, the whole list and the row position to the
 * OnSchemeClick given to the constructor, which decides what happens next.
 */
package com.zenrarex.pio.view_scheme;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrarex.pio.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchemeAdapter  extends RecyclerView.Adapter<SchemeAdapter.MyViewHolder> {
    /**
     * The constructor overwrites this initial list with the caller's reference, so the caller and
     * the adapter share one list.
     */
    private List<com.zenrarex.pio.model.Scheme> arrayList = new ArrayList<com.zenrarex.pio.model.Scheme>();
    Context context;
    OnSchemeClick onSchemeClick;
    /**
     * Scratch field for the row currently being bound; each call to onBindViewHolder overwrites
     * it.
     */
    com.zenrarex.pio.model.Scheme scheme;

    public SchemeAdapter(List<com.zenrarex.pio.model.Scheme> arrayList,Context context,OnSchemeClick onSchemeClick){
        this.arrayList=arrayList;
        this.context=context;
        this.onSchemeClick=onSchemeClick;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scheme_list_item, parent, false);
      // The view is inflated with attachToRoot false because RecyclerView attaches it itself.
      return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // String.valueOf makes a null name show as the text "null" instead of throwing.
        holder.txtSchemename.setText(String.valueOf(arrayList.get(position).getSchName()));
        holder.txtSchDesc.setText(arrayList.get(position).getSchDesc());
        scheme=arrayList.get(position);
        // A yyyy-MM-dd value is shown as day, abbreviated month name and four-digit year, with the
        // month name in the default locale. A null or non-matching value shows as an empty string.
        holder.txtFrdate.setText(formateDateFromstring("yyyy-MM-dd","dd MMM yyyy",scheme.getSchFrDate()));
        holder.txtTodate.setText(formateDateFromstring("yyyy-MM-dd","dd MMM yyyy",scheme.getSchToDate()));
        // Same path rules as the dialog: tildes are removed, and the last path segment becomes the
        // local file name. A row with no image path shows the no-image picture.
        String str = TextUtils.isEmpty(scheme.getSchImgPath()) ? "" : scheme.getSchImgPath().replace("~", "");
        String  downloadUrl = "https://scheme-host.example/static/"+str;
        String fileName = str.substring(str.lastIndexOf("/") + 1, str.length());
        String filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" +"SCHEME_DATA/SCHEME_IMAGES/"+fileName;
        File imageFile = new File(filePath);
        // The empty case is checked first so that an empty path never leads to a download request
        // or a URL load.
        if (str.isEmpty()) {
            Glide.with(context).load(R.drawable.noimage).into(holder.imgScheme);
        }
        else if (imageFile.exists()) {
            Uri myUri = Uri.fromFile(imageFile);
            Glide.with(context).load(myUri)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(holder.imgScheme);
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
                    .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOCUMENTS + "/SCHEME_DATA/SCHEME_IMAGES/", fileName);
            // Binding runs again whenever a row scrolls back into view. Until the file exists on
            // disk, each bind of that row enqueues another request.
            downloadManager.enqueue(request);
            // The image is loaded straight from the URL because the enqueued download finishes
            // later.
            Glide.with(context).load(downloadUrl)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(holder.imgScheme);
        }
        holder.LinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound, and the callback
                // receives the full list so it can look up that row itself.
                onSchemeClick.onItemSchemeClick(context,arrayList,position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return  arrayList.size();
    }
    /**
     * Caches the item's views once per holder. The field named LinearLayout is the CardView that
     * takes the row click.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtSchemename,txtFrdate,txtTodate,txtSchDesc;
        CardView LinearLayout;
        ImageView imgScheme;
        public MyViewHolder(View view) {
            super(view);
            txtSchemename = view.findViewById(R.id.txtSchemename);
            txtFrdate = view.findViewById(R.id.txtFrdate);
            txtTodate = view.findViewById(R.id.txtTodate);
            txtSchDesc = view.findViewById(R.id.txtSchDesc);
            LinearLayout = view.findViewById(R.id.LinearLayout);
            imgScheme= view.findViewById(R.id.imgScheme);
        }
    }
    /**
     * Reformats a date string from one pattern to another. It returns an empty string when the
     * input is null or does not match inputFormat, because the ParseException is swallowed.
     */
    public String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {
        Date parsed = null;
        String outputDate = "";
        if (inputDate == null) {
            return outputDate;
        }
        // New formatters are made on every call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {
            // DateFormat.parse reads from the start and can ignore trailing text, and the default
            // formatter is lenient, so out-of-range fields roll over instead of failing.
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
        }

        return outputDate;
    }

}
