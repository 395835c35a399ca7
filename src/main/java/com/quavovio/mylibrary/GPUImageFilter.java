/*
 * Compiles a vertex and a fragment shader into one GL program, looks up the shared attribute and
 * uniform names, and draws a textured quad with it. Uniform changes are not sent right away. They
 * are queued and run inside onDraw after the program is made current, because glUniform calls act
 * on the program in use. init, destroy and onDraw must run on the thread whose GL context owns the
 * program, while the queue may be filled from any thread.
 */
package com.quavovio.mylibrary;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GLES 2 shader pass over an image texture. The default shaders draw the texture unchanged.
 * Subclasses add uniforms in onInit and set them through runOnDraw, so values given before the
 * GL program exists are applied on the next draw.
 */
public class GPUImageFilter {

    /**
     * Passes the quad's positions through unchanged and forwards the texture coordinate to the
     * fragment shader.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();
    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    protected int mOutputWidth;
    protected int mOutputHeight;
    /**
     * True between init and destroy; onDraw skips drawing while it is false.
     */
    private boolean mIsInitialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * Builds the program in the GL context current on the calling thread.
     */
    public final void init() {
        onInit();
        // Set before onInitialized so that hook sees the filter as built.
        mIsInitialized = true;
        onInitialized();
    }

    public void onInit() {
        mGLProgId = GLES20.glCreateProgram();
        int vertexShaderId = loadShader(GLES20.GL_VERTEX_SHADER, mVertexShader);
        int fragmentShaderId = loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentShader);
        GLES20.glAttachShader(mGLProgId, vertexShaderId);
        GLES20.glAttachShader(mGLProgId, fragmentShaderId);
        GLES20.glLinkProgram(mGLProgId);
        // The linked program keeps the shaders; deleting them here only marks them to be freed
        // along with the program.
        GLES20.glDeleteShader(vertexShaderId);
        GLES20.glDeleteShader(fragmentShaderId);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
    }

    public void onInitialized() {
    }

    /**
     * Deletes the program in whichever context is current; after this, onDraw only runs queued
     * tasks.
     */
    public final void destroy() {
        mIsInitialized = false;
        GLES20.glDeleteProgram(mGLProgId);
    }

    public int getProgram() {
        return mGLProgId;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Made current first so that queued glUniform calls target this program.
        GLES20.glUseProgram(mGLProgId);
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
        // The queued tasks above still run even when the filter is not built.
        if (!mIsInitialized) {
            return;
        }
        // Each attribute pointer reads from its buffer's position, so both buffers are reset to
        // the start; every vertex takes two floats.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler at texture unit 0, which holds the texture bound just above.
        GLES20.glUniform1i(mGLUniformTexture, 0);
        // Four vertices drawn as a triangle strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Unbinding leaves no attribute arrays or texture bound for later GL work.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    protected void setFloatVec2(int location, float[] value) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, value, 0));
    }

    protected void setUniformMatrix3f(int location, float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0));
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
