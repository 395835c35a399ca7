/*
 * Finds media on external storage and builds file locations for app output. The parse methods walk
 * the external storage tree recursively, skipping hidden directories and one system directory.
 * They collect non-empty files whose lowercase name ends in an image extension, plus .mp4 when
 * videos are asked for. One variant returns plain files newest first; the others wrap each file in
 * a GalleryModel tagged as picture or video. getStorageDir creates folders under the public
 * Pictures directory, getAudioOutput uses one for timestamped recordings, and getAudioDuration
 * reads a file's length from its metadata.
 */
package com.quavovio.android.utils;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavovio.android.models.GalleryModel;
import com.quavovio.android.models.enums.GalleryMediaType;

import io.reactivex.Observable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import lombok.SneakyThrows;

public class FileUtils {
    private static final String TAG = "FileUtils";

    private static final String[] IMAGE_EXTENSIONS = new String[]{".jpg", ".png", ".jpeg"};
    private static final String[] VIDEO_EXTENSIONS = new String[] {".mp4"};

    public static ArrayList<File> parseImages(boolean videos) {
        ArrayList<File> list = new ArrayList<>();
        File baseDir = Environment.getExternalStorageDirectory();
        parseImageList(baseDir.listFiles(), list, videos);
        // Negating the comparison sorts by last-modified time in descending order, so the newest
        // file comes first.
        Collections.sort(list, (lhs, rhs) -> -Long.compare(lhs.lastModified(), rhs.lastModified()));
        return list;
    }

    private static void parseImageList(File[] files, ArrayList<File> list, boolean parseVideos) {
        // listFiles gives null for a path that cannot be listed, and that branch is then skipped.
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                String path = file.getAbsolutePath().toLowerCase();
                // The path is lowercased first, so ".../Android/data" matches too; any directory
                // whose name starts with a dot is also skipped.
                if (path.endsWith("/android/data") || (file.getName().toLowerCase().startsWith(".")) ) {
                    continue;
                }
                parseImageList(file.listFiles(), list, parseVideos);
            } else {
                // Zero-length files are never collected; they are only logged.
                if (file.length() > 0) {
                    String name = file.getName().toLowerCase();
                    // Matching uses the lowercased name, so "CLIP.MP4" counts as a video.
                    if (parseVideos) {
                        for (String extension : VIDEO_EXTENSIONS) {
                            if (name.endsWith(extension)) {
                                Logger.d("ParseImageList", String.format("File %s, file size %d", file, file.length()));
                                list.add(file);
                                break;
                            }
                        }
                    }

                    // This check runs for every file, including when videos is false, so images
                    // are always collected.
                    for (String extension : IMAGE_EXTENSIONS) {
                        if (name.endsWith(extension)) {
                            Logger.d("ParseImageList", String.format("File %s, file size %d", file, file.length()));
                            list.add(file);
                            break;
                        }
                    }
                } else {
                    Logger.d("ParseImageList", String.format("skip empty file %s", file));
                }
            }
        }
    }

    public static ArrayList<GalleryModel> parseImagesModel(boolean videos) {
        ArrayList<GalleryModel> list = new ArrayList<>();
        File baseDir = Environment.getExternalStorageDirectory();
        parseImageModelList(baseDir.listFiles(), list, videos);
        // The order comes from GalleryModel's own comparison.
        Collections.sort(list);
        return list;
    }

    public static Observable<ArrayList<GalleryModel>> parseImagesModel2(boolean videos) {
        // The walk runs inside the lambda on each subscription, on whatever scheduler the
        // subscriber picks, and emits the sorted list once before completing.
        return Observable.create(e -> {
            ArrayList<GalleryModel> list = new ArrayList<>();
            File baseDir = Environment.getExternalStorageDirectory();
            parseImageModelList(baseDir.listFiles(), list, videos);
            Collections.sort(list);
            e.onNext(list);
            e.onComplete();
        });
    }

    private static void parseImageModelList(File[] files, ArrayList<GalleryModel> list, boolean parseVideos) {
        if (files == null) {
            return;
        }

        fileLoop:
        for (File file : files) {
            if (file.isDirectory()) {
                String path = file.getAbsolutePath().toLowerCase();
                Logger.d("ParseImageList", "Path " + path);
                // This walk skips any directory whose path ends in /android, together with
                // everything below it.
                if (path.endsWith("/android") || (file.getName().toLowerCase().startsWith(".")) ) {
                    continue;
                }
                parseImageModelList(file.listFiles(), list, parseVideos);
            } else {
                if (file.length() > 0) {
                    String name = file.getName().toLowerCase();
                    if (parseVideos) {
                        for (String extension : VIDEO_EXTENSIONS) {
                            if (name.endsWith(extension)) {
                                Logger.d("ParseImageList", String.format("File %s, file size %d", file, file.length()));
                                list.add(new GalleryModel(file, GalleryMediaType.VIDEO));
                                // Moves straight to the next file, so a matched video is not
                                // checked again against the image extensions.
                                continue fileLoop;
                            }
                        }
                    }

                    for (String extension : IMAGE_EXTENSIONS) {
                        if (name.endsWith(extension)) {
                            Logger.d("ParseImageList", String.format("File %s, file size %d", file, file.length()));
                            list.add(new GalleryModel(file, GalleryMediaType.PICTURE));
                            break;
                        }
                    }
                } else {
                    Logger.d("ParseImageList", String.format("skip empty file %s", file));
                }
            }
        }
    }

    @Nullable
    private static File makeDirs(File folder) {
        // Returns the folder when it already exists or when mkdirs creates it; returns null when
        // creation fails.
        if (!folder.exists() && !folder.mkdirs()) {
            Logger.d(TAG, "failed to create directory");
            return null;
        }
        return folder;
    }

    @Nullable
    public static File getStorageDir(String folder) {
        String externalStorageState = Environment.getExternalStorageState();
        // Any state other than mounted, such as read-only, gives null.
        if (!externalStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "com.quavovio.android");
        storageDir = makeDirs(storageDir);
        if (storageDir == null) {
            return null;
        }
        // A null or empty folder name returns the base app directory itself.
        if (TextUtils.isEmpty(folder)) {
            return storageDir;
        }
        return makeDirs(new File(storageDir, folder));
    }

    public static File getAudioOutput() {
        return getAudioOutput(new Date());
    }

    public static File getAudioOutput(Date date) {
        // The timestamp has one-second resolution, so two recordings made within the same second
        // get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
        String name = "AUDIO_" + timeStamp + ".mp3";
        String voiceFolderName = "voice";
        return new File(getStorageDir(voiceFolderName), name);
    }

    /**
     * SneakyThrows lets checked exceptions escape without a throws clause.
     */
    @SneakyThrows
    public static long getAudioDuration(File file) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String metaData;
        try {
            mmr.setDataSource(file.getPath());
            metaData = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            // Released in finally, so the retriever's native resources are freed even when
            // setDataSource throws.
            mmr.release();
        }
        // The duration metadata is a decimal string in milliseconds; it is parsed as an Integer
        // and widened to long.
        return Integer.valueOf(metaData);
    }
}
