/*
 * Extends the base filter with its own fragment shader. The kernel and texel size reach that
 * shader as uniforms queued through the base class, so they take effect on the next draw. The
 * kernel is queued again whenever a new program is built.
 */
package com.quavovio.mylibrary;

import android.opengl.GLES20;

/**
 * Weighs each pixel and its eight neighbours by a 3x3 kernel, given row by row from the top left.
 */
public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

    /**
     * Row 0 samples one texel towards t = 0, the bitmap's top row, and column 0 samples one texel
     * to the left. The sum is clamped to 0 to 1, and the centre pixel's alpha is kept.
     */
    public static final String CONVOLUTION_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform mat3 convolutionMatrix;\n" +
            "uniform vec2 texelSize;\n" +
            "void main()\n" +
            "{\n" +
            "    vec3 sum = vec3(0.0);\n" +
            "    for (int row = 0; row < 3; row++) {\n" +
            "        for (int col = 0; col < 3; col++) {\n" +
            "            vec2 offset = vec2(float(col - 1), float(row - 1)) * texelSize;\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + offset).rgb\n" +
            "                    * convolutionMatrix[row][col];\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = vec4(clamp(sum, 0.0, 1.0),\n" +
            "            texture2D(inputImageTexture, textureCoordinate).a);\n" +
            "}";

    private float[] mConvolutionKernel;
    private int mUniformConvolutionMatrix;
    private int mUniformTexelSize;

    /**
     * The identity kernel: the image stays as it is.
     */
    public GPUImage3x3ConvolutionFilter() {
        this(new float[] {
                0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f
        });
    }

    public GPUImage3x3ConvolutionFilter(float[] convolutionKernel) {
        super(NO_FILTER_VERTEX_SHADER, CONVOLUTION_FRAGMENT_SHADER);
        mConvolutionKernel = convolutionKernel;
    }

    @Override
    public void onInit() {
        super.onInit();
        mUniformConvolutionMatrix = GLES20.glGetUniformLocation(getProgram(), "convolutionMatrix");
        mUniformTexelSize = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Queued with the location just looked up, so every newly built program receives the
        // kernel.
        setConvolutionKernel(mConvolutionKernel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates: an 800 by 600 output gives 0.00125 and about 0.00167.
        setFloatVec2(mUniformTexelSize, new float[] {1.0f / width, 1.0f / height});
    }

    /**
     * Nine weights, row by row. The uniform is uploaded on the next draw.
     */
    public void setConvolutionKernel(float[] convolutionKernel) {
        mConvolutionKernel = convolutionKernel;
        // Uploaded untransposed, so convolutionMatrix[row] holds the row given here.
        setUniformMatrix3f(mUniformConvolutionMatrix, mConvolutionKernel);
    }
}
