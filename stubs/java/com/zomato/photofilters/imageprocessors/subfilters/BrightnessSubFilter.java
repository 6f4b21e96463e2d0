/* Stand-in for the photofilters library (not served here): filters built of subfilters whose pixel
 * loops run in the native library NativeImageProcessor (stubs/native/NativeImageProcessor.c). */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

/** Adds the value to each colour channel. */
public class BrightnessSubFilter implements SubFilter {
    private final int value;

    public BrightnessSubFilter(int value) {
        this.value = value;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.brightness(pixels, value);
    }
}
