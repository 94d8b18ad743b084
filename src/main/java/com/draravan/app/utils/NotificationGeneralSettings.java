/*
 * Holds the six strings of the general notification settings as a Gson model. Each @SerializedName
 * gives the JSON key for its field, absent keys give null, and the accessors just read and write
 * the fields.
 */
package com.draravan.app.utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so an instance can travel as bytes or in a Bundle. The computed default
 * serialVersionUID changes with the fields, so older serialized bytes stop reading after a field
 * change.
 */
public class NotificationGeneralSettings implements Serializable {

    @SerializedName("general_title")
    private String general_title;

    @SerializedName("mentioned_text")
    private String mentioned_text;

    /**
     * The key spelling here must match the JSON exactly, since Gson matches keys by exact name.
     */
    @SerializedName("fullfillment_billing_text")
    private String fullfillment_billing_text;

    @SerializedName("subscription_billing_text")
    private String subscription_billing_text;

    @SerializedName("direct_report_text")
    private String direct_report_text;

    @SerializedName("post_a_flag_text")
    private String post_a_flag_text;

    public String getGeneral_title() {
        return general_title;
    }

    public void setGeneral_title(String general_title) {
        this.general_title = general_title;
    }

    public String getMentioned_text() {
        return mentioned_text;
    }

    public void setMentioned_text(String mentioned_text) {
        this.mentioned_text = mentioned_text;
    }

    public String getFullfillment_billing_text() {
        return fullfillment_billing_text;
    }

    public void setFullfillment_billing_text(String fullfillment_billing_text) {
        this.fullfillment_billing_text = fullfillment_billing_text;
    }

    public String getSubscription_billing_text() {
        return subscription_billing_text;
    }

    public void setSubscription_billing_text(String subscription_billing_text) {
        this.subscription_billing_text = subscription_billing_text;
    }

    public String getDirect_report_text() {
        return direct_report_text;
    }

    public void setDirect_report_text(String direct_report_text) {
        this.direct_report_text = direct_report_text;
    }

    public String getPost_a_flag_text() {
        return post_a_flag_text;
    }

    public void setPost_a_flag_text(String post_a_flag_text) {
        this.post_a_flag_text = post_a_flag_text;
    }
}
