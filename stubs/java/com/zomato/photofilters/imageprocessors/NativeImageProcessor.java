/* Stand-in for the photofilters library (not served here): filters built of subfilters whose pixel
 * loops run in the native library NativeImageProcessor (stubs/native/NativeImageProcessor.c). */
package com.zomato.photofilters.imageprocessors;

/** The native pixel loops; the library is loaded by its user (System.loadLibrary("NativeImageProcessor")). */
public class NativeImageProcessor {
    public static native void brightness(int[] pixels, int value);

    public static native void contrast(int[] pixels, float factor);

    public static native void saturation(int[] pixels, float level);

    public static native void colorOverlay(int[] pixels, int depth, float red, float green, float blue);

    public static native void vignette(int[] pixels, int width, int height, int alpha);
}
