/*
 * Callbacks to search users by query or by page number, and to follow or unfollow a user.
 */
package com.draravan.app.interfaces;

public interface UserProfileListener {
    void searchUsers(String query);
    void searchUsers(int pageNumber);
    void followUnFollow(String followUnFollowUserId);
    void sendFollowUnFollowService(String followUnfollowUserId);
}
