package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the flagged-posts count request (posts?for_review=true&count_only=true). A missing
 * "count" reads as 0.
 */
public class FlaggedPostsCount extends BaseYeiData {

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
