/*
 * Plain data holder for one summary row: a serial number, an edition label and three integer
 * counts, each read and written through a getter/setter pair. SummaryAdapter reads every getter to
 * fill one list row.
 */
package com.zenrarex.pio.view_batchandpack_count;

public class Summary {
    int SrNo;
    String Edition;
    int PackQty;
    int BactchQty;
    /**
     * Count shown in the row's ValidQty column.
     */
    int BATCH_VALID_CNT;

    public int getSrNo() {
        return SrNo;
    }

    public void setSrNo(int srNo) {
        SrNo = srNo;
    }

    public int getPackQty() {
        return PackQty;
    }

    public void setPackQty(int packQty) {
        PackQty = packQty;
    }

    public int getBactchQty() {
        return BactchQty;
    }

    public void setBactchQty(int bactchQty) {
        BactchQty = bactchQty;
    }

    public String getEdition() {
        return Edition;
    }

    public void setEdition(String edition) {
        Edition = edition;
    }


    public int getBATCH_VALID_CNT() {
        return BATCH_VALID_CNT;
    }

    public void setBATCH_VALID_CNT(int BATCH_VALID_CNT) {
        this.BATCH_VALID_CNT = BATCH_VALID_CNT;
    }

}
