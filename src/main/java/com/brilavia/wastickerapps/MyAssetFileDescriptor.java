package com.brilavia.wastickerapps;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

/**
 * Adds no behaviour. It exposes the parent constructor so a ParcelFileDescriptor range can be
 * returned wherever an AssetFileDescriptor is expected.
 */
public class MyAssetFileDescriptor extends AssetFileDescriptor {


    /**
     * Constructs a new AssetFileDescriptor.
     *
     * @param fd          the FileDescriptor to be contained in this AssetFileDescriptor.
     * @param startOffset the byte offset in the file pointing to the beginning of the data.
     * @param length      the number of bytes of the data, or
     *                    {@link AssetFileDescriptor#UNKNOWN_LENGTH UNKNOWN_LENGTH}.
     */
    public MyAssetFileDescriptor(ParcelFileDescriptor fd, long startOffset, long length) {
        super(fd, startOffset, length);
    }
}
