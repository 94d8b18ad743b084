/*
 * Callback contract for creating, editing and deleting a comment on a post, where each call also
 * receives a ProgressBar from the caller.
 */
package com.draravan.app.interfaces;

import android.widget.ProgressBar;

public interface CommentsListener {
    void sendComment(final ProgressBar progressBar, String postId, String comment);
    void updateComment(ProgressBar progressBar, String commentId, String postId, String comment);
    void deleteComment(ProgressBar progressBar, String commentId, String postId);
}
