/*
 * Holds one alert's id and message as Gson reads them; it has no setters, so only parsing fills
 * them.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One company-wide alert (an element of "notification_popups").
 */
public class NotificationPopupDataModel implements Serializable {

    /**
     * Both fields stay null when their keys are absent.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("message")
    private String message;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
