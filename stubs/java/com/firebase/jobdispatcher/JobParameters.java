// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters (not served here).
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
