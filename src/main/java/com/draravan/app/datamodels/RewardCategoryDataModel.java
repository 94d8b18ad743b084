package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category of a reward (an element of the reward's "categories").
 */
public class RewardCategoryDataModel implements Serializable {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
