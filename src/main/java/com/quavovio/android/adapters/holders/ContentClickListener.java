/*
 * Callback that receives the content of a tapped chat message.
 */
package com.quavovio.android.adapters.holders;

import com.quavovio.android.models.ContentItem;

public interface ContentClickListener {

    void onContentClick(ContentItem post);

}
