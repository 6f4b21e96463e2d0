/* Stand-in for the photofilters library's native library NativeImageProcessor (not served here):
 * the pixel loops of the subfilters in stubs/java/com/zomato/photofilters, on ARGB ints in place.
 * Built by the build with gcc into target/native/libNativeImageProcessor.so. */
#include <jni.h>

static int clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
}

/* Calls f on the three colour channels of every pixel; alpha stays. */
#define EACH_CHANNEL(env, array, f)                                              \
    jsize n = (*env)->GetArrayLength(env, array);                                \
    jint *p = (*env)->GetIntArrayElements(env, array, NULL);                     \
    for (jsize i = 0; i < n; i++) {                                              \
        int c[3] = {(p[i] >> 16) & 255, (p[i] >> 8) & 255, p[i] & 255};         \
        for (int k = 0; k < 3; k++) c[k] = (f);                                  \
        p[i] = (p[i] & 0xff000000) | (c[0] << 16) | (c[1] << 8) | c[2];          \
    }                                                                            \
    (*env)->ReleaseIntArrayElements(env, array, p, 0);

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_brightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint value) {
    EACH_CHANNEL(env, pixels, clamp(c[k] + value))
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_contrast(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat factor) {
    EACH_CHANNEL(env, pixels, clamp((c[k] - 128) * factor + 128))
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_saturation(
        JNIEnv *env, jclass cls, jintArray pixels, jfloat level) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < n; i++) {
        int r = (p[i] >> 16) & 255, g = (p[i] >> 8) & 255, b = p[i] & 255;
        float grey = 0.299f * r + 0.587f * g + 0.114f * b;
        p[i] = (p[i] & 0xff000000) | (clamp(grey + (r - grey) * level) << 16)
               | (clamp(grey + (g - grey) * level) << 8) | clamp(grey + (b - grey) * level);
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_colorOverlay(
        JNIEnv *env, jclass cls, jintArray pixels, jint depth, jfloat red, jfloat green, jfloat blue) {
    float colour[3] = {red * 255, green * 255, blue * 255};
    float weight = depth / 255.0f;
    EACH_CHANNEL(env, pixels, clamp(c[k] + (colour[k] - c[k]) * weight))
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_vignette(
        JNIEnv *env, jclass cls, jintArray pixels, jint width, jint height, jint alpha) {
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    float cx = width / 2.0f, cy = height / 2.0f, corner = cx * cx + cy * cy;
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
            float keep = 1 - alpha / 255.0f * (dx * dx + dy * dy) / corner;
            jint *q = &p[y * width + x];
            *q = (*q & 0xff000000) | (clamp(((*q >> 16) & 255) * keep) << 16)
                 | (clamp(((*q >> 8) & 255) * keep) << 8) | clamp((*q & 255) * keep);
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
