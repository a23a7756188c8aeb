/*
 * Holds one footer record of a scan entry as a plain bean mapped to JSON by Gson. Each field
 * carries @SerializedName, which fixes its exact PascalCase JSON key, and @Expose, so a Gson
 * instance built with excludeFieldsWithoutExposeAnnotation still reads and writes every field. The
 * class has no logic beyond getters and setters that return or assign a field directly, so values
 * come back exactly as they were parsed. ScanHeader keeps these records in its footer list.
 */
package com.zenrarex.pio.revsync_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Footer {

    /**
     * Every field is a boxed type, so a key missing from the JSON leaves the field null rather
     * than 0 or false.
     */
    @SerializedName("BsfId")
    @Expose
    private Integer bsfId;
    @SerializedName("BshId")
    @Expose
    private Integer bshId;
    @SerializedName("BshUnqId")
    @Expose
    private String bshUnqId;
    /**
     * Unboxing a null result of getBshAddMode or getIsBenGvn into a primitive boolean throws
     * NullPointerException, so callers must check for null first.
     */
    @SerializedName("BshAddMode")
    @Expose
    private Boolean bshAddMode;
    @SerializedName("FrDlrCode")
    @Expose
    private String frDlrCode;
    @SerializedName("ToDlrCode")
    @Expose
    private String toDlrCode;
    @SerializedName("BatchNo")
    @Expose
    private String batchNo;
    /**
     * The date values are kept as raw strings with no parsing or format check, so any text the
     * JSON sends is stored unchanged.
     */
    @SerializedName("InDate")
    @Expose
    private String inDate;
    @SerializedName("IsStatus")
    @Expose
    private Integer isStatus;
    @SerializedName("IsStatusMsg")
    @Expose
    private String isStatusMsg;
    @SerializedName("IsStatusDate")
    @Expose
    private String isStatusDate;
    @SerializedName("IsBenGvn")
    @Expose
    private Boolean isBenGvn;
    /**
     * Held as a Double, so a fractional score such as 2.5 survives the round trip; it is null when
     * the key is absent.
     */
    @SerializedName("IsBenGvnScore")
    @Expose
    private Double isBenGvnScore;
    @SerializedName("IsBenGvnDate")
    @Expose
    private String isBenGvnDate;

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

    public Boolean getBshAddMode() {
        return bshAddMode;
    }

    public void setBshAddMode(Boolean bshAddMode) {
        this.bshAddMode = bshAddMode;
    }

    public String getFrDlrCode() {
        return frDlrCode;
    }

    public void setFrDlrCode(String frDlrCode) {
        this.frDlrCode = frDlrCode;
    }

    public String getToDlrCode() {
        return toDlrCode;
    }

    public void setToDlrCode(String toDlrCode) {
        this.toDlrCode = toDlrCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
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

    public Boolean getIsBenGvn() {
        return isBenGvn;
    }

    public void setIsBenGvn(Boolean isBenGvn) {
        this.isBenGvn = isBenGvn;
    }

    public Double getIsBenGvnScore() {
        return isBenGvnScore;
    }

    public void setIsBenGvnScore(Double isBenGvnScore) {
        this.isBenGvnScore = isBenGvnScore;
    }

    public String getIsBenGvnDate() {
        return isBenGvnDate;
    }

    public void setIsBenGvnDate(String isBenGvnDate) {
        this.isBenGvnDate = isBenGvnDate;
    }



}
