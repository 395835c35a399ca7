/*
 * Keeps downloaded videos in a "videos" folder under the app's external cache directory, one file
 * per post id with an .mp4 suffix. initVideoCache has to run first, because every lookup resolves
 * its name against the static cacheDir that it sets. cacheVideo answers through the handler at
 * once on a bad id or a readable cached file. Otherwise it starts an asynchronous loopj download
 * and forwards that download's progress, success and failure to an HTTPVideoCacheHandler.
 */
package com.quavovio.android.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.quavovio.android.utils.CommonUtils;
import com.quavovio.android.utils.Logger;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Map;

public class HTTPVideoCache {

    /**
     * Callback base for cacheVideo. Subclasses override only the events they need, and an event
     * that is not overridden just logs a warning. onFailure also prints the stack trace of a
     * non-null throwable.
     */
    public static class HTTPVideoCacheHandler {
        protected HTTPVideoCacheHandler() {}
        public void onProgress(long bytesWritten, long totalSize) {
            Logger.w(HTTPVideoCacheHandler.class.getSimpleName(), "Method onProgress(long bytesWritten, long totalSize) was not overridden, but get signal");
        }
        public void onSuccess(File file) {
            Logger.w(HTTPVideoCacheHandler.class.getSimpleName(), "Method onSuccess(File file) was not overridden, but get signal");
        }
        public void onFailure(Throwable throwable, String errorMessage) {
            if (throwable != null) {
                throwable.printStackTrace();
            }
            Logger.w(HTTPVideoCacheHandler.class.getSimpleName(), "Method onSuccess(File file) was not overridden, but get signal");
        }
    }

    private static File cacheDir;

    /**
     * Sets the static cacheDir used by every later lookup and creates the folder on first use.
     */
    public static void initVideoCache(Activity context) {
        File externalCacheDirectory = context.getExternalCacheDir();

        cacheDir = new File(externalCacheDirectory,  "videos");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        Logger.d("HTTPVideoCache", "cacheDirectory " + externalCacheDirectory.getAbsolutePath());
    }

    /**
     * Returns the loopj RequestHandle so the caller can cancel the download. It returns null when
     * the handler was already answered synchronously, either for a bad id or a cache hit.
     */
    public static RequestHandle cacheVideo(Context context, Uri uri, Map<String, String> headers, String postId, final HTTPVideoCacheHandler cacheHandler) {
        // Without a post id, the SHA-256 of the URL is used as the name, so the same URL always
        // maps to the same file. For example, postId "" gives "<sha256 of uri>.mp4".
        if (postId == null || postId.equals("")) {
            postId = CommonUtils.getStringSHA256(uri.toString());
        }
        // Reports failure through the handler instead of going on to build a file named
        // "null.mp4".
        if (postId == null) {
            cacheHandler.onFailure(null, "Invalid post id");
            return null;
        }

        final File cachedFile = getCachedFile(postId + ".mp4");
        Logger.d("HTTPVideoCache", "cachedFile " + cachedFile.getAbsolutePath());
        // Any existing readable file counts as a hit, and its contents are not checked against a
        // hash here.
        if (cachedFile.exists() && cachedFile.canRead()) {
            cacheHandler.onSuccess(cachedFile);
            return null;
        }

        // A new client is made for each request, so the headers added below apply to this download
        // only.
        AsyncHttpClient client = new AsyncHttpClient();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                client.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The handler is given cachedFile as its target, so the body is written to the final path
        // while it downloads.
        return client.get(context, uri.toString(), null, new FileAsyncHttpResponseHandler(cachedFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Deletes the partial download so a later cacheVideo call does not treat it as
                // cached. The message passed on is null.
                if (file.exists()) {
                    file.delete();
                }
                cacheHandler.onFailure(throwable, null);
            }

            @Override
            public void onCancel() {
                // A cancelled download leaves no partial file behind, and the caller's handler is
                // not notified.
                if (file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                cacheHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Logger.d("HTTPVideoCache", "Temporary downloaded file " + file.getAbsolutePath());
                // renameTo returns false instead of throwing. That case is reported as a failure
                // with a message and no throwable.
                if (!file.renameTo(cachedFile)) {
                    cacheHandler.onFailure(null, "Can't rename downloaded file");
                    return;
                }
                cacheHandler.onSuccess(cachedFile);
            }
        });
    }

    /**
     * videoId is the full file name, so a caller must include the ".mp4" that cacheVideo appends
     * to the post id.
     */
    public static boolean isVideoExists(String videoId) {
        File file = getCachedFile(videoId);
        return file.exists() && file.canRead();
    }

    private static boolean isVideoCorrupted(String videoId, String encodedSHA256) {
        if (videoId == null || encodedSHA256 == null) {
            return true;
        }
        File file = getCachedFile(videoId);
        return isVideoCorrupted(file, encodedSHA256);
    }

    /**
     * Compares the file's SHA-256 string with the expected one by exact match. A missing file or a
     * missing hash counts as corrupted.
     */
    private static boolean isVideoCorrupted(File file, String encodedSHA256) {
        if (encodedSHA256 == null) {
            return true;
        }
        if (!file.exists()) {
            return true;
        }
        String fileEncodedSHA256 = CommonUtils.getFileSHA256(file);
        return !fileEncodedSHA256.equals(encodedSHA256);
    }

    public static boolean invalidateCache(String videoId) {
        getCachedFile(videoId);
        return true;
    }

    /**
     * Resolves the same path as getCachedFile and does nothing when the file is absent.
     */
    public static void removeCache(String videoId) {
        File file = new File(cacheDir, videoId);
        if (!file.exists()) {
            return;
        }
        file.delete();
    }

    public static File getCachedFile(String videoId) {
        return new File(cacheDir, videoId);
    }
}
