/*
 * Stand-in for Firebase (com.google.firebase.iid.InstanceIdResult): the Firebase cloud cannot be
 * reached from here. Written from the app's callers (MainActivity reads getToken()), not from the
 * SDK's code.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
