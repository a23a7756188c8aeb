/*
 * Gson-mapped record for one entry of the Batch_Scan_Footer list that BatchScanHeaderR carries.
 * Each field is bound to a capitalized JSON key by @SerializedName. The fields use object types,
 * so any key absent from the JSON leaves its field null rather than 0 or false, and callers
 * unboxing them must check first.
 */
package com.zenrarex.pio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchScanFooterR {

    @SerializedName("BsfId")
    @Expose
    private Integer bsfId;
    @SerializedName("BshId")
    @Expose
    private Integer bshId;
    /**
     * BshId and BshUnqId use the same JSON keys as BatchScanHeaderR's own id fields, so a footer
     * can be matched to a header without its enclosing object.
     */
    @SerializedName("BshUnqId")
    @Expose
    private String bshUnqId;
    @SerializedName("BatchNo")
    @Expose
    private String batchNo;
    @SerializedName("IsStatus")
    @Expose
    private Integer isStatus;
    @SerializedName("IsStatusMsg")
    @Expose
    private String isStatusMsg;
    @SerializedName("IsStatusDate")
    @Expose
    private String isStatusDate;
    @SerializedName("IsDupl")
    @Expose
    private Boolean isDupl;

    public Integer getBsfId() {
        return bsfId;
    }

    public void setBsfId(Integer bsfId) {
        this.bsfId = bsfId;
    }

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

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public Integer getIsStatus() {
        return isStatus;
    }

    public void setIsStatus(Integer isStatus) {
        this.isStatus = isStatus;
    }

    public String getIsStatusMsg() {
        return isStatusMsg;
    }

    public void setIsStatusMsg(String isStatusMsg) {
        this.isStatusMsg = isStatusMsg;
    }

    public String getIsStatusDate() {
        return isStatusDate;
    }

    public void setIsStatusDate(String isStatusDate) {
        this.isStatusDate = isStatusDate;
    }

    /**
     * The accessor pair is named getDupl and setDupl rather than after the field or its IsDupl
     * key; Gson maps by the annotation on the field, so renaming these methods leaves the JSON key
     * unchanged.
     */
    public Boolean getDupl() {
        return isDupl;
    }

    public void setDupl(Boolean dupl) {
        isDupl = dupl;
    }
}
