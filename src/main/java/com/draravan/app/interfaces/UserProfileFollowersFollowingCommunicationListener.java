/*
 * Callbacks to load a page of a user's followers and to follow or unfollow another user.
 */
package com.draravan.app.interfaces;

public interface UserProfileFollowersFollowingCommunicationListener {
    void sendFollowersService(int pageNumber, String userId);
    void sendFollowUnFollowService(String followUnfollowUserId);
}
