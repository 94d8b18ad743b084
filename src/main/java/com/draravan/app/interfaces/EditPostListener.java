/*
 * Callback that submits new message text for a post, identified by id.
 */
package com.draravan.app.interfaces;

import android.widget.ProgressBar;

public interface EditPostListener {
    void sendPostMessage(ProgressBar progressBar, String postId, String postMessage);
}
