/*
 * Plain data row for one redemption entry, filled by Gson from the list response in
 * RedeemHistoryActivity and read through its getters by RedeemHistoryAdapter. Gson binds by field
 * name, not through the accessors, so each field name here must match a key in the response
 * exactly, capitals included. A missing key leaves a String null and an int 0.
 */
package com.zenrarex.pio.view_redeem_history;

public class RedeemHistory {

    /**
     * The field names mirror the response keys, so renaming one leaves it unset after parsing even
     * if its getter and setter still work.
     */
    String OrderNo;
    String DlrCode;
    String DlrName;
    String DlrMob;
    /**
     * Kept as text. The adapter parses it with the pattern yyyy-MM-dd and shows an empty string
     * when it does not match.
     */
    String InDate;
    String StatusDate;
    /**
     * The adapter reads 2 as UPI and 1 as bank transfer. Any other value, including the default 0
     * from a missing key, is shown as link.
     */
    int PayType;
    String AcNo;
    String AcBank;
    String AcIfsc;
    String UpiId;
    int RedScore;
    int RemScore;
    int RedAmt;
    int Status;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getDlrCode() {
        return DlrCode;
    }

    public void setDlrCode(String dlrCode) {
        DlrCode = dlrCode;
    }

    public String getDlrName() {
        return DlrName;
    }

    public void setDlrName(String dlrName) {
        DlrName = dlrName;
    }

    public String getDlrMob() {
        return DlrMob;
    }

    public void setDlrMob(String dlrMob) {
        DlrMob = dlrMob;
    }

    public String getInDate() {
        return InDate;
    }

    public void setInDate(String inDate) {
        InDate = inDate;
    }

    public String getStatusDate() {
        return StatusDate;
    }

    public void setStatusDate(String statusDate) {
        StatusDate = statusDate;
    }

    public String getAcNo() {
        return AcNo;
    }

    public void setAcNo(String acNo) {
        AcNo = acNo;
    }

    public String getAcBank() {
        return AcBank;
    }

    public void setAcBank(String acBank) {
        AcBank = acBank;
    }

    public String getAcIfsc() {
        return AcIfsc;
    }

    public void setAcIfsc(String acIfsc) {
        AcIfsc = acIfsc;
    }

    public String getUpiId() {
        return UpiId;
    }

    public void setUpiId(String upiId) {
        UpiId = upiId;
    }

    public int getRedScore() {
        return RedScore;
    }

    public void setRedScore(int redScore) {
        RedScore = redScore;
    }

    public int getRemScore() {
        return RemScore;
    }

    public void setRemScore(int remScore) {
        RemScore = remScore;
    }

    public int getRedAmt() {
        return RedAmt;
    }

    public void setRedAmt(int redAmt) {
        RedAmt = redAmt;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }
}
