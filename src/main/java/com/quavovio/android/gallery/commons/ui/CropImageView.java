/*
 * Adds methods to the touch-enabled image view that return its bitmap, either whole or cut down to
 * the region currently shown. The crop comes from the image matrix: negative translation divided
 * by scale gives the bitmap pixel at the upper-left, and the view size divided by scale gives how
 * many pixels fit.
 */
package com.quavovio.android.gallery.commons.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quavovio.android.utils.Logger;

public class CropImageView extends TouchImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null unless the drawable is a BitmapDrawable, because only then is there a bitmap to
     * cut from.
     */
    public Bitmap getCroppedImage() {
        Drawable bitmapDrawable = getDrawable();
        if (bitmapDrawable != null && bitmapDrawable instanceof BitmapDrawable) {
            float[] matrixValues = new float[9];
            getImageMatrix().getValues(matrixValues);

            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];

            // A negative translation means the image is shifted past the view's edge, so its size
            // is the hidden screen offset; a positive one hides nothing, giving 0.
            float left = (matrixValues[Matrix.MTRANS_X] < 0) ? Math.abs(matrixValues[Matrix
                    .MTRANS_X]) : 0;
            float top = (matrixValues[Matrix.MTRANS_Y] < 0) ? Math.abs(matrixValues[Matrix
                    .MTRANS_Y]) : 0;

            Bitmap bitmap = ((BitmapDrawable) bitmapDrawable).getBitmap();

            Logger.d("CropImageView", String.format("left: %s, top: %s, width: %d, height: %d",
                    left, top, bitmap.getWidth(), bitmap.getHeight()));

            // Screen offsets become bitmap pixels by dividing by the scale, with the view's
            // position in its parent added first; for example, translation -200, scale 2 and
            // getLeft 0 give xPos 100.
            float xPos = (left + getLeft()) / scaleX;
            float yPos = (top + getTop()) / scaleY;

            // Clamped so the crop stops at the bitmap's right or bottom edge and is never under
            // one pixel.
            float width = (Math.max(1, Math.min(getWidth() / scaleX, bitmap.getWidth() - xPos)));
            float height = (Math.max(1, Math.min(getHeight() / scaleY, bitmap.getHeight() - yPos)));

            Logger.d("CropImageView", String.format("Cropped left: %s, top: %s, width: %f, " +
                    "height: %f", xPos, yPos, width, height));

            return Bitmap.createBitmap(bitmap, (int) xPos, (int) yPos, (int) width, (int) height);
        } else {
            return null;
        }
    }

    public Bitmap getImageBitmap() {
        Drawable bitmapDrawable = getDrawable();
        if (bitmapDrawable != null && bitmapDrawable instanceof BitmapDrawable) {

            return ((BitmapDrawable) bitmapDrawable).getBitmap();
        } else {
            return null;
        }
    }

}
