/*
 * Plain data holder for one inward batch row as BatchListAdapter shows it; every getter returns
 * its field, and every setter overwrites it with no checks. The adapter reads InvDate as text of
 * at least 10 characters and InDate in yyyy-MM-dd HH:mm:ss form. It shows a check icon when
 * SyncStatusH is 1 and divides Qty by 5 for the expected batch count, comparing BsfCount and the
 * parsed BSFVALIDCOUNT against it.
 */
package com.zenrarex.pio.batch_inward_list;

public class BatchList {
    int BshId;
    int Qty;
    int SyncStatusH;
    int BsfCount;
    /**
     * The adapter uses BshUnqId together with ToDlrCode as the key when it looks up this batch's
     * invoice photos.
     */
    String BshUnqId;
    String FrDlrCode;
    String ToDlrCode;
    String InvNo;
    String InvDate;
    String Edn;
    String InDate;
    /**
     * SuppDlrCompany and Comment must be non-null when a search runs, since the filter lowercases
     * both.
     */
    String SuppDlrCompany, SuppDlrCity;
    /**
     * Kept as text, unlike BsfCount; the adapter parses it as an int only when it is non-empty.
     */
    String BSFVALIDCOUNT;
    String Comment;

    public int getBshId() {
        return BshId;
    }

    public void setBshId(int bshId) {
        BshId = bshId;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public int getSyncStatusH() {
        return SyncStatusH;
    }

    public void setSyncStatusH(int syncStatusH) {
        SyncStatusH = syncStatusH;
    }

    public int getBsfCount() {

        return BsfCount;
    }

    public void setBsfCount(int bsfCount) {
        BsfCount = bsfCount;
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

    public String getInvNo() {
        return InvNo;
    }

    public void setInvNo(String invNo) {
        InvNo = invNo;
    }

    public String getInvDate() {
        return InvDate;
    }

    public void setInvDate(String invDate) {
        InvDate = invDate;
    }

    public String getEdn() {
        return Edn;
    }

    public void setEdn(String edn) {
        Edn = edn;
    }

    public String getInDate() {
        return InDate;
    }

    public void setInDate(String inDate) {
        InDate = inDate;
    }

    public String getSuppDlrCompany() {
        return SuppDlrCompany;
    }

    public void setSuppDlrCompany(String suppDlrCompany) {
        SuppDlrCompany = suppDlrCompany;
    }

    public String getSuppDlrCity() {
        return SuppDlrCity;
    }

    public void setSuppDlrCity(String suppDlrCity) {
        SuppDlrCity = suppDlrCity;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getBSFVALIDCOUNT() {
        return BSFVALIDCOUNT;
    }

    public void setBSFVALIDCOUNT(String BSFVALIDCOUNT) {
        this.BSFVALIDCOUNT = BSFVALIDCOUNT;
    }

}
