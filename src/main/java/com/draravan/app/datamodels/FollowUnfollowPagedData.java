package com.draravan.app.datamodels;

import java.util.ArrayList;

/**
 * One page of followers or followed users, filled by Marshaller.getFollowUnfollowPagedData from
 * "data", "page", "page_count", "page_size" and "count" (the total over all pages).
 */
public class FollowUnfollowPagedData {

    private ArrayList<FollowingFollowersUserData> dataList;
    private int page;
    private int page_count;
    private int page_size;
    private int count;

    public ArrayList<FollowingFollowersUserData> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<FollowingFollowersUserData> dataList) {
        this.dataList = dataList;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
