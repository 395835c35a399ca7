/*
 * Shows one content item full screen, either as a zoomable picture or as a streamed video, using a
 * serialized ContentItem passed in the intent. onCreate binds the views, reads the item, and sets
 * up the image view, then displayContent chooses Glide image loading or ExoPlayer playback from
 * the content type. Taps on the image and changes in the player controller's visibility both show
 * or hide the navigation bar through hideNavigationBar and showNavigationBar, which keep
 * isNavBarHidden up to date. A player is created only for video items; onPause pauses it and
 * onDestroy releases it.
 */
package com.quavovio.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.ui.TouchImageView;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.utils.AnimationUtils;
import com.quavovio.android.utils.Logger;

public class ContentViewActivity extends AppCompatActivity {

    /**
     * Intent extra key; its value must be a Serializable ContentItem.
     */
    public static final String INTENT_EXTRA_CONTENT_ITEM = "content_item";
    private static final String TAG = "ContentViewActivity";
    @BindView(R.id.content_image_view)
    TouchImageView uiImageView;
    @BindView(R.id.navigation_bar)
    LinearLayout uiNavigationBar;
    @BindView(R.id.content_video_view)
    SimpleExoPlayerView uiPlayerView;
    private ContentItem contentItem;
    private SimpleExoPlayer player;
    /**
     * Written only by hideNavigationBar and showNavigationBar, so the image tap can toggle the bar
     * based on its last requested state.
     */
    private boolean isNavBarHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_view_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without this extra, contentItem stays null and displayContent returns at once, so both
        // views keep the visibility set in the layout.
        if (intent.hasExtra(INTENT_EXTRA_CONTENT_ITEM)) {
            contentItem = (ContentItem) intent.getSerializableExtra(INTENT_EXTRA_CONTENT_ITEM);
            Logger.d(TAG, String.format("ContentItem %s", contentItem));
        }

        // Zoom is limited to between 1x and 4x the fitted size.
        uiImageView.setMinZoom(1.0f);
        uiImageView.setMaxZoom(4.0f);
        uiImageView.setDrawGuidelines(false);
        // Each tap flips the bar, so two taps return it to where it started.
        uiImageView.setOnClickListener(v -> {
            if (isNavBarHidden) {
                showNavigationBar();
            } else {
                hideNavigationBar();
            }
        });

        displayContent();
    }

    private void displayContent() {
        if (this.contentItem == null) {
            return;
        }

        // Only PICTURE and VIDEO are handled; any other type leaves the screen without content.
        if (contentItem.getContentType() == PostContentType.PICTURE) {
            uiImageView.setVisibility(View.VISIBLE);
            uiPlayerView.setVisibility(View.GONE);

            // The bitmap goes into a SimpleTarget instead of straight into the view, so the zoom
            // can be reset before the new image is shown.
            Glide.with(this)
                    .load(contentItem.getContentUrl())
                    .asBitmap()
                    .asIs()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Resetting the zoom to 1.0 first keeps the zoom level from an earlier
                            // image from carrying over to this one.
                            uiImageView.setZoom(1.0f);
                            uiImageView.setImageBitmap(resource);
                        }
                    });

        } else if (contentItem.getContentType() == PostContentType.VIDEO) {
            uiImageView.setVisibility(View.GONE);
            uiPlayerView.setVisibility(View.VISIBLE);

            // Create a default TrackSelector
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // The adaptive factory uses the bandwidth meter's estimate to choose which video track
            // to play.
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // Create a player instance
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            // Requests are made over HTTP with a user agent built from this context and the given
            // string.
            DefaultHttpDataSourceFactory dataSourceFactory
                    = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "com.quavovio.android"));

            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            // This is the MediaSource representing the media to be played
            MediaSource videoSource = new ExtractorMediaSource(
                    Uri.parse(contentItem.getContentUrl()), dataSourceFactory, extractorsFactory, null, null);

            // prepare starts loading the source, but playWhenReady is never set to true here.
            player.prepare(videoSource);
            // The navigation bar follows the player's controls: it fades out when they become
            // INVISIBLE or GONE and fades in for any other visibility.
            uiPlayerView.setControllerVisibilityListener(visibility -> {
                if (visibility == View.INVISIBLE || visibility == View.GONE) {
                    hideNavigationBar();
                } else {
                    showNavigationBar();
                }
            });
            uiPlayerView.setPlayer(player);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing keeps the player and its position; the player is released only in onDestroy.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The player is released and then set to null, so a later onPause or onDestroy skips
            // it.
            player.release();
            player = null;
        }
    }

    @OnClick(R.id.navigation_back_button)
    void onBackClick() {
        onBackPressed();
    }

    /**
     * The flag is set right away, before the fade animation finishes, so a quick second tap
     * reverses the bar.
     */
    void hideNavigationBar() {
        AnimationUtils.fadeOutAnimation(uiNavigationBar);
        isNavBarHidden = true;
    }

    void showNavigationBar() {
        AnimationUtils.fadeInAnimation(uiNavigationBar);
        isNavBarHidden = false;
    }
}
