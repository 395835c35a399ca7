/*
 * Shows each filter of a GPUImageFilterList as its name above a square preview, and renders the
 * previews lazily. setImage resets the cache. getView then crops the picture once to a square of
 * the item size, and renders and caches one filtered bitmap per position. So each filter runs at
 * most once per picture. Item views are built in code and recycled, and a tap reports the filter
 * and its position.
 */
package com.quavovio.android.imageFilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovio.mylibrary.GPUImage;
import com.quavovio.mylibrary.GPUImageFilter;

import java.util.Arrays;

/**
 * Row of filter previews for the horizontal list: the picture through each filter, with the
 * filter's name. A tap on an item goes to the filter click listener.
 */
public class ImageEffectAdapter extends BaseAdapter {

    /**
     * Preview side in density-independent pixels, converted in getView; 72 at density 2.0 gives
     * 144 px.
     */
    private static final int THUMBNAIL_DP = 72;

    private final GPUImageFilterTools.GPUImageFilterList mFilterList;
    /**
     * One cached preview per filter position; null until getView renders it.
     */
    private final Bitmap[] mThumbnails;
    private Bitmap mImage;
    /**
     * Square crop of mImage that all previews share; it is made on first need and dropped by
     * setImage.
     */
    private Bitmap mSquare;
    private OnFilterClickListener mOnFilterClick;

    public ImageEffectAdapter(GPUImageFilterTools.GPUImageFilterList filterList) {
        mFilterList = filterList;
        mThumbnails = new Bitmap[filterList.filters.size()];
    }

    public void setOnFilterClick(OnFilterClickListener listener) {
        mOnFilterClick = listener;
    }

    /**
     * Previews are made from a square crop of the picture when their items are shown.
     */
    public void setImage(Bitmap image) {
        mImage = image;
        // Clearing the crop and every cached preview makes the next getView calls render from the
        // new picture, and notifyDataSetChanged brings those calls about.
        mSquare = null;
        Arrays.fill(mThumbnails, null);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilterList.filters.size();
    }

    @Override
    public GPUImageFilter getItem(int position) {
        return mFilterList.filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        int size = Math.round(THUMBNAIL_DP * context.getResources().getDisplayMetrics().density);
        // A recycled view is reused as it is. Its children sit at index 0 (name) and 1 (preview),
        // which the lookups below rely on.
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // Padding is an eighth of the preview side, e.g. 18 px for a 144 px preview.
            item.setPadding(size / 8, size / 8, size / 8, size / 8);
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            item.addView(name);
            ImageView preview = new ImageView(context);
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(preview, new LinearLayout.LayoutParams(size, size));
        }
        ((TextView) item.getChildAt(0)).setText(mFilterList.names.get(position));
        // Renders only when a picture is set and this position has no cached preview. With no
        // picture the preview is set to null and shows empty.
        if (mImage != null && mThumbnails[position] == null) {
            if (mSquare == null) {
                mSquare = ThumbnailUtils.extractThumbnail(mImage, size, size);
            }
            // A new GPUImage for each render applies this position's filter to the shared square
            // crop.
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setFilter(getItem(position));
            mThumbnails[position] = gpuImage.getBitmapWithFilterApplied(mSquare);
        }
        ((ImageView) item.getChildAt(1)).setImageBitmap(mThumbnails[position]);
        // The listener is read at tap time, so one set after the view was made still gets the tap.
        // The position is the one bound on this call, and rebinding a recycled view replaces it.
        item.setOnClickListener(v -> {
            if (mOnFilterClick != null) {
                mOnFilterClick.onFilterClick(getItem(position), position);
            }
        });
        return item;
    }

    public interface OnFilterClickListener {
        void onFilterClick(GPUImageFilter filter, int position);
    }
}
