/*
 * Gson-mapped header that pairs BshId and BshUnqId with the BatchScanFooterR entries read from the
 * Batch_Scan_Footer key; each footer carries the same two id keys.
 */
package com.zenrarex.pio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BatchScanHeaderR {

    @SerializedName("BshId")
    @Expose
    private Integer bshId;
    @SerializedName("BshUnqId")
    @Expose
    private String bshUnqId;
    /**
     * Starts as null and stays null when the JSON lacks this key, so callers must check before
     * iterating.
     */
    @SerializedName("Batch_Scan_Footer")
    @Expose
    private List<BatchScanFooterR> batchScanFooter = null;

    public Integer getBshId() {
        return bshId;
    }

    public void setBshId(Integer bshId) {
        this.bshId = bshId;
    }

    public String getBshUnqId() {
        return bshUnqId;
    }

    public void setBshUnqId(String bshUnqId) {
        this.bshUnqId = bshUnqId;
    }

    public List<BatchScanFooterR> getBatchScanFooter() {
        return batchScanFooter;
    }

    public void setBatchScanFooter(List<BatchScanFooterR> batchScanFooter) {
        this.batchScanFooter = batchScanFooter;
    }
}
