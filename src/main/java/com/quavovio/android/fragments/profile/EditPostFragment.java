/*
 * Lets the user edit the description of one post. The post id comes from the fragment arguments,
 * and the post is fetched each time the view is created. Its author name, avatar, description and
 * content image are then shown, and the done button sends the new description and goes back. Two
 * subscriptions are tracked separately: postRequest, the fetch, is dropped on pause and restarted
 * on resume through fetchPending. updateRequest, the save, survives pause and is disposed only
 * when the view is destroyed. The updating flag blocks a second save while one is running.
 */
package com.quavovio.android.fragments.profile;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.fragments.CompatFragment;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.GlideHeaders;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class EditPostFragment extends CompatFragment {
    private static final String TAG = EditPostFragment.class.getSimpleName();

    @BindView(R.id.edit_post_description)
    EditText uiDescription;
    @BindView(R.id.edit_post_avatar)
    ImageView uiUserAvatar;
    @BindView(R.id.edit_post_user_name)
    TextView uiUserName;
    @BindView(R.id.edit_post_content)
    ImageView uiContentImage;
    @BindView(R.id.edit_post_progressbar)
    ProgressBar uiFetchPostProgressbar;

    private Unbinder unbinder;

    /**
     * Read once in onCreate from the "postId" argument. It stays null when no arguments were
     * given, and that null is passed on to both the fetch and the update.
     */
    private String currentPostID;
    private Disposable postRequest;
    private Disposable updateRequest;
    /**
     * Set when a fetch was dropped by onPause or ended in an error; onResume checks it and fetches
     * again.
     */
    private boolean fetchPending = false;
    /**
     * True from the moment a save subscribes until it succeeds, fails or is disposed with the
     * view; onDoneClick returns early while it is set.
     */
    private boolean updating = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            currentPostID = bundle.getString("postId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_post_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // On API 22 and below, the indeterminate spinner is tinted with the theme's colorAccent
        // through a SRC_IN colour filter; later versions keep the default drawable.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            int progressColor = ThemeUtils.getAttributeColor(getActivity(), R.attr.colorAccent);
            uiFetchPostProgressbar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        }

        uiUserName.setText("");

        // The first fetch starts on every view creation, so a view rebuilt from the back stack
        // loads the post again.
        fetchPostData(currentPostID);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a save that is still running is disposed. Resetting updating here means a new save
        // can start once the view exists again.
        if(updateRequest != null && !updateRequest.isDisposed()) {
            updateRequest.dispose();
            updating = false;
        }
        // After this the bound views are null; the save callbacks and the fetch error callback
        // check uiFetchPostProgressbar for null before using it.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This drops an in-flight fetch. The fetch starts again when the fragment resumes or the
        // view is recreated.
        if(postRequest != null && !postRequest.isDisposed()) {
            postRequest.dispose();
            fetchPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // fetchPending is true only after a dropped or failed fetch, so an ordinary resume does
        // not fetch again.
        if(fetchPending) fetchPostData(currentPostID);
    }

    @Override
    public String getFragmentID() {
        return TAG;
    }

    // ------ EVENTS
    @OnClick(R.id.navigation_back_button)
    void onBackClick() {
        Activity activity = getActivity();
        // The keyboard is hidden before the null check on the activity; the back press is skipped
        // when no activity is attached.
        MainConstants.hideSoftKeyboard(activity);
        if(activity != null) activity.onBackPressed();
    }

    @OnClick(R.id.navigation_done_button)
    void onDoneClick() {
        // A tap while a save is running is ignored.
        if(updating) return;

        MainConstants.hideSoftKeyboard(getActivity());
        // This subscription is not stored in postRequest, so onPause leaves it running. It is
        // disposed when the view is destroyed.
        updateRequest = ReactiveX.updatePost(currentPostID, uiDescription.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    uiFetchPostProgressbar.setVisibility(View.VISIBLE);
                    // Set in doOnSubscribe, so the flag turns true at subscription time, before
                    // any result arrives.
                    updating = true;
                })
                .subscribe(b -> {
                    if(uiFetchPostProgressbar != null) uiFetchPostProgressbar.setVisibility(View.GONE);
                    updating = false;
                    // On success the fragment leaves through the same path as the back button,
                    // which also hides the keyboard.
                    onBackClick();
                }, e -> {
                    if(uiFetchPostProgressbar != null) uiFetchPostProgressbar.setVisibility(View.GONE);
                    updating = false;
                    // On failure the fragment stays open with the edited text, so tapping done
                    // again retries the save.
                    Logger.enw(TAG, e, getContext());
                });
    }

    // ------ DATA AND DISPLAY
    private void fetchPostData(String postId) {
        // Cleared before the new request starts, so only a later pause or error sets it again.
        fetchPending = false;
        postRequest = ReactiveX.getPost(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> uiFetchPostProgressbar.setVisibility(View.VISIBLE))
                .subscribe(this::displayContent, e -> {
                    Logger.enw(TAG, e, getContext());
                    // An error leaves the fetch pending; it is retried when the fragment resumes.
                    if(uiFetchPostProgressbar != null) uiFetchPostProgressbar.setVisibility(View.GONE);
                    fetchPending = true;
                }, () -> uiFetchPostProgressbar.setVisibility(View.GONE));
    }

    /**
     * Fills the views from the fetched post. Only the first content item is used: a PICTURE is
     * loaded from its own URL, and any other type is shown through its screenshot item. Each image
     * request carries the headers the item supplies. When putContentHeaders or putAvatarHeaders
     * returns false, an "auth" header with the stored user token is added instead.
     */
    private void displayContent(PostItem post) {
        UserItem postUser = post.getPostUser();
        // The contents list must hold at least one item; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        ContentItem postContent = post.getPostContents().get(0);

        uiUserName.setText(postUser.getUserLogin());
        uiDescription.setText(post.getPostDescription());

        Map<String, String> contentHeaders = new HashMap<>();
        String contentUrl;

        // Load main content
        if(postContent.getContentType() == PostContentType.PICTURE) {
            boolean hasHeader = postContent.putContentHeaders(contentHeaders);
            if(!hasHeader) contentHeaders.put("auth", MainActivity.prefsUserToken);
            contentUrl = postContent.getContentUrl();
        } else {
            ContentItem thumbPostScreenshot = postContent.getPostScreenshot();
            boolean hasHeader = thumbPostScreenshot.putContentHeaders(contentHeaders);
            if(!hasHeader) contentHeaders.put("auth", MainActivity.prefsUserToken);
            contentUrl = thumbPostScreenshot.getContentUrl();
        }

        // The image view is made visible even when the URL is empty; in that case no load starts
        // and the view keeps whatever it already shows.
        uiContentImage.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(contentUrl)) {
            Glide.with(getContext())
                    .load(new GlideUrl(contentUrl, new GlideHeaders(contentHeaders)))
                    .crossFade()
                    .into(uiContentImage);
        }

        // Load User avatar
        Map<String, String> avatarUrlHeaders = new HashMap<>();
        boolean hasAvatarUrlHeaders = postUser.putAvatarHeaders(avatarUrlHeaders);
        if(!hasAvatarUrlHeaders) avatarUrlHeaders.put("auth", MainActivity.prefsUserToken);
        // With an empty avatar URL no load starts, so the placeholder and circle crop apply only
        // when a URL is present.
        if(!TextUtils.isEmpty(postUser.getAvatarUrl())) {
            Glide.with(getContext())
                    .load(new GlideUrl(postUser.getAvatarUrl(), new GlideHeaders(avatarUrlHeaders)))
                    .placeholder(R.drawable.ic_account_circle)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .crossFade()
                    .into(uiUserAvatar);
        }
    }
}
