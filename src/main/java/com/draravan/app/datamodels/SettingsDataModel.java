/*
 * Holds company-wide settings read from JSON by Gson and exposes them through plain getters and
 * setters with no checks.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingsDataModel implements Serializable {

    @SerializedName("company_feed")
    private boolean company_feed;

    /**
     * A missing key leaves this at 0 and the booleans at false, because Gson leaves absent fields
     * at their Java defaults.
     */
    @SerializedName("default_points")
    private int default_points;

    @SerializedName("allow_zero_point_recognition")
    private boolean allow_zero_point_recognition;

    @SerializedName("auth_type")
    private String auth_type;

    /**
     * Read from the JSON key user_info but named userInfo, so the accessors are isUserInfo and
     * setUserInfo.
     */
    @SerializedName("user_info")
    private boolean userInfo;

    public boolean isAllow_zero_point_recognition() {
        return allow_zero_point_recognition;
    }

    public void setAllow_zero_point_recognition(boolean allow_zero_point_recognition) {
        this.allow_zero_point_recognition = allow_zero_point_recognition;
    }

    public boolean isCompany_feed() {
        return company_feed;
    }

    public void setCompany_feed(boolean company_feed) {
        this.company_feed = company_feed;
    }

    public int getDefault_points() {
        return default_points;
    }

    public void setDefault_points(int default_points) {
        this.default_points = default_points;
    }

    public String getAuth_type() {
        return auth_type;
    }

    public void setAuth_type(String auth_type) {
        this.auth_type = auth_type;
    }

    public boolean isUserInfo() {
        return userInfo;
    }

    public void setUserInfo(boolean userInfo) {
        this.userInfo = userInfo;
    }
}
