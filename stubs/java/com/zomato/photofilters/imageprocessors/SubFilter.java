/* Stand-in for the photofilters library (not served here): filters built of subfilters whose pixel
 * loops run in the native library NativeImageProcessor (stubs/native/NativeImageProcessor.c). */
package com.zomato.photofilters.imageprocessors;

/** One step of a filter: changes the ARGB pixels of a width x height image in place. */
public interface SubFilter {
    void process(int[] pixels, int width, int height);
}
