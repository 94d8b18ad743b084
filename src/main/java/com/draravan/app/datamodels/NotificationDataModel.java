package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One notification of the notifications list. notified_by is the user who caused it (null for
 * system notifications). convertedDate is not in the JSON: the list screen fills it with the
 * relative time built from created_at, which must therefore be present.
 */
public class NotificationDataModel {

    @SerializedName("id")
    private String id;
    @SerializedName("message")
    private String message;
    @SerializedName("post_id")
    private String post_id;
    @SerializedName("type")
    private String type;
    @SerializedName("created_at")
    private Date createdDate;
    @SerializedName("notified_by")
    private UserDataModel notifiedBy;

    private String convertedDate;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getType() {
        return type;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public UserDataModel getNotifiedBy() {
        return notifiedBy;
    }

    public String getConvertedDate() {
        return convertedDate;
    }

    public void setConvertedDate(String convertedDate) {
        this.convertedDate = convertedDate;
    }
}
