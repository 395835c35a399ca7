/*
 * Robolectric tests for the upload flow. Each test starts from the main screen's upload tab and
 * drives the picker, camera, recorder, editor and tagging screens by resource-id name. It then
 * checks the files, intents and results each screen hands to the next. Pictures and videos are
 * seeded into the device camera folder. A publish ends with runUpload, which sends the queued
 * BackgroundLoaderService intent through a parcel and runs it; the feed, profile or a notification
 * then show the outcome. The helpers chain as upload, editor, pick and picker, so one seeded
 * picture reaches any later screen.
 */
package com.quavovio.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.models.enums.PostContentType;
import org.robolectric.shadows.ShadowDialog;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavovio.android.adapters.PostsRecyclerAdapter;
import com.quavovio.android.ffmpegVideoRecorder.FFMPEGVideoRecorder;
import com.quavovio.android.gallery.ImageEditActivity;
import com.quavovio.android.gallery.ImagePickerActivity;
import com.quavovio.android.gallery.MarkUserActivity;
import com.quavovio.android.gallery.TakePhotoActivity;
import com.quavovio.android.gallery.UploadPhotoActivity;
import com.quavovio.android.gallery.model.TagGroupModel;
import com.quavovio.android.models.ContentItem;
import com.quavovio.android.models.PostItem;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.services.BackgroundLoaderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1-G7: pick, take, record, edit, tag and publish pictures and videos. */
public class GalleryTest extends AppTest {
    /**
     * The two halves of the seeded picture; their channels are checked after editing, within the
     * tolerance of near.
     */
    private static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(40, 40, 200);

    /** A 64x48 JPEG, left half red and right half blue, in the device's camera folder. */
    private File seedPicture(String name) throws Exception {
        // The bitmap is filled red, then columns 32 to 63 are painted blue, giving a left and a
        // right half of 32 columns each.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        for (int x = 32; x < 64; x++)
            for (int y = 0; y < 48; y++) bitmap.setPixel(x, y, BLUE);
        File file = deviceFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so colours read back from this file only approximately match RED and
            // BLUE.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private File deviceFile(String name) {
        // mkdirs creates the camera folder when it is missing; the caller writes the file itself.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        return new File(dir, name);
    }

    private Activity await(BooleanSupplier done) throws Exception {
        // Settles up to 40 times while the condition is false, then returns whatever activity
        // follow reports, whether or not the condition ever held.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) settle();
        return follow();
    }

    private Activity awaitNext() throws Exception {
        // The condition holds once the top activity has started another one.
        return await(() -> shadowOf(top()).peekNextStartedActivity() != null);
    }

    /** The gallery screen reached from the main screen's upload tab, its grid filled. */
    private RecyclerView picker(int items) throws Exception {
        // Waits for at least the expected number of items and then requires exactly that count, so
        // stray files in the folder fail the test.
        launch();
        assertTrue(click("menu_upload") instanceof ImagePickerActivity);
        RecyclerView grid = (RecyclerView) view("gallery_media_grid_view");
        await(() -> grid.getAdapter().getItemCount() >= items);
        assertEquals(items, grid.getAdapter().getItemCount());
        return grid;
    }

    /** Taps the grid's item and goes on with Next. */
    private Activity pick(RecyclerView grid, int position) throws Exception {
        // Taps the preview inside the item and settles before Next, so the selection is in place
        // when Next reads it.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gallery_preview).performClick();
        settle();
        view("navigation_next_button").performClick();
        return awaitNext();
    }

    /** The editor with the seeded picture, picked from the gallery. */
    private Activity editor() throws Exception {
        // With one seeded picture the grid must hold a single item, at position 0.
        seedPicture("a.jpg");
        return pick(picker(1), 0);
    }

    /** Runs the upload the app queued, with the intent as a device delivers it (through a parcel). */
    private void runUpload() {
        Intent intent;
        // Takes started services off the queue until the first BackgroundLoaderService intent; the
        // others are dropped.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(BackgroundLoaderService.class.getName()));
        // Writing the intent to a parcel and reading it back from position 0 makes its extras go
        // through the same flattening as on a device before the service handles them.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Robolectric.buildIntentService(BackgroundLoaderService.class, Intent.CREATOR.createFromParcel(parcel)).create().handleIntent();
        parcel.recycle();
    }

    /**
     * Allows a difference of up to 23 either way: near(90, 110) holds, near(90, 114) does not.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(expected - actual) < 24;
    }

    /**
     * A 64x48 picture must reach the editor as a 48x48 file, the square of its shorter side.
     */
    @Test
    public void pickPictureFromTheDeviceCropsItIntoTheEditor() throws Exception {
        signedIn("anna");
        assertTrue(editor() instanceof ImageEditActivity);
        Bitmap handed = BitmapFactory.decodeFile(new File(app().getFilesDir(), "local_image.jpg").getPath());
        assertEquals(48, handed.getWidth());
        assertEquals(48, handed.getHeight());
    }

    /**
     * The capture handed to the editor must be 1280x960.
     */
    @Test
    public void takePhotoOpensTheEditorWithTheCapture() throws Exception {
        signedIn("anna");
        picker(0);
        assertTrue(click("image_picker_camera") instanceof TakePhotoActivity);
        view("mBtnTakePhoto").performClick();
        assertTrue(awaitNext() instanceof ImageEditActivity);
        Bitmap handed = BitmapFactory.decodeFile(new File(app().getFilesDir(), "local_image.jpg").getPath());
        assertEquals(1280, handed.getWidth());
        assertEquals(960, handed.getHeight());
    }

    /**
     * Stopping a recording must open the upload screen with a non-empty file at PATH and with both
     * content type and origin set to VIDEO.
     */
    @Test
    public void recordVideoOpensUploadWithTheRecording() throws Exception {
        signedIn("anna");
        picker(0);
        assertTrue(click("image_picker_video") instanceof FFMPEGVideoRecorder);
        click("video_recorder_record");
        assertTrue(click("video_recorder_stop") instanceof UploadPhotoActivity);
        Intent intent = top().getIntent();
        assertTrue(new File(intent.getStringExtra("PATH")).length() > 0);
        assertEquals("VIDEO", intent.getStringExtra("CONTENT_TYPE"));
        assertEquals("VIDEO", intent.getStringExtra("FROM"));
    }

    /**
     * The mirror swaps the halves, so the left edge now holds what was blue and the right edge
     * what was red. The brightness setting is expected to raise the low channel 40 to about 90 and
     * the high 200 to about 250. The rotation slider set to 101 and confirmed must not undo the
     * mirror.
     */
    @Test
    public void editPictureBrightensMirrorsAndHandsItToUpload() throws Exception {
        signedIn("anna");
        editor();
        settle();
        click("edit_image_edit_tab");
        click("edit_image_brightness_option");
        ((SeekBar) view("edit_image_params_seekbar")).setProgress(150);
        click("edit_image_params_confirm");
        click("edit_image_rotate_mirror_horizontally");
        // a touch of the rotation slider keeps the mirror
        click("edit_image_rotation_option");
        ((SeekBar) view("edit_images_rotate_seekbar")).setProgress(101);
        click("edit_image_rotate_confirm");
        view("navigation_next_button").performClick();
        assertTrue(awaitNext() instanceof UploadPhotoActivity);
        Bitmap out = BitmapFactory.decodeFile(top().getIntent().getStringExtra("PATH"));
        // Pixels 4 in from each edge at mid-height stay clear of the seam in the middle.
        int left = out.getPixel(4, 24), right = out.getPixel(out.getWidth() - 5, 24);
        assertTrue(near(90, Color.red(left)) && near(250, Color.blue(left)));
        assertTrue(near(250, Color.red(right)) && near(90, Color.blue(right)));
    }

    /** The upload screen for the seeded picture, through the editor. */
    private UploadPhotoActivity upload() throws Exception {
        // Next from the editor with no edits leads to the upload screen.
        editor();
        settle();
        view("navigation_next_button").performClick();
        return (UploadPhotoActivity) awaitNext();
    }

    /** Searches the user by login on the tagging screen and places the first one found. */
    private void tag(String login) throws Exception {
        // The search text box is reached by child positions inside the search view, so a change to
        // that view's layout breaks the lookup. The wait ends only when the first result has
        // exactly this login.
        click("mark_user_preview");
        ListView list = (ListView) view("mark_user_list");
        ViewGroup bar = (ViewGroup) ((ViewGroup) view("mark_user_search_view")).getChildAt(0);
        ((EditText) bar.getChildAt(1)).setText(login);
        await(() -> list.getAdapter().getCount() > 0 && login.equals(((UserItem) list.getAdapter().getItem(0)).getUserLogin()));
        // The row's view is built from the adapter and clicked directly, not through the list.
        list.getAdapter().getView(0, null, list).performClick();
        settle();
    }

    /** Done on the tagging screen, its result handed back to the upload screen. */
    private List<TagGroupModel> tagsDone(UploadPhotoActivity upload) throws Exception {
        // Taken before Done, while the tagging screen is still the top activity.
        Activity mark = top();
        click("navigation_done_button");
        // The tagging screen's result is delivered to the upload screen by hand with
        // receiveResult, and its tag list is returned for checks.
        shadowOf(upload).receiveResult(mark.getIntent(), shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        return shadowOf(mark).getResultIntent().getParcelableArrayListExtra(MarkUserActivity.INTENT_EXTRA_TAG_LIST);
    }

    /**
     * Each event has a down time of 0 and the current uptime as its event time.
     */
    private void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Tagging bob a second time must add no tag, so the image holds three children, with bob's and
     * carl's tags at 1 and 2. Bob's tag is dragged 60 px to the right. Carl's is held for two idle
     * seconds until a dialog appears, and its positive button deletes the tag. Only bob's tag
     * remains, beyond 0.6 of the width.
     */
    @Test
    public void tagUsersPlaceMoveAndDelete() throws Exception {
        String bob = signedIn("bob").getUserID();
        signedIn("carl");
        signedIn("anna");
        UploadPhotoActivity upload = upload();
        assertTrue(click("mark_user") instanceof MarkUserActivity);
        tag("bob");
        tag("carl");
        tag("bob"); // refused: bob is tagged already
        ViewGroup image = (ViewGroup) view("mark_user_preview");
        assertEquals(3, image.getChildCount());
        // bob's tag is dragged to the right, carl's is deleted with a long press
        View bobTag = image.getChildAt(1), carlTag = image.getChildAt(2);
        touch(bobTag, MotionEvent.ACTION_DOWN, 5, 5);
        touch(bobTag, MotionEvent.ACTION_MOVE, 65, 5);
        touch(bobTag, MotionEvent.ACTION_UP, 65, 5);
        touch(carlTag, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        List<TagGroupModel> tags = tagsDone(upload);
        assertEquals(1, tags.size());
        assertEquals(bob, tags.get(0).getUserID());
        assertTrue(tags.get(0).getPercentX() > 0.6f);
    }

    /**
     * Comments are switched off and bob is tagged before publishing. After the upload runs, the
     * first feed post must carry the description, comments off, bob's label and a stored image 48
     * wide. The profile grid must show the same post with the same label.
     */
    @Test
    public void publishPictureShowsInFeedAndProfileWithItsTag() throws Exception {
        String bob = signedIn("bob").getUserID();
        signedIn("anna");
        UploadPhotoActivity upload = upload();
        type("description", "red and blue");
        click("allow_comments");
        click("mark_user");
        tag("bob");
        tagsDone(upload);
        assertTrue(click("navigation_done_button") instanceof MainActivity);
        runUpload();
        launch();
        RecyclerView feed = (RecyclerView) view("feedContentList");
        await(() -> feed.getAdapter().getItemCount() > 0);
        PostItem post = ((PostsRecyclerAdapter) feed.getAdapter()).getItem(0);
        assertEquals("red and blue", post.getPostDescription());
        assertFalse(post.isPostCommentable());
        ContentItem content = post.getPostContents().get(0);
        assertEquals(bob, content.getContentLabels().get(0).getUserID());
        try (InputStream in = new URL(content.getContentUrl()).openStream()) {
            assertEquals(48, BitmapFactory.decodeStream(in).getWidth());
        }
        click("menu_profile");
        RecyclerView grid = (RecyclerView) view("profile_content_view");
        await(() -> !((PostsRecyclerAdapter) grid.getAdapter()).isEmpty());
        PostItem mine = ((PostsRecyclerAdapter) grid.getAdapter()).getItems().get(0);
        assertEquals(post.getPostID(), mine.getPostID());
        assertEquals(bob, mine.getPostContents().get(0).getContentLabels().get(0).getUserID());
    }

    /**
     * The video file holds only a few bytes. Its 320x240 size, its 75000 ms duration and one frame
     * come from metadata registered for it and for its compressed copy. 75 s must show as "1:15"
     * in the grid. After publishing, the original file must remain, the stored content and
     * screenshot must be 320 wide and the thumbnail 100.
     */
    @Test
    public void publishVideoFromTheDeviceUploadsContentScreenshotAndThumbnail() throws Exception {
        signedIn("anna");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File video = deviceFile("v.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        // what the device's decoder reads from the movie and from its compressed copy
        String copy = new File(CameraHelper.getOutputMediaFile("temp", CameraHelper.MEDIA_TYPE_VIDEO).getParent(), "VIDEO_v.mp4").getPath();
        for (String path : new String[]{video.getPath(), copy}) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "75000");
            ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
        RecyclerView grid = picker(1);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        await(() -> ((TextView) cell.findViewById(R.id.gallery_video_time)).length() > 0);
        assertEquals("1:15", ((TextView) cell.findViewById(R.id.gallery_video_time)).getText().toString());
        assertTrue(pick(grid, 0) instanceof UploadPhotoActivity);
        assertEquals("GALLERY", top().getIntent().getStringExtra("FROM"));
        type("description", "clip");
        click("navigation_done_button");
        runUpload();
        assertTrue(video.exists());
        launch();
        RecyclerView feed = (RecyclerView) view("feedContentList");
        await(() -> feed.getAdapter().getItemCount() > 0);
        ContentItem content = ((PostsRecyclerAdapter) feed.getAdapter()).getItem(0).getPostContents().get(0);
        assertEquals(PostContentType.VIDEO, content.getContentType());
        assertEquals(320, content.getContentWidth());
        assertEquals(320, content.getPostScreenshot().getContentWidth());
        assertEquals(100, content.getPostThumbnail().getContentWidth());
    }

    /**
     * Deleting the file at PATH before Done must make the upload fail. The first notification must
     * carry the publishing-failed title, and no post may exist.
     */
    @Test
    public void publishWhoseMediaIsGoneFailsWithANoticeAndAddsNoPost() throws Exception {
        signedIn("anna");
        upload();
        new File(top().getIntent().getStringExtra("PATH")).delete();
        click("navigation_done_button");
        runUpload();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.loader_publishing_failed), shadowOf(notice).getContentTitle());
        assertTrue(ReactiveX.getTapePosts(0, 10).blockingFirst().isEmpty());
    }

    /**
     * Going back from upload after picking a device video keeps that file; going back after a
     * recording must delete the recorded file.
     */
    @Test
    public void backFromUploadDeletesARecordingButKeepsTheDevicesVideo() throws Exception {
        signedIn("anna");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File video = deviceFile("v.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        pick(picker(1), 0);
        assertTrue(back() instanceof ImagePickerActivity);
        assertTrue(video.exists());
        click("image_picker_video");
        click("video_recorder_record");
        File recorded = new File(click("video_recorder_stop").getIntent().getStringExtra("PATH"));
        back();
        assertFalse(recorded.exists());
    }
}
