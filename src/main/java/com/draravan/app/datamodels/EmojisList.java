/*
 * Holds only a Gson-mapped "protocall" string and exposes no accessors.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmojisList implements Serializable {
    @SerializedName("protocall")
    private String protocall;
}
