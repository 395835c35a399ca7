/*
 * Plays video in a loop, muted from the moment it is prepared, and sizes itself to the aspect
 * ratio of a stored video size. The MediaPlayer is known only after onPrepared, so volume changes
 * made before then are dropped, and getVideoHeight needs the player to be set. onMeasure fits the
 * stored width and height, which are 1080 by 720 until changed, into the parent's constraints.
 */
package com.quavovio.android.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.quavovio.android.utils.Logger;

public class ExtendedVideoView extends VideoView implements MediaPlayer.OnPreparedListener ,MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private int mVideoWidth = 1080;
    private int mVideoHeight = 720;

    /**
     * Tracks the last mute or unmute call, even when no player was there to apply it.
     */
    boolean is_mute=true;

    private MediaPlayer mediaPlayer;

    public ExtendedVideoView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        setOnPreparedListener( this );
        setOnCompletionListener(this);
        // registering a callback for error
        setOnErrorListener( this );
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.mediaPlayer=mediaPlayer;
        this.mediaPlayer.setLooping(true);
        mute();
    }

    /**
     * Needs onPrepared to have run. Applies the player's size through setVideoSize and returns it
     * as the height, then "**", then the width.
     */
    public String getVideoHeight() {
        mVideoWidth= mediaPlayer.getVideoHeight();
        mVideoHeight= mediaPlayer.getVideoWidth();
        setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        return mediaPlayer.getVideoHeight() + "**"+mediaPlayer.getVideoWidth();
    }

    public void setVideoSize(int width, int height){
        this.mVideoWidth=width;
        this.mVideoHeight=height;

            //가로 사이즈가 기준값보다 작은경우
            if(this.mVideoWidth<1080){
                this.mVideoWidth=1080;
                this.mVideoHeight= (int) (height*(1080.0/width));
            }else {
                this.mVideoWidth = width;
                this.mVideoHeight = height;
            }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth,widthMeasureSpec);
        Logger.d("aaaa:",mVideoWidth+"/"+widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight,heightMeasureSpec);
        Logger.d("wwwww:",width+"/"+height);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplying compares the aspect ratios without division; for 1080 by 720 in a
            // 1000 by 1000 bound, the height shrinks to 1000*720/1080 = 666.
            if ( mVideoWidth * height  > width * mVideoHeight ) {
                height = width * mVideoHeight / mVideoWidth;
            } else if ( mVideoWidth * height  < width * mVideoHeight ) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    //error
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, so VideoView's own error handling goes
        // ahead.
        return false;
    }

    //complete
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d("AAAA222","DDDD");
    }

    //무음처리
    public void mute() {

        is_mute=true;
        setVolume(0);
    }

    //사운드 처리
    public void unmute(){
        is_mute=false;
        setVolume(100);
    }

    //사운드 여부 판별
    public boolean ismute(){
        return is_mute;
    }

    //사운드조절
    public void setVolume(float value) {
        // Maps 0 to 100 onto a logarithmic gain: 0 gives 1 - ln100/ln100 = 0, which is silent; 100
        // gives 1; and 50 gives about 0.15.
        float volume = 100f - value;
        volume =  (float) (1 - ((volume > 0 ? Math.log(volume) : 0) / Math.log(100)));
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }



}
