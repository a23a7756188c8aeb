/*
 * Plain data holder for one scheme record: twelve package-private fields, each with a getter and
 * setter that store and return the value unchanged. There is no validation and there are no
 * defaults beyond Java's zero and null. Dates, region fields and the data count are kept as text,
 * so any parsing or formatting is left to the caller.
 */
package com.zenrarex.pio.view_scheme;

public class Scheme {
    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * and skip the accessors.
     */
    int schId;
    int userId;
    String schUnqId;
    String schName;
    String schDesc;
    String schRegion;
    String schRegionUser;
    /**
     * Both date fields are plain strings; nothing here checks their format.
     */
    String schFrDate;
    String schToDate;
    String schImgTemp;
    /**
     * The capitalised field is assigned without this in its setter, which works because the
     * parameter name differs in case.
     */
    int Schemefetch;
    /**
     * Text value; the getter and setter do no numeric conversion.
     */
    String SchDataCnt;


    public int getSchId() {
        return schId;
    }

    public void setSchId(int schId) {
        this.schId = schId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSchUnqId() {
        return schUnqId;
    }

    public void setSchUnqId(String schUnqId) {
        this.schUnqId = schUnqId;
    }

    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public String getSchDesc() {
        return schDesc;
    }

    public void setSchDesc(String schDesc) {
        this.schDesc = schDesc;
    }

    public String getSchRegion() {
        return schRegion;
    }

    public void setSchRegion(String schRegion) {
        this.schRegion = schRegion;
    }

    public String getSchRegionUser() {
        return schRegionUser;
    }

    public void setSchRegionUser(String schRegionUser) {
        this.schRegionUser = schRegionUser;
    }

    public String getSchFrDate() {
        return schFrDate;
    }

    public void setSchFrDate(String schFrDate) {
        this.schFrDate = schFrDate;
    }

    public String getSchToDate() {
        return schToDate;
    }

    public void setSchToDate(String schToDate) {
        this.schToDate = schToDate;
    }

    public String getSchImgTemp() {
        return schImgTemp;
    }

    public void setSchImgTemp(String schImgTemp) {
        this.schImgTemp = schImgTemp;
    }

    public int getSchemefetch() {
        return Schemefetch;
    }

    public void setSchemefetch(int schemefetch) {
        Schemefetch = schemefetch;
    }

    public String getSchDataCnt() {
        return SchDataCnt;
    }

    public void setSchDataCnt(String schDataCnt) {
        SchDataCnt = schDataCnt;
    }
}
