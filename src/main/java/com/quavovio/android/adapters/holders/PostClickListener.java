/*
 * Callback that passes a clicked post to its listener.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.PostItem;

public interface PostClickListener {

        void onPostClick(PostItem postItem);
    }
