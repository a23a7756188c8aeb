/*
 * Models one scan entry as returned in revsync JSON, with identifying, dealer, invoice-number,
 * quantity and scheme fields. It also holds two nested collections, footer records and invoice
 * (photo) records, which Gson fills from the "footer" and "invoice" arrays. Every field carries
 * @SerializedName and @Expose. Its getters and setters only read and assign fields, and the lists
 * are handed out and replaced by reference with no copying.
 */
package com.zenrarex.pio.revsync_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScanHeader {

    @SerializedName("BshId")
    @Expose
    private Integer bshId;
    @SerializedName("BshUnqId")
    @Expose
    private String bshUnqId;
    @SerializedName("FrDlrCode")
    @Expose
    private String frDlrCode;
    @SerializedName("ToDlrCode")
    @Expose
    private String toDlrCode;
    @SerializedName("InvNo")
    @Expose
    private String invNo;
    @SerializedName("InvDate")
    @Expose
    private String invDate;
    /**
     * Boxed, so a missing "Qty" key gives null rather than 0.
     */
    @SerializedName("Qty")
    @Expose
    private Integer qty;
    @SerializedName("Edn")
    @Expose
    private String edn;
    @SerializedName("Comment")
    @Expose
    private String comment;
    @SerializedName("SchUnqId")
    @Expose
    private String schUnqId;
    @SerializedName("SchName")
    @Expose
    private String SchName;
    @SerializedName("InDate")
    @Expose
    private String inDate;
    @SerializedName("SuppDlrCompany")
    @Expose
    private String suppDlrCompany;
    @SerializedName("SuppDlrCity")
    @Expose
    private String suppDlrCity;
    /**
     * These lowercase keys differ from the PascalCase keys above, so JSON must use "footer" and
     * "invoice" exactly. Both lists start as null and stay null if the array is missing, so
     * callers must check for null before iterating.
     */
    @SerializedName("footer")
    @Expose
    private List<Footer> footer = null;
    @SerializedName("invoice")
    @Expose
    private List<Invoice> invoice = null;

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

    public String getInvNo() {
        return invNo;
    }

    public void setInvNo(String invNo) {
        this.invNo = invNo;
    }

    public String getInvDate() {
        return invDate;
    }

    public void setInvDate(String invDate) {
        this.invDate = invDate;
    }

    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public String getEdn() {
        return edn;
    }

    public void setEdn(String edn) {
        this.edn = edn;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSchUnqId() {
        return schUnqId;
    }

    public void setSchUnqId(String schUnqId) {
        this.schUnqId = schUnqId;
    }

    public String getSchName() {
        return SchName;
    }

    /**
     * The parameter differs from the field only by case, so the plain assignment targets the field
     * without needing "this".
     */
    public void setSchName(String schName) {
        SchName = schName;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getSuppDlrCompany() {
        return suppDlrCompany;
    }

    public void setSuppDlrCompany(String suppDlrCompany) {
        this.suppDlrCompany = suppDlrCompany;
    }

    public String getSuppDlrCity() {
        return suppDlrCity;
    }

    public void setSuppDlrCity(String suppDlrCity) {
        this.suppDlrCity = suppDlrCity;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object's contents.
     */
    public List<Footer> getFooter() {
        return footer;
    }

    public void setFooter(List<Footer> footer) {
        this.footer = footer;
    }

    public List<Invoice> getInvoice() {
        return invoice;
    }

    public void setInvoice(List<Invoice> invoice) {
        this.invoice = invoice;
    }
}
