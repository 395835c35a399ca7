/*
 * Final screen before posting a photo or video. It previews the media file named in the launching
 * intent and collects a description, the comments setting, a like-or-check action and, for
 * pictures only, user tags. The result is handed to BackgroundLoaderService as a PostQueueModel.
 * onCreate reads the path, content type and source from intent extras and creates the model, which
 * onActivityResult and onDoneClick fill in later. Going back deletes picture files and
 * VIDEO-source videos. Done queues the post and restarts MainActivity in a fresh task.
 */
package com.quavovio.android.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.models.PostQueueModel;
import com.quavovio.android.models.enums.PostActionType;
import com.quavovio.android.models.enums.PostContentSource;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.services.BackgroundLoaderService;
import com.quavovio.android.thirdparty.iosswitch.ShSwitchView;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.MainConstants;
import com.quavovio.android.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;

public class UploadPhotoActivity extends AppCompatActivity {

    private static final String TAG = "UploadPhotoActivity";

    @BindView(R.id.mEffectPreview)
    ImageView uiImagePreview;

    @BindView(R.id.navigation_done_button)
    TextView uiDoneButton;

    @BindView(R.id.description)
    EditText uiDescriptionField;

    @BindView(R.id.video)
    VideoView uiVideoPreview;

    @BindView(R.id.mark_user)
    LinearLayout uiMarkUserOption;

    @BindView(R.id.allow_comments)
    LinearLayout uiAllowComments;

    @BindView(R.id.allow_comment_checkbox)
    ShSwitchView uiCommentsCheckbox;

    @BindView(R.id.upload_likeable)
    LinearLayout uiAllowLike;

    @BindView(R.id.upload_likeable_checkbox)
    ShSwitchView uiAllowLikeCheckbox;

    @BindView(R.id.upload_likeable_info)
    ImageView uiAllowLikeInfo;

    @BindView(R.id.upload_checkable)
    LinearLayout uiAllowCheck;

    @BindView(R.id.upload_checkable_checkbox)
    ShSwitchView uiAllowCheckCheckbox;

    @BindView(R.id.upload_checkable_info)
    ImageView uiAllowCheckInfo;

    public static final String INTENT_EXTRA_FROM = "FROM";

    private String sourceFilePath;

    public static final String INTENT_EXTRA_CONTENT_PATH = "PATH";

    private File mediaFile;

    public static final String INTENT_EXTRA_CONTENT_TYPE = "CONTENT_TYPE";

    @OnClick(R.id.navigation_done_button)
    void onDoneClick() {
        // isSending is set below and never cleared, so a second tap returns here and the post is
        // queued at most once per activity.
        if (isSending) {
            return;
        }
        MainConstants.hideSoftKeyboard(this);
        isSending = true;
        uiVideoPreview.stopPlayback();

        postModel.setContentType(contentType);
        postModel.setDescription(uiDescriptionField.getText().toString());
        postModel.setCommentable(uiCommentsCheckbox.isOn());

        postModel.setSourceFile(Uri.fromFile(mediaFile));
        // The click handlers keep the two switches mutually exclusive, so check being off means
        // like is selected; after onAllowCheckClick, for example, the action is CHECK.
        postModel.setActionType(uiAllowCheckCheckbox.isOn() ? PostActionType.CHECK : PostActionType.LIKE);
        // Only media from the VIDEO source is marked for deletion by the queued post; media from
        // any other source is kept.
        postModel.setDeleteSource(contentSource == PostContentSource.VIDEO);

        BackgroundLoaderService.queuePost(this, postModel);

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK discards every activity in the current task, so Back
        // from MainActivity cannot return to this screen or the earlier capture screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * A boxed Boolean starting at false; only onDoneClick reads or sets it.
     */
    private Boolean isSending = false;

    @OnClick(R.id.navigation_back_button)
    void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A picture file is discarded on back whatever its source. A video is deleted only in the
        // branch below, when its source is VIDEO.
        if (contentType == PostContentType.PICTURE && mediaFile != null) {
            mediaFile.delete();
        }

        if (contentType == PostContentType.VIDEO && contentSource == PostContentSource.VIDEO) {
            // nahravame zo videa takze zmaz video ak sme ho z gallery nevybrali
            mediaFile.delete();
        }
        // Files are deleted before super, which finishes the activity.
        super.onBackPressed();
    }

    @OnClick(R.id.mark_user)
    void onMarkUser() {
        // Tagging applies only to pictures; displayPreview also hides this option for videos.
        if (contentType == PostContentType.PICTURE) {
            Intent intent = new Intent(this, MarkUserActivity.class);
            intent.putExtra("path", sourceFilePath);

            // Tags chosen earlier are passed along so the tagging screen starts from them. The
            // request code 704 must match the one checked in onActivityResult.
            if (postModel.getTagsList() != null) {
                intent.putParcelableArrayListExtra("EXTRA_TAG_LIST", postModel.getTagsList());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 704);
        }
    }

    @OnClick(R.id.allow_comments)
    void onAllowCommentClick() {
        uiCommentsCheckbox.setOn(!uiCommentsCheckbox.isOn(), true);
    }

    @OnClick(R.id.upload_likeable)
    void onAllowLikeClick() {
        // The likeable and checkable switches act as a radio pair. The other switch is turned off
        // before this one is turned on, leaving exactly one on.
        uiAllowCheckCheckbox.setOn(false, true);
        uiAllowLikeCheckbox.setOn(true, true);
    }

    @OnClick(R.id.upload_checkable)
    void onAllowCheckClick() {
        uiAllowCheckCheckbox.setOn(true, true);
        uiAllowLikeCheckbox.setOn(false, true);
    }

    private PostContentType contentType;

    PostContentSource contentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Set desired theme */
        ThemeUtils.onActivityCreateSetTheme(this);

        // The theme is applied before setContentView so the inflated layout uses it.
        // ButterKnife.bind must follow setContentView so the bound views exist.
        setContentView(R.layout.upload_photo_activity);

        ButterKnife.bind(this);

        locationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // A new model is created on each onCreate. onActivityResult later writes tags into it, and
        // onDoneClick writes the form values.
        this.postModel = new PostQueueModel();

        // The PATH extra is required: new File throws NullPointerException when given a null path.
        sourceFilePath = getIntent().getStringExtra(INTENT_EXTRA_CONTENT_PATH);
        mediaFile = new File(sourceFilePath);
        contentType = PostContentType.fromString(getIntent().getStringExtra(INTENT_EXTRA_CONTENT_TYPE));
        contentSource = PostContentSource.fromString(getIntent().getStringExtra(INTENT_EXTRA_FROM));

        Logger.d(TAG, String.format("onCreate method, filePath: %s, contentType: %s", sourceFilePath, contentType));

        displayPreview();
    }

    private void displayPreview() {
        // Any content type other than VIDEO, including null, takes the image branch.
        if (contentType == PostContentType.VIDEO) {
            uiVideoPreview.setVisibility(View.VISIBLE);
            uiImagePreview.setVisibility(View.GONE);
            uiMarkUserOption.setVisibility(View.GONE);

            MediaController controller = new MediaController(this);

            uiVideoPreview.setVideoPath(sourceFilePath);
            uiVideoPreview.setMediaController(controller);
            controller.setMediaPlayer(uiVideoPreview);
            // The controller is attached but kept invisible, so the preview shows no playback
            // controls.
            controller.setVisibility(View.INVISIBLE);
            // Once the clip is prepared it starts, loops and plays muted, with both channel
            // volumes set to 0.
            uiVideoPreview.setOnPreparedListener(mp -> {
                mp.start();
                mp.setLooping(true);
                mp.setVolume(0, 0);
            });
        } else {
            uiImagePreview.setVisibility(View.VISIBLE);
            uiVideoPreview.setVisibility(View.GONE);
            uiImagePreview.setImageURI(Uri.fromFile(mediaFile));
        }
    }

    @OnClick(R.id.upload_checkable_info)
    void onCheckableInfoClick() {

        // A message-only dialog with no buttons; the user closes it with back or a touch outside
        // it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.info_checkable_option);

        dialogBuilder.show();
    }

    @OnClick(R.id.upload_likeable_info)
    void onLikeableInfoClick() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.info_likeable_option);

        dialogBuilder.show();
    }

    private PostQueueModel postModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 704 is used. The returned list replaces the model's
        // tags, and a result without the extra sets them to null.
        if (resultCode == RESULT_OK && requestCode == 704) {
            ArrayList tagDataList = data.getParcelableArrayListExtra("EXTRA_TAG_LIST");
            postModel.setTagsList(tagDataList);
        }
    }

    FusedLocationProviderClient locationProviderClient;
}
