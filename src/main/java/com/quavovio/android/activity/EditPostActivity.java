/*
 * Lets the user change an existing post's description, its comment setting and its user tags, and
 * then submits an UpdatePostBody through ReactiveX.updatePost. onCreate requires the post extra
 * and finishes if it is absent; displayPost fills the form and seeds postModel from the post. Tag
 * editing opens MarkUserActivity with request code 704, and the returned list replaces the model's
 * tag list. The done button copies the form values into postModel and submits on an IO thread, and
 * the activity finishes only if the request succeeds.
 */
package com.quavovio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quavovio.android.R;
import com.quavovio.android.gallery.MarkUserActivity;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UpdatePostBody;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EditPostActivity extends AppCompatActivity {

    private static final String TAG = "EditPostActivity";

    public static final String INTENT_EXTRA_POST = "EXTRA_POST";
    private PostItem mPostItem;
    /**
     * Built up step by step: seeded in displayPost, given tags from the MarkUserActivity result,
     * and given the final description and comment flag on done.
     */
    private UpdatePostBody postModel;

    @BindView(R.id.edit_post_image)
    ImageView uiImagePreview;
    @BindView(R.id.navigation_done_button)
    TextView uiDoneButton;
    @BindView(R.id.edit_post_description)
    EditText uiDescriptionField;
    @BindView(R.id.mark_user)
    LinearLayout uiMarkUserOption;
    @BindView(R.id.allow_comments)
    LinearLayout uiAllowComments;
    @BindView(R.id.allow_comment_checkbox)
    ShSwitchView uiCommentsCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.onActivityCreateSetTheme(this);

        setContentView(R.layout.edit_post_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Finishing and returning here means displayPost never runs with a null post.
        if (!intent.hasExtra(INTENT_EXTRA_POST)) {
            finish();
            return;
        }

        mPostItem = (PostItem) intent.getSerializableExtra(INTENT_EXTRA_POST);
        postModel = new UpdatePostBody();
        displayPost();
    }

    private void displayPost() {
        uiDescriptionField.setText(mPostItem.getPostDescription());
        uiCommentsCheckbox.setOn(mPostItem.isPostCommentable());

        postModel.setPostID(mPostItem.getPostID());
        postModel.setDescription(mPostItem.getPostDescription());
        postModel.setCommentable(mPostItem.isPostCommentable());

        // A post with no contents still gets its text and switch filled in, but it shows no
        // preview and has no tag list.
        if (mPostItem.getPostContents().size() == 0) { return; }

        // Only the first content item decides the preview image and whether user marking is
        // offered.
        ContentItem contentItem = mPostItem.getPostContents().get(0);
        if (contentItem.getContentType() == PostContentType.PICTURE) {
            uiMarkUserOption.setVisibility(View.VISIBLE);

            Glide.with(EditPostActivity.this)
                    .load(contentItem.getContentUrl())
                    .into(uiImagePreview);
            // Seeding the model with the picture's labels lets MarkUserActivity start from the
            // existing tags and lets an unchanged post resubmit them.
            postModel.setTagList(contentItem.getContentLabels());
        } else {
            uiMarkUserOption.setVisibility(View.GONE);

            // For items that are not pictures, the preview comes from the screenshot, marking is
            // hidden, and the tag list stays unset.
            ContentItem screenshot = contentItem.getPostScreenshot();
            Glide.with(EditPostActivity.this)
                    .load(screenshot.getContentUrl())
                    .into(uiImagePreview);
        }
    }

    @OnClick(R.id.navigation_back_button)
    void onBackClick(View v) {
        onBackPressed();
    }

    @OnClick(R.id.navigation_done_button)
    void onDoneClick(View v) {
        // Disabling the button blocks a second submit while the request is running; both the
        // success path and the error path enable it again.
        uiDoneButton.setEnabled(false);

        // Values read from the form at click time replace the ones seeded in displayPost.
        postModel.setCommentable(uiCommentsCheckbox.isOn());
        postModel.setDescription(uiDescriptionField.getText().toString());

        // The request runs on the IO scheduler, and its results are handled on the main thread, so
        // the button and finish() are touched only from the UI thread.
        ReactiveX.updatePost(postModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    uiDoneButton.setEnabled(true);
                    finish();
                }, (Throwable throwable) -> {
                    // On failure the error is logged and the activity stays open with its edits,
                    // so the user can try again.
                    Logger.enw(TAG, throwable, this);
                    uiDoneButton.setEnabled(true);
                });
    }

    @OnClick(R.id.mark_user)
    void onMarkUserClick(View v) {
        Intent intent = new Intent(this, MarkUserActivity.class);
        intent.putExtra(INTENT_EXTRA_POST, mPostItem);
        if (postModel.getTagList() != null) {
            // The tag list is sent only once it has been set, under the same key that
            // onActivityResult reads back.
            intent.putParcelableArrayListExtra("EXTRA_TAG_LIST", postModel.getTagList());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 704);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 704:
                    // Request code 704 matches the one used in onMarkUserClick; the returned list
                    // replaces the whole tag list instead of merging with it.
                    ArrayList tagList = data.getParcelableArrayListExtra("EXTRA_TAG_LIST");
                    postModel.setTagList(tagList);
                    break;
            }
        }
    }

    @OnClick(R.id.allow_comments)
    void onAllowCommentsClick(View v) {
        // Tapping anywhere on the row flips the switch, so both the row and the switch change the
        // value that onDoneClick reads.
        uiCommentsCheckbox.setOn(!uiCommentsCheckbox.isOn(), true);
    }
}
