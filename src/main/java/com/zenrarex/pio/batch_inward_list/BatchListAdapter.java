/*
 * Binds inward batches into list_item rows and lets the user search them. Each bind queries the
 * invoice-photo table through DataBaseHelper to choose which photo button shows, and reformats the
 * in-date. It also colours the count boxes by comparing Qty / 5, the stored batch count and the
 * valid count. Taps on the card and its buttons pass the bind-time position with batchListFiltered
 * to BatchListClicked, so the receiver must index that same list. getFilter swaps
 * batchListFiltered for a subset of arrayList and refreshes every row.
 */
package com.zenrarex.pio.batch_inward_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.R;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.view_invoice.InvoicePhoto;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Searchable adapter over inward batches. arrayList holds every row and batchListFiltered the
 * rows shown; positions handed to callbacks index batchListFiltered.
 */
public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.MyViewHolder> implements Filterable {
    private List<BatchList> arrayList;
    /**
     * batch, expectedBatchCount and validCount are shared fields overwritten on every bind, so
     * they only hold values from the row bound last.
     */
    BatchList batch;
    private List<BatchList> batchListFiltered;
    TextView txtNodata;
    Context context;
    BatchListClicked batchListClicked;
    /**
     * Replaced by a fresh query result on each bind; only its size is read.
     */
    private ArrayList<InvoicePhoto> imgList = new ArrayList<>();
    DataBaseHelper dataBaseHelper;
    int expectedBatchCount = 0,validCount=0;

    public BatchListAdapter(TextView txtNodata, List<BatchList> arrayList, Context context,BatchListClicked batchListClicked) {
        this.arrayList = arrayList;
        this.context = context;
        this.txtNodata = txtNodata;
        this.batchListClicked=batchListClicked;
        // Both fields start as the same list object, so the full list is shown until a filter
        // runs.
        this.batchListFiltered = arrayList;
        dataBaseHelper = new DataBaseHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);

        return new MyViewHolder(itemView);
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        batch = batchListFiltered.get(position);
        // Runs one database query per bind, keyed by BshUnqId and ToDlrCode. With photos, fab1
        // shows and carries their count; with none, the plain fab shows instead. Both open the
        // same invoice callback.
        imgList = dataBaseHelper.getDataFromDatabaseInvoicePhotoView(batch.getBshUnqId(), batch.getToDlrCode());
        if (imgList.size() > 0) {
            holder.fab.setVisibility(View.GONE);
            holder.fab1.setVisibility(View.VISIBLE);
            holder.invoiceCount.setText("" + imgList.size());
        } else {
            holder.fab.setVisibility(View.VISIBLE);
            holder.fab1.setVisibility(View.GONE);
        }

        // Only the first 10 characters are shown, which is the date part of a yyyy-MM-dd HH:mm:ss
        // text; a shorter string throws StringIndexOutOfBoundsException.
        holder.txtInvoiceDate.setText(batch.getInvDate().substring(0, 10));
        holder.txtInvoiceNumber.setText("Inv# : " + batch.getInvNo());
        holder.txtSupName.setText(batch.getSuppDlrCompany() + " ( " + batch.getSuppDlrCity() + " )");
        holder.txtEdition.setText(batch.getEdn());
        holder.txtQuantity.setText(String.valueOf(batch.getQty()));
        holder.txtSupDlrCode.setText(batch.getFrDlrCode());
        holder.txtComment.setText(batch.getComment());

        int qty = batch.getQty();
        try {
            // Integer division truncates, so Qty 23 gives 4 expected batches and Qty 4 gives 0.
            expectedBatchCount = qty / 5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.txtExpectedBatch.setText(String.valueOf(expectedBatchCount));
        // InDate is parsed as yyyy-MM-dd HH:mm:ss and rendered as dd-MM-yyyy h:mm aa in the
        // default locale, so a time of 14:05:00 comes out as 2:05 PM in English. The label is then
        // built from the pieces of that rendered text.
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dates = batch.getInDate();
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy h:mm aa");
        Date parsedDate = null;
        String transFormattedate = null;
        try {
            parsedDate = sdfs.parse(dates);
            transFormattedate = displayDateFormat.format(parsedDate);
            System.out.println(transFormattedate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The split depends on the display format. Splitting on - gives the day, the month number
        // and a year-time remainder, and splitting that on spaces gives the year, h:mm and the
        // AM/PM marker.
        String[] dateParts = transFormattedate.split("\\-");
        String day = dateParts[0];
        String monthNumber = dateParts[1];
        String yearTimeParts[] = dateParts[2].split("\\ ");
        String year = yearTimeParts[0];
        String SessionTime = yearTimeParts[1];
        String Session = yearTimeParts[2];
        // The month number becomes the first three letters of the locale's month name, e.g. 07
        // parses to 7 and yields Jul in English.
        String month = getMonthForInt(Integer.parseInt(monthNumber)).substring(0, 3);
        holder.txtInDate.setText(day + " " + month + " | " + SessionTime + " " + Session);

        holder.txtBatchSize.setText(""+batch.getBsfCount());
        // Both count boxes turn green only when the stored batch count equals Qty / 5; fewer or
        // more paints them red. A background is set on every path so a recycled row never keeps an
        // old colour.
        if (expectedBatchCount==batch.getBsfCount()){
            // setBackgroundDrawable is used only below API 16, where setBackground does not exist.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.txtBatchSize.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_green));
            } else {
                holder.txtBatchSize.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_green));
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.txtExpectedBatch.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_green));
            } else {
                holder.txtExpectedBatch.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_green));
            }

        }
        else if(expectedBatchCount>batch.getBsfCount()){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.txtBatchSize.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
            } else {
                holder.txtBatchSize.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.txtExpectedBatch.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
            } else {
                holder.txtExpectedBatch.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
            }

        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.txtBatchSize.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
            } else {
                holder.txtBatchSize.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.txtExpectedBatch.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
            } else {
                holder.txtExpectedBatch.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
            }

        }

        // The valid count is shown as given, so a null value reads null. The colouring below runs
        // only for non-empty text, and that text must parse as an int.
        holder.txtBatchValid.setText(""+batch.getBSFVALIDCOUNT());
        if (!TextUtils.isEmpty(batch.getBSFVALIDCOUNT())){
            validCount =Integer.parseInt(batch.getBSFVALIDCOUNT());
            if (validCount==batch.getBsfCount()){
                // Equal counts are green unless both are zero; a row with no batches and no valid
                // batches stays red.
                if(validCount==0 && batch.getBsfCount()==0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.txtBatchValid.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
                    } else {
                        holder.txtBatchValid.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
                    }
                }else{
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.txtBatchValid.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_green));
                    } else {
                        holder.txtBatchValid.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_green));
                    }
                }
            }
            else if (validCount>batch.getBsfCount()){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.txtBatchValid.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
                } else {
                    holder.txtBatchValid.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
                }
            }else{
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.txtBatchValid.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
                } else {
                    holder.txtBatchValid.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_red));
                }
            }
            if (expectedBatchCount==batch.getBsfCount() && validCount==batch.getBsfCount()){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.txtExpectedBatch.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_green));
                } else {
                    holder.txtExpectedBatch.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_shape_green));
                }
            }
        }

        // A SyncStatusH of 1 shows the check icon; any other value, including 0, shows the clock.
        if(batch.getSyncStatusH()==1){
            holder.imgStatus.setImageResource(R.drawable.check3);
        }
        else {
            holder.imgStatus.setImageResource(R.drawable.clock);
        }


        // The empty label follows the full list, not the filtered one, so a search with no matches
        // does not show it.
        if (arrayList.isEmpty()) {
            txtNodata.setVisibility(View.VISIBLE);
        } else {
            txtNodata.setVisibility(View.GONE);
        }


        // Each listener captures position from this bind; the notifyDataSetChanged after filtering
        // rebinds the rows, so positions are renewed for the new list.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchListClicked.onBatchListClicked(context,position,batchListFiltered);
            }
        });
        holder.imgUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchListClicked.onBatchListEditClicked(context,position,batchListFiltered);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchListClicked.onBatchListDeleteClicked(context,position,batchListFiltered);
            }
        });
        // The more button reports to onLongBatchListClicked, although it is wired as a plain
        // click.
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchListClicked.onLongBatchListClicked(context,position,batchListFiltered);
            }
        });

        holder.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchListClicked.onBatchListInvoiceClicked(context,position,batchListFiltered);
            }
        });

        holder.fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchListClicked.onBatchListInvoiceClicked(context,position,batchListFiltered);
            }
        });

    }


    @Override
    public int getItemCount() {
        // The count follows the filtered list, so RecyclerView only binds positions within it.
        return batchListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null because toString is called on it. An empty query
                // publishes the arrayList object itself, not a copy.
                String charSequence = constraint.toString();
                // Runs off the UI thread: the shown list changes only in publishResults.
                List<BatchList> found;
                if (charSequence.isEmpty()) {
                    found = arrayList;
                } else {
                    List<BatchList> filteredList = new ArrayList<>();
                    // Matching rows keep their order from arrayList, e.g. searching LAB matches a
                    // comment containing label; a null company or comment throws here.
                    for (BatchList row : arrayList) {

                        // match on supplier company or comment, case-insensitive
                        if (row.getSuppDlrCompany().toLowerCase().contains(charSequence.toLowerCase()) || row.getComment().toLowerCase().contains(charSequence.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    found = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast assumes the caller's list is an ArrayList, because an empty query
                // publishes that object unchanged.
                batchListFiltered = (ArrayList<BatchList>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Same lookup as in BatchAddAdapter: 1 to 12 index the default-locale month names at num - 1.
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 12) {
            month = months[num - 1];
        }
        return month;
    }


    /**
     * Looks up the row's views once per inflated item, and binds reuse these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtInvoiceNumber, txtInvoiceDate, txtEdition, txtQuantity, txtSupDlrCode, txtInDate, txtSupName, txtBatchSize1, txtBatchSize, txtExpectedBatch, txtComment, invoiceCount,txtBatchValid;
        ImageView imgStatus;
        FrameLayout fab, fab1;
        CardView cardView, imgDelete, imgUpdate, imgMore;

        public MyViewHolder(View itemView) {

            super(itemView);
            txtInvoiceNumber = itemView.findViewById(R.id.txtInvoiceNumber);
            txtInvoiceDate = itemView.findViewById(R.id.txtInvoiceDate);
            txtEdition = itemView.findViewById(R.id.txtEdition);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtSupDlrCode = itemView.findViewById(R.id.txtSupDlrCode);
            txtInDate = itemView.findViewById(R.id.txtInDate);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtSupName = itemView.findViewById(R.id.txtSupName);
            txtBatchSize = itemView.findViewById(R.id.txtBatchSize);
            cardView = itemView.findViewById(R.id.card_view1);
            imgMore = itemView.findViewById(R.id.imgMore);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgUpdate = itemView.findViewById(R.id.imgUpdate);
            fab = itemView.findViewById(R.id.fab);
            fab1 = itemView.findViewById(R.id.fab1);
            invoiceCount = itemView.findViewById(R.id.invoiceCount);
            txtExpectedBatch = itemView.findViewById(R.id.txtExpectedBatch);
            txtComment = itemView.findViewById(R.id.txtComment);
            txtBatchValid=itemView.findViewById(R.id.txtBatchValid);
        }
    }

}
