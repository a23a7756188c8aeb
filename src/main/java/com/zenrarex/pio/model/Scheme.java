/*
 * Holds ten string fields, from SchDlrCode to SchImgPath, read and written through getter and
 * setter pairs, and prints as its SchName. ScanHeader carries fields with the same SchUnqId and
 * SchName names.
 */
package com.zenrarex.pio.model;

public class Scheme {
    String SchDlrCode;
    String SchUnqId;
    String SchName;
    String SchDesc;
    String SchState;
    String SchDist;
    /**
     * SchFrDate, SchToDate and SchInDate are plain strings, so no format, parsing or
     * from-before-to order is checked here.
     */
    String SchFrDate;
    String SchToDate;
    String SchInDate;
    String SchImgPath;

    public String getSchDlrCode() {
        return SchDlrCode;
    }

    public void setSchDlrCode(String schDlrCode) {
        SchDlrCode = schDlrCode;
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

    public String getSchDesc() {
        return SchDesc;
    }

    public void setSchDesc(String schDesc) {
        SchDesc = schDesc;
    }

    public String getSchState() {
        return SchState;
    }

    public void setSchState(String schState) {
        SchState = schState;
    }

    public String getSchDist() {
        return SchDist;
    }

    public void setSchDist(String schDist) {
        SchDist = schDist;
    }

    public String getSchFrDate() {
        return SchFrDate;
    }

    public void setSchFrDate(String schFrDate) {
        SchFrDate = schFrDate;
    }

    public String getSchToDate() {
        return SchToDate;
    }

    public void setSchToDate(String schToDate) {
        SchToDate = schToDate;
    }

    public String getSchInDate() {
        return SchInDate;
    }

    public void setSchInDate(String schInDate) {
        SchInDate = schInDate;
    }

    public String getSchImgPath() {
        return SchImgPath;
    }

    public void setSchImgPath(String schImgPath) {
        SchImgPath = schImgPath;
    }

    /**
     * Returns SchName alone, so a Scheme prints as just its name, two schemes with equal names
     * print the same, and the result is null when no name was set.
     */
    @Override
    public String toString() {
        return this.SchName;
    }
}
