package com.quavovio.android.gallery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.utils.Logger;
import com.quavovio.tag_library.TagViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A picture with the users marked on it. Each mark is a TagViewGroup placed at its model's
 * fractions of the picture's size; the marks are kept in the order they were added, which is the
 * index getTagGroupIndex reports. A tap on the picture's frame can hide and show them.
 */
public class TagImageView extends FrameLayout {
    private static final String TAG = TagImageView.class.getSimpleName();

    private final ImageView imageView;
    private final List<TagViewGroup> tagGroups = new ArrayList<>();
    private boolean hiddenGroup = false;
    private boolean editMode = false;
    private int contentWidth = 0;
    private int contentHeight = 0;

    public TagImageView(Context context) {
        this(context, null);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The picture's own size. While the height is not fixed by the parent, the view keeps the
     * picture's proportions. Zeros mean unknown.
     */
    public void setSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        requestLayout();
    }

    public void setImageURI(Uri uri) {
        imageView.setImageURI(uri);
    }

    public void setImageUrl(String url, Map<String, String> headers) {
        setImageUrl(url, null, headers, null);
    }

    public void setImageUrl(String url, Map<String, String> headers, View progressView) {
        setImageUrl(url, null, headers, progressView);
    }

    /**
     * Loads the picture with the request headers, showing the thumbnail, when given, until the
     * picture arrives. The progress view, when given, is shown until loading ends either way.
     */
    public void setImageUrl(String url, String thumbnailUrl, Map<String, String> headers, View progressView) {
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
        }
        BitmapRequestBuilder<GlideUrl, Bitmap> request = Glide.with(getContext())
                .load(glideUrl(url, headers))
                .asBitmap();
        if (thumbnailUrl != null) {
            request = request.thumbnail(Glide.with(getContext()).load(glideUrl(thumbnailUrl, headers)).asBitmap());
        }
        request.listener(new RequestListener<GlideUrl, Bitmap>() {
            @Override
            public boolean onException(Exception e, GlideUrl model, Target<Bitmap> target, boolean isFirstResource) {
                Logger.e(TAG, "Image loading failed: " + model, e);
                if (progressView != null) progressView.setVisibility(GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, GlideUrl model, Target<Bitmap> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (progressView != null) progressView.setVisibility(GONE);
                return false;
            }
        }).into(imageView);
    }

    private static GlideUrl glideUrl(String url, Map<String, String> headers) {
        return headers == null ? new GlideUrl(url) : new GlideUrl(url, new GlideHeaders(headers));
    }

    /**
     * The picture now shown, or null while there is none.
     */
    public Bitmap getImageBitmap() {
        Drawable drawable = imageView.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Cancels loading and frees the picture.
     */
    public void release() {
        Glide.clear(imageView);
    }

    /**
     * Replaces the marks with one per model, shown, each reporting taps to the listener.
     */
    public void setTagList(List<TagGroupModel> tags, TagViewGroup.OnTagGroupClickListener listener) {
        Remove();
        for (TagGroupModel model : tags) {
            addTagGroup(model, true, listener);
        }
    }

    public void addTagGroup(TagGroupModel model, boolean show, TagViewGroup.OnTagGroupClickListener listener) {
        TagGroupModel.Tag user = model.getUser();
        TagViewGroup tagGroup = new TagViewGroup(getContext(), user != null ? user.getName() : null,
                model.getPercentX(), model.getPercentY());
        tagGroup.setOnTagGroupClickListener(listener);
        tagGroup.setEditMode(editMode);
        tagGroup.setVisibility(show ? VISIBLE : INVISIBLE);
        tagGroups.add(tagGroup);
        addView(tagGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void removeTagGroup(TagViewGroup tagGroup) {
        tagGroups.remove(tagGroup);
        removeView(tagGroup);
    }

    /**
     * Removes all marks.
     */
    public void Remove() {
        for (TagViewGroup tagGroup : tagGroups) {
            removeView(tagGroup);
        }
        tagGroups.clear();
        hiddenGroup = false;
    }

    public int getTagGroupIndex(TagViewGroup tagGroup) {
        return tagGroups.indexOf(tagGroup);
    }

    /**
     * In edit mode the marks can be dragged and long-pressed.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (TagViewGroup tagGroup : tagGroups) {
            tagGroup.setEditMode(editMode);
        }
    }

    /**
     * Fades the marks out when they are shown, or in when they are hidden.
     */
    public void executeTagsAnimation() {
        hiddenGroup = !hiddenGroup;
        for (TagViewGroup tagGroup : tagGroups) {
            tagGroup.animate().cancel();
            if (hiddenGroup) {
                tagGroup.animate().alpha(0f).setDuration(200)
                        .withEndAction(() -> tagGroup.setVisibility(INVISIBLE));
            } else {
                tagGroup.setVisibility(VISIBLE);
                tagGroup.animate().alpha(1f).setDuration(200);
            }
        }
    }

    public boolean isHiddenGroup() {
        return hiddenGroup;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentWidth > 0 && contentHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * contentHeight / contentWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // Each mark is centred on its point horizontally, with the point's centre on it.
        for (TagViewGroup tagGroup : tagGroups) {
            int groupLeft = Math.round(tagGroup.getPercentX() * width - tagGroup.getMeasuredWidth() / 2f);
            int groupTop = Math.round(tagGroup.getPercentY() * height - tagGroup.getCircleCenterY());
            tagGroup.layout(groupLeft, groupTop, groupLeft + tagGroup.getMeasuredWidth(), groupTop + tagGroup.getMeasuredHeight());
        }
    }
}
