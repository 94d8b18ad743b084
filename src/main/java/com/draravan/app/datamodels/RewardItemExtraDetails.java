package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "extra" object of a feed post's item order: the redeemer, the points and the item as they
 * were at redemption time. Kept with the order; no screen reads it.
 */
public class RewardItemExtraDetails implements Serializable {

    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("points")
    private long points;
    @SerializedName("item_name")
    private String item_name;
    @SerializedName("self_reporting_comment")
    private String self_reporting_comment;
}
