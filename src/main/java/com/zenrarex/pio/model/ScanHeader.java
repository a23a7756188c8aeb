/*
 * Plain record for one header together with its ScanFooter rows in Batch_Scan_Footer. Header and
 * rows share the BshId, BshUnqId, FrDlrCode, ToDlrCode and InDate field names. SchUnqId and
 * SchName match fields of Scheme, so those two values can be copied across from a Scheme. The
 * fields have no access modifier, so code in this package may bypass the setters.
 */
package com.zenrarex.pio.model;

import java.util.ArrayList;

public class ScanHeader {
    int BshId;
    String BshUnqId;
    String FrDlrCode;
    String ToDlrCode;
    String InvNo;
    String InvDate;
    String Edn;
    String InDate;
    /**
     * Qty is a primitive int starting at 0, and nothing here ties it to the size of
     * Batch_Scan_Footer.
     */
    int Qty;
    String SuppDlrCompany;
    String SuppDlrCity;
    String Comment;
    /**
     * SyncStatusH and SyncStatusF are independent ints that both start at 0; setting one never
     * changes the other.
     */
    int SyncStatusH;
    int SyncStatusF;
    String SchUnqId;
    String SchName;
    /**
     * Starts as an empty list, so getBatch_Scan_Footer returns a non-null list until a setter
     * passes null.
     */
    ArrayList<ScanFooter> Batch_Scan_Footer = new ArrayList<>();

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

    public int getSyncStatusF() {
        return SyncStatusF;
    }

    public void setSyncStatusF(int syncStatusF) {
        SyncStatusF = syncStatusF;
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

    /**
     * Returns the stored list itself, so adding or removing rows through the result changes this
     * header.
     */
    public ArrayList<ScanFooter> getBatch_Scan_Footer() {
        return Batch_Scan_Footer;
    }

    /**
     * Stores the given reference instead of a copy, so the caller's list and this header share
     * later changes, and null is accepted.
     */
    public void setBatch_Scan_Footer(ArrayList<ScanFooter> batch_Scan_Footer) {
        Batch_Scan_Footer = batch_Scan_Footer;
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

    public String getSchUnqId() {
        return SchUnqId;
    }

    public void setSchUnqId(String schUnqId) {
        SchUnqId = schUnqId;
    }

    public String getSchName() {
        return SchName;
    }

    public void setSchName(String schName) {
        SchName = schName;
    }
}
