package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A group the user belongs to (an element of the user's "groups"). Only kept with the user; no
 * screen reads it.
 */
public class Groups implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
}
