/*
 * Shows one gallery thumbnail, loaded with Glide into a rebound-enabled preview, plus a video icon
 * and duration for video items. bind reads the model's file info on an IO thread and writes the
 * formatted time on the main thread. unbind cancels that work, clears the image and forgets the
 * model. Taps arrive through the ReboundModuleDelegate callback and are passed to a weakly held
 * GalleryItemClickListener together with the current model.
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

public class SelectableGalleryHolder extends HolderWrapper<GalleryModel> implements ReboundModuleDelegate{

    private static final String TAG = "SelectableGalleryHolder";
    /**
     * The holder registers itself as the module's delegate, which is how onTouchActionUp reaches
     * it.
     */
    private ReboundModule mReboundModule = ReboundModule.getInstance(this);
    private GalleryModel mGalleryModel;
    private Disposable mFileInfoDisposable;
    private WeakReference<GalleryItemClickListener> clickListener;

    public static SelectableGalleryHolder getInstance(@NonNull ViewGroup parent) {
        return new SelectableGalleryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_view, parent, false));
    }

    @BindView(R.id.gallery_preview) ImageView uiImagePreview;
    @BindView(R.id.gallery_video_icon) ImageView uiVideoIcon;
    @BindView(R.id.gallery_video_time) TextView uiVideoTime;
    @BindView(R.id.gallery_frame) RelativeLayout uiMediaFrame;

    public SelectableGalleryHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        clickListener = new WeakReference<>(null);
    }

    @Override
    public void bind(GalleryModel galleryModel) {
        // Rebinding an equal model does nothing, so an unchanged item keeps its image and pending
        // info. unbind nulls the model so that the next bind always reloads.
        if (mGalleryModel != null && mGalleryModel.equals(galleryModel)) return;
        mGalleryModel = galleryModel;
        // Cancelling the earlier subscription stops a late result for a previous model from
        // writing into this recycled row.
        if (mFileInfoDisposable != null) mFileInfoDisposable.dispose();
        mFileInfoDisposable = mGalleryModel.getFileInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
             .subscribe(info -> {
                if (galleryModel.getMediaType() == GalleryMediaType.VIDEO) {
                    uiVideoTime.setText(galleryModel.getFormattedTime());
                }
            }, throwable -> Logger.e(TAG, throwable));

        mReboundModule.init(uiImagePreview);
        if (galleryModel.getMediaType() == GalleryMediaType.VIDEO) {
            uiVideoIcon.setVisibility(View.VISIBLE);
            uiVideoTime.setVisibility(View.VISIBLE);
        } else {
            uiVideoIcon.setVisibility(View.GONE);
            uiVideoTime.setVisibility(View.GONE); }

        Glide.with(getContext()).load(galleryModel.getSourceFile())
                .placeholder(R.drawable.ic_image_placeholder)
                .into(uiImagePreview);
    }

    @Override
    public void unbind() {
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

    @Override
    public void onTouchActionUp() {
        // mGalleryModel is null after unbind, so a touch at that point reports null to the
        // listener.
        if (clickListener.get() != null) clickListener.get().onGalleryItemClick(mGalleryModel);
    }
}
