/*
 * Callbacks to load paged rewards by location, search rewards, load a given page for a list
 * position, and fetch earned or spend point categories.
 */
package com.draravan.app.interfaces;

public interface RewardsListener {
    void sendAllRewards(String location, int pageNumber, String pageSize, boolean searchRewards);
    void sendGetAllEarnedPointsCategories();
    void sendGetAllSpendPointsCategories();
    void searchRewards(String searchText, int pageNumber, String pageSize);
    void getSpecificPageRewards(String location, int position, String pageSize, int pageNumber);
}
