// Stand-in for Play Core's com.google.android.play.core.tasks.Task (Play Core is not served here):
// a finished task; success listeners run on the executor given.
package com.google.android.play.core.tasks;

import java.util.concurrent.Executor;

public class Task<ResultT> {
    private final ResultT result;
    private final Exception exception;

    Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        if (exception == null) executor.execute(() -> listener.onSuccess(result));
        return this;
    }
}
