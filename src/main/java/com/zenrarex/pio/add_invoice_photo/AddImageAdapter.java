/*
 * Lists the invoice images held in a caller's list, loading each file through Glide and showing
 * its size. The adapter shares that list with the caller and removes entries from it directly on a
 * delete tap. It then updates static views and fields on AddInvoiceActivity: the selected-count
 * text, and counter, which drops only when isGallery is false. Once the list is empty, the camera
 * view is shown again and imgFlag and counter are reset.
 */
package com.zenrarex.pio.add_invoice_photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrarex.pio.R;

import java.io.File;
import java.util.List;

public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.MyViewHolder> {

    private List<AddImage> docImgList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgtaken,imgDelete;
        public TextView imgtakensize;

        public MyViewHolder(View view) {
            super(view);
            imgtaken = view.findViewById(R.id.imgtaken);
            imgDelete = view.findViewById(R.id.imgDelete);
            imgtakensize=view.findViewById(R.id.imgtakensize);



        }
    }


    /**
     * The Activity serves as the Glide context. The list is kept by reference, so removals made
     * here are seen by whoever passed it in.
     */
    public AddImageAdapter(Activity activity, List<AddImage> docImgList) {
        this.context = activity;
        this.docImgList = docImgList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_image_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final AddImage addImage = docImgList.get(position);
        String addImgPath = addImage.getDocFilePath();
        // A missing file starts no Glide load; its row drops any load and picture left from a
        // recycled row and shows the noimage drawable instead.
        final File f = new File(addImgPath);
        if (f.exists()) {
            Uri uri = Uri.fromFile(f);
            Glide.with(context)
                    .load(uri)
                    .placeholder(R.drawable.noimage)
                    .error(R.drawable.noimage)
                    .into(holder.imgtaken);
        } else {
            Glide.clear(holder.imgtaken);
            holder.imgtaken.setImageResource(R.drawable.noimage);
        }
        // The size text is shown as given with KB appended, so 512 reads 512 KB and a null size
        // reads null KB.
        holder.imgtakensize.setText(addImage.getImageSize()+" KB");
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position is read at the tap. After a removal no row has one until the
                // list is laid out anew, so a tap before that is ignored.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                docImgList.remove(current);
                if (!AddInvoiceActivity.isGallery) {
                    AddInvoiceActivity.counter--;
                }
                // A full refresh rebinds every row, so each row's holder and listener match the
                // list after the removal.
                notifyDataSetChanged();
                // The count label changes on every removal, e.g. going from 3 images to 2 reads 2
                // Images are Selected, while the block below runs only when the last image goes.
                AddInvoiceActivity.doc_img_size.setText(docImgList.size()+ " Images are Selected");
                if(docImgList.isEmpty()){
                    AddInvoiceActivity.img_recycle_list.setVisibility(View.GONE);
                    AddInvoiceActivity.img_camera.setVisibility(View.VISIBLE);
                    AddInvoiceActivity.Add_more.setVisibility(View.GONE);
                    AddInvoiceActivity.doc_img_size.setVisibility(View.GONE);
                    AddInvoiceActivity.imgFlag=false;
                    // counter is set to 0 here whatever the earlier decrements left, so an empty
                    // list always starts the count afresh.
                    AddInvoiceActivity.counter=0;
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return docImgList.size();
    }
}
