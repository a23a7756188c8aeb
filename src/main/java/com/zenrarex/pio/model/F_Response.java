/*
 * Holds two strings, Id and FbUnqId; FbUnqId is the same field name that Feedback uses.
 */
package com.zenrarex.pio.model;

public class F_Response {
    String Id;
    String FbUnqId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getFbUnqId() {
        return FbUnqId;
    }

    public void setFbUnqId(String fbUnqId) {
        FbUnqId = fbUnqId;
    }
}
