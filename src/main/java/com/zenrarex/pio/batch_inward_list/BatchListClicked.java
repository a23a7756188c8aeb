/*
 * Receiver for BatchListAdapter taps on the card and on its edit, delete, more and invoice-photo
 * buttons. Each method gets the context, the bind-time position and the filtered list that this
 * position indexes.
 */
package com.zenrarex.pio.batch_inward_list;

import android.content.Context;

import java.util.List;

public interface BatchListClicked {
    void onBatchListClicked(Context context, int position, List<BatchList> batchListArray);
    void onBatchListEditClicked(Context context, int position, List<BatchList> batchListArray);
    void onBatchListDeleteClicked(Context context, int position, List<BatchList> batchListArray);
    void onLongBatchListClicked(Context context,int position,List<BatchList> batchListArray);
    void onBatchListInvoiceClicked(Context context,int position,List<BatchList> batchListArray);

}
