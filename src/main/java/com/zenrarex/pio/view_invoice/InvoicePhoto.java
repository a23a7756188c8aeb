/*
 * Data holder for one invoice photo record, with each field read and written through a plain
 * getter/setter pair that makes no checks. DocImgListAdapter uses BhsPhPath to build the local
 * file name and download URL, BhsPhSync to pick the status icon and BhsPhImgSize for the size
 * label. ViewInvoicelActivity gets lists of these records from DataBaseHelper.
 */
package com.zenrarex.pio.view_invoice;

public class InvoicePhoto {
    String BhsUnqId;
    String BhsDlrCode;
    int BhsPhId;
    String BhsPhFileName;
    /**
     * Stored path; DocImgListAdapter removes every '~' from it and takes the text after the last
     * '/' as the file name.
     */
    String BhsPhPath;
    String BhsPhThumbName;
    String BhsPhPathThumb;
    String BhsPhInDate;
    int BhsPhSync;
    /**
     * Kept as text, not a number; shown with ' KB' appended, or as '10 KB' when null or empty.
     */
    String BhsPhImgSize;

    public String getBhsUnqId() {
        return BhsUnqId;
    }

    public void setBhsUnqId(String bhsUnqId) {
        BhsUnqId = bhsUnqId;
    }

    public String getBhsDlrCode() {
        return BhsDlrCode;
    }

    public void setBhsDlrCode(String bhsDlrCode) {
        BhsDlrCode = bhsDlrCode;
    }

    public int getBhsPhId() {
        return BhsPhId;
    }

    public void setBhsPhId(int bhsPhId) {
        BhsPhId = bhsPhId;
    }

    public String getBhsPhFileName() {
        return BhsPhFileName;
    }

    public void setBhsPhFileName(String bhsPhFileName) {
        BhsPhFileName = bhsPhFileName;
    }

    public String getBhsPhPath() {
        return BhsPhPath;
    }

    public void setBhsPhPath(String bhsPhPath) {
        BhsPhPath = bhsPhPath;
    }

    public String getBhsPhThumbName() {
        return BhsPhThumbName;
    }

    public void setBhsPhThumbName(String bhsPhThumbName) {
        BhsPhThumbName = bhsPhThumbName;
    }

    public String getBhsPhPathThumb() {
        return BhsPhPathThumb;
    }

    public void setBhsPhPathThumb(String bhsPhPathThumb) {
        BhsPhPathThumb = bhsPhPathThumb;
    }

    public String getBhsPhInDate() {
        return BhsPhInDate;
    }

    public void setBhsPhInDate(String bhsPhInDate) {
        BhsPhInDate = bhsPhInDate;
    }

    public int getBhsPhSync() {
        return BhsPhSync;
    }

    public void setBhsPhSync(int bhsPhSync) {
        BhsPhSync = bhsPhSync;
    }

    public String getBhsPhImgSize() {
        return BhsPhImgSize;
    }

    public void setBhsPhImgSize(String bhsPhImgSize) {
        BhsPhImgSize = bhsPhImgSize;
    }
}
