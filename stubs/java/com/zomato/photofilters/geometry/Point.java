/* Stand-in for the photofilters library (not served here): filters built of subfilters whose pixel
 * loops run in the native library NativeImageProcessor (stubs/native/NativeImageProcessor.c). */
package com.zomato.photofilters.geometry;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
