/*
 * Plain record of one message with its rating, contact and dealer fields, device and app fields,
 * Invoices and QtyTotal, and the FbId, FbUnqId and FSyncStatus fields. Every field except FbId and
 * FSyncStatus is a String, so numeric-looking values are neither parsed nor checked here. The
 * fields have no access modifier, so classes in this package can bypass the setters.
 */
package com.zenrarex.pio.model;

public class Feedback {
    String GroupName;
    String MessageType;
    String MobileNo;
    String DealerCode;
    String City;
    String State;
    String Message;
    /**
     * Rating is kept as text, so "4" and "4.0" count as different values, and any range check
     * falls to the caller.
     */
    String Rating;
    String Imei;
    String DevBrand;
    String DevModel;
    String DevSdk;
    String AppInDate;
    String AppVerNo;
    String Invoices;
    /**
     * QtyTotal is a string; a caller that adds it up must parse it, and Integer.parseInt throws on
     * empty or non-numeric text.
     */
    String QtyTotal;
    /**
     * IsLogin is a string rather than a boolean, so it holds whatever text callers store, with no
     * fixed true and false pair enforced.
     */
    String IsLogin;
    /**
     * FSyncStatus and FbId are primitives, so a new Feedback starts with both at 0, and neither
     * can hold null.
     */
    int FSyncStatus;
    int FbId;
    /**
     * FbUnqId shares its name with the field in F_Response, which carries it alongside an Id
     * string.
     */
    String FbUnqId;
    String ToDlrCode;

    public int getFbId() {
        return FbId;
    }

    public void setFbId(int fbId) {
        FbId = fbId;
    }

    public int getFSyncStatus() {
        return FSyncStatus;
    }

    public void setFSyncStatus(int FSyncStatus) {
        this.FSyncStatus = FSyncStatus;
    }

    public String getFbUnqId() {
        return FbUnqId;
    }

    public void setFbUnqId(String fbUnqId) {
        FbUnqId = fbUnqId;
    }

    public String getToDlrCode() {
        return ToDlrCode;
    }

    public void setToDlrCode(String toDlrCode) {
        ToDlrCode = toDlrCode;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getDealerCode() {
        return DealerCode;
    }

    public void setDealerCode(String dealerCode) {
        DealerCode = dealerCode;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getImei() {
        return Imei;
    }

    public void setImei(String imei) {
        Imei = imei;
    }

    public String getDevBrand() {
        return DevBrand;
    }

    public void setDevBrand(String devBrand) {
        DevBrand = devBrand;
    }

    public String getDevModel() {
        return DevModel;
    }

    public void setDevModel(String devModel) {
        DevModel = devModel;
    }

    public String getDevSdk() {
        return DevSdk;
    }

    public void setDevSdk(String devSdk) {
        DevSdk = devSdk;
    }

    public String getAppInDate() {
        return AppInDate;
    }

    public void setAppInDate(String appInDate) {
        AppInDate = appInDate;
    }

    public String getAppVerNo() {
        return AppVerNo;
    }

    public void setAppVerNo(String appVerNo) {
        AppVerNo = appVerNo;
    }

    public String getInvoices() {
        return Invoices;
    }

    public void setInvoices(String invoices) {
        Invoices = invoices;
    }

    public String getQtyTotal() {
        return QtyTotal;
    }

    public void setQtyTotal(String qtyTotal) {
        QtyTotal = qtyTotal;
    }

    public String getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(String isLogin) {
        IsLogin = isLogin;
    }
}
