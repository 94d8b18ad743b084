/*
 * Holds one user's profile as decoded by Gson from the JSON keys named in the SerializedName
 * annotations, and derives a few display values from it. It supports two payload shapes: when
 * apiVersionNumber is 3 the derive methods read the newer fields (birth_month/birth_day,
 * has_*_restricted, tag_stats, follower_ids/following_ids); any other value makes them read the
 * older ones (birth_date, exclude_*, tags, followers/following). The caller must set
 * apiVersionNumber before calling the no-argument setters setBirthDate, setStartDateExceed,
 * setBirthDateExceed, setTagsData, setFollowingCount and setFollwersCount. Each of those copies
 * the chosen source into its own field, which the matching getter reads back. Role checks and the
 * giving balance are worked out again on every call.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;
import com.draravan.app.utils.CustomLog.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDataModel implements Serializable {

    @SerializedName("active")
    private boolean active;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("id")
    private String id;       // String User ID
    @SerializedName("login_email")
    private String email;
    @SerializedName("profile_pic_small")
    private String profilePicSmallUrl;
    @SerializedName("image160")
    private String profilePicUrl;
    @SerializedName("following")
    private String[] following;
    @SerializedName("followers")
    private String[] followers;

    /**
     * Matched case-insensitively by isAdmin, isGroupAdmin, isManager and isAnalyst; a null array
     * makes all four return false.
     */
    @SerializedName("roles")
    private String[] roles;

    @SerializedName("giving_account")
    private AccountInfoDataModel givingAccount;



    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;




    @SerializedName("is_default_user_image")
    private boolean isDefaultUserImage;

    @SerializedName("initials")
    private String initials;

    @SerializedName("features")
    private String[] features;

    @SerializedName("profile_email")
    private String profileEmail;

    @SerializedName("redemption_account")
    private AccountInfoDataModel redemptionAccount;
    /**
     * Carries no SerializedName annotation; within this class it changes only through setSelected.
     */
    private boolean selected;

    /**
     * Derived display birth date, filled by the no-argument setBirthDate from
     * birth_month/birth_day or from birth_date, depending on apiVersionNumber.
     */
    private String birthDate;
    /**
     * Selects which payload shape the derive methods read; only the value 3 is treated specially,
     * and every other value, including the default 0, takes the older fields.
     */
    private int apiVersionNumber;

    @SerializedName("skill_stats")
    private ArrayList<TagsDataModel> skillStats;


    @SerializedName("tag_stats")
    private ArrayList<TagsDataModel> tagStats;
    private ArrayList<TagsDataModel> tagsData;

    private int bir_position;

    @SerializedName("birth_month")
    private int birthMonth;

    @SerializedName("birth_day")
    private int birthDay;

    @SerializedName("show_terms_conditions_modal")
    private boolean showTermsAndConditions;


    @SerializedName("has_dob_restricted")
    private boolean hasDobRestricted;

    /**
     * Derived flags set by the no-argument setStartDateExceed and setBirthDateExceed; they stay
     * false until those methods run.
     */
    private boolean isStartDateExceed;
    private boolean isBirthDateExceed;

    @SerializedName("status")
    private String status;

    @SerializedName("job_title")
    private String jobTitle;

    @SerializedName("about")
    private String about;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("tags")
    private ArrayList<TagsDataModel> tags;

    /**
     * Used as the birth date only when apiVersionNumber is not 3.
     */
    @SerializedName("birth_date")
    private String birthDateStr;


    @SerializedName("exclude_start_date")
    private boolean excludeStartDate;

    @SerializedName("exclude_birth_date")
    private boolean excludeBirthDate;


    @SerializedName("has_start_date_restricted")
    private boolean hasStartDateRestricted;




    @SerializedName("shipping_address")
    private CompanyAddressDataModel profileAddress;

    @SerializedName("password")
    private String password;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("report_to")
    private String reportTo;

    @SerializedName("settings")
    private NotificationSettingsDataModel notificationSettingsDataModel;

    @SerializedName("manager")
    private ManagerDataModel manager;

    @SerializedName("termination_date")
    private String terminationDateStr;

    @SerializedName("locale")
    private String locale;


    @SerializedName("locked_fields")
    private ArrayList<String> lockedFields;

    @SerializedName("created_at")
    private Date createdAt;


    @SerializedName("last_login")
    private Date last_login;

    @SerializedName("notification_email")
    private String notificationEmail;


    @SerializedName("employee_id")
    private String employeeId;


    @SerializedName("redemption_balance")
    private long redemptionBalance;


    /**
     * Prefers the nested giving account's balance: with a giving_account balance of 50 and
     * giving_balance 20 it returns 50, and with giving_account absent it returns 20.
     */
    public long getGivingBalance() {
        return getGivingAccount() != null ? getGivingAccount().getBalance() : givingBalance;
    }

    /**
     * Updates only the fallback field, so while a giving account is present getGivingBalance keeps
     * returning the account's balance and ignores this value.
     */
    public void setGivingBalance(long givingBalance) {
        this.givingBalance = givingBalance;
    }

    /**
     * Fallback balance from giving_balance, used by getGivingBalance only when no giving_account
     * object is present.
     */
    @SerializedName("giving_balance")

    private long givingBalance;

    public String getFirstName() {
        return firstName;
    }
    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }
    public String getLastName() {
        return lastName;
    }
    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }
    public String getId() {
        return id;
    }
    public void setId(final String id) {
        this.id = id;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(final String email) {
        this.email = email;
    }
    public boolean isActive() {
        return active;
    }
    public void setActive(final boolean active) {
        this.active = active;
    }
    public String getProfilePicUrl() {
        return profilePicUrl;
    }
    public void setProfilePicUrl(final String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }
    public String getProfilePicSmallUrl() {
        return profilePicSmallUrl;
    }
    public void setProfilePicSmallUrl(final String profilePicSmallUrl) {
        this.profilePicSmallUrl = profilePicSmallUrl;
    }
    /**
     * Drops null and empty ids and stores the compacted array back into following, so this getter
     * also changes state; for example {"a", "", null, "b"} becomes {"a", "b"}. A null field yields
     * an empty array, which also replaces the field, so the result is never null.
     */
    public String[] getFollowing() {
        List<String> list = new ArrayList<>();
        if (following != null) {
            for (String accId : following) {
                if (accId != null && accId.length() > 0) {
                    list.add(accId);
                }
            }
        }
        // Logs the surviving count under the tag "list size" on every call.
        Log.d("list size", "" + list.size());
        following = list.toArray(new String[list.size()]);
        return following;
    }
    public void setFollowing(final String[] following) {
        this.following = following;
    }
    public String[] getRoles() {
        return roles;
    }
    public void setRoles(final String[] roles) {
        this.roles = roles;
    }
    public AccountInfoDataModel getGivingAccount() {
        return givingAccount;
    }
    public void setGivingAccount(final AccountInfoDataModel givingAccount) {
        this.givingAccount = givingAccount;
    }

    /**
     * Stops at the first entry equal to "admin" ignoring case. Null entries do not throw, since
     * equalsIgnoreCase(null) returns false. The three role checks below follow the same pattern
     * with their own role names.
     */
    public boolean isAdmin() {
        boolean isAdmin = false;
        if (roles != null){
            for (String role : roles){
                if ("admin".equalsIgnoreCase(role)){
                    isAdmin = true;
                    break;
                }
            }
        }
        return isAdmin;
    }

    /**
     * Matches only the exact role "group_admin"; a user whose only role is "admin" gets false
     * here.
     */
    public boolean isGroupAdmin() {
        boolean isGroupAdmin = false;
        if (roles != null){
            for (String role : roles){
                if ("group_admin".equalsIgnoreCase(role)){
                    isGroupAdmin = true;
                    break;
                }
            }
        }
        return isGroupAdmin;
    }

    public boolean isManager() {
        boolean ismanager = false;
        if (roles != null){
            for (String role : roles){
                if ("manager".equalsIgnoreCase(role)){
                    ismanager = true;
                    break;
                }
            }
        }
        return ismanager;
    }

    public boolean isAnalyst() {
        boolean isAnalyst = false;
        if (roles != null){
            for (String role : roles){
                if ("analyst".equalsIgnoreCase(role)){
                    isAnalyst = true;
                    break;
                }
            }
        }
        return isAnalyst;
    }


    public String[] getFollowers() {
        return followers;
    }
    public void setFollowers(final String[] followers) {
        this.followers = followers;
    }
    public ArrayList<TagsDataModel> getTags() {
        return tags;
    }
    public void setTags(ArrayList<TagsDataModel> tags) {
        this.tags = tags;
    }
    public String getName() {
        return name;
    }
    public void setName(final String name) {
        this.name = name;
    }
    public String getImage() {
        return image;
    }
    public void setImage(final String image) {
        this.image = image;
    }
    public String getInitials() {
        return initials;
    }
    public void setInitials(final String initials) {
        this.initials = initials;
    }
    public boolean isDefaultUserImage() {
        return isDefaultUserImage;
    }
    public void setDefaultUserImage(final boolean defaultUserImage) {
        isDefaultUserImage = defaultUserImage;
    }
    public String[] getFeatures() {
        return features;
    }
    public void setFeatures(final String[] features) {
        this.features = features;
    }
    public String getProfileEmail() {
        return profileEmail;
    }
    public void setProfileEmail(final String profileEmail) {
        this.profileEmail = profileEmail;
    }
    public AccountInfoDataModel getRedemptionAccount() {
        return redemptionAccount;
    }
    public void setRedemptionAccount(final AccountInfoDataModel redemptionAccount) {
        this.redemptionAccount = redemptionAccount;
    }


    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }
    /**
     * For version 3, builds "MM/D" from the month and day ints and pads only the month: month 7,
     * day 4 gives "07/4", and month 12, day 25 gives "12/25". Any other version copies birth_date
     * unchanged.
     */
    public void setBirthDate() {
        // For V3 Birthdate format is different api gives month and day;
        if (apiVersionNumber == 3) {
            // The check is on the decimal string of the month, so two or more digits means no
            // padding is added.
            if (String.valueOf(getBirthMonth()).length() > 1) {
                birthDate = getBirthMonth() + "/" + getBirthDay();
            } else {
                birthDate = "0" + getBirthMonth() + "/" + getBirthDay();
                // Month 0, which is also the int default when birth_month was never set, first
                // produces "00/..." and is then replaced by null, meaning no birth date.
                if (getBirthMonth() == 0) {
                    birthDate = null;
                }
            }
        }
        else
            birthDate = getBirthDateStr();

    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public boolean isHasDobRestricted() {
        return hasDobRestricted;
    }

    public void setHasDobRestricted(boolean hasDobRestricted) {
        this.hasDobRestricted = hasDobRestricted;
    }

    public boolean isHasStartDateRestricted() {
        return hasStartDateRestricted;
    }

    public void setHasStartDateRestricted(boolean hasStartDateRestricted) {
        this.hasStartDateRestricted = hasStartDateRestricted;
    }

    public boolean isStartDateExceed() {
        return isStartDateExceed;
    }

    public void setStartDateExceed(boolean startDateExceed) {
        isStartDateExceed = startDateExceed;
    }

    /**
     * Version 3 reads has_start_date_restricted and any other version reads exclude_start_date.
     * The result is a snapshot that does not follow later changes to those flags.
     */
    public void setStartDateExceed() {
        if (apiVersionNumber == 3)
            isStartDateExceed = isHasStartDateRestricted();
        else
            isStartDateExceed = isExcludeStartDate();




    }

    public boolean isBirthDateExceed() {
        return isBirthDateExceed;
    }

    public void setBirthDateExceed(boolean birthDateExceed) {
        isBirthDateExceed = birthDateExceed;
    }

    /**
     * Same version switch for the birth date: has_dob_restricted for version 3, exclude_birth_date
     * otherwise.
     */
    public void setBirthDateExceed() {
        if (apiVersionNumber == 3)
            isBirthDateExceed = isHasDobRestricted();
        else
            isBirthDateExceed = isExcludeBirthDate();



    }

    public int getApiVersionNumber() {
        return apiVersionNumber;
    }

    public void setApiVersionNumber(final int apiVersionNumber) {
        this.apiVersionNumber = apiVersionNumber;
    }

    /**
     * Returns the list built up by the no-argument setTagsData, the same object that
     * getTagsDataModels returns.
     */
    public ArrayList<TagsDataModel> getTagsData() {
        return tagsDataModels;
    }

    public void setTagsData(ArrayList<TagsDataModel> tagsData) {
        this.tagsData = tagsData;
    }

    /**
     * Appends tag_stats (version 3) or tags (other versions) to tagsDataModels instead of
     * replacing it, so each further call adds the same entries again; a null source is skipped.
     */
    public void setTagsData() {
        if (apiVersionNumber == 3) {
            if (tagsDataModels != null && tagStats != null)
                tagsDataModels.addAll(tagStats);
        }
        else {
            if (tags != null)
                tagsDataModels.addAll(tags);
        }
    }

    public ArrayList<TagsDataModel> getSkillStats() {
        return skillStats;
    }

    public void setSkillStats(ArrayList<TagsDataModel> skillStats) {
        this.skillStats = skillStats;
    }

    public ArrayList<TagsDataModel> getTagStats() {
        return tagStats;
    }

    public void setTagStats(ArrayList<TagsDataModel> tagStats) {
        this.tagStats = tagStats;
    }

    public int getBir_position() {
        return bir_position;
    }

    public void setBir_position(final int bir_position) {
        this.bir_position = bir_position;
    }

    public boolean isShowTermsAndConditions() {
        return showTermsAndConditions;
    }

    public void setShowTermsAndConditions(boolean showTermsAndConditions) {
        this.showTermsAndConditions = showTermsAndConditions;
    }

    /**
     * Overwrites the id at pos directly inside the current following array. The array must be
     * non-null and pos must be within its length, or the assignment throws. A null or empty
     * workerId is dropped again by the next getFollowing.
     */
    public void setNewFollowing(int pos,String workerId){
        following[pos] = workerId;
        setFollowing(following);

    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getJobTitle() {
        return jobTitle;
    }
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
    public String getAbout() {
        return about;
    }
    public void setAbout(String about) {
        this.about = about;
    }
    public String getStartDate() {
        return startDate;
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    public String getBirthDateStr() {
        return birthDateStr;
    }
    public void setBirthDateStr(String birthDateStr) {
        this.birthDateStr = birthDateStr;
    }
    public CompanyAddressDataModel getProfileAddress() {
        return profileAddress;
    }
    public void setProfileAddress(CompanyAddressDataModel profileAddress) {
        this.profileAddress = profileAddress;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getReportTo() {
        return reportTo;
    }
    public void setReportTo(String reportTo) {
        this.reportTo = reportTo;
    }

    public boolean isExcludeStartDate() {
        return excludeStartDate;
    }

    public void setExcludeStartDate(boolean excludeStartDate) {
        this.excludeStartDate = excludeStartDate;
    }

    public boolean isExcludeBirthDate() {
        return excludeBirthDate;
    }

    public void setExcludeBirthDate(boolean excludeBirthDate) {
        this.excludeBirthDate = excludeBirthDate;
    }

    public NotificationSettingsDataModel getNotificationSettingsDataModel() {
        return notificationSettingsDataModel;
    }

    public void setNotificationSettingsDataModel(NotificationSettingsDataModel notificationSettingsDataModel) {
        this.notificationSettingsDataModel = notificationSettingsDataModel;
    }

    public ManagerDataModel getManager() {
        return manager;
    }

    public void setManager(ManagerDataModel manager) {
        this.manager = manager;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public ArrayList<String> getLockedFields() {
        return lockedFields;
    }

    public void setLockedFields(ArrayList<String> lockedFields) {
        this.lockedFields = lockedFields;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getLast_login() {
        return last_login;
    }

    public void setLast_login(Date last_login) {
        this.last_login = last_login;
    }

    public String getNotificationEmail() {
        return notificationEmail;
    }

    public void setNotificationEmail(String notificationEmail) {
        this.notificationEmail = notificationEmail;
    }

    public String getTerminationDateStr() {
        return terminationDateStr;
    }

    public void setTerminationDateStr(String terminationDateStr) {
        this.terminationDateStr = terminationDateStr;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * These id arrays are read only by the version 3 branches of setFollwersCount and
     * setFollowingCount.
     */
    @SerializedName("follower_ids")
    private String[] followerIds ;
    @SerializedName("following_ids")
    private String[] followingIds ;

    public String[] getFollowerIds() {
        return followerIds;
    }

    public void setFollowerIds(String[] followerIds) {
        this.followerIds = followerIds;
    }

    public String[] getFollowingIds() {
        return followingIds;
    }

    public void setFollowingIds(String[] followingIds) {
        this.followingIds = followingIds;
    }

    public long getRedemptionBalance() {
        return redemptionBalance;
    }

    public void setRedemptionBalance(long redemptionBalance) {
        this.redemptionBalance = redemptionBalance;
    }


    @SerializedName("image30")
    private String image30 ;

    public String getImage30() {
        return image30;
    }

    public void setImage30(String image30) {
        this.image30 = image30;
    }


    @SerializedName("image50")
    private String image50 ;

    public String getImage50() {
        return image50;
    }

    public void setImage50(String image50) {
        this.image50 = image50;
    }


    @SerializedName("image70")
    private String image70 ;

    public String getImage70() {
        return image70;
    }

    public void setImage70(String image70) {
        this.image70 = image70;
    }


    @SerializedName("permissions")
    private UserPermissions permissions ;

    public UserPermissions getPermissions() {
        return permissions;
    }

    public void setPermissions(UserPermissions permissions) {
        this.permissions = permissions;
    }


    @SerializedName("groups")
    private ArrayList<Groups> groups ;

    public ArrayList<Groups> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<Groups> groups) {
        this.groups = groups;
    }

    /**
     * Starts as an empty list so setTagsData can append without first creating one; replacing it
     * through setTagsDataModels changes what both getTagsData and getTagsDataModels return.
     */
    private ArrayList<TagsDataModel> tagsDataModels = new ArrayList<>() ;

    public ArrayList<TagsDataModel> getTagsDataModels() {
        return tagsDataModels;
    }

    public void setTagsDataModels(ArrayList<TagsDataModel> tagsDataModels) {
        this.tagsDataModels = tagsDataModels;
    }

    /**
     * These hold id arrays, not numbers, and stay null until setFollowingCount and
     * setFollwersCount run.
     */
    private String[] followingCount;
    private String[] followersCount;
    /**
     * Version 3 takes following_ids as it is. Otherwise the value comes through getFollowing,
     * which also compacts the following field and drops null or empty ids. The stored array is the
     * same reference as its source, not a copy.
     */
    public void setFollowingCount() {
        if(apiVersionNumber == 3){
            followingCount = followingIds;
        }else {
            followingCount = getFollowing();
        }

    }

    public String[] getFollowingCount() {
        return followingCount;
    }



    /**
     * Works like setFollowingCount, but the older branch copies followers directly, so null or
     * empty ids are kept and a null field leaves the result null.
     */
    public void setFollwersCount() {
        if(apiVersionNumber == 3){
            followersCount = followerIds;
        }else {
            followersCount = followers;
        }

    }

    public String[] getFollowersCount() {
        return followersCount;
    }



}
