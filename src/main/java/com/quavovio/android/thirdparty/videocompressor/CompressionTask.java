/*
 * Runs one video compression on a background thread, with an optional indeterminate progress
 * dialog. Callers chain setters that change the options or the dialog, then call execute().
 * onPreExecute checks the source path and shows the dialog. doInBackground passes the options to
 * MediaController.convertVideo. onPostExecute dismisses the dialog, may delete the source file and
 * hands MediaController.cachedFile to the listener.
 */
package com.quavovio.android.thirdparty.videocompressor;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quavovio.android.utils.Logger;

import java.io.File;

public class CompressionTask extends AsyncTask<Void, Void, Boolean> {

    private OnCompleteListener completeListener;
    private ProgressDialog progressDialog;
    private Boolean showProgress = true;
    private CompressorOptions options;
    private Boolean deleteSourceFile = false;

    /**
     * The dialog is built here, before execute(), so setTitle and setDescription can configure it
     * ahead of time.
     */
    protected CompressionTask(Context mContext, CompressorOptions options) {
        this.options = options;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(true);
    }

    protected CompressionTask(Context mContext) {
        // defaultOptions() sets no sourcePath, so setOptions must supply one before execute() or
        // onPreExecute throws.
        this(mContext, CompressorOptions.defaultOptions());
    }

    public static CompressionTask with(Context context) {
        return new CompressionTask(context);
    }

    /**
     * Replaces the whole options object instead of merging into it.
     */
    public CompressionTask setOptions(CompressorOptions options){
        this.options = options;
        return this;
    }

    public CompressionTask setTitle(String title){
        progressDialog.setTitle(title);
        return this;
    }

    public CompressionTask setTitle(int title){
        progressDialog.setTitle(title);
        return this;
    }

    public CompressionTask showProgress(Boolean showProgress){
        this.showProgress = showProgress;
        return this;
    }

    public CompressionTask deleteSource(Boolean deleteSourceFile){
        this.deleteSourceFile = deleteSourceFile;
        return this;
    }

    public CompressionTask setDescription(String description){
        progressDialog.setMessage(description);
        return this;
    }

    public CompressorOptions getOptions(){
        return options;
    }

    public CompressionTask setCompleteListener(OnCompleteListener completeListener){
        this.completeListener = completeListener;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // onPreExecute runs on the thread that calls execute(), so this exception reaches that
        // caller before any background work starts.
        if (options.sourcePath == null) {
            throw new IllegalArgumentException("Source path not specified");
        }
        if(showProgress) {
            progressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return MediaController.getInstance().convertVideo(options);
    }

    @Override
    protected void onPostExecute(Boolean compressed) {
        super.onPostExecute(compressed);
        if(showProgress) {
            progressDialog.dismiss();
        }
        // The source is deleted only when compression succeeded.
        if(deleteSourceFile && compressed != null && compressed){
            File localFile = new File(options.sourcePath);
            localFile.delete();
        }
        // The listener is called whether or not compression succeeded, and it is given
        // MediaController.cachedFile either way.
        if(completeListener != null) {
            completeListener.onComplete(MediaController.cachedFile);
        }

        if(compressed != null && compressed) {
            Logger.e("Compression", "Compression successfully!");
            Logger.e("Compressed File Path", MediaController.cachedFile.getPath() + "");
        }
    }

    public interface OnCompleteListener{
        public void onComplete(File file);
    }

}
