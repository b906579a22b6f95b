package com.brilavia.method;

/**
 * Told before and after AppUtility.writer runs a pack's write-and-send step.
 */
public interface WriteListener {
    void onStartWriting();

    void onFinishWriting();
}
