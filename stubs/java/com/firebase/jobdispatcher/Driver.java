// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Driver (firebase-jobdispatcher is not served here).
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
