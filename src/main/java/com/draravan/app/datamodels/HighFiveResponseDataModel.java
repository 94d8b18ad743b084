package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of a high five. When result is false, the first message is a code such as
 * HIGH_FIVE_VIRGIN or HIGH_FIVE_MULTI_CONSENT that decides the next step.
 */
public class HighFiveResponseDataModel {

    @SerializedName("result")
    private boolean result;
    @SerializedName("messages")
    private ArrayList<String> messages;

    public boolean isResult() {
        return result;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }
}
