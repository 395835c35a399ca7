/*
 * Callback that receives a MediaPlayer whenever its owner reports an update.
 */
package com.quavovio.android.adapters.holders;

import android.media.MediaPlayer;

public interface MediaPlayerUpdateListener {

  void onUpdate(MediaPlayer mediaPlayer);
}
