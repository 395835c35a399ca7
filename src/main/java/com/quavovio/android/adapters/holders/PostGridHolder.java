/*
 * Shows one post as a grid tile and reports taps to an optional listener. The tile shows only the
 * first content item: a picture's own image, or a video's screenshot with a video badge, loaded
 * through Glide. getInstance inflates the tile layout, and the constructor binds its views. bind
 * fills the tile, and unbind clears the image, badge and stored post so the holder can be reused.
 */
package com.quavovio.android.adapters.holders;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.R;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.utils.Logger;

import java.lang.ref.WeakReference;

public class PostGridHolder extends HolderWrapper<PostItem> {

  private final static String TAG = PostGridHolder.class.getSimpleName();

  /**
   * Held weakly and starting empty, so taps are ignored until setClickListener is called, and the
   * holder does not keep the listener alive.
   */
  private WeakReference<PostGridClickListener> postClickListener = new WeakReference<>(null);

  @BindView(R.id.post_content_image)
  ImageView uiContentImage;
  @BindView(R.id.post_is_video)
  ImageView uiVideoIcon;

  /**
   * The post read by the tap handler, set in bind and cleared in unbind.
   */
  private PostItem mPostItem;

  public PostGridHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public static PostGridHolder getInstance(@NonNull ViewGroup parent) {

    View v = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.post_grid_item,
                    parent,
                    false);
    return new PostGridHolder(v);
  }

  @SuppressWarnings("unused")
  public void setClickListener(PostGridClickListener postClickListener) {
    this.postClickListener = new WeakReference<>(postClickListener);
  }

  @Override
  public void bind(PostItem postItem) {
    // With no contents, bind returns before touching the views, so the tile keeps whatever the
    // previous bind showed.
    if (postItem.getPostContents().isEmpty()) {
      Logger.w(TAG, "Post content is empty");
      return;
    }

    mPostItem = postItem;
    // Handle only first content
    ContentItem item = postItem.getPostContents().get(0);
    String url = "";

    // Hidden first so that a recycled tile that showed a video loses its badge when it shows a
    // picture.
    uiVideoIcon.setVisibility(View.GONE);

    Logger.d(TAG, String.format(
      "Display content: url: %s, type %s, size %d, width: %d, height: %d",
      item.getContentUrl(),
      item.getContentType(),
      item.getContentSize(),
      item.getContentWidth(),
      item.getContentHeight()
    ));
    switch (item.getContentType()) {
      case VIDEO:
        url = item.getPostScreenshot().getContentUrl();
        uiVideoIcon.setVisibility(View.VISIBLE);
        break;
      case PICTURE:
        url = item.getContentUrl();
        break;
      default:
        break;
    }

    // Types other than video and picture leave url empty, so the old image is cleared instead of
    // staying.
    if(!TextUtils.isEmpty(url)) {
      Glide.with(getContext())
              .load(new GlideUrl(url))
              .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.bg_image_background))
              .into(uiContentImage);
    } else {
      Glide.clear(uiContentImage);
    }

    getView().setOnClickListener(view -> {
      if(postClickListener.get() != null) {
        postClickListener.get().onGridItemClick(mPostItem);
      }
    });
  }

  @Override
  public void unbind() {
    Glide.clear(uiContentImage);
    uiVideoIcon.setVisibility(View.GONE);
    mPostItem = null;
  }
}
