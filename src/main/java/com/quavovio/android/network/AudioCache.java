/*
 * Downloads an audio file at most once per timestamp and hands back the local copy through an
 * RxJava Observable. load() maps the timestamp to a file through FileUtils and emits that file
 * straight away when a non-empty copy exists. Otherwise it runs the download synchronously inside
 * the subscription and streams the body to disk with writeResponseBodyToDisk. Every failure path
 * ends in tryOnError and returns, so each subscription emits either one file and completes, or one
 * error.
 */
package com.quavovio.android.network;

import com.quavovio.android.utils.FileUtils;
import com.quavovio.android.utils.Logger;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AudioCache {

    private static final String TAG = AudioCache.class.getSimpleName();

    public static AudioCache getInstance() {
        return ourInstance;
    }

    /**
     * The single instance is created eagerly, and the private constructor keeps it the only one.
     */
    private static final AudioCache ourInstance = new AudioCache();

    private AudioCache() {
    }

    /**
     * Nothing runs until subscription, and execute() below then blocks whatever thread the
     * subscriber runs on for the whole download.
     */
    public Observable<File> load(String url, long timestamp, long length) {
        return Observable.create(emitter -> {

            // The local file name is derived from the timestamp
            File outputFile = FileUtils.getAudioOutput(new Date(timestamp));

            // A zero-length file counts as absent, so an empty leftover is downloaded again.
            if (outputFile.exists() && outputFile.length() > 0) {
                // Already cached locally
                emitter.onNext(outputFile);
                emitter.onComplete();
                return;
            }

            Response<ResponseBody> response;

            try {
                response = RestRegi.getInstance()
                        .downloadFile(url)
                        .execute();
            } catch (Exception exception) {
                // tryOnError is used so a disposed subscriber does not push the error to RxJava's
                // global error handler.
                emitter.tryOnError(exception);
                return;
            }

            if (!response.isSuccessful()) {
                ResponseBody errorBody = response.errorBody();

                if (errorBody != null) {
                    // The server's error body text becomes the exception message.
                    emitter.tryOnError(new Exception(errorBody.string()));
                } else {
                    emitter.tryOnError(new Exception("Unknown exception"));
                }
                return;
            }

            ResponseBody responseBody = response.body();

            if (responseBody == null) {
                emitter.tryOnError(new NullPointerException("Response body is empty"));
                return;
            }


            boolean writtenToDisk = writeResponseBodyToDisk(outputFile, responseBody);

            if (writtenToDisk) {
                emitter.onNext(outputFile);
            } else {
                // Remove the partial copy so a later call does not treat it as cached
                outputFile.delete();
                emitter.tryOnError(new IOException("Audio file not cached"));
                return;
            }

            emitter.onComplete();
        });
    }

    /**
     * Copies the body to outputFile in 4 KB chunks and returns false if reading, writing or
     * closing throws an IOException. The partly written file is left in place, so the caller
     * deletes it when this returns false.
     */
    private boolean writeResponseBodyToDisk(File outputFile, ResponseBody body) {
        boolean result = true;

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];

            // This value is only used in the progress log; OkHttp reports -1 when the length is
            // unknown.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(outputFile);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Logger.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            outputStream.flush();

        } catch (IOException e) {
            result = false;
        } finally {
            // A failure while closing also sets the result to false, even after a complete copy.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                result = false;
            }
        }

        return result;
    }
}
