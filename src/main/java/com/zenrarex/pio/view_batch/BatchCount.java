/*
 * Holds per-status scan counts for one batch, each read and written through a plain getter and
 * setter pair. Any count never set stays at Java's default of 0, so a batch with no scans reports
 * zeros. The screen fills its summary labels from one of these objects.
 */
package com.zenrarex.pio.view_batch;

public class BatchCount {

    int ADDCOUNT;
    int INVALID;

    public int getADDCOUNT() {
        return ADDCOUNT;
    }

    public void setADDCOUNT(int ADDCOUNT) {
        this.ADDCOUNT = ADDCOUNT;
    }

    public int getINVALID() {
        return INVALID;
    }

    public void setINVALID(int INVALID) {
        this.INVALID = INVALID;
    }

    public int getVALID() {
        return VALID;
    }

    public void setVALID(int VALID) {
        this.VALID = VALID;
    }

    public int getOUTOFREGION() {
        return OUTOFREGION;
    }

    public void setOUTOFREGION(int OUTOFREGION) {
        this.OUTOFREGION = OUTOFREGION;
    }

    public int getALREADYSCAN() {
        return ALREADYSCAN;
    }

    public void setALREADYSCAN(int ALREADYSCAN) {
        this.ALREADYSCAN = ALREADYSCAN;
    }

    public int getPIONOTINWORD() {
        return PIONOTINWORD;
    }

    public void setPIONOTINWORD(int PIONOTINWORD) {
        this.PIONOTINWORD = PIONOTINWORD;
    }

    /**
     * These four counts are declared after the accessors. Field order does not matter in Java, so
     * they behave exactly like the two fields at the top.
     */
    int VALID;
    int OUTOFREGION;
    int ALREADYSCAN;
    int PIONOTINWORD;


}
