package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A company tag (core value) offered when sending a recognition; the reply of the tags request is
 * a list of these.
 */
public class RedemptionTagsData {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
