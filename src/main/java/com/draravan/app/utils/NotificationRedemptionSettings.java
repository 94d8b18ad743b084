/*
 * Holds the five strings of the redemption notification settings. Gson maps each field to the JSON
 * key in its @SerializedName, leaving fields null when keys are missing, and the getters and
 * setters apply no checks.
 */
package com.draravan.app.utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, changing the set of fields changes the default id, and bytes
 * written before the change no longer deserialize.
 */
public class NotificationRedemptionSettings implements Serializable {

    @SerializedName("redemption_title")
    private String redemption_title;

    /**
     * Keys are matched exactly, so redemptionapproved_text and redemption_notapproved_text differ
     * in underscore use and each must match its JSON key as written.
     */
    @SerializedName("redemptionapproved_text")
    private String redemptionapproved_text;

    @SerializedName("redemption_notapproved_text")
    private String redemption_notapproved_text;

    @SerializedName("point_redemption_text")
    private String point_redemption_text;

    @SerializedName("behavior_bonus_redemption_text")
    private String behavior_bonus_redemption_text;

    public String getRedemption_title() {
        return redemption_title;
    }

    public void setRedemption_title(String redemption_title) {
        this.redemption_title = redemption_title;
    }

    public String getRedemptionapproved_text() {
        return redemptionapproved_text;
    }

    public void setRedemptionapproved_text(String redemptionapproved_text) {
        this.redemptionapproved_text = redemptionapproved_text;
    }

    public String getRedemption_notapproved_text() {
        return redemption_notapproved_text;
    }

    public void setRedemption_notapproved_text(String redemption_notapproved_text) {
        this.redemption_notapproved_text = redemption_notapproved_text;
    }

    public String getPoint_redemption_text() {
        return point_redemption_text;
    }

    public void setPoint_redemption_text(String point_redemption_text) {
        this.point_redemption_text = point_redemption_text;
    }

    public String getBehavior_bonus_redemption_text() {
        return behavior_bonus_redemption_text;
    }

    public void setBehavior_bonus_redemption_text(String behavior_bonus_redemption_text) {
        this.behavior_bonus_redemption_text = behavior_bonus_redemption_text;
    }
}
