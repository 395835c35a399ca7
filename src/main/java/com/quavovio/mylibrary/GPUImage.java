/*
 * Pairs a picture and a GPUImageFilter with a Renderer that draws them, and attaches that renderer
 * to a GLSurfaceView or GLTextureView. Setters record state on the calling thread, hand GL work to
 * the renderer as queued tasks, and then request a frame so the tasks run on the GL thread. To
 * produce a filtered bitmap, a second renderer shares the filter inside a temporary pbuffer
 * context on the calling thread; afterwards the view's renderer rebuilds that filter.
 * saveToPictures renders that bitmap first, then writes and scans the file on a background thread.
 */
package com.quavovio.mylibrary;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a picture through a GPUImageFilter on a GLSurfaceView or GLTextureView, and renders it
 * filtered into a bitmap. OpenGL ES 2 is the device's: where the device offers none, the views
 * get no renderer and the filtered bitmap is the picture unchanged.
 */
public class GPUImage {

    /**
     * CENTER_INSIDE fits the whole picture inside the output with bars around it; CENTER_CROP
     * fills the output and cuts off whatever overflows.
     */
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final Context mContext;
    /**
     * Checked once at construction; when false, neither kind of view receives a renderer.
     */
    private final boolean mSupportsGL;
    private final Renderer mRenderer;
    private GLSurfaceView mGlSurfaceView;
    private GLTextureView mGlTextureView;
    /**
     * Starts as the pass-through filter, so a picture shows unchanged until another filter is set.
     */
    private GPUImageFilter mFilter = new GPUImageFilter();
    private Bitmap mBitmap;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;

    public GPUImage(Context context) {
        mContext = context;
        mSupportsGL = supportsOpenGLES2(context);
        mRenderer = new Renderer(mFilter);
    }

    public static boolean supportsOpenGLES2(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in its
        // lower 16 bits, so 0x20000 means 2.0.
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        if (mSupportsGL) {
            view.setEGLContextClientVersion(2);
            // 8-bit RGBA with a 16-bit depth buffer, matching the RGBA_8888 surface format set
            // next.
            view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            view.getHolder().setFormat(PixelFormat.RGBA_8888);
            view.setRenderer(mRenderer);
            // Frames are drawn only on requestRender, which each setter here calls.
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    public void setGlTextureView(GLTextureView view) {
        mGlTextureView = view;
        if (mSupportsGL) {
            view.setRenderer(mRenderer);
        }
    }

    public void requestRender() {
        if (mGlSurfaceView != null && mSupportsGL) {
            mGlSurfaceView.requestRender();
        }
        // The texture view needs no support check: without a renderer it has no GL thread and
        // ignores the request.
        if (mGlTextureView != null) {
            mGlTextureView.requestRender();
        }
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        // The renderer swaps filters on the GL thread at the next frame; until then the old filter
        // keeps drawing.
        mRenderer.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mRenderer.setImage(bitmap);
        requestRender();
    }

    public void setImage(Uri uri) {
        // The stream is closed even when decoding fails, and an I/O error is rethrown unchecked.
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            setImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setImage(File file) {
        setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public void deleteImage() {
        mBitmap = null;
        mRenderer.deleteImage();
        requestRender();
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        mRenderer.setScaleType(scaleType);
    }

    public Bitmap getBitmapImage() {
        return mBitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mBitmap);
    }

    /**
     * Renders the bitmap through the current filter in an offscreen GL context, at the bitmap's
     * size. Without OpenGL ES 2 the bitmap is handed back unchanged.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        if (!mSupportsGL || bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        // Includes alpha, with no depth or stencil. The surface is a pbuffer rather than a window,
        // since nothing is shown on screen.
        EGLConfig config = GLTextureView.chooseConfig(display, new int[] {8, 8, 8, 8, 0, 0}, EGL14.EGL_PBUFFER_BIT);
        EGLContext context = GLTextureView.createContext(display, config);
        // The pbuffer is exactly the bitmap's size, so there is one output pixel per bitmap pixel.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config,
                new int[] {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);

        Renderer renderer = new Renderer(mFilter);
        // With the output equal to the image size, CENTER_INSIDE gives a scale of 1 and a quad
        // covering the whole buffer; a 640 by 480 bitmap yields x = y = 1.
        renderer.setScaleType(ScaleType.CENTER_INSIDE);
        renderer.setImage(bitmap);
        // Called directly and in the order the GL thread would use. onSurfaceChanged runs while
        // the image size is still 0, so the upload queued by setImage runs inside onDrawFrame,
        // which then sets the image size and the quad before drawing.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.onDrawFrame(null);
        // Four bytes per RGBA pixel, so 640 by 480 needs 1,228,800 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // Frees the program in the offscreen context while that context is still current.
        mFilter.destroy();

        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        // The filter's program went with the offscreen context: the view builds it again.
        mRenderer.setFilter(mFilter);
        requestRender();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's position, so the position is set back to
        // the start.
        pixels.rewind();
        result.copyPixelsFromBuffer(pixels);
        // GL rows run from the bottom up.
        Matrix flip = new Matrix();
        // Mirrors the rows top to bottom.
        flip.preScale(1f, -1f);
        return Bitmap.createBitmap(result, 0, 0, width, height, flip, false);
    }

    /**
     * Saves the filtered picture as JPEG under Pictures/folderName and reports its content URI on
     * the main thread once the media scanner has it.
     */
    public void saveToPictures(String folderName, String fileName, OnPictureSavedListener listener) {
        // Rendered on the calling thread before the worker starts; with no picture set, nothing is
        // written and the listener is never called.
        Bitmap bitmap = getBitmapWithFilterApplied();
        if (bitmap == null) {
            Log.e("GPUImage", "No picture to save");
            return;
        }
        new Thread(() -> {
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
            File file = new File(path, fileName);
            // Creates the folder if it is absent; the file is then written, or overwritten if it
            // exists.
            path.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 80 out of 100. On failure the error is logged and no callback
                // follows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                Log.e("GPUImage", "Saving the picture failed", e);
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            // The scan callback may arrive on another thread, so the result is posted to the main
            // looper.
            MediaScannerConnection.scanFile(mContext, new String[] {file.toString()}, null, (p, uri) -> {
                if (listener != null) {
                    handler.post(() -> listener.onPictureSaved(uri));
                }
            });
        }).start();
    }

    /**
     * Draws the picture's texture through the filter. Calls from other threads are queued and run
     * on the GL thread before the next frame.
     */
    private static class Renderer implements GLSurfaceView.Renderer {
        // Bottom-left, bottom-right, top-left, top-right of the bitmap (its first row is t = 0).
        private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

        /**
         * Tasks queued from any thread and drained under the same lock at the start of each frame.
         */
        private final LinkedList<Runnable> mRunOnDraw = new LinkedList<>();
        /**
         * Quad corners in clip space, two floats per vertex, in the order of TEXTURE. The buffer
         * is all zero until adjustImageScaling first runs, so nothing is drawn before both the
         * output and image sizes are known.
         */
        private final FloatBuffer mCubeBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        private final FloatBuffer mTextureBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        private GPUImageFilter mFilter;
        private ScaleType mScaleType = ScaleType.CENTER_CROP;
        /**
         * -1 means no texture exists in the current context.
         */
        private int mTextureId = -1;
        /**
         * Kept on the caller's thread so that a new context can upload the picture again.
         */
        private Bitmap mBitmap;
        private int mOutputWidth;
        private int mOutputHeight;
        private int mImageWidth;
        private int mImageHeight;

        Renderer(GPUImageFilter filter) {
            mFilter = filter;
            mTextureBuffer.put(TEXTURE).position(0);
        }

        @Override
        public void onSurfaceCreated(GL10 unused, javax.microedition.khronos.egl.EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // Each new context gets a freshly built program for the current filter.
            mFilter.init();
            // A new context holds none of the old one's textures, so a picture uploaded to an
            // earlier one is uploaded again. On the first context a set picture is still queued.
            if (mTextureId != -1) {
                mTextureId = -1;
                setImage(mBitmap);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            mOutputWidth = width;
            mOutputHeight = height;
            GLES20.glViewport(0, 0, width, height);
            // The filter's program is made current before the filter takes the new size.
            GLES20.glUseProgram(mFilter.getProgram());
            mFilter.onOutputSizeChanged(width, height);
            adjustImageScaling();
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Queued uploads and filter swaps run before drawing, so each frame shows the latest
            // picture and filter.
            synchronized (mRunOnDraw) {
                while (!mRunOnDraw.isEmpty()) {
                    mRunOnDraw.removeFirst().run();
                }
            }
            // Without a texture, only the black clear colour shows.
            if (mTextureId != -1) {
                mFilter.onDraw(mTextureId, mCubeBuffer, mTextureBuffer);
            }
        }

        void setFilter(GPUImageFilter filter) {
            runOnDraw(() -> {
                GPUImageFilter oldFilter = mFilter;
                mFilter = filter;
                // A different filter's program is freed first; setting the same filter again only
                // rebuilds it.
                if (oldFilter != filter && oldFilter.isInitialized()) {
                    oldFilter.destroy();
                }
                mFilter.init();
                GLES20.glUseProgram(mFilter.getProgram());
                mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            });
        }

        void setImage(Bitmap bitmap) {
            // A null bitmap is recorded here, but the queued task uploads nothing, so any texture
            // already there stays.
            mBitmap = bitmap;
            runOnDraw(() -> {
                if (bitmap == null) {
                    return;
                }
                // The first upload creates the texture; later uploads replace its contents under
                // the same name.
                if (mTextureId == -1) {
                    int[] textures = new int[1];
                    GLES20.glGenTextures(1, textures, 0);
                    mTextureId = textures[0];
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                // Clamping keeps samples at the picture's edge when the convolution shader reads
                // just outside 0 to 1. GLES 2 also requires clamping for texture sizes that are
                // not powers of two.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                mImageWidth = bitmap.getWidth();
                mImageHeight = bitmap.getHeight();
                adjustImageScaling();
            });
        }

        void deleteImage() {
            mBitmap = null;
            runOnDraw(() -> {
                // After this, onDrawFrame draws only the clear colour.
                GLES20.glDeleteTextures(1, new int[] {mTextureId}, 0);
                mTextureId = -1;
            });
        }

        void setScaleType(ScaleType scaleType) {
            runOnDraw(() -> {
                mScaleType = scaleType;
                adjustImageScaling();
            });
        }

        /**
         * Sizes the quad so the picture keeps its aspect: inside the output, or covering it.
         */
        private void adjustImageScaling() {
            if (mOutputWidth == 0 || mOutputHeight == 0 || mImageWidth == 0 || mImageHeight == 0) {
                return;
            }
            // Example: an output of 1000 by 500 and an image of 500 by 500 give scaleX 2 and
            // scaleY 1. CENTER_INSIDE takes 1, giving x = 0.5 and y = 1: a centred square with
            // bars left and right. CENTER_CROP takes 2, giving x = 1 and y = 2, so the top and
            // bottom quarters of the picture fall outside the view.
            float scaleX = (float) mOutputWidth / mImageWidth;
            float scaleY = (float) mOutputHeight / mImageHeight;
            float scale = mScaleType == ScaleType.CENTER_INSIDE ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY);
            float x = mImageWidth * scale / mOutputWidth;
            float y = mImageHeight * scale / mOutputHeight;
            // Bottom-left, bottom-right, top-left, top-right, drawn as a triangle strip matching
            // TEXTURE.
            mCubeBuffer.put(new float[] {-x, -y, x, -y, -x, y, x, y}).position(0);
        }

        private void runOnDraw(Runnable runnable) {
            synchronized (mRunOnDraw) {
                mRunOnDraw.addLast(runnable);
            }
        }
    }
}
