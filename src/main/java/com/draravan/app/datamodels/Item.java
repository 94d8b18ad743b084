package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The redeemed reward of an admin redemption ("item" of a redemption). pooling_givers_count is
 * boxed: it stays null when the key is absent, and above 1 marks a pooled reward.
 */
public class Item implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("pooling_givers_count")
    private Integer pooling_givers_count;

    public String getName() {
        return name;
    }

    public Integer getPooling_givers_count() {
        return pooling_givers_count;
    }
}
