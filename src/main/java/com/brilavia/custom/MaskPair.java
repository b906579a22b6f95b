package com.brilavia.custom;

/**
 * Names the mask a collage cell uses, by its index in the layout's mask list.
 */
public class MaskPair {
    public int maskIndex;

    public MaskPair(int maskIndex) {
        this.maskIndex = maskIndex;
    }
}
