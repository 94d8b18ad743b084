/*
 * Callbacks from feed screens to their host. They cover paged post loads by user, by tag or by
 * search, reward lookup, listing the people in a post, and flagging a post or changing its
 * privacy.
 */
package com.draravan.app.interfaces;

import com.draravan.app.data.ActivityFeedsData;

public interface FragmentCommunicationListener {
    void onFragmentInteraction(String title, int pageNumber, boolean searching);
    /**
     * Page sizes are passed as strings here, while page numbers are ints.
     */
    void userIndividualPosts(String id, String pageSize, int pageNumber, String sort);
    void userTagPosts(String id, String tags, int pageNumber, String pageSize, String sort);
    void getUsersInPost(ActivityFeedsData activityFeedsData, String type);
    void searchPosts(String search, String pageSize, int pageNumber);
    void getReward(String rewardId);
    void showPeopleRecognizedDialog(ActivityFeedsData activityFeedsData);
    void flagPost(String postReason, String postId);
    void privacyPost(String postId);
}
