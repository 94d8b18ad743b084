/*
 * Gson target for a feed response: the "posts" array becomes a list of ActivityFeedsData and the
 * "meta" object becomes a ResponseMetaData.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;
import com.draravan.app.data.ActivityFeedsData;

import java.io.Serializable;
import java.util.ArrayList;

public class PostsResponse implements Serializable{

    @SerializedName("posts")
    private ArrayList<ActivityFeedsData> posts;
    @SerializedName("meta")
    private ResponseMetaData responseMetaData;

    public ArrayList<ActivityFeedsData> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<ActivityFeedsData> posts) {
        this.posts = posts;
    }

    public ResponseMetaData getResponseMetaData() {
        return responseMetaData;
    }

    public void setResponseMetaData(ResponseMetaData responseMetaData) {
        this.responseMetaData = responseMetaData;
    }
}
