package com.quavovio.android.gallery.components.gallery;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.quavovio.android.R;

import java.io.File;

/**
 * Square grid cell showing a thumbnail of one media file. A tap reports the bound file to the
 * listener.
 */
public class MediaItemView extends AppCompatImageView {

    private File mMediaItem;
    private MediaItemViewListener mListener;

    public MediaItemView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(v -> {
            if (mListener != null && mMediaItem != null) {
                mListener.onClickItem(mMediaItem);
            }
        });
    }

    public void setListener(MediaItemViewListener listener) {
        mListener = listener;
    }

    public void bind(File mediaItem) {
        mMediaItem = mediaItem;
        Glide.with(getContext())
                .load(mediaItem)
                .centerCrop()
                .placeholder(R.drawable.ic_image_placeholder)
                .into(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height follows the column width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
