/*
 * Callback that reports which hash tag string was tapped.
 */
package com.quavovio.android.adapters.holders;

public interface HashTagClickListener {

    void onHashTagClick(String hashTag);
}
