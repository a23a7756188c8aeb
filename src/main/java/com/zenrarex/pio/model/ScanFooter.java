/*
 * Plain record for one footer row: its own BsfId plus the same BshId and BshUnqId fields a
 * ScanHeader has, with FrDlrCode, ToDlrCode, BatchNo, InDate and BshAddMode. ScanHeader keeps
 * these rows in its Batch_Scan_Footer list, and a row repeats the FrDlrCode, ToDlrCode and InDate
 * fields that the header also has.
 */
package com.zenrarex.pio.model;

public class ScanFooter {
    /**
     * BsfId and BshId are ints, so an unset id reads as 0 rather than null.
     */
    int BsfId;
    int BshId;
    String BshUnqId;
    String FrDlrCode;
    String ToDlrCode;
    String BatchNo;
    String InDate;
    String BshAddMode;

    public int getBsfId() {
        return BsfId;
    }

    public void setBsfId(int bsfId) {
        BsfId = bsfId;
    }

    public int getBshId() {
        return BshId;
    }

    public void setBshId(int bshId) {
        BshId = bshId;
    }

    public String getBshUnqId() {
        return BshUnqId;
    }

    public void setBshUnqId(String bshUnqId) {
        BshUnqId = bshUnqId;
    }

    public String getFrDlrCode() {
        return FrDlrCode;
    }

    public void setFrDlrCode(String frDlrCode) {
        FrDlrCode = frDlrCode;
    }

    public String getToDlrCode() {
        return ToDlrCode;
    }

    public void setToDlrCode(String toDlrCode) {
        ToDlrCode = toDlrCode;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
    }

    public String getInDate() {
        return InDate;
    }

    public void setInDate(String inDate) {
        InDate = inDate;
    }

    public String getBshAddMode() {
        return BshAddMode;
    }

    public void setBshAddMode(String bshAddMode) {
        BshAddMode = bshAddMode;
    }
}
