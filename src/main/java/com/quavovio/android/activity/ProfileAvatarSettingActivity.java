/*
 * Lets the user pick an image from device storage, crop it in a preview and upload it as the
 * profile avatar. Each resume asks for storage permissions. Once they are granted, fetchMedia
 * fills a three-column gallery grid and previews the first image, unless one is already selected.
 * Tapping a grid item previews that image. Done crops the preview, shrinks it and encodes it as
 * JPEG, gets an upload token, pushes the bytes to the CDN, sets the avatar to the uploaded
 * resource and returns to MainActivity.
 */
package com.quavovio.android.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.gallery.commons.ui.CropImageView;
import com.quavovio.android.gallery.components.gallery.GalleryGridAdapter;
import com.quavovio.android.gallery.components.gallery.GridAdapterListener;
import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.network.ObserverException;
import com.quavovio.android.network.ReactiveX;
import com.quavovio.android.network.amazon.AmazonCDN;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.FileUtils;
import com.quavovio.android.utils.Logger;
import com.quavovio.android.utils.PermissionUtil;
import com.quavovio.android.utils.ThemeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class ProfileAvatarSettingActivity extends AppCompatActivity implements GridAdapterListener {
   private final static String TAG = "ProfileAvatarSettingActivity";

   @BindView(R.id.mGalleryRecyclerView) RecyclerView mGalleryRecyclerView;
   @BindView(R.id.mPreview) CropImageView mPreview;
   @BindView(R.id.mAppBarContainer) AppBarLayout mAppBarContainer;
   @BindView(R.id.mMediaNotFoundWording) TextView mMediaNotFoundWording;

   /**
    * Gap in pixels on each side of a grid cell, applied by the decoration below.
    */
   private static final int GRID_MARGIN = 2;

   private GalleryGridAdapter mGridAdapter;
   private ProgressDialog mUploadingProgress;
   private Disposable mUploadDisposable;
   /**
    * The image in the preview. It is kept across resumes, so fetching the gallery again does not
    * replace the user's choice.
    */
   private File mSelectedMedia;

   /**
    * Cleared after a declined permission result, so later resumes do not show the request dialog
    * again.
    */
   private boolean requestPermissions = true;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ThemeUtils.onActivityCreateSetTheme(this);

      setContentView(R.layout.profile_setting_avatar_activity);
      ButterKnife.bind(this);

      initViews();
   }

   private void initViews() {
      mGridAdapter = new GalleryGridAdapter(this);
      mGridAdapter.setListener(this);
      mGalleryRecyclerView.setAdapter(mGridAdapter);
      mGalleryRecyclerView.setHasFixedSize(true);
      // Three columns, which is why the decoration gives a top gap only to positions 0 to 2.
      mGalleryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
      mGalleryRecyclerView.addItemDecoration(addItemDecoration());
   }

   private RecyclerView.ItemDecoration addItemDecoration() {
      return new RecyclerView.ItemDecoration() {
         @Override
         public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = GRID_MARGIN;
            outRect.right = GRID_MARGIN;
            outRect.bottom = GRID_MARGIN;
            // Only layout positions 0 to 2 get a top gap. A view with no position (-1) gets none.
            if ((parent.getChildLayoutPosition(view) >= 0 && parent.getChildLayoutPosition(view) <= 2)) {
               outRect.top = GRID_MARGIN;
            }
         }
      };
   }

   @Override
   protected void onResume() {
      super.onResume();

      // Runs on every resume, so permission granted in system settings loads the gallery on
      // return.
      PermissionUtil.Builder(this)
         .setOnGrantedListener(permissions -> {
            fetchMedia();
         })
         .setOnDeclinedListener(permissions -> {
            if (!requestPermissions) return;

            // Request code 1 ties this request to the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
         })
         .request(new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
         });
   }

   @Override
   protected void onDestroy() {
      // Stops an unfinished upload chain, so its callbacks do not reach the dialog and views of
      // the destroyed activity.
      if (mUploadDisposable != null) {
         mUploadDisposable.dispose();
      }
      super.onDestroy();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      // Declining shows a warning and turns off re-asking in onResume; granting loads the gallery.
      if (requestCode == 1) {
         PermissionUtil.Builder(this)
            .setOnDeclinedListener(grantPermissions -> {
               Toast.makeText(ProfileAvatarSettingActivity.this, R.string.warn_external_storage_permission, Toast.LENGTH_SHORT).show();
               requestPermissions = false;
            })
            .setOnGrantedListener(grantedPermissions -> {
               fetchMedia();
            })
            .check(permissions, grantResults);
      }
   }

   private void fetchMedia() {
      ArrayList<File> imagesList = FileUtils.parseImages(false);
      if (imagesList.size() > 0) {
         // For the first photo we put big image
         if (mSelectedMedia == null) {
            mSelectedMedia = imagesList.get(0);
            displayPreview(mSelectedMedia);
         }

         // The grid is given the whole list again on each call.
         mGridAdapter.setItems(imagesList);
      } else {
         // With no images, only the notice is shown and no preview is loaded.
         mMediaNotFoundWording.setVisibility(View.VISIBLE);
      }
   }

   private void displayPreview(File file) {
      // Decoding and scaling to a 2048 size run on the IO scheduler, and only setting the bitmap
      // runs on the main thread. A failure shows a toast and keeps the previous preview.
      BitmapUtils.decode(file)
         .flatMap(bitmap -> BitmapUtils.scale(bitmap, 2048))
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(bitmap -> {
            mPreview.setImageBitmap(bitmap);
         }, error -> {
            Toast.makeText(this, R.string.error_image_loading_failed, Toast.LENGTH_SHORT).show();
         });
   }

   @Override
   public void onClickMediaItem(File mediaItem) {
      mSelectedMedia = mediaItem;
      displayPreview(mediaItem);
      // Expands the app bar with animation so the updated preview is in view.
      mAppBarContainer.setExpanded(true, true);
   }

   @OnClick(R.id.navigation_back_button)
   void onBackClick() {
      finish();
   }

   @OnClick(R.id.navigation_done_button)
   void onDoneClick() {
      // A new indeterminate dialog is created on each tap and dismissed in both outcomes below.
      mUploadingProgress = new ProgressDialog(this);
      mUploadingProgress.setTitle(getString(R.string.loading));
      mUploadingProgress.setMessage(getString(R.string.loading_message));
      mUploadingProgress.setIndeterminate(true);
      mUploadingProgress.show();

      // Runs on the IO scheduler in order: encode the crop, get a picture upload token, upload,
      // then set the avatar. Results come back on the main thread.
      mUploadDisposable = getContentData()
         .flatMap(payload ->
            ReactiveX.getAmazonToken(payload, PostContentType.PICTURE)
               .doOnEach(notification -> {
                  // Only value notifications carry a response; completion and error pass through
                  // without an upload. The upload runs before the same response reaches
                  // updateAvatar.
                  if (notification.isOnNext()) {
                     AmazonResponse amazonResponse = notification.getValue();
                     AmazonCDN.putContent(
                        amazonResponse.getAmzUrl(),
                        amazonResponse.getAmzResID(),
                        amazonResponse.getAmzAuth(),
                        payload,
                        amazonResponse.getAmzDate(),
                        amazonResponse.getAmzHost()
                     );
                  }
               })
         )
         .flatMap(amazonResponse -> ReactiveX.updateAvatar(amazonResponse.getAmzResID()))
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(responseBody -> {
            mUploadingProgress.dismiss();

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("profile", true);
            // CLEAR_TOP reuses a MainActivity already in the task and closes the activities above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
         }, e -> {
            mUploadingProgress.dismiss();

            Logger.enw(TAG, e, this);
         });
   }

   /**
    * Emits the cropped image as JPEG bytes once, or a single error with a user-facing message. It
    * runs at subscription, which is on the IO scheduler when called from onDoneClick.
    */
   private Observable<byte[]> getContentData() {
      return Observable.create(emitter -> {
         Bitmap crop = mPreview.getCroppedImage();

         if (crop == null) {
            // tryOnError delivers the error only while the chain is still active, so a disposed
            // upload raises no undeliverable error.
            emitter.tryOnError(new ObserverException(getString(R.string.warning_no_image_selected), ""));
            return;
         }

         // The upload uses a 1024 size, smaller than the 2048 used for the preview.
         Bitmap resizedCrop = BitmapUtils.getScaledImage(crop, 1024);

         if (resizedCrop == null) {
            emitter.tryOnError(new ObserverException(getString(R.string.error_handle_image_failed), ""));
            return;
         }

         ByteArrayOutputStream bytesStream = new ByteArrayOutputStream();
         // Encoded as JPEG at quality 95. The scaled bitmap is recycled right after, since only
         // the bytes are needed from here on.
         resizedCrop.compress(Bitmap.CompressFormat.JPEG, 95, bytesStream);
         resizedCrop.recycle();
         byte[] byteArray = bytesStream.toByteArray();

         if (byteArray == null) {
            emitter.tryOnError(new ObserverException(getString(R.string.error_handle_image_failed), ""));
            return;
         }

         emitter.onNext(byteArray);
         emitter.onComplete();

      });
   }
}
