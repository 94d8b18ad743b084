/*
 * Callbacks to send high fives on a post at a list position, and to follow or unfollow a user.
 */
package com.draravan.app.interfaces;

import android.widget.ProgressBar;

public interface HighFiveListener {
    void sendHighFive(String postId, int numOfHighFive, int position, String listenerTag, String pageSize);
    void followUnFollow(ProgressBar progressBar, String userToFollowId);
}
