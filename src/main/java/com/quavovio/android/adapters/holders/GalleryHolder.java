/*
 * Shows one gallery entry as a preview image, with a video icon and duration for videos, inside a
 * row that responds to touch through a ReboundModule. bind skips a model equal to the current one;
 * otherwise it restarts an async file-info query and loads the preview with Glide. The module
 * calls back onTouchActionUp, which passes the bound model to a listener that is held weakly.
 * unbind cancels the query and the image load and clears the model, so the next bind always runs
 * in full.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.modules.ReboundModule;
import com.quavovio.android.gallery.commons.modules.ReboundModuleDelegate;
import com.quavovio.android.models.GalleryModel;
import com.quavovio.android.models.enums.GalleryMediaType;
import com.quavovio.android.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class GalleryHolder extends HolderWrapper<GalleryModel> implements ReboundModuleDelegate {
    private static final String TAG = GalleryHolder.class.getSimpleName();

    private GalleryModel mGalleryModel;
    /**
     * The module is created with this holder as its delegate, so its touch callbacks arrive at
     * onTouchActionUp.
     */
    private ReboundModule mReboundModule = ReboundModule.getInstance(this);
    private Disposable mFileInfoDisposable;

    /**
     * Held weakly so the holder does not keep the listener alive; it starts as an empty reference
     * so get() can be checked without a null test on the field.
     */
    private WeakReference<GalleryItemClickListener> clickListener;

    @BindView(R.id.gallery_preview)
    ImageView uiImagePreview;
    @BindView(R.id.gallery_frame)
    RelativeLayout uiMediaFrame;
    @BindView(R.id.gallery_video_icon)
    ImageView uiVideoIcon;
    @BindView(R.id.gallery_video_time)
    TextView uiVideoTime;

    public static GalleryHolder getInstance(@NonNull ViewGroup parent) {
        return new GalleryHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.gallery_item_view, parent, false));
    }

    public GalleryHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        clickListener = new WeakReference<>(null);
    }

    @Override
    public void bind(GalleryModel item) {
        // Rebinding an equal model keeps the running query and the loaded image rather than
        // restarting them.
        if (mGalleryModel != null && mGalleryModel.equals(item)) {
            return;
        }
        mGalleryModel = item;
        // Cancels the previous model's query so its late result cannot write into this row.
        if (mFileInfoDisposable != null) {
            mFileInfoDisposable.dispose();
        }
        // The query result itself is not used; its completion only triggers setting the duration
        // text from the item for videos. Errors are only logged.
        mFileInfoDisposable = mGalleryModel
                .getFileInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (item.getMediaType() == GalleryMediaType.VIDEO) {
                        uiVideoTime.setText(item.getFormattedTime());
                    }
                }, error -> {
                    Logger.e(TAG, error);
                });

        // Attaches the rebound module to the preview view again on each real bind.
        mReboundModule.init(uiImagePreview);
        if (item.getMediaType() == GalleryMediaType.VIDEO) {
            uiVideoIcon.setVisibility(View.VISIBLE);
            uiVideoTime.setVisibility(View.VISIBLE);
        } else {
            uiVideoIcon.setVisibility(View.GONE);
            uiVideoTime.setVisibility(View.GONE);
        }

        Glide.with(getContext())
                .load(item.getSourceFile())
                .placeholder(R.drawable.ic_image_placeholder)
                .into(uiImagePreview);
    }

    @Override
    public void unbind() {
        // Clearing mGalleryModel ensures the equality check in bind cannot skip the next bind
        // after a reset.
        Glide.clear(uiImagePreview);
        if (mFileInfoDisposable != null) {
            mFileInfoDisposable.dispose();
            mFileInfoDisposable = null;
        }
        uiVideoTime.setText("");
        mGalleryModel = null;
    }

    public void setClickListener(GalleryItemClickListener clickListener) {
        this.clickListener = new WeakReference<>(clickListener);
    }

    /**
     * Passes the current model, which is null if the holder has been unbound and not bound again.
     */
    @Override
    public void onTouchActionUp() {
        if (clickListener.get() != null) {
            clickListener.get().onGalleryItemClick(mGalleryModel);
        }
    }

}
