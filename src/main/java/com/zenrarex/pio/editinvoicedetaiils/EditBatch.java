package com.zenrarex.pio.editinvoicedetaiils;

/**
 * One batch number on the edit screen. It is kept in a LinkedHashSet and removed through a
 * newly built instance, so two EditBatch objects are equal when their batch names are equal;
 * the status does not take part.
 */
public class EditBatch {
    String batchName;
    int isStatus;

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public int getIsStatus() {
        return isStatus;
    }

    public void setIsStatus(int isStatus) {
        this.isStatus = isStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EditBatch)) return false;
        EditBatch other = (EditBatch) o;
        return batchName == null ? other.batchName == null : batchName.equals(other.batchName);
    }

    @Override
    public int hashCode() {
        return batchName == null ? 0 : batchName.hashCode();
    }

    @Override
    public String toString() {
        return batchName;
    }
}
