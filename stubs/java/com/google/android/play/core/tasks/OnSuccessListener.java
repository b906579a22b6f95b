// Stand-in for Play Core's com.google.android.play.core.tasks.OnSuccessListener (not served here).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
