/*
 * Holds one process-wide file waiting to be uploaded, with the instance created lazily on the
 * first getInstance call.
 */
package com.quavovio.android.gallery.commons.models;

import java.io.File;

public class AvatarFileSession {

    private static AvatarFileSession sInstance;
    private File mFileToUpload;

    private AvatarFileSession() {
        mFileToUpload = null;
    }

    public static AvatarFileSession getInstance() {
        if (sInstance == null) {
            sInstance = new AvatarFileSession();
        }
        return sInstance;
    }

    public File getFileToUpload() {
        return mFileToUpload;
    }

    public void setFileToUpload(File filetoupload) {
        mFileToUpload = filetoupload;
    }

    /**
     * Deletes the file from disk but keeps the reference, so getFileToUpload still returns the
     * deleted File afterwards.
     */
    public void removeCurrentFile() {
        if (mFileToUpload != null) {
            mFileToUpload.delete();
        }
    }

}
