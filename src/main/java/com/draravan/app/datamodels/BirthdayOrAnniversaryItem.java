/*
 * Holds one person entry for birthday or anniversary lists, filled by Gson from JSON. It carries
 * name, status, four image size variants, login email, balances, employee id, start date, birth
 * day and month, follower and following id arrays, a UserPermissions object, skill and tag
 * statistics, a creation Date, display name, job title and initials. A viewRecognition flag with
 * no JSON mapping sits alongside them. Getters and setters read and write the fields directly and
 * do no copying or conversion.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class BirthdayOrAnniversaryItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("status")
    private String status;

    @SerializedName("image160")
    private String image160;

    @SerializedName("image70")
    private String image70;

    @SerializedName("image30")
    private String image30;

    @SerializedName("image50")
    private String image50;

    @SerializedName("login_email")
    private String login_email;

    /**
     * giving_balance is a long but redemption_balance is an int, so a redemption value above
     * Integer.MAX_VALUE cannot be held here.
     */
    @SerializedName("giving_balance")
    private long giving_balance;

    @SerializedName("employee_id")
    private String employee_id;

    @SerializedName("redemption_balance")
    private int redemption_balance;

    /**
     * start_date is kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName("start_date")
    private String start_date;

    /**
     * The JSON key is "birth_day" but the field is named birthday. Both birth fields are boxed
     * Integers, so a key missing from the JSON leaves them null rather than 0.
     */
    @SerializedName("birth_day")
    private Integer birthday;

    @SerializedName("birth_month")
    private Integer birth_month;

    /**
     * The id arrays are stored and returned by reference, so changing an element through a
     * getter's result changes this object.
     */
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

    /**
     * The Java field name differs from its "created_at" key. How the value is turned into a Date
     * depends on the Gson instance that parses it.
     */
    @SerializedName("created_at")
    private Date createdDate;

    @SerializedName("name")
    private String name;
    @SerializedName("job_title")
    private String job_title;
    @SerializedName("initials")
    private String initials;
    /**
     * Has no SerializedName and is not transient, so Gson fills it only if the JSON has a key
     * named exactly viewRecognition; otherwise it stays false.
     */
    private boolean viewRecognition;

    public boolean isViewRecognition() {
        return viewRecognition;
    }

    public void setViewRecognition(boolean viewRecognition) {
        this.viewRecognition = viewRecognition;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage160() {
        return image160;
    }

    public void setImage160(String image160) {
        this.image160 = image160;
    }

    public String getImage70() {
        return image70;
    }

    public void setImage70(String image70) {
        this.image70 = image70;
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

    public String getLogin_email() {
        return login_email;
    }

    public void setLogin_email(String login_email) {
        this.login_email = login_email;
    }

    public long getGiving_balance() {
        return giving_balance;
    }

    public void setGiving_balance(long giving_balance) {
        this.giving_balance = giving_balance;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public int getRedemption_balance() {
        return redemption_balance;
    }

    public void setRedemption_balance(int redemption_balance) {
        this.redemption_balance = redemption_balance;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    /**
     * Returns the boxed value, which may be null. Assigning it straight to an int then throws
     * NullPointerException.
     */
    public Integer getBirthday() {
        return birthday;
    }

    /**
     * Overloaded with the Integer setter below. A call with an int argument, such as
     * setBirthday(5), picks this version, and setBirthday(null) can only pick the Integer one.
     * Both store into the same field.
     */
    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public Integer getBirth_month() {
        return birth_month;
    }

    public void setBirth_month(int birth_month) {
        this.birth_month = birth_month;
    }

    public void setBirthday(Integer birthday) {
        this.birthday = birthday;
    }

    public void setBirth_month(Integer birth_month) {
        this.birth_month = birth_month;
    }

    public String[] getFollower_ids() {
        return follower_ids;
    }

    public void setFollower_ids(String[] follower_ids) {
        this.follower_ids = follower_ids;
    }

    public String[] getFollowing_ids() {
        return following_ids;
    }

    public void setFollowing_ids(String[] following_ids) {
        this.following_ids = following_ids;
    }

    public UserPermissions getPermissions() {
        return permissions;
    }

    public void setPermissions(UserPermissions permissions) {
        this.permissions = permissions;
    }

    /**
     * Both statistic lists are returned as the live ArrayList, so callers that add or remove items
     * change this object's data.
     */
    public ArrayList<TagsDataModel> getSkill_stats() {
        return skill_stats;
    }

    public void setSkill_stats(ArrayList<TagsDataModel> skill_stats) {
        this.skill_stats = skill_stats;
    }

    public ArrayList<TagsDataModel> getTag_stats() {
        return tag_stats;
    }

    public void setTag_stats(ArrayList<TagsDataModel> tag_stats) {
        this.tag_stats = tag_stats;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }
    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }
}
