/*
 * Holds a user record read from JSON by Gson, plus three fields with no JSON key: a profile
 * picture string, derived initials and an API version number. The version decides how the display
 * values are produced. For version 3 the server-sent name and initials are used as they are; for
 * any other version they are built by Utils from first_name and last_name. getName builds the name
 * lazily and caches it, while getSenderInitials returns null until setSenderInitials is called.
 * setApiVersionNumber therefore has to run before either of them.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;
import com.draravan.app.utils.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SenderDataModel implements Serializable {

    private String senderProfilePic;
    private String senderInitials;
    /**
     * Defaults to 0, so unless a caller sets it to 3, the name and initials are built from
     * first_name and last_name.
     */
    private int apiVersionNumber;

    @SerializedName("id")
    private String id;

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("initials")
    private String initials;

    @SerializedName("name")
    private String name;

    @SerializedName("image30")
    private String image30;

    @SerializedName("image50")
    private String image50;

    @SerializedName("image70")
    private String image70;

    /**
     * The JSON key image160 fills profile_pic_small, not a field named after the key.
     */
    @SerializedName("image160")
    private String profile_pic_small;

    @SerializedName("user_pic_small")
    private String user_pic_small;

    @SerializedName("status")
    private String status;

    /**
     * Parsed by Gson's Date handling, so the accepted format depends on how the Gson instance was
     * built.
     */
    @SerializedName("created_at")
    private Date createdDate;

    @SerializedName("birth_day")
    private int birth_day;

    @SerializedName("birth_month")
    private int birth_month;

    @SerializedName("follower_ids")
    private String[] follower_ids;

    @SerializedName("employee_id")
    private String employee_id;

    @SerializedName("following_ids")
    private String[] following_ids;

    /**
     * The balances arrive as strings and have to be converted before they can be compared or
     * added.
     */
    @SerializedName("giving_balance")
    private String giving_balance;

    @SerializedName("permissions")
    private UserPermissions permissions;

    @SerializedName("redemption_balance")
    private String redemption_balance;

    @SerializedName("start_date")
    private String start_date;

    @SerializedName("skill_stats")
    private List<TagsDataModel> skill_stats;

    @SerializedName("tag_stats")
    private List<TagsDataModel> tag_stats;

    private String login_email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getProfile_pic_small() {
        return profile_pic_small;
    }

    public void setProfile_pic_small(String profile_pic_small) {
        this.profile_pic_small = profile_pic_small;
    }

    public String getUser_pic_small() {
        return user_pic_small;
    }

    public void setUser_pic_small(String user_pic_small) {
        this.user_pic_small = user_pic_small;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }


    public int getBirth_day() {
        return birth_day;
    }

    public void setBirth_day(int birth_day) {
        this.birth_day = birth_day;
    }

    public int getBirth_month() {
        return birth_month;
    }

    public void setBirth_month(int birth_month) {
        this.birth_month = birth_month;
    }

    public String[] getFollower_ids() {
        return follower_ids;
    }

    public void setFollower_ids(String[] follower_ids) {
        this.follower_ids = follower_ids;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String[] getFollowing_ids() {
        return following_ids;
    }

    public void setFollowing_ids(String[] following_ids) {
        this.following_ids = following_ids;
    }

    public String getGiving_balance() {
        return giving_balance;
    }

    public void setGiving_balance(String giving_balance) {
        this.giving_balance = giving_balance;
    }

    public String getImage30() {
        return image30;
    }

    public void setImage30(String image30) {
        this.image30 = image30;
    }

    public String getImage50() {
        return image50;
    }

    public void setImage50(String image50) {
        this.image50 = image50;
    }

    public String getImage70() {
        return image70;
    }

    public void setImage70(String image70) {
        this.image70 = image70;
    }

    public String getLogin_email() {
        return login_email;
    }

    public void setLogin_email(String login_email) {
        this.login_email = login_email;
    }

    public UserPermissions getPermissions() {
        return permissions;
    }

    public void setPermissions(UserPermissions permissions) {
        this.permissions = permissions;
    }

    public String getRedemption_balance() {
        return redemption_balance;
    }

    public void setRedemption_balance(String redemption_balance) {
        this.redemption_balance = redemption_balance;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public List<TagsDataModel> getSkill_stats() {
        return skill_stats;
    }

    public void setSkill_stats(List<TagsDataModel> skill_stats) {
        this.skill_stats = skill_stats;
    }

    public List<TagsDataModel> getTag_stats() {
        return tag_stats;
    }

    public void setTag_stats(List<TagsDataModel> tag_stats) {
        this.tag_stats = tag_stats;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    // Builds the name lazily on first access
    public String getName() {
        // Once name is non-null it is returned without being rebuilt, so later changes to
        // first_name, last_name or the version never show. For example, after a name built from
        // first_name Ann is cached, setFirst_name("Bo") leaves getName unchanged.
        if (name != null) {
            return name;
        }
        // For version 3 with no name in the JSON, setName leaves name null, so getName returns
        // null and tries the build again on every call.
        setName();
        return name;
    }

    public void setName() {
        // API v3 delivers the name directly, so it is kept as is
        if (apiVersionNumber != 3) {
            // When setName is called directly, this line overwrites any name that Gson read from
            // the JSON, because it does not check the current value first.
            this.name = Utils.getUserName(first_name, last_name);
        }
    }

    public int getApiVersionNumber() {
        return apiVersionNumber;
    }

    public void setApiVersionNumber(int apiVersionNumber) {
        this.apiVersionNumber = apiVersionNumber;
    }

    /**
     * Returns null until setSenderInitials has run; unlike getName, it does not compute its value
     * on demand.
     */
    public String getSenderInitials() {
        return senderInitials;
    }


    public void setSenderInitials() {
        // For version 3, copies the initials field read from the JSON key initials, which is
        // itself null if that key was absent.
        if (apiVersionNumber == 3) {
            this.senderInitials = getInitials();
        } else {
            // Every other version, including the default 0, derives the initials from first and
            // last name. A later name change needs another call to refresh them.
            this.senderInitials = Utils.getProfileInitials(first_name, last_name);

        }
    }
}
