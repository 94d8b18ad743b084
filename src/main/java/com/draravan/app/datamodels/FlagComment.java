package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * One flag on a post (an element of the post's "flags"). senderData is not in the JSON: it is the
 * flagging user, filled from the local users table before the flags screen opens. It is not
 * transient, because the post carries it to that screen through a Serializable intent extra.
 */
public class FlagComment implements Serializable {

    @SerializedName("user_id")
    private String user_id;
    @SerializedName("message")
    private String message;
    @SerializedName("created_at")
    private Date created_at;

    private SenderDataModel senderData;

    public String getUser_id() {
        return user_id;
    }

    public String getMessage() {
        return message;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public SenderDataModel getSenderData() {
        return senderData;
    }

    public void setSenderData(SenderDataModel senderData) {
        this.senderData = senderData;
    }
}
