/*
 * Describes one local media file from the device gallery, with its type, pixel size, video length
 * and a selection flag. getFileInfo returns an Observable that, once subscribed, reads the
 * dimensions, and for video the duration, into this object and then emits true. The caller picks
 * the thread. Instances sort with the most recently modified file first, and equality depends on
 * holding the very same File object.
 */
package com.quavovio.android.models;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;

import com.quavovio.android.ffmpegVideoRecorder.utils.CameraHelper;
import com.quavovio.android.models.enums.GalleryMediaType;
import com.quavovio.android.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class GalleryModel implements Comparable {

	/** Message debug TAG.*/
	private static final String TAG = "GalleryModel";

	// File location.
	private File sourceFile = null;
	// Type of media.
	private GalleryMediaType mediaType = GalleryMediaType.UNKNOWN;
	// Media size.
	private MediaSize mediaSize = new MediaSize();
	// Video length.
	private long videoLength = 0;
	// Media selection flag.
	private boolean selected = false;

	public GalleryModel(File file, GalleryMediaType type) {
		setMediaType(type);
		setSourceFile(file);
	}

	GalleryModel(){
		this(null, GalleryMediaType.UNKNOWN);
	}

	public File getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(File sourceFile) {
		this.sourceFile = sourceFile;
	}

	public GalleryMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(GalleryMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public MediaSize getMediaSize() {
		return mediaSize;
	}

	public void setMediaSize(MediaSize mediaSize) {
		this.mediaSize = mediaSize;
	}

	public long getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(long videoLength) {
		this.videoLength = videoLength;
	}

	public String getFormattedTime() {
		return CameraHelper.getFormattedTime(videoLength);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Grab information about media file (size, length).
	 */
	private void updateInfo() {
		getFileInfo().subscribeOn(Schedulers.newThread())
				.subscribe(aBoolean -> Logger.d(TAG, "Media info retrieved"),
						throwable -> Logger.e(TAG, throwable));

	}

	/**
	 * Grab information about media file (size, length).
	 */
	public Observable<Boolean> getFileInfo() {
		return Observable.create(e -> {

			// Types other than VIDEO and PICTURE leave size and length untouched, but still emit
			// true.
			switch (mediaType) {
				case VIDEO:
					// Get dimensions and length
					MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
					// The finally block frees the retriever even when setDataSource or number
					// parsing throws. Observable.create then passes such an exception to the
					// subscriber's error callback.
					try {
						metaRetriever.setDataSource(getSourceFile().getPath());

						String sWidth = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						String sHeight = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						String sLen = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

						// A missing or non-numeric metadata value makes valueOf throw. The
						// duration key gives milliseconds.
						int iWidth = Integer.valueOf(sWidth);
						int iHeight = Integer.valueOf(sHeight);
						int iLen = Integer.valueOf(sLen);

						mediaSize.setSize(iWidth, iHeight);
						videoLength = iLen;
					} finally {
						metaRetriever.release();
					}
					break;
				case PICTURE:
					// Decode only the image bounds
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With this option decodeFile only fills outWidth and outHeight and allocates
					// no pixels. An unreadable file leaves both at -1.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(sourceFile.getPath(), options);
					// width and height of this image
					int imageWidth = options.outWidth;
					int imageHeight = options.outHeight;

					mediaSize.setSize(imageWidth, imageHeight);
					break;
			}

			e.onNext(true);
		});
	}

	@Override
	public int compareTo(@NonNull Object o) {
		if (o instanceof GalleryModel) {
			GalleryModel galleryItem = (GalleryModel) o;
			// Negating the comparison gives newest first. For example, a file modified at time
			// 2000 against one at 1000 gives Long.compare = 1, negated to -1, so the newer file
			// sorts first. Any object that is not a GalleryModel compares as equal.
			return -Long.compare(sourceFile.lastModified(), galleryItem.sourceFile.lastModified());
		} else
			return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof GalleryModel))
			return false;
		GalleryModel model = (GalleryModel) obj;
		// Compares File references, not paths, to match the identity hash below. Two separate File
		// objects for the same path are unequal.
		return sourceFile == model.sourceFile;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(sourceFile);
	}
}
