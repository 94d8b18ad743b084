/*
 * Carries the four e-gift-card values Gson reads from "egc". Every field is a String, so this part
 * stays Java-serializable along with the order details that hold it.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The e-gift-card part of an order's details ("egc"). details is HTML text.
 */
public class RewardEgcDetails implements Serializable {

    @SerializedName("number")
    private String number;
    @SerializedName("access_code")
    private String access_code;
    @SerializedName("url")
    private String url;
    @SerializedName("details")
    private String details;

    public String getNumber() {
        return number;
    }

    public String getAccess_code() {
        return access_code;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returned as raw HTML, so callers must render it before showing it.
     */
    public String getDetails() {
        return details;
    }
}
