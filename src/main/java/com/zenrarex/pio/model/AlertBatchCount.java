/*
 * Holds three int counts, INV_QTY, BATCH_QTY and VALID_QTY, behind getter and setter pairs; an
 * unset count reads as 0, and the fields have no access modifier, so code in this package can also
 * reach them directly.
 */
package com.zenrarex.pio.model;

public class AlertBatchCount {
    int INV_QTY;
    int BATCH_QTY;
    int VALID_QTY;

    public int getINV_QTY() {
        return INV_QTY;
    }

    public void setINV_QTY(int INV_QTY) {
        this.INV_QTY = INV_QTY;
    }

    public int getBATCH_QTY() {
        return BATCH_QTY;
    }

    public void setBATCH_QTY(int BATCH_QTY) {
        this.BATCH_QTY = BATCH_QTY;
    }

    public int getVALID_QTY() {
        return VALID_QTY;
    }

    public void setVALID_QTY(int VALID_QTY) {
        this.VALID_QTY = VALID_QTY;
    }
}
