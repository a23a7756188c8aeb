package com.zenrarex.pio.add_batch;

/**
 * One batch number in a list. id is the row number shown in the batch view (from 1), and
 * isStatus the server's verdict: 0 added, 1 invalid, 2 valid, 3 out of region, 4 already
 * scanned, 5 PIO not inward.
 */
public class Batch {
    int id;
    String batchName;
    int isStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public int getIsStatus() {
        return isStatus;
    }

    public void setIsStatus(int isStatus) {
        this.isStatus = isStatus;
    }
}
