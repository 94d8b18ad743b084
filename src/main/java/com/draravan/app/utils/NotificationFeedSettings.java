/*
 * Holds the four strings of the feed notification settings, read from or written to JSON by Gson
 * under the keys in each @SerializedName. A key missing from the JSON leaves its field null. Being
 * Serializable, an instance can be written as bytes, for example by SerializeDeserialize.
 */
package com.draravan.app.utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationFeedSettings implements Serializable {

    /**
     * The annotation fixes the JSON key, so renaming a Java field does not change the key, while
     * changing the annotation does.
     */
    @SerializedName("activity_feed_title")
    private String activity_feed_title;

    @SerializedName("receivepoints_text")
    private String receivepoints_text;

    @SerializedName("receive_comments_text")
    private String receive_comments_text;

    @SerializedName("highfi_text")
    private String highfi_text;

    public String getActivity_feed_title() {
        return activity_feed_title;
    }

    public void setActivity_feed_title(String activity_feed_title) {
        this.activity_feed_title = activity_feed_title;
    }

    public String getReceivepoints_text() {
        return receivepoints_text;
    }

    public void setReceivepoints_text(String receivepoints_text) {
        this.receivepoints_text = receivepoints_text;
    }

    public String getReceive_comments_text() {
        return receive_comments_text;
    }

    public void setReceive_comments_text(String receive_comments_text) {
        this.receive_comments_text = receive_comments_text;
    }

    public String getHighfi_text() {
        return highfi_text;
    }

    public void setHighfi_text(String highfi_text) {
        this.highfi_text = highfi_text;
    }
}
