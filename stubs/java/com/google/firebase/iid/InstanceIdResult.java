// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid is not served here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
