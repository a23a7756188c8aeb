/*
 * Holds one scratch-card reward record for a dealer: an id, a new score, a scratch id and date
 * strings. Unlike the revsync models, it has no Gson annotations, and its fields are
 * package-private with capitalised names, so any mapper that relies on field names would need keys
 * spelled the same way.
 */
package com.zenrarex.pio.scratch_card;

public class Reward {
    /**
     * Id and NewScore are primitive ints, so they default to 0 when unset rather than null.
     */
    int Id;
    int NewScore;
    String DlrCode;
    String ScratchId;
    String InDate;
    /**
     * The scratch state is stored as a String, not a boolean, so callers compare its text instead
     * of testing a flag.
     */
    String IsScratch;
    String IsScratchDate;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getNewScore() {
        return NewScore;
    }

    public void setNewScore(int newScore) {
        NewScore = newScore;
    }

    public String getDlrCode() {
        return DlrCode;
    }

    public void setDlrCode(String dlrCode) {
        DlrCode = dlrCode;
    }

    public String getScratchId() {
        return ScratchId;
    }

    public void setScratchId(String scratchId) {
        ScratchId = scratchId;
    }

    public String getInDate() {
        return InDate;
    }

    public void setInDate(String inDate) {
        InDate = inDate;
    }

    public String getIsScratch() {
        return IsScratch;
    }

    public void setIsScratch(String isScratch) {
        IsScratch = isScratch;
    }

    public String getIsScratchDate() {
        return IsScratchDate;
    }

    public void setIsScratchDate(String isScratchDate) {
        IsScratchDate = isScratchDate;
    }
}
