/*
 * Emboss effect built on the 3x3 convolution filter. The intensity scales the off-centre weights
 * of the kernel. The stored intensity is turned into a kernel when the filter initialises and
 * again on each setIntensity call.
 */
package com.quavovio.mylibrary;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.f);
    }

    public GPUImageEmbossFilter(float intensity) {
        super();
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Runs after the parent's onInit so that the stored intensity is applied to an initialised
        // filter.
        setIntensity(mIntensity);
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
        // At any intensity the nine weights sum to 1, so flat regions keep their value. At
        // intensity 1 the rows are -2 -1 0, -1 1 1, 0 1 2.
        setConvolutionKernel(new float[] {
                -2.f * intensity, -intensity, 0.0f,
                -intensity, 1, intensity,
                0.0f,   intensity,  intensity * 2f
        });
    }

    public float getIntensity() {
        return mIntensity;
    }
}
