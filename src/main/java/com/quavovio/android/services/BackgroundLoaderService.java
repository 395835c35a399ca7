/*
 * Publishes a queued post in the background: queuePost sends the PostQueueModel in an intent,
 * onHandleIntent takes it on the IntentService worker thread, and handleQueuePost blocks there on
 * the chain built by addPost while updating one progress notification. addPost joins per-asset
 * stages (compressVideo, postContent, postThumbnail and, for video, postScreenshot). Each upload
 * stage requests a token from restClient, stores the returned AmazonResponse on the shared model
 * and then uploads the bytes with AmazonCDN.putContent. Every stage mutates the same model
 * instance, writing its data, dimensions, responses and status. The final stage registers the post
 * through restClient.addPost only after the upload stages complete, and restClient is assigned in
 * onCreate before any intent is handled.
 */
package com.quavovio.android.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.RequestHandle;
import com.quavovio.android.R;
import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.models.AmazonResponse;
import com.quavovio.android.models.MediaSize;
import com.quavovio.android.models.PostQueueModel;
import com.quavovio.android.models.enums.PostContentType;
import com.quavovio.android.models.enums.PostQueueStatus;
import com.quavovio.android.network.ObserverException;
import com.quavovio.android.network.RestApiV2;
import com.quavovio.android.network.RestWrapper;
import com.quavovio.android.network.amazon.AmazonCDN;
import com.quavovio.android.thirdparty.videocompressor.CompressorOptions;
import com.quavovio.android.thirdparty.videocompressor.MediaController;
import com.quavovio.android.utils.BitmapUtils;
import com.quavovio.android.utils.CommonUtils;
import com.quavovio.android.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundLoaderService extends IntentService {
    private static final String ACTION_QUEUE_POST = "com.quavovio.android.services.action.QUEUE_POST";
    private static final String ACTION_DEQUEUE_POST = "com.quavovio.android.services.action.DEQUEUE_POST";

    private static final String EXTRA_POST_MODEL = "POST_MODEL";
    private static final String EXTRA_PARAM2 = "com.quavovio.android.services.extra.PARAM2";
    /**
     * Progress updates and the failure notice all use this ID, so each notify replaces the
     * previous notification instead of adding a new one.
     */
    private static final int NOTIFICATION_LOADING_ID = 35557;

    private static final String TAG = BackgroundLoaderService.class.getSimpleName();

    /**
     * Created in onCreate with this service as context and shared by every stage of the upload
     * chain.
     */
    RestApiV2 restClient;

    public BackgroundLoaderService() {
        super("BackgroundLoaderService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        restClient = RestApiV2.with(this);
        // On API 26 and later a notification has to belong to a channel; this creates the
        // low-importance QuavovioLoader channel that both builders in handleQueuePost name.
        if (android.os.Build.VERSION.SDK_INT >= 26)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new android.app.NotificationChannel("QuavovioLoader", getString(R.string.loader_content_publishing), NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * Starts this service to publish the given post. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void queuePost(Context context, PostQueueModel postModel) {
        Intent intent = new Intent(context, BackgroundLoaderService.class);
        intent.setAction(ACTION_QUEUE_POST);
        // Sent as Parcelable: its Uri is not Serializable, so the Serializable form can't be written.
        intent.putExtra(EXTRA_POST_MODEL, (Parcelable) postModel);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_QUEUE_POST.equals(action)) {
                final PostQueueModel postModel = intent.getParcelableExtra(EXTRA_POST_MODEL);
                handleQueuePost(postModel);
            } else if (ACTION_DEQUEUE_POST.equals(action)) {
                // The dequeue action reads both extras as strings and only passes them to
                // handleActionBaz, which logs them.
                final String param1 = intent.getStringExtra(EXTRA_POST_MODEL);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionBaz(param1, param2);
            }
        }
    }

    /**
     * Publish the queued post on the service worker thread and show the
     * progress in a notification.
     * @param postModel
     */
    private void handleQueuePost(PostQueueModel postModel) {
        Logger.d(TAG, "Handle Queue post");
        // blockingSubscribe keeps the worker thread inside this method until the chain completes
        // or fails, so the IntentService does not take the next intent or stop itself while a post
        // is still uploading; the three callbacks run on this thread.
        addPost(postModel)
                .subscribeOn(Schedulers.newThread())
                .blockingSubscribe(model -> {
                    Logger.d(TAG, String.format("OnNext: %s", model.getStatus()));

                    // Statuses without a case here, such as FAILED, leave the text empty while the
                    // progress bar still updates.
                    String message = "";
                    switch (model.getStatus()) {
                        case VIDEO_COMPRESSION:
                            message = getString(R.string.publish_video_compression);
                            break;
                        case CONTENT_LOADING:
                            message = getString(R.string.publish_content_loading);
                            break;
                        case CONTENT_LOADED:
                            message = getString(R.string.publish_content_loaded);
                            break;
                        case SCREENSHOT_LOADING:
                            message = getString(R.string.publish_screenshot_loading);
                            break;
                        case SCREENSHOT_LOADED:
                            message = getString(R.string.publish_screenshot_loaded);
                            break;
                        case THUMBNAIL_LOADING:
                            message = getString(R.string.publish_thumbnail_loading);
                            break;
                        case THUMBNAIL_LOADED:
                            message = getString(R.string.publish_thumbnail_loaded);
                            break;
                        case DONE:
                            message = getString(R.string.publish_complete);
                            break;
                    }

                    // A new builder is made for each emission; setAutoCancel lets a tap dismiss it
                    // and setLocalOnly keeps it off bridged devices.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "QuavovioLoader")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.loader_content_publishing))
                            .setTicker(getString(R.string.loader_content_publishing))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setLocalOnly(true)
                            .setProgress(PostQueueStatus.values().length - 2, model.getStatus().ordinal(), false);

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(NOTIFICATION_LOADING_ID, builder.build());
                }, e -> {
                    // An error from any stage ends the chain here and replaces the progress
                    // notification with a failure notice; the post is not retried or re-queued.
                    Logger.e(TAG, e);
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(this, "QuavovioLoader")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(getString(R.string.loader_publishing_failed))
                                .setTicker(getString(R.string.loader_publishing_failed))
                                .setLocalOnly(true)
                                .setAutoCancel(true);
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.notify(NOTIFICATION_LOADING_ID, builder.build());
                }, () -> {});

        Logger.d(TAG, "Handle Queue post done");
    }

    /**
     * Handle action Baz in the provided background thread with the provided
     * parameters.
     */
    private void handleActionBaz(String param1, String param2) {
        Logger.d("BackgroundLoaderService", String.format("Params: %s %s", param1, param2));
    }

    /**
     * Post media screen shot observable for media item
     * Generate media screenshot then get auth token from rest endpoint and post screen shot data
     * to amazon CDN.
     *
     * @param model - media post service model
     * @return - Observable execute result
     */
    private Observable<PostQueueModel> postScreenshot(PostQueueModel model) {

        // concat subscribes to the upload stage only after the token stage completes, which
        // happens inside onSuccess, so the upload runs only once the response has been stored on
        // the model.
        return Observable.concat(
                Observable.create(subscriber -> {
                    // For video the source file is already the compressed output, because this
                    // lambda runs at subscription time, after compressVideo has replaced the
                    // model's source.
                    Bitmap bitmap = BitmapUtils.getThumbnail(model.getSourceFile().getPath());
                    model.setScreenshotDimensions(new MediaSize(bitmap.getWidth(), bitmap.getHeight()));

                    // Getting binary data
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // JPEG at quality 95; the bytes are kept on the model so the upload stage
                    // sends exactly the data the token was requested for.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
                    byte[] bitmapData = bos.toByteArray();
                    bitmap.recycle();
                    bos.close();

                    model.setScreenshotData(bitmapData);

                    Logger.d(TAG, "Screenshot observer started");
                    // getAmazonToken returns a RequestHandle; a null handle is treated as a failed
                    // start and errors the stage instead of leaving it waiting for a callback.
                    if (restClient.getAmazonToken(model.getScreenshotData(), false, new RestWrapper.RestApiAmazonHandler() {
                        @Override
                        public void onSuccess(String message, AmazonResponse response) {
                            Logger.d(TAG, "Screenshot observer success");
                            model.setScreenshotResponse(response);
                            // SCREENSHOT_LOADING is set when the token arrives, before the bytes
                            // are sent; the upload stage then sets SCREENSHOT_LOADED.
                            model.setStatus(PostQueueStatus.SCREENSHOT_LOADING);
                            subscriber.onNext(model);
                            subscriber.onComplete();
                        }

                        @Override
                        public void onFailure(String code, Throwable exception, String message) {
                            Logger.d(TAG, "Screenshot observer failed");
                            Logger.e(TAG, String.format("%s onFailure: %s", code, message));
                            // tryOnError drops the error if the stream has already ended instead
                            // of passing it to the global error handler.
                            subscriber.tryOnError(new ObserverException(message, code));
                        }
                    }) == null) {
                        Logger.d(TAG, "Empty screenshot amazon request handle");
                        subscriber.tryOnError(new NullPointerException("Empty content amazon request handle"));
                    }
                })
                ,
                Observable.create(emitter -> {
                    Logger.d(TAG, "Screenshot posting observer started");
                    AmazonResponse response = model.getScreenshotResponse();

                    // A missing response means the token stage stored none, so the upload is
                    // refused with the putContent error code.
                    if (response == null) {
                        emitter.tryOnError(new ObserverException("Empty amazon response", "putContent"));
                        return;
                    }

                    try {
                        AmazonCDN.putContent(
                                response.getAmzUrl(),
                                response.getAmzResID(),
                                response.getAmzAuth(),
                                model.getScreenshotData(),
                                response.getAmzDate(),
                                response.getAmzHost());
                    } catch (Exception e) {
                        emitter.tryOnError(e);
                        return;
                    }

                    Logger.d(TAG, "Screenshot posting observer success");
                    model.setStatus(PostQueueStatus.SCREENSHOT_LOADED);
                    emitter.onNext(model);
                    emitter.onComplete();
                })
        );
    }

    /**
     * Post media thumbnail observable for media item
     * Generate media thumbnail then get auth token from rest endpoint and post thumbnail data
     * to amazon CDN.
     *
     * @param model - media post service model
     * @return - Observable result for execution
     */
    private Observable<PostQueueModel> postThumbnail(PostQueueModel model) {
        // Same token-then-upload pair as postScreenshot, but the bitmap is a video frame for VIDEO
        // content and the decoded file itself for other types, and it is scaled before upload.
        return Observable.concat(
                Observable.create((ObservableEmitter<PostQueueModel> source) -> {
                    Bitmap bitmap;

                    if (model.getContentType() == PostContentType.VIDEO)
                        bitmap = BitmapUtils.getThumbnail(model.getSourceFile().getPath());
                    else
                        bitmap = BitmapFactory.decodeFile(model.getSourceFile().getPath());

                    // Guards against a missing bitmap from either source before any size is read
                    // or the image is scaled.
                    if(bitmap == null) {
                        source.tryOnError(new NullPointerException("Thumbnail bitmap is empty"));
                        return;
                    }

                    // The full-size bitmap is recycled right after scaling; the stored dimensions
                    // are those of the scaled image, not of the source.
                    Bitmap scaledThumbnail = BitmapUtils.getScaledImage(bitmap, 100);
                    bitmap.recycle();
                    model.setThumbnailDimensions(new MediaSize(scaledThumbnail.getWidth(), scaledThumbnail.getHeight()));

                    // Getting binary data
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    scaledThumbnail.compress(Bitmap.CompressFormat.JPEG, 95, bos);
                    byte[] bitmapData = bos.toByteArray();
                    scaledThumbnail.recycle();
                    bos.close();

                    model.setThumbnailData(bitmapData);

                    Logger.d(TAG, "Thumbnail observer started");
                    if (restClient.getAmazonToken(model.getThumbnailData(), false, new RestWrapper.RestApiAmazonHandler() {
                        @Override
                        public void onSuccess(String message, AmazonResponse response) {
                            Logger.d(TAG, "Thumbnail observer success");
                            model.setThumbnailResponse(response);
                            model.setStatus(PostQueueStatus.THUMBNAIL_LOADING);
                            source.onNext(model);
                            source.onComplete();
                        }

                        @Override
                        public void onFailure(String code, Throwable exception, String message) {
                            Logger.d(TAG, "Thumbnail observer failed");
                            Logger.e(TAG, String.format("%s onFailure: %s", code, message));
                            source.tryOnError(new ObserverException(message, code));
                        }
                    }) == null) {
                        Logger.d(TAG, "Empty thumbnail amazon request handle");
                        source.tryOnError(new NullPointerException("Empty content amazon request handle"));
                    }
                })
                ,
                Observable.create(emitter -> {
                    Logger.d(TAG, "Thumbnail posting observer started");
                    AmazonResponse response = model.getThumbnailResponse();

                    if (response == null) {
                        emitter.tryOnError(new ObserverException("Empty amazon response", "putContent"));
                        return;
                    }

                    try {
                        AmazonCDN.putContent(
                                response.getAmzUrl(),
                                response.getAmzResID(),
                                response.getAmzAuth(),
                                model.getThumbnailData(),
                                response.getAmzDate(),
                                response.getAmzHost());
                    } catch (Exception e) {
                        emitter.tryOnError(e);
                        return;
                    }

                    Logger.d(TAG, "Thumbnail posting observer success");
                    model.setStatus(PostQueueStatus.THUMBNAIL_LOADED);
                    emitter.onNext(model);
                    emitter.onComplete();
                })
        );
    }

    private Observable<PostQueueModel> compressVideo(PostQueueModel model) {
        // Emits the model twice: once with VIDEO_COMPRESSION before conversion starts, so the
        // notification shows it during the long convertVideo call, and once after the source file
        // has been replaced, still with that status.
        return Observable.create(emitter -> {
            // Only the parent directory of the generated path is passed to the converter as its
            // destination; the converted file itself is read back from MediaController.cachedFile.
            String outputDir = CameraHelper.getOutputMediaFile("temp", 2).getParent();
            model.setStatus(PostQueueStatus.VIDEO_COMPRESSION);
            emitter.onNext(model);

            CompressorOptions bo = CompressorOptions.defaultOptions()
                    .setSourcePath(model.getSourceFile().getPath())
                    .setScaleParams(640, 640)
                    .setBitrate(1572864) // = 1.5 mb/s
                    .setFilterBitrate(1572864)
                    .setTimeLimit(180000L)
                    .setDestPath(outputDir);

            // convertResult stays false when convertVideo throws, so the check below also runs
            // after an exception; the second tryOnError on an already failed emitter is dropped.
            boolean convertResult = false;
            try {
                convertResult = MediaController.getInstance().convertVideo(bo);
            } catch (Exception e) {
                emitter.tryOnError(e);
            }

            if (!convertResult) {
                // FAILED is stored on the model but not emitted; only the error reaches the
                // subscriber.
                model.setStatus(PostQueueStatus.FAILED);
                emitter.tryOnError(new IOException("Video compression failed"));
                return;
            }

            // The original recording is deleted only when the model asks for it.
            if (model.isDeleteSourceVideo()) {
                File file = new File(model.getSourceFile().getPath());
                if (MediaController.cachedFile != file)
                    file.delete();
            }

            File outVideoFile = MediaController.cachedFile;
            Logger.d(TAG, "File path: " + outVideoFile);

            // Replacing the source with a file Uri makes the later content, screenshot and
            // thumbnail stages read the compressed video, since they call getSourceFile only when
            // they are subscribed.
            model.setSourceFile(Uri.fromFile(outVideoFile));
            emitter.onNext(model);
            emitter.onComplete();
        });
    }

    private Observable<PostQueueModel> postContent(PostQueueModel model) {
        return Observable.concat(
                Observable.create(subscriber -> {
                    try {

                        // The whole source is read into memory through the content resolver, so
                        // the upload sends one byte array and contentSize equals its length in
                        // bytes.
                        InputStream iStream = getContentResolver().openInputStream(model.getSourceFile());
                        byte[] bytes = CommonUtils.getBytes(iStream);

                        model.setFileData(bytes);
                        model.setContentSize(bytes.length);
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.tryOnError(e);
                        return;
                    }

                    int width = 0;
                    int height = 0;

                    // Dimensions are set only for VIDEO and PICTURE; any other content type leaves
                    // width and height at 0 and sets no content dimensions.
                    switch (model.getContentType()) {
                        case VIDEO:
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            String sVideoWidth, sVideoHeight;
                            try {
                                // setDataSource is given the Uri's path, so this branch relies on
                                // the source pointing at a local file, as the compressed output
                                // from compressVideo does.
                                mediaMetadataRetriever.setDataSource(model.getSourceFile().getPath());
                                sVideoWidth  = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                sVideoHeight  = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            } finally {
                                // release runs even if extraction throws, freeing the retriever
                                // before the error propagates.
                                mediaMetadataRetriever.release();
                            }

                            // The metadata values are strings; Integer.valueOf throws if one is
                            // null or not numeric, and Observable.create turns that exception into
                            // this stage's error.
                            width = Integer.valueOf(sVideoWidth);
                            height = Integer.valueOf(sVideoHeight);

                            Logger.d(TAG, "Post content source file " + model.getSourceFile() + " " + width + " " + height);
                            model.setContentDimensions(new MediaSize(width, height));
                            break;
                        case PICTURE:
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds makes decodeFile read only the image header and
                            // fill outWidth and outHeight without allocating pixel memory.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(model.getSourceFile().getPath(), options);

                            width = options.outWidth;
                            height = options.outHeight;

                            model.setContentDimensions(new MediaSize(width, height));
                            Logger.d(TAG, "Post content source file " + model.getSourceFile() + " " + width + " " + height);
                            break;
                    }

                    Logger.d(TAG, "Content observer started");
                    RequestHandle contentHandle = restClient.getAmazonToken(model.getFileData(),
                                model.getContentType() == PostContentType.VIDEO, new RestWrapper.RestApiAmazonHandler() {
                        @Override
                        public void onSuccess(String message, AmazonResponse response) {
                            Logger.d(TAG, "Content observer success");
                            model.setContentResponse(response);
                            model.setStatus(PostQueueStatus.CONTENT_LOADING);
                            subscriber.onNext(model);
                            subscriber.onComplete();
                        }

                        @Override
                        public void onFailure(String code, Throwable exception, String message) {
                            Logger.d(TAG, "Content observer failed");
                            Logger.e(TAG, String.format("%s onFailure: %s", code, message));
                            subscriber.tryOnError(new ObserverException(message, code));
                        }
                    });
                    Logger.d(TAG, "Request started " + contentHandle);
                    // A null RequestHandle means the request did not start, so the stage errors
                    // instead of waiting for a callback.
                    if (contentHandle == null) {
                        Logger.d(TAG, "Empty screenshot amazon request handle");
                        subscriber.tryOnError(new NullPointerException("Empty content amazon request handle"));
                    }
                }),
                Observable.create(emitter -> {
                    Logger.d(TAG, "Content posting observer started");
                    AmazonResponse response = model.getContentResponse();

                    if (response == null) {
                        emitter.tryOnError(new ObserverException("Empty amazon response", "putContent"));
                        return;
                    }

                    try {
                        AmazonCDN.putContent(
                                response.getAmzUrl(),
                                response.getAmzResID(),
                                response.getAmzAuth(),
                                model.getFileData(),
                                response.getAmzDate(),
                                response.getAmzHost());
                    } catch (Exception e) {
                        emitter.tryOnError(e);
                        return;
                    }

                    Logger.d(TAG, "Content posting observer success");
                    model.setStatus(PostQueueStatus.CONTENT_LOADED);
                    emitter.onNext(model);
                    emitter.onComplete();
                })
        );
    }

    private Observable<PostQueueModel> addPost(PostQueueModel model) {

        // These observables do nothing until subscribed, so building them here reads nothing from
        // the model; each stage sees the model as it stands when its turn comes.
        Observable<PostQueueModel> contentObservable = postContent(model);
        Observable<PostQueueModel> thumbnailObservable = postThumbnail(model);
        Observable<PostQueueModel> finalObservable;

        // Video posts compress first, then upload content, screenshot and thumbnail, then register
        // the post; other types skip compression and the screenshot.
        if(model.getContentType() == PostContentType.VIDEO) {
            Observable<PostQueueModel> screenshotObservable = postScreenshot(model);
            Observable<PostQueueModel> almostFinalObservable =
                    Observable.concat(
                            compressVideo(model),
                            Observable.merge(contentObservable, screenshotObservable, thumbnailObservable)
                    );
            // addPost starts only after all three uploads complete, so the model it sends already
            // carries every AmazonResponse and dimension; an upload error ends the chain before
            // registration.
            finalObservable = Observable.concat(
                    almostFinalObservable,
                    Observable.create(subscriber -> {
                        Logger.d(TAG, "Add post started");

                        restClient.addPost(this, model, new RestWrapper.RestApiBooleanHandler() {
                            @Override
                            public void onSuccess(String message, boolean success) {
                                Logger.d(TAG, "Add post success");
                                // DONE is emitted from the success callback, which is what makes
                                // handleQueuePost show the completion message.
                                model.setStatus(PostQueueStatus.DONE);
                                subscriber.onNext(model);
                                subscriber.onComplete();
                            }

                            @Override
                            public void onFailure(String code, Throwable exception, String message) {
                                Logger.d(TAG, "Content observer failed");
                                Logger.e(TAG, String.format("%s onFailure: %s", code, message));
                                subscriber.tryOnError(new ObserverException(message, code));
                            }
                        });
                    })
            );
        } else {
            // Without video, content and thumbnail uploads run merged and the post is registered
            // after both complete; no compression or screenshot stage runs, so the model's
            // screenshot fields stay unset.
            finalObservable = Observable
                    .merge(contentObservable, thumbnailObservable)
                    .concatWith(
                            Observable.create(subscriber -> {
                                Logger.d(TAG, "Add post started");

                                restClient.addPost(this, model, new RestWrapper.RestApiBooleanHandler() {
                                    @Override
                                    public void onSuccess(String message, boolean success) {
                                        Logger.d(TAG, "Add post success");
                                        model.setStatus(PostQueueStatus.DONE);
                                        subscriber.onNext(model);
                                        subscriber.onComplete();
                                    }

                                    @Override
                                    public void onFailure(String code, Throwable exception, String message) {
                                        Logger.d(TAG, "Content observer failed");
                                        Logger.e(TAG, String.format("%s onFailure: %s", code, message));
                                        subscriber.tryOnError(new ObserverException(message, code));
                                    }
                                });
                            })
                    );
        }

        return finalObservable;
    }
}
