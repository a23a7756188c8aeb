/*
 * Callback for batch rows; each method receives the context and the row position.
 */
package com.zenrarex.pio.add_batch;

import android.content.Context;

public interface OnBatchClick {
    void onBatchViewItemClick(Context context, int position);

    void onBatchItemClick(Context context, int position);
}
