/*
 * Describes one photo or file attached to a scan entry, as a Gson-mapped bean whose fields all
 * carry @SerializedName and @Expose. It stores a file name and path for the full item and for its
 * thumbnail, along with a sync value and a date, and does no work beyond direct getters and
 * setters. ScanHeader holds these records in its invoice list.
 */
package com.zenrarex.pio.revsync_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Invoice {

    @SerializedName("BshPhId")
    @Expose
    private Integer bshPhId;
    @SerializedName("BshDlrCode")
    @Expose
    private String bshDlrCode;
    /**
     * This uses the same BshUnqId key that appears on ScanHeader and Footer, but nothing in this
     * class checks that the values match.
     */
    @SerializedName("BshUnqId")
    @Expose
    private String bshUnqId;
    @SerializedName("BshPhFileName")
    @Expose
    private String bshPhFileName;
    @SerializedName("BshPhPath")
    @Expose
    private String bshPhPath;
    @SerializedName("BshPhThumbName")
    @Expose
    private String bshPhThumbName;
    @SerializedName("BshPhPathThumb")
    @Expose
    private String bshPhPathThumb;
    /**
     * A boxed Integer, so an absent key gives null and unboxing it to int would throw
     * NullPointerException.
     */
    @SerializedName("BshPhSync")
    @Expose
    private Integer bshPhSync;
    @SerializedName("BshPhInDate")
    @Expose
    private String bshPhInDate;
    /**
     * The size is stored as a String, so any arithmetic on it requires parsing first, and that
     * parse can fail on non-numeric text.
     */
    @SerializedName("BshPhPathSize")
    @Expose
    private String bshPhPathSize;


    public Integer getBshPhId() {
        return bshPhId;
    }

    public void setBshPhId(Integer bshPhId) {
        this.bshPhId = bshPhId;
    }

    public String getBshDlrCode() {
        return bshDlrCode;
    }

    public void setBshDlrCode(String bshDlrCode) {
        this.bshDlrCode = bshDlrCode;
    }

    public String getBshUnqId() {
        return bshUnqId;
    }

    public void setBshUnqId(String bshUnqId) {
        this.bshUnqId = bshUnqId;
    }

    public String getBshPhFileName() {
        return bshPhFileName;
    }

    public void setBshPhFileName(String bshPhFileName) {
        this.bshPhFileName = bshPhFileName;
    }

    public String getBshPhPath() {
        return bshPhPath;
    }

    public void setBshPhPath(String bshPhPath) {
        this.bshPhPath = bshPhPath;
    }

    public String getBshPhThumbName() {
        return bshPhThumbName;
    }

    public void setBshPhThumbName(String bshPhThumbName) {
        this.bshPhThumbName = bshPhThumbName;
    }

    public String getBshPhPathThumb() {
        return bshPhPathThumb;
    }

    public void setBshPhPathThumb(String bshPhPathThumb) {
        this.bshPhPathThumb = bshPhPathThumb;
    }

    public Integer getBshPhSync() {
        return bshPhSync;
    }

    public void setBshPhSync(Integer bshPhSync) {
        this.bshPhSync = bshPhSync;
    }

    public String getBshPhInDate() {
        return bshPhInDate;
    }

    public void setBshPhInDate(String bshPhInDate) {
        this.bshPhInDate = bshPhInDate;
    }

    public String getBshPhPathSize() {
        return bshPhPathSize;
    }

    public void setBshPhPathSize(String bshPhPathSize) {
        this.bshPhPathSize = bshPhPathSize;
    }
}
