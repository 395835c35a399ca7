package com.quavovio.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.support.v4.graphics.ColorUtils;

import com.quavovio.android.models.MediaSize;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, scaling, saving and pixel adjustments of bitmaps. The Observable variants do their
 * work on subscription, on whatever scheduler the caller subscribes on.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * The image that the picker and the camera hand to the editor.
     */
    private static final String LOCAL_IMAGE_NAME = "local_image.jpg";

    public static Observable<Bitmap> decode(File file) {
        return Observable.create(emitter -> {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                emitter.tryOnError(new IOException("Can't decode image " + file));
                return;
            }
            emitter.onNext(bitmap);
            emitter.onComplete();
        });
    }

    public static Observable<Bitmap> decode(InputStream stream) {
        return Observable.create(emitter -> {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null) {
                emitter.tryOnError(new IOException("Can't decode image stream"));
                return;
            }
            emitter.onNext(bitmap);
            emitter.onComplete();
        });
    }

    /**
     * A frame of the video file.
     */
    public static Observable<Bitmap> thumbnail(File file) {
        return Observable.create(emitter -> {
            Bitmap bitmap = getThumbnail(file.getAbsolutePath());
            if (bitmap == null) {
                emitter.tryOnError(new IOException("Can't get a frame of " + file));
                return;
            }
            emitter.onNext(bitmap);
            emitter.onComplete();
        });
    }

    public static Observable<Bitmap> scale(Bitmap bitmap, int maxSize) {
        return Observable.fromCallable(() -> getScaledImage(bitmap, maxSize));
    }

    public static Observable<byte[]> getBitmapData(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return Observable.fromCallable(() -> getBitmapBytes(bitmap, format, quality));
    }

    public static byte[] getBitmapBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, stream);
        return stream.toByteArray();
    }

    public static Bitmap getScaledImage(Bitmap bitmap, int maxSize) {
        return getScaledImage(bitmap, maxSize, true);
    }

    /**
     * Shrinks the bitmap, keeping its proportions, so that its longer side is maxSize. A bitmap
     * that already fits is copied as it is: the result is always a new bitmap, so the caller may
     * recycle the one it passed in.
     */
    public static Bitmap getScaledImage(Bitmap bitmap, int maxSize, boolean filter) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap.copy(bitmap.getConfig(), false);
        }
        float ratio = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), filter);
    }

    /**
     * Decodes with the largest power-of-two subsampling that keeps the image at least
     * reqWidth by reqHeight.
     */
    public static Bitmap decodeBitmap(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * A full-size frame of the video at the given path, or null when none can be read.
     */
    public static Bitmap getThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Logger.e(TAG, e);
            }
        }
    }

    public static MediaSize getImageDimensions(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new MediaSize(options.outWidth, options.outHeight);
    }

    /**
     * Writes the bitmap as JPEG to path. Returns the file, or null when writing fails.
     */
    public static File saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /**
     * Keeps the bitmap as the image for the editor, which reads it back with loadLocalImage.
     */
    public static File saveLocalImage(Context context, Bitmap bitmap) {
        return saveBitmap(bitmap, new File(context.getFilesDir(), LOCAL_IMAGE_NAME).getAbsolutePath(), 100);
    }

    public static Observable<Bitmap> loadLocalImage(Context context) {
        return decode(new File(context.getFilesDir(), LOCAL_IMAGE_NAME));
    }

    /**
     * Adds the picture to the device's gallery.
     */
    public static void saveImage(Context context, Bitmap bitmap) {
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        Logger.d(TAG, "Image saved to " + url);
    }

    /**
     * contrast scales the channels around the middle grey (1 keeps them), brightness is added to
     * them (0..255 scale), and temperature warms (above 0) or cools (below 0) the picture by
     * raising red and lowering blue by that fraction, or the other way round.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bitmap, float contrast, float brightness, float temperature) {
        float translate = 128 * (1 - contrast) + brightness;
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                contrast * (1 + temperature), 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast * (1 - temperature), 0, translate,
                0, 0, 0, 1, 0
        });
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Turns the picture by degrees around its centre and enlarges it just enough to leave no empty
     * corners, keeping the bitmap size.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float degrees) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double radians = Math.toRadians(degrees);
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        float scale = (float) Math.max((width * cos + height * sin) / width, (width * sin + height * cos) / height);

        Matrix matrix = new Matrix();
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Lays the colour over the picture with the given alpha, 0..255.
     */
    public static Bitmap setImageColorFilter(Bitmap bitmap, int alpha, int color) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(ColorUtils.setAlphaComponent(color, alpha));
        return result;
    }

    /**
     * 0 mirrors top to bottom, 1 mirrors left to right, 2 turns the picture 90 degrees clockwise.
     */
    public static Bitmap flip(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 0:
                matrix.preScale(1, -1);
                break;
            case 1:
                matrix.preScale(-1, 1);
                break;
            default:
                matrix.postRotate(90);
                break;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
