package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The reward-card part of an order's details ("reward"): card number, pin and redemption link.
 */
public class RewardItemOrderDetails implements Serializable {

    @SerializedName("number")
    private String number;
    @SerializedName("pin")
    private String pin;
    @SerializedName("redemption_url")
    private String redemption_url;

    public String getNumber() {
        return number;
    }

    public String getPin() {
        return pin;
    }

    public String getRedemption_url() {
        return redemption_url;
    }
}
