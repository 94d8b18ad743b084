/*
 * Carries the six strings of the following notification settings. Gson fills each field from the
 * JSON key named in its @SerializedName and leaves it null when that key is absent. Each field has
 * a plain getter and setter with no checks.
 */
package com.draravan.app.utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one derives from the class's shape. Adding or
 * removing a field makes bytes written with the older shape fail to deserialize.
 */
public class NotificationFollowingSettings implements Serializable {

    /**
     * Key and field names match, so the JSON key stays the same even if the field is renamed, as
     * long as the annotation is kept.
     */
    @SerializedName("following_title")
    private String following_title;

    @SerializedName("award_points_text")
    private String award_points_text;

    @SerializedName("receive_point_text")
    private String receive_point_text;

    @SerializedName("redeem_points_text")
    private String redeem_points_text;

    @SerializedName("followers_specialday_text")
    private String followers_specialday_text;

    @SerializedName("redeem_behavior_bonus_text")
    private String redeem_behavior_bonus_text;

    public String getFollowing_title() {
        return following_title;
    }

    public void setFollowing_title(String following_title) {
        this.following_title = following_title;
    }

    public String getAward_points_text() {
        return award_points_text;
    }

    public void setAward_points_text(String award_points_text) {
        this.award_points_text = award_points_text;
    }

    public String getReceive_point_text() {
        return receive_point_text;
    }

    public void setReceive_point_text(String receive_point_text) {
        this.receive_point_text = receive_point_text;
    }

    public String getRedeem_points_text() {
        return redeem_points_text;
    }

    public void setRedeem_points_text(String redeem_points_text) {
        this.redeem_points_text = redeem_points_text;
    }

    public String getFollowers_specialday_text() {
        return followers_specialday_text;
    }

    public void setFollowers_specialday_text(String followers_specialday_text) {
        this.followers_specialday_text = followers_specialday_text;
    }

    public String getRedeem_behavior_bonus_text() {
        return redeem_behavior_bonus_text;
    }

    public void setRedeem_behavior_bonus_text(String redeem_behavior_bonus_text) {
        this.redeem_behavior_bonus_text = redeem_behavior_bonus_text;
    }
}
