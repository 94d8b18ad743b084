package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's giving or redemption account ("giving_account" / "redemption_account"). A missing
 * "balance" reads as 0.
 */
public class AccountInfoDataModel implements Serializable {

    @SerializedName("balance")
    private long balance;

    public long getBalance() {
        return balance;
    }
}
