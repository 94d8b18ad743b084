/*
 * Holds a manager's profile as mapped by Gson from JSON: names, status, picture links, balances,
 * employee id, dates, birth day and month, follower and following arrays, permissions, skill and
 * tag statistics, display name and initials. Accessors here cover only id, first and last name,
 * status, the two profile picture fields, profile_email and reference. The other fields are
 * reachable only through deserialization.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ManagerDataModel implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("status")
    private String status;
    @SerializedName("profile_pic")
    private String profile_pic;
    @SerializedName("profile_pic_small")
    private String profile_pic_small;
    /**
     * profile_email has no SerializedName, so Gson matches it only to a JSON key spelled exactly
     * profile_email.
     */
    private String profile_email;
    @SerializedName("image30")
    private String image30;
    @SerializedName("image50")
    private String image50;
    @SerializedName("image70")
    private String image70;
    @SerializedName("reference")
    private String reference;
    @SerializedName("giving_balance")
    private long giving_balance;
    @SerializedName("employee_id")
    private String employee_id;
    @SerializedName("redemption_balance")
    private long redemption_balance;
    /**
     * Unlike BirthdayOrAnniversaryItem, start_date here is a Date, so the JSON value must be
     * something the configured Gson can parse as a date.
     */
    @SerializedName("start_date")
    private Date start_date;
    /**
     * The birth fields are primitive ints, so a missing key leaves 0 instead of the null seen in
     * BirthdayOrAnniversaryItem.
     */
    @SerializedName("birth_day")
    private int birth_day;
    @SerializedName("birth_month")
    private int birth_month;
    @SerializedName("created_at")
    private Date created_at;
    @SerializedName("follower_ids")
    private String[] follower_ids;
    @SerializedName("following_ids")
    private String[] following_ids;
    @SerializedName("permissions")
    private UserPermissions permissions;
    @SerializedName("skill_stats")
    private ArrayList<TagsDataModel> skill_stats;
    @SerializedName("tag_stats")
    private ArrayList<TagsDataModel> tag_stats;
    @SerializedName("name")
    private String name;
    @SerializedName("initials")
    private String initials;

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getProfile_pic_small() {
        return profile_pic_small;
    }

    public void setProfile_pic_small(String profile_pic_small) {
        this.profile_pic_small = profile_pic_small;
    }

    public String getProfile_email() {
        return profile_email;
    }

    public void setProfile_email(String profile_email) {
        this.profile_email = profile_email;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

}
