/*
 * Runs a GLSurfaceView.Renderer on a dedicated HandlerThread that owns an EGL display, context and
 * window surface made from the view's SurfaceTexture. When the texture becomes available, setup is
 * posted to that thread and a first frame is requested. Size changes and render requests are
 * posted after the setup, and destruction posts a teardown that releases EGL and stops the thread.
 * The handler field acts as the shared switch: while it is null, every request is dropped. The
 * static config and context helpers are also used for offscreen pbuffers.
 */
package com.quavovio.mylibrary;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView drawn by a GLSurfaceView.Renderer in an OpenGL ES 2 context on its own thread,
 * frame by frame on requestRender. Without a renderer (no GL on the device) it stays empty.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Red, green, blue, alpha, depth and stencil bits. They are read when the surface becomes
     * available, so setEGLConfigChooser only has an effect if called before then.
     */
    private int[] mConfigSpec = {8, 8, 8, 0, 16, 0};
    private GLSurfaceView.Renderer mRenderer;
    private Handler mGLHandler;
    private EGLDisplay mDisplay;
    private EGLContext mContext;
    private EGLSurface mSurface;
    /**
     * Draws with the context made current during setup and shows the result; it runs only on the
     * GL thread.
     */
    private final Runnable mDrawFrame = () -> {
        // Renderers here receive null for the GL10 argument, so they must issue their GL calls
        // through GLES20.
        mRenderer.onDrawFrame(null);
        EGL14.eglSwapBuffers(mDisplay, mSurface);
    };

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
                                    int stencilSize) {
        mConfigSpec = new int[] {redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
    }

    public void requestRender() {
        Handler handler = mGLHandler;
        if (handler != null) {
            // Dropping a pending frame before posting collapses several requests into one draw.
            handler.removeCallbacks(mDrawFrame);
            handler.post(mDrawFrame);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mRenderer == null) {
            return;
        }
        HandlerThread thread = new HandlerThread("GLTextureView");
        thread.start();
        // The looper runs tasks in posting order, so the setup below always precedes the first
        // requested frame.
        mGLHandler = new Handler(thread.getLooper());
        mGLHandler.post(() -> {
            mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The version array receives the major number at index 0 and the minor number at index
            // 1.
            EGL14.eglInitialize(mDisplay, version, 0, version, 1);
            EGLConfig config = chooseConfig(mDisplay, mConfigSpec, EGL14.EGL_WINDOW_BIT);
            mContext = createContext(mDisplay, config);
            mSurface = EGL14.eglCreateWindowSurface(mDisplay, config, surfaceTexture, new int[] {EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
            mRenderer.onSurfaceCreated(null, null);
            mRenderer.onSurfaceChanged(null, width, height);
        });
        requestRender();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Handler handler = mGLHandler;
        if (handler != null) {
            // Posted behind the setup, so the renderer is resized inside its own context.
            handler.post(() -> mRenderer.onSurfaceChanged(null, width, height));
            requestRender();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Handler handler = mGLHandler;
        // Cleared before teardown so that later requestRender and size-change calls do nothing.
        mGLHandler = null;
        if (handler != null) {
            handler.removeCallbacks(mDrawFrame);
            handler.post(() -> {
                EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(mDisplay, mSurface);
                EGL14.eglDestroyContext(mDisplay, mContext);
                // Quitting the looper last lets the EGL teardown finish before the thread ends.
                handler.getLooper().quit();
            });
        }
        // Returning true tells the TextureView it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * spec: red, green, blue, alpha, depth and stencil sizes; surfaceType: EGL_WINDOW_BIT or
     * EGL_PBUFFER_BIT.
     */
    static EGLConfig chooseConfig(EGLDisplay display, int[] spec, int surfaceType) {
        // Attribute name and value pairs, ending in EGL_NONE. The ES 2 renderable bit matches the
        // version-2 context made by createContext.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, spec[0], EGL14.EGL_GREEN_SIZE, spec[1], EGL14.EGL_BLUE_SIZE, spec[2],
                EGL14.EGL_ALPHA_SIZE, spec[3], EGL14.EGL_DEPTH_SIZE, spec[4], EGL14.EGL_STENCIL_SIZE, spec[5],
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, surfaceType,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config and returns the first one.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        return configs[0];
    }

    static EGLContext createContext(EGLDisplay display, EGLConfig config) {
        // No shared context is used; the client version attribute requests OpenGL ES 2.
        return EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
    }
}
