/*
 * Loads the gpuimage-library native library when the class initialises and declares two native YUV
 * conversions, each filling an int array.
 */
package com.quavovio.mylibrary;

public class GPUImageNativeLibrary {

    static {
        System.loadLibrary("gpuimage-library");
    }

    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
}
