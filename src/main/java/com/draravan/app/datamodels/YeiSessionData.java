/*
 * Holds the app's session state in two places: static fields kept in memory for the life of the
 * process, and Android SharedPreferences files that outlive it. Preferences are split by file:
 * general flags, refresh stamps and stats in YEI_APP; tokens and the user JSON in the
 * authentication file; feature flags and company JSON in the features file; company identity and
 * theme colours in the company-details file; push data in its own file; and the touch ID token
 * apart, so logout can keep it. Most members are static, but the token writer, the legacy
 * migration, the feed refresh stamps and a few others are instance methods reached through the
 * lazily created singleton. Model objects such as the user, company and theme are stored as Gson
 * JSON and parsed again on every read. Tokens pass through Utils encryption, and stored values in
 * an older format are migrated when they are read.
 */
package com.draravan.app.datamodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.draravan.app.YEIApplication;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as both a static holder and a singleton. The constructor is private, so the only instance
 * comes from getSessionDataInstance, and instance-only members such as saveToPreferences,
 * checkPreferences and companyWideAlertDataModel must be reached through it.
 */
public class YeiSessionData {

    /**
     * Kept only in memory, so it returns to false in every new process; the user's touch ID choice
     * is persisted separately by setUseTouchID.
     */
    public static boolean fingerPrintSensors;
    /**
     * Both survey lists are null until their setters run. The getters hand back the stored list
     * itself, so changes made through a getter are seen by every other reader.
     */
    public static List<SurveyV2> liveSurveyV2List;
    public static List<SurveyV2> completedSurveyV2List;
    /**
     * Starts false at process start and changes only through setIsNetworkAvailable. The field and
     * the isNetworkAvailable method share a name, which Java allows.
     */
    public static boolean isNetworkAvailable;
    public static boolean showIndicator;
    /**
     * Held in memory only and null until setSurveyV2Result is called.
     */
    public static SurveyV2 surveyV2Result;

    public static String instanceUuid;


    public static SurveyV2 getSurveyV2Result() {
        return surveyV2Result;
    }

    public static void setSurveyV2Result(SurveyV2 surveyV2Result) {
        YeiSessionData.surveyV2Result = surveyV2Result;
    }

    /**
     * Reads the YEI_TOUCH_ID file, which clearingData leaves alone, so the choice persists across
     * logout until clearTouchIDAccessToken wipes that file. Returns false when the key was never
     * written. The file-name and key fields are declared further down, but no field initialiser
     * here calls these methods, so they are already set when this runs.
     */
    public static boolean isUseTouchID() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_TOUCH_ID, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_USE_TOUCH_ID, false);
    }

    /**
     * apply updates the in-memory preferences at once and writes the file in the background, so an
     * immediate isUseTouchID call sees the new value even before it reaches disk.
     */
    public static void setUseTouchID(boolean useTouchID) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_TOUCH_ID,
                        Context.MODE_PRIVATE).edit();
        e.putBoolean(SHPREF_KEY_USE_TOUCH_ID, useTouchID);
        e.apply();
    }


    /**
     * Returns null until a token has been stored here, for example by clearingData.
     */
    public static String getTouchid_access_token() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_TOUCH_ID, Context.MODE_PRIVATE).getString(SHPREF_KEY_TOUCH_ID_ACCESS_TOKEN, null);
    }

    /**
     * clearingData calls this before it wipes the authentication file, copying the current access
     * token into the touch ID file so that it survives logout. Passing null removes the key.
     */
    public static void setTouchid_access_token(String touchid_access_token) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_TOUCH_ID,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_TOUCH_ID_ACCESS_TOKEN, touchid_access_token);
        e.apply();
    }


    public static boolean isFingerPrintSensors() {
        return fingerPrintSensors;
    }

    public static void setFingerPrintSensors(boolean fingerPrintSensors) {
        YeiSessionData.fingerPrintSensors = fingerPrintSensors;
    }

    /**
     * Returns the fixed 30-minute interval, 1,800,000 ms, not a stored time; the last refresh
     * stamp comes from retrieveRewardRefreshTime.
     */
    public static long getRewardRefreshTime() {
        return rewardRefreshTime;
    }

    /**
     * Returns the fixed seven-day interval, 604,800,000 ms; the stored stamp comes from
     * retrieveCountriesListRefreshTime.
     */
    public static long getCountriesListRefreshTime() {
        return countriesListRefreshTime;
    }

    public static boolean isShowIndicator() {
        return showIndicator;
    }

    public static void setShowIndicator(boolean showIndicator) {
        YeiSessionData.showIndicator = showIndicator;
    }

    /**
     * Returns the field itself with no copy, so a caller that mutates it changes the shared
     * session list.
     */
    public static List<SurveyV2> getLiveSurveyV2List() {
        return liveSurveyV2List;
    }

    public static void setLiveSurveyV2List(List<SurveyV2> liveSurveyV2List) {
        YeiSessionData.liveSurveyV2List = liveSurveyV2List;
    }

    public static List<SurveyV2> getCompletedSurveyV2List() {
        return completedSurveyV2List;
    }

    public static void setCompletedSurveyV2List(List<SurveyV2> completedSurveyV2List) {
        YeiSessionData.completedSurveyV2List = completedSurveyV2List;
    }

    /**
     * Starts as an empty list rather than null, so getAllPosts returns a usable list before any
     * feed load; only setAllPosts(null) can make it null. The other feed lists initialised here
     * behave the same way.
     */
    private static ArrayList<ActivityFeedsData> allPosts = new ArrayList<ActivityFeedsData>();

    private static ArrayList<ActivityFeedsData> allRecognitions = new ArrayList<ActivityFeedsData>();

    /**
     * Feeds activity : Redeems
     */
    private static ArrayList<ActivityFeedsData> allRedemptions = new ArrayList<ActivityFeedsData>();

    /**
     * Feeds activity : Following
     */
    private static ArrayList<ActivityFeedsData> allFollowing = new ArrayList<ActivityFeedsData>();

    /**
     * Search results share the ActivityFeedsData type with the feed lists but are stored apart, so
     * replacing them leaves the main feeds untouched.
     */
    private static ArrayList<ActivityFeedsData> searchFeedsList = new ArrayList<>();

    /**
     * Feeds activity : All background posts
     */
    private static ArrayList<ActivityFeedsData> allBackgroundPosts = new ArrayList<ActivityFeedsData>();

    /**
     * Feeds activity : All background recognitions
     */
    private static ArrayList<ActivityFeedsData> allBackgroundRecognitions = new ArrayList<ActivityFeedsData>();

    /**
     * Feeds activity : All background redemptions
     */
    private static ArrayList<ActivityFeedsData> allBackgroundRedemptions = new ArrayList<ActivityFeedsData>();

    /**
     * Feeds activity : All background following
     */
    private static ArrayList<ActivityFeedsData> allBackgroundFollowing = new ArrayList<ActivityFeedsData>();


    /**
     * 10 × 60 × 1000 = 600,000 ms. The product is computed as an int and widened to long, which
     * works because it is far below the int limit.
     */
    public static final long feedRefreshTime = 10 * 60 * 1000; // 10 minutes
    /**
     * 3 × 60 × 1000 = 180,000 ms, shorter than feedRefreshTime. Its stamp is kept under its own
     * key by saveFeedFromBackgroundRefreshTime.
     */
    public static final long feedFromBkgRefreshTime = 3 * 60 * 1000; // 3 minutes

    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static final long statsRefreshTime = 60 * 60 * 1000; //60 minutes
    public static final long rewardRefreshTime = 30 * 60 * 1000; //30 minutes
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The L suffix makes the product long. This value
     * still fits in an int, but a 30-day span, 2,592,000,000 ms, would pass the int limit of
     * 2,147,483,647 without it.
     */
    public static final long countriesListRefreshTime = 7 * 24 * 60 * 60 * 1000L; //7 days in millisec

    public static String notesListResponse;

    /**
     * Private file for general session state: refresh stamps, stats JSON, dialog flags, the
     * company theme, the selected coworker and the instance UUID. clearingData empties it on
     * logout.
     */
    private final static String YEI_APP = "YEIApp";
    /**
     * Legacy file name; checkPreferences reads values from it once and then deletes the file.
     */
    public static String YEI_APP_LOGIN = "YEI_APP_LOGIN";
    /**
     * Company identity file holding the sub-domain, program name, auth type, theme colours, user
     * id, EULA and AT messages, and company id. clearingData does not empty it; only
     * setCompanyDataModel clears it, and only when the program name is blank.
     */
    public static String YEI_APP_COMPANY_DETAILS = "YEI_COMPANY_DETAILS";
    /**
     * Holds the token pair, token type, expiry, the encryption flag and the user JSON; emptied by
     * clearingData.
     */
    private static String YEI_APP_AUTHENTICATION = "YEI_AUTHENTICATION";
    /**
     * Holds per-company feature flags, default points, the company JSON and the certificate alias.
     * It is emptied by clearingData, after which every flag reads its false or zero default.
     */
    private static String YEI_APP_FEATURES = "YEI_FEATURES";
    /**
     * Device token, sent token and push user id live here. These methods take a Context argument
     * instead of the application context, and clearingData does not touch this file.
     */
    private static String YEI_APP_PUSH_NOTIFICATION_DETAILS = "YEI_PUSH_NOTIFICATION_DETAILS";
    public static String YEI_APP_CERTIFICATE_ALIAS = "YEI_APP_CERTIFICATE_ALIAS";
    /**
     * Kept in its own file so clearingData can wipe the session without losing the touch ID flag
     * and token; clearTouchIDAccessToken empties it.
     */
    private static String YEI_TOUCH_ID = "YEI_TOUCH_ID";
    /**
     * Older-format token keys, read through Utils.decrypt or taken as stored. Once they have been
     * migrated into the _NEW keys they are set to null, which removes them.
     */
    private static String SHPREF_KEY_ACCESS_TOKEN = "SHPREF_KEY_ACCESS_TOKEN";
    private static String SHPREF_KEY_REFRESH_TOKEN = "SHPREF_KEY_REFRESH_TOKEN";

    /**
     * Current token keys. Every write to them in this class goes through Utils.encryptUsingCBC,
     * and reads go through Utils.decryptUsingCBC.
     */
    private static String SHPREF_KEY_ACCESS_TOKEN_NEW = "SHPREF_KEY_ACCESS_TOKEN_NEW";
    private static String SHPREF_KEY_REFRESH_TOKEN_NEW = "SHPREF_KEY_REFRESH_TOKEN_NEW";

    /**
     * Read by getUserId() in the company-details file. This is a different key and file from
     * SHPREF_KEY_USER_ID, which saveUserID writes in the push file.
     */
    private static String SHPREF_KEY_USERID = "USERID";
    private static String SHPREF_KEY_PROGRAM_NAME = "PROGRAM_NAME";
    private static String SHPREF_KEY_EXPIRES_IN = "SHPREF_KEY_EXPIRES_IN";
    private static String SHPREF_KEY_TOKEN_TYPE = "SHPREF_KEY_TOKEN_TYPE";
    private static String SHPREF_KEY_BACKGROUND_CHECK = "SHPREF_KEY_BACKGROUND_CHECK";
    /**
     * The signed-in user's JSON, written by setUserJsonData and parsed again by getUserData on
     * each read.
     */
    private static String SHPREF_KEY_USER_OBJECT = "SHPREF_KEY_USER_OBJECT";
    private static String SHPREF_KEY_COWORKER_OBJECT = "SHPREF_KEY_COWORKER_OBJECT";
    /**
     * Company JSON lives in the features file, while the theme object under
     * SHPREF_KEY_COMPANY_THEME_OBJECT lives in YEI_APP.
     */
    private static String SHPREF_KEY_COMPANY_DATA_OBJECT = "SHPREF_KEY_COMPANY_DATA_OBJECT";
    private static String SHPREF_KEY_COMPANY_THEME_OBJECT = "SHPREF_KEY_COMPANY_THEME_OBJECT";

    private static String SHPREF_KEY_IS_HIFI_ENABLED = "SHPREF_KEY_IS_HIFI_ENABLED";
    private static String SHPREF_KEY_IS_BEHAVIOUR_BONUS_ENABLED = "SHPREF_KEY_IS_BEHAVIOUR_BONUS_ENABLED";
    private static String SHPREF_KEY_IS_FLAG_ENABLED = "SHPREF_KEY_IS_FLAG_ENABLED";
    private static String SHPREF_KEY_IS_MULTIPLE_GIVING_ENABLED = "SHPREF_KEY_IS_MULTIPLE_GIVING_ENABLED";

    private static String SHPREF_KEY_IS_REWARDS_ENABLED = "SHPREF_KEY_IS_REWARDS_ENABLED";
    private static String SHPREF_KEY_IS_GIVEBACK_ENABLED = "SHPREF_KEY_IS_GIVEBACK_ENABLED";
    private static String SHPREF_KEY_IS_SPECIAL_EVENT_RECOGNITION_ENABLED = "SHPREF_KEY_IS_SPECIAL_EVENT_RECOGNITION_ENABLED";
    private static String SHPREF_KEY_IS_MANAGER_DASHBOARD = "SHPREF_KEY_IS_MANAGER_DASHBOARD_ENABLED";
    private static String SHPREF_KEY_IS_SKILLTAG = "SHPREF_KEY_IS_SKILLTAG_ENABLED";
    private static String SHPREF_KEY_IS_COMPANY_FEED_ENABLED = "SHPREF_KEY_IS_COMPANY_FEED_ENABLED";
    private static String SHPREF_KEY_IS_ALLOW_ZERO_POINT_RECOGNITION = "SHPREF_KEY_IS_ALLOW_ZERO_POINT_RECOGNITION";
    private static String SHPREF_KEY_COMPANY_DEFAULT_POINTS = "SHPREF_KEY_COMPANY_DEFAULT_POINTS";

    private static String SHPREF_KEY_IS_PENDING_NOTIFICATIONS_AVAILABLE = "SHPREF_KEY_IS_PENDING_NOTIFICATIONS_AVAILABLE";
    private static String SHPREF_KEY_PENDING_NOTIFICATION_COUNT = "SHPREF_KEY_PENDING_NOTIFICATION_COUNT";
    private static String SHPREF_KEY_PRIMARY_COLOR = "SHPREF_KEY_PRIMARY_COLOR";
    private static String SHPREF_KEY_SECONDARY_COLOR = "SHPREF_KEY_SECONDARY_COLOR";
    private static String SHPREF_KEY_AUTH_TYPE = "SHPREF_KEY_AUTH_TYPE";
    private static String SHPREF_KEY_PROFILE_PIC_CHANGED = "SHPREF_KEY_PROFILE_PIC_CHANGED";

    private static String SHPREF_KEY_REWARDS_REFRESH_TIME = "SHPREF_KEY_REWARDS_REFRESH_TIME";
    private static String SHPREF_KEY_COUNTRIES_LIST_REFRESH_TIME = "SHPREF_KEY_COUNTRIES_LIST_REFRESH_TIME";
    private static String SHPREF_KEY_SPEND_REWARDS_REFRESH_TIME = "SHPREF_KEY_SPEND_REWARDS_REFRESH_TIME";
    private static String SHPREF_KEY_DAILY_STATS = "SHPREF_KEY_DAILY_STATS";
    private static String SHPREF_KEY_WEEKLY_STATS = "SHPREF_KEY_WEEKLY_STATS";
    private static String SHPREF_KEY_MONTHLY_STATS = "SHPREF_KEY_MONTHLY_STATS";
    private static String SHPREF_KEY_DAILY_REDEMPTION_STATS = "SHPREF_KEY_DAILY_REDEMPTION_STATS";
    private static String SHPREF_KEY_WEEKLY_REDEMPTION_STATS = "SHPREF_KEY_WEEKLY_REDEMPTION_STATS";
    private static String SHPREF_KEY_MONTHLY_REDEMPTION_STATS = "SHPREF_KEY_MONTHLY_REDEMPTION_STATS";
    private static String SHPREF_KEY_STATS_REFRESH_TIME = "SHPREF_KEY_STATS_REFRESH_TIME";

    private static String SHPREF_KEY_DEVICE_TOKEN = "SHPREF_KEY_DEVICE_TOKEN";
    private static String SHPREF_KEY_DEVICE_TOKEN_SENT = "SHPREF_KEY_DEVICE_TOKEN_SENT";
    private static String SHPREF_KEY_USER_ID = "SHPREF_KEY_USER_ID";
    private static String SHPREF_KEY_SHOWN_DIALOG = "SHPREF_KEY_SHOWN_DIALOG";
    private static String SHPREF_KEY_SAVE_DATE = "SHPREF_KEY_SAVE_DATE";

    private static String SHPREF_KEY_FEED_REFRESH_TIME = "SHPREF_KEY_FEED_REFRESH_TIME";
    private static String SHPREF_KEY_FEED_FROM_BKG_REFRESH_TIME = "SHPREF_KEY_FEED_FROM_BKG_REFRESH_TIME";
    public static String SHPREF_KEY_COMPANY_SUB_DOMAIN = "COMPANY_SUB_DOMAIN";
    public static String SHPREF_KEY_BIRTHDAY_ANNIVERSARY_OBJECT = "SHPREF_KEY_BIRTHDAY_ANNIVERSARY_OBJECT";
    public static String SHPREF_KEY_ALIAS = "SHPREF_KEY_ALIAS";
    private static String SHPREF_KEY_DASHBOARD_LOADED = "SHPREF_KEY_DASHBOARD_LOADED";
    private static String SHPREF_KEY_IS_SHIPPING_ADDRESS_LOCKED = "IS_SHIPPING_ADDRESS_LOCKED";

    /**
     * Boolean in the authentication file that sends getAccessToken and getRefreshToken down the
     * encrypted path. When it is false or absent, the older stored values are read directly.
     */
    private static String SHPREF_KEY_IS_TOKEN_ENCRYPTED = "SHPREF_KEY_IS_TOKEN_ENCRYPTED";
    private static String SHPREF_KEY_IS_SURVEY_V2_ENABLED = "SHPREF_KEY_IS_SURVEY_V2_ENABLED";
    private static String SHPREF_KEY_IS_DIRECTORY_ENABLED = "SHPREF_KEY_IS_DIRECTORY_ENABLED";
    private static String SHPREF_KEY_IS_CUSTOM_EULA_ENABLED = "SHPREF_KEY_IS_CUSTOM_EULA_ENABLED";
    private static String SHPREF_KEY_IS_HIDE_BIRTHDAYS_ENABLED = "SHPREF_KEY_IS_HIDE_BIRTHDAYS_ENABLED";
    private static String SHPREF_KEY_IS_HIDE_EULA_ENABLED = "SHPREF_KEY_IS_HIDE_EULA_ENABLED";
    private static String SHPREF_KEY_IS_SURVEY_DAILOG_SHOWN = "SHPREF_KEY_IS_SURVEY_DIALOG_SHOWN";
    private static String SHPREF_KEY_FEED_API_VERSION = "SHPREF_KEY_FEED_API_VERSION";
    private static String SHPREF_KEY_BIRTHDAY_DIALOG_SHOWN = "SHPREF_KEY_BIRTHDAY_DIALOG_SHOWN";
    private static String SHPREF_KEY_ANNIVERSARY_DIALOG_SHOWN = "SHPREF_KEY_ANNIVERSARY_DIALOG_SHOWN";
    /**
     * Key for the random UUID made by generateInstanceGuid. It is kept in YEI_APP, so logout drops
     * it.
     */
    private static String SHPREF_KEY_USE_UUID = "SHPREF_KEY_USE_UUID";
    private static String SHPREF_KEY_COMPANY_USER_INFO = "SHPREF_KEY_COMPANY_USER_INFO";

    /**
     * Lazily created by getSessionDataInstance. Apart from companyWideAlertDataModel, the instance
     * holds no state of its own.
     */
    private static YeiSessionData sessionData;
    /**
     * Set by setCompanyDataModel, but getCompanyDataModel parses the stored JSON instead of
     * returning this field.
     */
    private static CompanyDataModel companyDataModel;

    private static HighFiveResponseDataModel highFiveResponseDataModel;
    private static ArrayList<BirthdayOrAnniversaryItem> birthdayItemArrayList;
    private static ArrayList<BirthdayOrAnniversaryItem> anniversaryItemArrayList;
    private static ArrayList<RedemptionData> redemptionData;

    /**
     * Starts empty and is replaced wholesale by setFlaggedPostsData.
     */
    private static ArrayList<ActivityFeedsData> flaggedPosts = new ArrayList<ActivityFeedsData>();
    /**
     * In-memory counters and ids reset to 0 or null in each new process.
     */
    private static int adminFlaggedCount;
    private static String postId;
    /**
     * Explicitly 0, the same as the int default, and kept only in memory.
     */
    private static int bir_position = 0;

    private static List<RedemptionTagsData> defaultTags;
    private static SkillsDataModel skillsDataModel;
    private static ArrayList<UserDataModel> userSearchData;
    private static SendRecognitionDataModel recognitionDataModel;
    private static FollowUnfollowPagedData followUnfollowPagedData;

    private static List<RewardsDataModel> rewardsList;
    private static ArrayList<NotificationDataModel> notificationDataList;

    private static boolean isLanguageScreen;
    private static boolean followingfollow;

    /**
     * Both touch ID keys live in the YEI_TOUCH_ID file, not the authentication file.
     */
    private static String SHPREF_KEY_TOUCH_ID_ACCESS_TOKEN = "SHPREF_KEY_TOUCH_ID_ACCESS_TOKEN";
    private static String SHPREF_KEY_USE_TOUCH_ID = "SHPREF_KEY_USE_TOUCH_ID";

    /**
     * Instance field, unlike the static state around it. It is only reached through the singleton
     * and is null until setCompanyWideAlertDataModel runs on that instance.
     */
    private CompanyWideAlertDataModel companyWideAlertDataModel;
    private static String SHPREF_KEY_CUSTOM_EULA_MESSAGE = "SHPREF_KEY_CUSTOM_EULA_MESSAGE";
    private static String SHPREF_KEY_CUSTOM_AT_MESSAGE = "SHPREF_KEY_CUSTOM_AT_MESSAGE";
    private static String SHPREF_KEY_COMPANYID = "SHPREF_KEY_COMPANYID";


    public static boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public static void setIsNetworkAvailable(boolean isNetworkAvailable) {
        YeiSessionData.isNetworkAvailable = isNetworkAvailable;
    }

    /**
     * Private, so outside code obtains the instance only through getSessionDataInstance.
     */
    private YeiSessionData() {
    }

    public static ShippingAddressDataModel getShippingAddressDataModel() {
        return shippingAddressDataModel;
    }

    public static void setShippingAddressDataModel(ShippingAddressDataModel shippingAddressDataModel) {
        YeiSessionData.shippingAddressDataModel = shippingAddressDataModel;
    }

    /**
     * Declared after its accessors. Java resolves static fields anywhere in the class, so this
     * order has no effect.
     */
    private static ShippingAddressDataModel shippingAddressDataModel;

    public static int getAdminFlaggedCount() {
        return adminFlaggedCount;
    }

    public static void setAdminFlaggedCount(int adminFlaggedCount) {
        YeiSessionData.adminFlaggedCount = adminFlaggedCount;
    }

    /**
     * A plain in-memory int; nothing here bounds it to the size of any list.
     */
    public static int getBir_position() {
        return bir_position;
    }

    public static void setBir_position(int bir_position) {
        YeiSessionData.bir_position = bir_position;
    }

    public static String getPostId() {
        return postId;
    }

    public static void setPostId(String postId) {
        YeiSessionData.postId = postId;
    }

    /**
     * Stored in YEI_APP, so it reads false again after clearingData.
     */
    public static boolean isDashboardLoaded() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_DASHBOARD_LOADED, false);
    }

    public static void setIsDashboardLoaded(boolean isDashboardLoaded) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putBoolean(SHPREF_KEY_DASHBOARD_LOADED, isDashboardLoaded);
        e.apply();
    }

    /**
     * Returns the string last saved by setCurrentDate, not the system date. It returns null if
     * nothing was saved, or after logout has cleared YEI_APP.
     */
    public static String getCurrentDate() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getString(SHPREF_KEY_SAVE_DATE, null);
    }

    public static void setCurrentDate(String currentDate) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_SAVE_DATE, currentDate);
        e.apply();
    }

    /**
     * Flag in YEI_APP; it is false when unset or after clearingData.
     */
    public static boolean isShownDialog() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_SHOWN_DIALOG, false);
    }

    public static void setShownDialog(boolean shownDialog) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putBoolean(SHPREF_KEY_SHOWN_DIALOG, shownDialog);
        e.apply();
    }

    /**
     * The stamp is whatever long the caller passes; this class does no time arithmetic on it.
     */
    public static void storeCountriesListRefreshTime(long refreshTime) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putLong(SHPREF_KEY_COUNTRIES_LIST_REFRESH_TIME, refreshTime);
        e.apply();
    }

    /**
     * Returns 0 when nothing was stored, including after clearingData empties YEI_APP.
     */
    public static long retrieveCountriesListRefreshTime() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getLong(SHPREF_KEY_COUNTRIES_LIST_REFRESH_TIME, 0);
    }

    /**
     * clearRewardData writes 0 to the same key, which reads the same as a stamp that was never
     * saved.
     */
    public static void storeRewardRefreshTime(long refreshTime) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putLong(SHPREF_KEY_REWARDS_REFRESH_TIME, refreshTime);
        e.apply();
    }

    public static long retrieveRewardRefreshTime() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getLong(SHPREF_KEY_REWARDS_REFRESH_TIME, 0);
    }

    /**
     * Uses a separate key from the reward stamp, so the two refresh times move independently.
     */
    public static void storeSpendRewardRefreshTime(long refreshTime) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putLong(SHPREF_KEY_SPEND_REWARDS_REFRESH_TIME, refreshTime);
        e.apply();
    }

    public static long retrieveSpendRewardRefreshTime() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getLong(SHPREF_KEY_SPEND_REWARDS_REFRESH_TIME, 0);
    }


    /**
     * clearStatsData resets this stamp to 0 together with the cached stats JSON.
     */
    public static void saveStatsRefreshTime(long refreshTime) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putLong(SHPREF_KEY_STATS_REFRESH_TIME, refreshTime);
        e.apply();
    }

    public static long retrieveStatsRefreshTime() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getLong(SHPREF_KEY_STATS_REFRESH_TIME, 0);
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean getBoolValueForBackgroundCheck() {
        boolean backgroundCheck = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_BACKGROUND_CHECK, false);
        return backgroundCheck;
    }

    public static void setBoolValueForBackgroundCheck(boolean backgroundCheck) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putBoolean(SHPREF_KEY_BACKGROUND_CHECK, backgroundCheck);
        e.apply();
    }

    /**
     * The background lists mirror the foreground feed lists but are separate objects, and the
     * getters return the shared list itself.
     */
    public static ArrayList<ActivityFeedsData> getAllBackgroundPosts() {
        return allBackgroundPosts;
    }

    public static void setAllBackgroundPosts(ArrayList<ActivityFeedsData> allBackgroundPosts) {
        YeiSessionData.allBackgroundPosts = allBackgroundPosts;
    }


    public static ArrayList<ActivityFeedsData> getAllBackgroundRecognitions() {
        return allBackgroundRecognitions;
    }

    public static void setAllBackgroundRecognitions(ArrayList<ActivityFeedsData> allBackgroundRecognitions) {
        YeiSessionData.allBackgroundRecognitions = allBackgroundRecognitions;
    }

    public static ArrayList<ActivityFeedsData> getAllBackgroundRedemptions() {
        return allBackgroundRedemptions;
    }

    public static void setAllBackgroundRedemptions(ArrayList<ActivityFeedsData> allBackgroundRedemptions) {
        YeiSessionData.allBackgroundRedemptions = allBackgroundRedemptions;
    }

    public static ArrayList<ActivityFeedsData> getAllBackgroundFollowing() {
        return allBackgroundFollowing;
    }

    public static void setAllBackgroundFollowing(ArrayList<ActivityFeedsData> allBackgroundFollowing) {
        YeiSessionData.allBackgroundFollowing = allBackgroundFollowing;
    }


    /**
     * Each feature flag in this group reads from the features file with a default of false. After
     * clearingData, or before the first company load, each one reports disabled.
     */
    public static boolean isCompanyFeedEnabled() {
        boolean isCompanyFeedEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_COMPANY_FEED_ENABLED, false);
        return isCompanyFeedEnabled;
    }

    public static void setCompanyFeedEnabled(boolean companyFeedEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_COMPANY_FEED_ENABLED, companyFeedEnabled);
        prefsEditor.apply();
    }

    /**
     * company default point
     */

    public static int getDefault_points() {
        // Returns 0 when no company value was stored.
        int companyDefaultPoints = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getInt(SHPREF_KEY_COMPANY_DEFAULT_POINTS, 0);
        return companyDefaultPoints;
    }

    public static void setDefault_points(int default_points) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putInt(SHPREF_KEY_COMPANY_DEFAULT_POINTS, default_points);
        prefsEditor.apply();
    }


    public static boolean isAllow_zero_point_recognition() {
        boolean isAllowZeroPointRecognition = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_ALLOW_ZERO_POINT_RECOGNITION, false);
        return isAllowZeroPointRecognition;
    }

    public static void setAllow_zero_point_recognition(boolean allow_zero_point_recognition) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_ALLOW_ZERO_POINT_RECOGNITION, allow_zero_point_recognition);
        prefsEditor.apply();
    }


    /**
     * Stored in the company-details file, which clearingData keeps; setCompanyDataModel erases it
     * when the program name is blank.
     */
    public static String getShprefKeyAuthType() {
        String authType = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_AUTH_TYPE, null);
        return authType;
    }

    public static void setShprefKeyAuthType(String shprefKeyAuthType) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putString(SHPREF_KEY_AUTH_TYPE, shprefKeyAuthType);
        prefsEditor.apply();
    }


    /**
     * Creates the instance on the first call and returns the same one afterwards. Only the
     * instance methods need it; the static methods do not.
     */
    public static YeiSessionData getSessionDataInstance() {
        if (sessionData == null) {
            sessionData = new YeiSessionData();
        }
        return sessionData;
    }

    /**
     * Parses fresh on every call, so changing the returned object persists nothing; write it back
     * through setUserJsonData, as the setUpdate methods do. Returns null when no user JSON is
     * stored, because Gson yields null for null input.
     */
    public static UserDataModel getUserData() {
        Gson gson = new Gson();
        String json = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_USER_OBJECT, null);
        UserDataModel userDataModel = gson.fromJson(json, UserDataModel.class);
        return userDataModel;
    }

    /**
     * Stores the string unchanged without parsing it, so malformed JSON only fails later in
     * getUserData. The log line prints the application context, not the data.
     */
    public static void setUserJsonData(String jsonData) {
        Log.d("TAG", "App Context " + YEIApplication.getAppContext());
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).edit();
        prefsEditor.putString(SHPREF_KEY_USER_OBJECT, jsonData);
        prefsEditor.apply();
    }

    /**
     * Birthday and anniversary lists are null until set and are kept only in memory.
     */
    public static ArrayList<BirthdayOrAnniversaryItem> getListOfBirthdays() {
        return birthdayItemArrayList;
    }

    public static void setListOfBirthdays(ArrayList<BirthdayOrAnniversaryItem> listOfBirthdays) {
        YeiSessionData.birthdayItemArrayList = listOfBirthdays;
    }

    public static ArrayList<BirthdayOrAnniversaryItem> getListOfAnniversaries() {
        return anniversaryItemArrayList;
    }

    public static void setListOfAnniversaries(ArrayList<BirthdayOrAnniversaryItem> listOfAnniversaries) {
        YeiSessionData.anniversaryItemArrayList = listOfAnniversaries;
    }


    public static boolean isBehaviorBonusEnabled() {
        boolean isBehaviorBonusEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_BEHAVIOUR_BONUS_ENABLED, false);
        return isBehaviorBonusEnabled;
    }


    public static void setBehaviorBonusEnabled(boolean behaviorBonusEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_BEHAVIOUR_BONUS_ENABLED, behaviorBonusEnabled);
        prefsEditor.apply();
    }

    public static boolean isFlagEnabled() {
        boolean isFlagEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_FLAG_ENABLED, false);
        return isFlagEnabled;
    }

    public static void setFlagEnabled(boolean flagEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_FLAG_ENABLED, flagEnabled);
        prefsEditor.apply();
    }

    public static boolean isMultipleGivingEnabled() {
        boolean isMultipleGivingEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_MULTIPLE_GIVING_ENABLED, false);
        return isMultipleGivingEnabled;
    }

    public static void setMultipleGivingEnabled(boolean multipleGivingEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_MULTIPLE_GIVING_ENABLED, multipleGivingEnabled);
        prefsEditor.apply();
    }

    public static boolean isHighFiveEnabled() {
        boolean isHighFiveEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_HIFI_ENABLED, false);
        return isHighFiveEnabled;
    }

    public static void setHighFiveEnabled(boolean highFiveEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_HIFI_ENABLED, highFiveEnabled);
        prefsEditor.apply();
    }

    public static boolean isRewardsEnabled() {
        boolean isRewardsEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_REWARDS_ENABLED, false);
        return isRewardsEnabled;
    }

    public static void setRewardsEnabled(boolean rewardsEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_REWARDS_ENABLED, rewardsEnabled);
        prefsEditor.apply();
    }

    public static boolean isGiveBackEnabled() {
        boolean isGiveBackEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_GIVEBACK_ENABLED, false);
        return isGiveBackEnabled;
    }

    public static void setGiveBackEnabled(boolean giveBackEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_GIVEBACK_ENABLED, giveBackEnabled);
        prefsEditor.apply();
    }

    public static boolean isSpecialEventRecognitionEnabled() {
        boolean isSpecialEventRecognitionEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_SPECIAL_EVENT_RECOGNITION_ENABLED, false);
        return isSpecialEventRecognitionEnabled;
    }

    public static void setSpecialEventRecognitionEnabled(boolean specialEventRecognitionEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_SPECIAL_EVENT_RECOGNITION_ENABLED, specialEventRecognitionEnabled);
        prefsEditor.apply();
    }

    public static boolean isManagerDashBoardEnabled() {
        boolean isManagerDashBoardEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_MANAGER_DASHBOARD, false);
        return isManagerDashBoardEnabled;
    }

    public static void setManagerDashBoardEnabled(boolean managerDashBoardEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_MANAGER_DASHBOARD, managerDashBoardEnabled);
        prefsEditor.apply();
    }

    public static boolean isSkillTagEnabled() {
        boolean isSkillTagEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_SKILLTAG, false);
        return isSkillTagEnabled;
    }

    public static void setSkillTagEnabled(boolean skillTagEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_SKILLTAG, skillTagEnabled);
        prefsEditor.apply();
    }

    public static boolean isSurveyV2Enabled() {
        boolean isSurveyV2Enabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_SURVEY_V2_ENABLED, false);
        return isSurveyV2Enabled;
    }

    public static void setSurveyV2Enabled(boolean surveyEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_SURVEY_V2_ENABLED, surveyEnabled);
        prefsEditor.apply();
    }

    public static boolean isDirectoryEnabled() {
        boolean isDirectoryEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_DIRECTORY_ENABLED, false);
        return isDirectoryEnabled;
    }

    public static void setDirectoryEnabled(boolean directoryEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_DIRECTORY_ENABLED, directoryEnabled);
        prefsEditor.apply();
    }

    public static void setCustomEulaEnabled(boolean customEula) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_CUSTOM_EULA_ENABLED, customEula);
        prefsEditor.apply();
    }

    public static boolean isCustomEulaEnabled() {
        boolean isCustomEula = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_CUSTOM_EULA_ENABLED, false);
        return isCustomEula;
    }

    public static void setHideEulaEnabled(boolean hideEula) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_HIDE_EULA_ENABLED, hideEula);
        prefsEditor.apply();
    }

    public static boolean isHideEulaEnabled() {
        boolean isHideEula = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_HIDE_EULA_ENABLED, false);
        return isHideEula;
    }

    public static void setHideBirthdayEnabled(boolean hideBirthdayEnabled) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_HIDE_BIRTHDAYS_ENABLED, hideBirthdayEnabled);
        prefsEditor.apply();
    }

    public static boolean isHideBirthdayEnabled() {
        boolean hideBirthdayEnabled = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_HIDE_BIRTHDAYS_ENABLED, false);
        return hideBirthdayEnabled;
    }

    /**
     * Kept only in memory, so it starts false in each process even though the flags themselves are
     * persisted.
     */
    public static boolean isFeaturesRetrieved() {
        return featuresRetrieved;
    }

    public static void setFeaturesRetrieved(boolean featuresRetrieved) {
        YeiSessionData.featuresRetrieved = featuresRetrieved;
    }

    public static boolean featuresRetrieved;

    /**
     * Reads the features file rather than the static companyDataModel field, so it still works
     * after a restart. Returns null if no company JSON is stored.
     */
    public static CompanyDataModel getCompanyDataModel() {
        Gson gson = new Gson();
        String json = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getString(SHPREF_KEY_COMPANY_DATA_OBJECT, null);
        CompanyDataModel companyDataModel = gson.fromJson(json, CompanyDataModel.class);
        return companyDataModel;
    }

    /**
     * Needs a non-null model with a non-empty sub-domain. A null model fails at getProgram_name,
     * and an empty sub-domain throws IllegalArgumentException from
     * saveCompanySubDomainToPreferences; in both cases this happens before the JSON is saved. The
     * static field is assigned first, so it changes even when a later step throws.
     */
    public static void setCompanyDataModel(CompanyDataModel companyDataModel) {
        YeiSessionData.companyDataModel = companyDataModel;
        String program_name = companyDataModel.getProgram_name();
        // A blank name such as "  " trims to length 0 and takes the else branch; "Rewards" has
        // length 7 and takes the first branch.
        if (program_name != null && program_name.trim().length() > 0) {
            getSessionDataInstance().saveCompanySubDomainToPreferences(companyDataModel.getSubdomain(), companyDataModel.getProgram_name());
        } else {
            // Clearing the whole company-details file also drops any stored program name, auth
            // type, theme colours, user id, EULA and AT messages, and company id before the
            // sub-domain is written back.
            YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).edit().clear().apply();
            getSessionDataInstance().saveCompanySubDomainToPreferences(companyDataModel.getSubdomain());
        }
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        // The model is serialised again by Gson, so only the fields CompanyDataModel maps are
        // kept.
        String companyJsonData = gson.toJson(companyDataModel);
        prefsEditor.putString(SHPREF_KEY_COMPANY_DATA_OBJECT, companyJsonData);
        prefsEditor.apply();
    }


    /**
     * Returns null when no sub-domain was saved; the value is logged only when present.
     */
    public static String retrieveCompanySubDomainFromPreference() {
        String domain = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_COMPANY_SUB_DOMAIN, null);
        if (domain != null) {
            Log.d("company sub domain", domain);
        }
        return domain;
    }


    /**
     * Mapping of sortDays: SORT_BY_WEEK means weekly, SORT_BY_MONTH means monthly, and any other value, including 1, 0
     * or negative numbers, reads the daily entry. Returns null when that entry is absent.
     */
    public static StatsSummary getStatsSummaryData(int sortDays) {
        Gson gson = new Gson();
        SharedPreferences preferences = YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                Context.MODE_PRIVATE);
        String json;
        if (sortDays == AppConstants.SORT_BY_WEEK) {
            json = preferences.getString(SHPREF_KEY_WEEKLY_STATS, null);
        } else if (sortDays == AppConstants.SORT_BY_MONTH) {
            json = preferences.getString(SHPREF_KEY_MONTHLY_STATS, null);
        } else {
            json = preferences.getString(SHPREF_KEY_DAILY_STATS, null);
        }
        StatsSummary statsSummary = gson.fromJson(json, StatsSummary.class);
        return statsSummary;
    }

    /**
     * Stores statsObject.toString() as it is. getStatsSummaryData later parses it with Gson, so
     * that string must be JSON matching StatsSummary. A null statsObject throws before anything is
     * written.
     */
    public static void setStatsSummaryData(Object statsObject, int sortDays) {
        String jsonData = statsObject.toString();
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        if (sortDays == AppConstants.SORT_BY_WEEK) {
            prefsEditor.putString(SHPREF_KEY_WEEKLY_STATS, jsonData);
        } else if (sortDays == AppConstants.SORT_BY_MONTH) {
            prefsEditor.putString(SHPREF_KEY_MONTHLY_STATS, jsonData);
        } else {
            prefsEditor.putString(SHPREF_KEY_DAILY_STATS, jsonData);
        }
        prefsEditor.apply();
    }

    /**
     * Same week/month/other mapping as getStatsSummaryData, using the redemption keys.
     */
    public static RedemptionsStatsSummaryData getRedemptionsStatsSummaryData(int sortDays) {
        Gson gson = new Gson();
        SharedPreferences preferences = YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                Context.MODE_PRIVATE);
        String json;
        if (sortDays == AppConstants.SORT_BY_WEEK) {
            json = preferences.getString(SHPREF_KEY_WEEKLY_REDEMPTION_STATS, null);
        } else if (sortDays == AppConstants.SORT_BY_MONTH) {
            json = preferences.getString(SHPREF_KEY_MONTHLY_REDEMPTION_STATS, null);
        } else {
            json = preferences.getString(SHPREF_KEY_DAILY_REDEMPTION_STATS, null);
        }
        RedemptionsStatsSummaryData redemptionsStatsSummaryData = gson.fromJson(json, RedemptionsStatsSummaryData.class);
        return redemptionsStatsSummaryData;
    }

    /**
     * Same rules as setStatsSummaryData, except the string must match RedemptionsStatsSummaryData
     * and is written under the redemption keys.
     */
    public static void setRedemptionStatsSummaryData(Object statsObject, int sortDays) {
        String jsonData = statsObject.toString();
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        if (sortDays == AppConstants.SORT_BY_WEEK) {
            prefsEditor.putString(SHPREF_KEY_WEEKLY_REDEMPTION_STATS, jsonData);
        } else if (sortDays == AppConstants.SORT_BY_MONTH) {
            prefsEditor.putString(SHPREF_KEY_MONTHLY_REDEMPTION_STATS, jsonData);
        } else {
            prefsEditor.putString(SHPREF_KEY_DAILY_REDEMPTION_STATS, jsonData);
        }
        prefsEditor.apply();
    }

    /**
     * Kept only in memory and null until set.
     */
    public static ArrayList<RedemptionData> getRedemptionData() {
        return redemptionData;
    }

    public static void setRedemptionData(ArrayList<RedemptionData> redemptionData) {
        YeiSessionData.redemptionData = redemptionData;
    }

    public static ArrayList<ActivityFeedsData> getFlaggedPostsData() {
        return flaggedPosts;
    }

    public static void setFlaggedPostsData(ArrayList<ActivityFeedsData> activityFeedsDatas) {
        YeiSessionData.flaggedPosts = activityFeedsDatas;
    }

    public static ArrayList<ActivityFeedsData> getAllPosts() {
        return allPosts;
    }

    public static void setAllPosts(ArrayList<ActivityFeedsData> allPosts) {
        YeiSessionData.allPosts = allPosts;
    }

    public static ArrayList<ActivityFeedsData> getAllRecognitions() {
        return allRecognitions;
    }

    public static void setAllRecognitions(ArrayList<ActivityFeedsData> allRecognitions) {
        YeiSessionData.allRecognitions = allRecognitions;
    }

    public static ArrayList<ActivityFeedsData> getAllRedemptions() {
        return allRedemptions;
    }

    public static void setAllRedemptions(ArrayList<ActivityFeedsData> allRedemptions) {
        YeiSessionData.allRedemptions = allRedemptions;
    }

    public static ArrayList<ActivityFeedsData> getAllFollowing() {
        return allFollowing;
    }

    public static void setAllFollowing(ArrayList<ActivityFeedsData> allFollowing) {
        YeiSessionData.allFollowing = allFollowing;
    }

    public static HighFiveResponseDataModel getHighFiveResponseDataModel() {
        return highFiveResponseDataModel;
    }

    public static void setHighFiveResponseDataModel(HighFiveResponseDataModel highFiveResponseDataModel) {
        YeiSessionData.highFiveResponseDataModel = highFiveResponseDataModel;
    }

    /**
     * Logout path. Order matters: the touch ID token must be copied before the authentication file
     * is cleared, because getAccessToken reads from that file. The company-details, push and touch
     * ID files are left as they are, and so are the in-memory static lists.
     */
    public static void clearingData() {
        /**
         * Storing the access token for Touch Login
         */
        if (isUseTouchID()) {
            // getAccessToken may itself rewrite the token keys while migrating; the clear below
            // discards those writes.
            setTouchid_access_token(getAccessToken());
        }

        // createInstance sets up the sync manager for this application before every WebView cookie
        // is removed.
        CookieSyncManager.createInstance(YEIApplication.getInstance());
        CookieManager.getInstance().removeAllCookie();

        // Each clear is applied separately. apply updates memory at once, so reads made right
        // after this see empty files.
        YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).edit().clear().apply();
        YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).edit().clear().apply();
        YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Empties the whole touch ID file, so both the stored token and the use-touch-ID flag are
     * reset.
     */
    public static void clearTouchIDAccessToken() {
        YEIApplication.getAppContext().getSharedPreferences(YEI_TOUCH_ID, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static List<RedemptionTagsData> getDefaultTags() {
        return defaultTags;
    }

    public static void setDefaultTags(List<RedemptionTagsData> defaultTags) {
        YeiSessionData.defaultTags = defaultTags;
    }

    public static SkillsDataModel getSkillSearchData() {
        return skillsDataModel;
    }

    public static void setSkillSearchData(SkillsDataModel skillsDataModel) {
        YeiSessionData.skillsDataModel = skillsDataModel;
    }

    public static ArrayList<UserDataModel> getUserSearchData() {
        return userSearchData;
    }

    public static void setUserSearchData(ArrayList<UserDataModel> userSearchData) {
        YeiSessionData.userSearchData = userSearchData;
    }

    public static SendRecognitionDataModel getRecognitionDataModel() {
        return recognitionDataModel;
    }

    public static void setRecognitionDataModel(SendRecognitionDataModel recognitionDataModel) {
        YeiSessionData.recognitionDataModel = recognitionDataModel;
    }

    public static FollowUnfollowPagedData getFollowUnfollowPagedData() {
        return followUnfollowPagedData;
    }

    public static void setFollowUnfollowPagedData(FollowUnfollowPagedData followUnfollowPagedData) {
        YeiSessionData.followUnfollowPagedData = followUnfollowPagedData;
    }

    public static List<RewardsDataModel> getRewardsList() {
        return rewardsList;
    }

    public static void setRewardsList(List<RewardsDataModel> rewardsList) {
        YeiSessionData.rewardsList = rewardsList;
    }

    public static ArrayList<ActivityFeedsData> getSearchFeedsList() {
        return searchFeedsList;
    }

    public static void setSearchFeedsList(ArrayList<ActivityFeedsData> searchFeedsList) {
        YeiSessionData.searchFeedsList = searchFeedsList;
    }

    public static ArrayList<NotificationDataModel> getNotificationDataList() {
        return notificationDataList;
    }

    public static void setNotificationDataList(ArrayList<NotificationDataModel> notificationDataList) {
        YeiSessionData.notificationDataList = notificationDataList;
    }

    public static boolean isPendingNotificationAvilable() {
        boolean isPendingNotificationAvilable = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_PENDING_NOTIFICATIONS_AVAILABLE, false);
        return isPendingNotificationAvilable;
    }

    public static void setIsPendingNotificationAvailable(boolean isPendingNotificationAvailable) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_PENDING_NOTIFICATIONS_AVAILABLE, isPendingNotificationAvailable);
        prefsEditor.apply();
    }


    public static int getPendingNotificationCount() {
        int pendingNotificationCount = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getInt(SHPREF_KEY_PENDING_NOTIFICATION_COUNT, 0);
        return pendingNotificationCount;
    }

    public static void setPendingNotificationCount(int pendingNotificationCount) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putInt(SHPREF_KEY_PENDING_NOTIFICATION_COUNT, pendingNotificationCount);
        prefsEditor.apply();
    }


    /**
     * Read, change, write back: loads the stored user, sets one field and saves the whole object
     * as JSON. If no user is stored, getUserData returns null and the setter call throws. The
     * other setUpdate methods and setProfileImage follow the same path.
     */
    public static void setUpdateJobRole(String updateJobRole) {
        UserDataModel userDataModel = getUserData();
        userDataModel.setJobTitle(updateJobRole);
        Gson gson = new Gson();
        String userJson = gson.toJson(userDataModel);
        setUserJsonData(userJson);
    }

    public static void setUpdateaboutUser(String aboutUser) {
        UserDataModel userDataModel = getUserData();
        userDataModel.setAbout(aboutUser);
        Gson gson = new Gson();
        String userJson = gson.toJson(userDataModel);
        setUserJsonData(userJson);
    }

    public static void setUpdateReportTo(String updateReportTo){
        UserDataModel userDataModel = getUserData();
        userDataModel.setReportTo(updateReportTo);
        Gson gson = new Gson();
        String userJson = gson.toJson(userDataModel);
        setUserJsonData(userJson);
    }

    public static void setUpdateStartDate(String updateStartDate) {
        UserDataModel userDataModel = getUserData();
        userDataModel.setStartDate(updateStartDate);
        Gson gson = new Gson();
        String userJson = gson.toJson(userDataModel);
        setUserJsonData(userJson);
    }

    public static void setUpdateBirthDate(String updateBirthDate) {
        UserDataModel userDataModel = getUserData();
        userDataModel.setBirthDate(updateBirthDate);
        Gson gson = new Gson();
        String userJson = gson.toJson(userDataModel);
        setUserJsonData(userJson);
    }

    /**
     * Theme JSON is kept in YEI_APP, so it is gone after clearingData, while the colours derived
     * from it stay in the company-details file.
     */
    public static CompanyDataModel getCompanyTheme() {
        Gson gson = new Gson();
        String json = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getString(SHPREF_KEY_COMPANY_THEME_OBJECT, null);
        CompanyDataModel companyDataModel = gson.fromJson(json, CompanyDataModel.class);
        return companyDataModel;
    }

    public static void setCompanyTheme(CompanyDataModel companyDataModel) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String companyJsonData = gson.toJson(companyDataModel);
        prefsEditor.putString(SHPREF_KEY_COMPANY_THEME_OBJECT, companyJsonData);
        prefsEditor.apply();
        // Runs after apply, which has already updated the in-memory preferences, so the
        // getCompanyTheme call inside it reads the theme just stored.
        setPrimaryAndSecondaryColors();
    }

    /**
     * Copies the custom theme's primary and secondary colours into the company-details file. With
     * no stored theme, or no custom theme, it writes nothing and earlier colours stay in place.
     */
    private static void setPrimaryAndSecondaryColors() {
        CompanyDataModel companyDataModel = getCompanyTheme();
        if (companyDataModel != null && companyDataModel.getCustomTheme() != null) {
            String primaryColor = companyDataModel.getCustomTheme().getPrimary_color();
            String secondaryColor = companyDataModel.getCustomTheme().getSecondary_color();

            SharedPreferences.Editor prefsEditor =
                    YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS,
                            Context.MODE_PRIVATE).edit();
            prefsEditor.putString(SHPREF_KEY_PRIMARY_COLOR, primaryColor);
            prefsEditor.putString(SHPREF_KEY_SECONDARY_COLOR, secondaryColor);
            prefsEditor.apply();
        }

    }


    /**
     * Returns null when no colour was saved by setCompanyTheme or migrated by checkPreferences.
     */
    public static String getPrimaryColor() {
        String primaryColor = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_PRIMARY_COLOR, null);
        return primaryColor;
    }

    public static String getSecondaryColor() {
        String secondaryColor = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_SECONDARY_COLOR, null);
        return secondaryColor;
    }


    /**
     * The flag is inverted when stored: true sets excludeStartDate to false, and false sets it to
     * true. setStartDateExceed is then called on the model before the JSON is saved. A missing
     * user throws, as in setUpdateJobRole.
     */
    public static void isUpdateStartDate(boolean isUpdateStartDate) {
        UserDataModel userDataModel = getUserData();
        userDataModel.setExcludeStartDate(!isUpdateStartDate);
        userDataModel.setStartDateExceed();
        Gson gson = new Gson();
        String userJson = gson.toJson(userDataModel);
        setUserJsonData(userJson);
    }

    /**
     * Mirror of isUpdateStartDate for the birth date, with the same inversion and the same
     * missing-user rule.
     */
    public static void isUpdateBirthDate(boolean isUpdateBirthDate) {
        UserDataModel userDataModel = getUserData();
        userDataModel.setExcludeBirthDate(!isUpdateBirthDate);
        userDataModel.setBirthDateExceed();
        Gson gson = new Gson();
        String userJson = gson.toJson(userDataModel);
        setUserJsonData(userJson);
    }

    /**
     * Same load-modify-save path as setUpdateJobRole, touching only the profile picture URL.
     */
    public static void setProfileImage(String profilePic) {
        UserDataModel userDataModel = getUserData();
        userDataModel.setProfilePicUrl(profilePic);
        Gson gson = new Gson();
        String userJson = gson.toJson(userDataModel);
        setUserJsonData(userJson);
    }

    /**
     * Kept only in memory, separate from the persisted user JSON that getUserData returns.
     */
    public static UserDataModel getUserNotificationSettings() {
        return userNotificationSettings;
    }

    public static void setUserNotificationSettings(UserDataModel userNotificationSettings) {
        YeiSessionData.userNotificationSettings = userNotificationSettings;
    }

    private static UserDataModel userNotificationSettings;


    public static boolean isLanguageScreen() {
        return isLanguageScreen;
    }

    public static boolean isFollowingfollow() {
        return followingfollow;
    }

    public static void setFollowingfollow(boolean followingfollow) {
        YeiSessionData.followingfollow = followingfollow;
    }

    public static void setIsLanguageScreen(boolean isLanguageScreen) {
        YeiSessionData.isLanguageScreen = isLanguageScreen;
    }

    /**
     * Stored in YEI_APP, so it reads false after logout.
     */
    public static boolean isShippingAddressLocked() {
        boolean shippingAddressLocked = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_SHIPPING_ADDRESS_LOCKED, false);
        return shippingAddressLocked;
    }

    public static void setIsShippingAddressLocked(boolean shippingAddressLocked) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_SHIPPING_ADDRESS_LOCKED, shippingAddressLocked);
        prefsEditor.apply();
    }


    /**
     * Private, so only the token methods here can change which path getAccessToken takes.
     */
    private static boolean isTokenEncrypted() {
        boolean tokenEncrypted = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_TOKEN_ENCRYPTED, false);
        return tokenEncrypted;
    }

    private static void setTokenEncrypted(boolean tokenEncrypted) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_TOKEN_ENCRYPTED, tokenEncrypted);
        prefsEditor.apply();
    }


    public static boolean isSurveyDialogShown() {
        boolean isSurveyDialogShown = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_SURVEY_DAILOG_SHOWN, false);
        return isSurveyDialogShown;
    }

    public static void setIsSurveyDialogShown(boolean isSurveyDialogShown) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_SURVEY_DAILOG_SHOWN, isSurveyDialogShown);
        prefsEditor.apply();
    }

    /**
     * Returns 0 when unset or after clearingData.
     */
    public static int getFeedApiVersion() {
        int feedApiVersion = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getInt(SHPREF_KEY_FEED_API_VERSION, 0);
        return feedApiVersion;
    }

    public static void setFeedApiVersion(int feedApiVersion) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putInt(SHPREF_KEY_FEED_API_VERSION, feedApiVersion);
        prefsEditor.apply();
    }

    /**
     * The birthday and anniversary dialog flags are separate keys in YEI_APP and go back to false
     * at logout.
     */
    public static boolean isBirthdayDialogShown() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_BIRTHDAY_DIALOG_SHOWN, false);
    }

    public static void setBirthdayDialogShown(boolean shownDialog) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putBoolean(SHPREF_KEY_BIRTHDAY_DIALOG_SHOWN, shownDialog);
        e.apply();
    }

    public static boolean isAnniversaryDialogShown() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_ANNIVERSARY_DIALOG_SHOWN, false);
    }

    public static void setAnniversaryDialogShown(boolean shownDialog) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putBoolean(SHPREF_KEY_ANNIVERSARY_DIALOG_SHOWN, shownDialog);
        e.apply();
    }

    /**
     * Defaults to false and is reset by clearingData.
     */
    public static boolean getBoolValueForProfilePicChanged() {
        boolean profilepic_changed = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_PROFILE_PIC_CHANGED, false);
        return profilepic_changed;
    }

    public static void setBoolValueForProfilePicChanged(boolean profilepic_changed) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putBoolean(SHPREF_KEY_PROFILE_PIC_CHANGED, profilepic_changed);
        e.apply();
    }

    /**
     * Each call makes a new random UUID and overwrites the stored one. The value is lost when
     * clearingData empties YEI_APP.
     */
    public static void generateInstanceGuid() {
        String uniqueID = UUID.randomUUID().toString();
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
         e.putString(SHPREF_KEY_USE_UUID, uniqueID);
        e.apply();
    }

    /**
     * Returns null until generateInstanceGuid has run since the last logout.
     */
    public static String getInstanceGuid() {
        String uuid = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getString(SHPREF_KEY_USE_UUID, null);
        return uuid;
    }

    /**
     * Starts as an empty list, and the getter returns the same list object.
     */
    public static ArrayList<UserDataModel> getDirectoryUsersList() {
        return directoryUsersList;
    }

    public static void setDirectoryUsersList(ArrayList<UserDataModel> directoryUsersList) {
        YeiSessionData.directoryUsersList = directoryUsersList;
    }

    private static ArrayList<UserDataModel> directoryUsersList = new ArrayList<>();

    public static boolean getUserInfoSetting() {
        boolean isAllowZeroPointRecognition = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_IS_ALLOW_ZERO_POINT_RECOGNITION, false);
        return isAllowZeroPointRecognition;
    }

    public static void setUserInfoSetting(boolean allow_zero_point_recognition) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(SHPREF_KEY_IS_ALLOW_ZERO_POINT_RECOGNITION, allow_zero_point_recognition);
        prefsEditor.apply();
    }

    /**
     * Instance accessor, so callers go through getSessionDataInstance; the value is not persisted.
     */
    public CompanyWideAlertDataModel getCompanyWideAlertDataModel() {
        return companyWideAlertDataModel;
    }

    public void setCompanyWideAlertDataModel(CompanyWideAlertDataModel companyWideAlertDataModel) {
        this.companyWideAlertDataModel = companyWideAlertDataModel;
    }


    /**
     * Writing 0 makes the reward stamp read as never saved, which is the same value
     * retrieveRewardRefreshTime returns for a missing key.
     */
    public void clearRewardData() {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putLong(SHPREF_KEY_REWARDS_REFRESH_TIME, 0);
        e.apply();
    }

    /**
     * Instance method, unlike the other refresh-time helpers. The stamp is kept in YEI_APP and
     * cleared on logout.
     */
    public void saveFeedRefreshTime(long refreshTime) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putLong(SHPREF_KEY_FEED_REFRESH_TIME, refreshTime);
        e.apply();
    }

    /**
     * Returns 0 when no feed refresh time was saved.
     */
    public long retrieveFeedRefreshTime() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getLong(SHPREF_KEY_FEED_REFRESH_TIME, 0);
    }

    public void saveFeedFromBackgroundRefreshTime(long refreshTime) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putLong(SHPREF_KEY_FEED_FROM_BKG_REFRESH_TIME, refreshTime);
        e.apply();
    }

    public long retrieveFeedFromBackgroundRefreshTime() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getLong(SHPREF_KEY_FEED_FROM_BKG_REFRESH_TIME, 0);
    }

    /**
     * Resets the stats stamp to 0 and removes all six cached summaries in a single edit.
     */
    public void clearStatsData() {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        e.putLong(SHPREF_KEY_STATS_REFRESH_TIME, 0);
        // Putting null removes the key, so getStatsSummaryData then returns null for this period.
        e.putString(SHPREF_KEY_DAILY_STATS, null);
        e.putString(SHPREF_KEY_WEEKLY_STATS, null);
        e.putString(SHPREF_KEY_MONTHLY_STATS, null);
        e.putString(SHPREF_KEY_DAILY_REDEMPTION_STATS, null);
        e.putString(SHPREF_KEY_WEEKLY_REDEMPTION_STATS, null);
        e.putString(SHPREF_KEY_MONTHLY_REDEMPTION_STATS, null);
        e.apply();
    }


    /**
     * Writes the token set into the authentication file in the current encrypted format.
     */
    public void saveToPreferences(String access_token, String token_type, Long expires_in, String refresh_token) {

        // A null or empty access token only logs an error; nothing is written, not even the
        // refresh token.
        if (access_token != null && access_token.length() > 0) {
            try {
                // Both tokens are encrypted before the flag is set, so a failure in either
                // encryption leaves the flag and the stored tokens as they were.
                String encryptedAccessToken = Utils.encryptUsingCBC(access_token);
                String encryptedRefreshToken = Utils.encryptUsingCBC(refresh_token);
                // The flag is applied in its own edit, before the token edit below.
                setTokenEncrypted(true);

                SharedPreferences.Editor e =
                        YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION,
                                Context.MODE_PRIVATE).edit();
                e.putString(SHPREF_KEY_ACCESS_TOKEN_NEW, encryptedAccessToken);
                e.putString(SHPREF_KEY_TOKEN_TYPE, token_type);
                e.putString(SHPREF_KEY_REFRESH_TOKEN_NEW, encryptedRefreshToken);
                // expires_in is unboxed here. A null value throws inside the try and is caught
                // below, so the token edit is not applied.
                e.putLong(SHPREF_KEY_EXPIRES_IN, expires_in);
                e.apply();

            } catch (Exception e) {
                Log.d("TAG", " Encoding tokens failed");
            }
        } else {
            Log.e("TAG", "Key value cannot be null");
        }
    }

    /**
     * Returns the plain access token and migrates the stored tokens along the way. If the flag is
     * unset, the older keys are read as stored, re-encrypted into the _NEW keys, and the flag is
     * set. If the flag is set and the older access key still decrypts to a value, that value is
     * returned and both tokens move to the _NEW keys, with the older keys removed. Otherwise the
     * _NEW value is decrypted and returned.
     */
    public static String getAccessToken() {
        String decryptedToken = null;
        try {
            boolean isTokenEncrypted = isTokenEncrypted();
            if (isTokenEncrypted) {
                decryptedToken = getOldAccessToken();
                // The new-format value is decrypted even when the older one is used; it only
                // becomes the result when the older key gives null.
                String decryptedTokenNew = getNewAccessToken();
                if (decryptedToken != null) {
                    String decryptedRefreshToken = getOldRefreshToken();
                    setTokenEncrypted(true);
                    setAccessToken(decryptedToken);
                    setRefreshToken(decryptedRefreshToken);
                    // Because the older keys are removed after the tokens are saved again, the
                    // next call gets null from getOldAccessToken and takes the else branch.
                    setOldAccessTokenToNull();
                    setOldRefreshTokenToNull();
                } else {
                    decryptedToken = decryptedTokenNew;
                }
            } else {
                // In this branch the stored values are returned unchanged, without Utils.decrypt.
                // The older keys are left in place, but the flag now sends later calls down the
                // encrypted path.
                decryptedToken = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_ACCESS_TOKEN, null);
                String decryptedRefreshToken = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_REFRESH_TOKEN, null);

                setTokenEncrypted(true);
                setAccessToken(decryptedToken);
                setRefreshToken(decryptedRefreshToken);
            }
        } catch (Exception e) {
            Log.d("TAG", " Decoding Access token failed");
        }
        return decryptedToken;
    }

    /**
     * Decrypts the older access key with Utils.decrypt. Any exception is logged and gives null,
     * which getAccessToken reads as no older token.
     */
    private static String getOldAccessToken() {
        String decryptedToken = null;
        try {
            decryptedToken = Utils.decrypt(
                    YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_ACCESS_TOKEN, null));


        } catch (Exception e) {
            Log.d("TAG", " Decoding getOldAccessToken failed");
        }
        return decryptedToken;
    }

    /**
     * Same as getOldAccessToken, but for the _NEW key and Utils.decryptUsingCBC.
     */
    private static String getNewAccessToken() {
        String decryptedToken = null;
        try {

            decryptedToken = Utils.decryptUsingCBC(
                    YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_ACCESS_TOKEN_NEW, null));


        } catch (Exception e) {
            Log.d("TAG", " Decoding getNewAccessToken failed");
        }
        return decryptedToken;
    }


    /**
     * Mirror of getAccessToken for the refresh token, with the same flag check and migration. When
     * migrating, it also moves the access token, so both keys change together.
     */
    public static String getRefreshToken() {

        String decryptedToken = null;
        try {
            boolean isTokenEncrypted = isTokenEncrypted();
            if (isTokenEncrypted) {
                decryptedToken = getOldRefreshToken();
                String decryptedTokenNew = getNewRefreshToken();
                if (decryptedToken != null) {
                    String decryptedAccessToken = getOldAccessToken();
                    setAccessToken(decryptedAccessToken);
                    setOldAccessTokenToNull();
                    setRefreshToken(decryptedToken);
                    setOldRefreshTokenToNull();
                } else {
                    decryptedToken = decryptedTokenNew;
                }
            } else {
                // As in getAccessToken, the older values are returned as stored and re-encrypted
                // into the _NEW keys.
                decryptedToken = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_REFRESH_TOKEN, null);
                String decryptedAccessToken = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_ACCESS_TOKEN, null);

                setTokenEncrypted(true);
                setAccessToken(decryptedAccessToken);
                setRefreshToken(decryptedToken);

            }
        } catch (Exception e) {
            Log.d("TAG", " Decoding refresh tokens failed");
        }
        return decryptedToken;
    }

    private static String getNewRefreshToken() {

        String decryptedToken = null;
        try {
            decryptedToken = Utils.decryptUsingCBC(YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_REFRESH_TOKEN_NEW, null));
        } catch (Exception e) {
            Log.d("TAG", " Decoding getNewRefreshToken failed");
        }

        return decryptedToken;
    }

    /**
     * Counterpart of getOldAccessToken for the refresh key.
     */
    private static String getOldRefreshToken() {

        String decryptedToken = null;
        try {
            decryptedToken = Utils.decrypt(YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION, Context.MODE_PRIVATE).getString(SHPREF_KEY_REFRESH_TOKEN, null));
        } catch (Exception e) {
            Log.d("TAG", " Decoding getOldRefreshToken failed");
        }
        return decryptedToken;
    }


    /**
     * Encrypts with Utils.encryptUsingCBC and overwrites only the _NEW refresh key. On failure,
     * the previous value stays and the error is logged.
     */
    private static void setRefreshToken(String decryptedToken) {
        try {
            String encryptedToken = Utils.encryptUsingCBC(decryptedToken);
            SharedPreferences.Editor e =
                    YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION,
                            Context.MODE_PRIVATE).edit();
            e.putString(SHPREF_KEY_REFRESH_TOKEN_NEW, encryptedToken);
            e.apply();

        } catch (Exception e) {
            Log.d("TAG", " Encoding refresh tokens failed");
        }
    }

    /**
     * Public entry for replacing the stored access token; the refresh token and the flag are left
     * unchanged.
     */
    public static void setAccessToken(String decryptedAccessToken) {
        try {
            String encryptedToken = Utils.encryptUsingCBC(decryptedAccessToken);
            SharedPreferences.Editor e =
                    YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION,
                            Context.MODE_PRIVATE).edit();
            e.putString(SHPREF_KEY_ACCESS_TOKEN_NEW, encryptedToken);
            e.apply();

        } catch (Exception e) {
            Log.d("TAG", " Encoding Access tokens failed");
        }
    }

    /**
     * Putting null removes the older key, which ends the migration for the access token.
     */
    private static void setOldAccessTokenToNull() {
        try {
            SharedPreferences.Editor e =
                    YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION,
                            Context.MODE_PRIVATE).edit();
            e.putString(SHPREF_KEY_ACCESS_TOKEN, null);
            e.apply();

        } catch (Exception e) {
            Log.d("TAG", " Encoding Access tokens failed");
        }

    }

    /**
     * Same as setOldAccessTokenToNull, but for the older refresh key.
     */
    private static void setOldRefreshTokenToNull() {


        try {


            SharedPreferences.Editor e =
                    YEIApplication.getAppContext().getSharedPreferences(YEI_APP_AUTHENTICATION,
                            Context.MODE_PRIVATE).edit();
            e.putString(SHPREF_KEY_REFRESH_TOKEN, null);
            e.apply();

        } catch (Exception e) {
            Log.d("TAG", " Encoding Access tokens failed");
        }


    }


    /**
     * The selected coworker is stored as JSON in YEI_APP and parsed on each read. Returns null
     * when none is stored, or after logout.
     */
    public UserDataModel getSelectedCoworkerData() {
        Gson gson = new Gson();
        String json = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE).getString(SHPREF_KEY_COWORKER_OBJECT, null);
        UserDataModel coworkerData = gson.fromJson(json, UserDataModel.class);
        return coworkerData;
    }

    public void setSelectedCoworkerData(UserDataModel selectedCoworkerData) {
        SharedPreferences.Editor prefsEditor =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP,
                        Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(selectedCoworkerData);
        prefsEditor.putString(SHPREF_KEY_COWORKER_OBJECT, json);
        prefsEditor.apply();
    }

    /**
     * Single-argument form, used when the program name is blank. Throws IllegalArgumentException
     * for a null or empty sub-domain before writing anything.
     */
    private void saveCompanySubDomainToPreferences(String company_sub_domain) {
        if (company_sub_domain == null || company_sub_domain.length() <= 0) {
            throw new IllegalArgumentException("Key value cannot be null");
        }
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_COMPANY_SUB_DOMAIN, company_sub_domain);
        e.apply();
    }

    /**
     * Writes the sub-domain and program name in one edit. The program name may be null, which
     * removes that key.
     */
    private void saveCompanySubDomainToPreferences(String company_sub_domain, String program_name) {
        if (company_sub_domain == null || company_sub_domain.length() <= 0) {
            throw new IllegalArgumentException("Key value cannot be null");
        }
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_COMPANY_SUB_DOMAIN, company_sub_domain);
        e.putString(SHPREF_KEY_PROGRAM_NAME, program_name);
        e.apply();
    }


    /**
     * Returns null when no program name is stored; when present, it is logged under the sub-domain
     * tag.
     */
    public String retrieveProgramNameFromPreference() {
        String program_name = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_PROGRAM_NAME, null);
        if (program_name != null) {
            Log.d("company sub domain", program_name);
        }
        return program_name;
    }

    /**
     * Returns an empty string, not null, when no user id is stored. Reads the company-details key,
     * unlike getUserId(Context), which reads the push file.
     */
    public String getUserId() {
        String userId = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_USERID, "");
        return userId;
    }

    /**
     * Static setter for the same key that getUserId() reads.
     */
    public static void setUserId(String userID) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_USERID, userID);
        e.apply();
    }

    /**
     * Uses the Context passed in rather than the application context. Both resolve the same
     * private file by name.
     */
    public void saveDeviceToken(Context context, String deviceToken) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(YEI_APP_PUSH_NOTIFICATION_DETAILS,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = sharedPreferences.edit();
        editPrefs.putString(SHPREF_KEY_DEVICE_TOKEN, deviceToken);
        editPrefs.apply();
    }

    public String getDeviceToken(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(YEI_APP_PUSH_NOTIFICATION_DETAILS,
                        Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHPREF_KEY_DEVICE_TOKEN, null);
    }

    /**
     * Kept under a separate key from the device token, so both values can be stored side by side.
     */
    public void saveDeviceTokenSent(Context context, String deviceToken) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(YEI_APP_PUSH_NOTIFICATION_DETAILS,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = sharedPreferences.edit();
        editPrefs.putString(SHPREF_KEY_DEVICE_TOKEN_SENT, deviceToken);
        editPrefs.apply();
    }

    public String getDeviceTokenSent(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(YEI_APP_PUSH_NOTIFICATION_DETAILS,
                        Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHPREF_KEY_DEVICE_TOKEN_SENT, null);
    }

    /**
     * Push-file user id, read back by getUserId(Context) with an empty-string default.
     */
    public void saveUserID(Context context, String userId) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(YEI_APP_PUSH_NOTIFICATION_DETAILS,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = sharedPreferences.edit();
        editPrefs.putString(SHPREF_KEY_USER_ID, userId);
        editPrefs.apply();
    }

    public String getUserId(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(YEI_APP_PUSH_NOTIFICATION_DETAILS,
                        Context.MODE_PRIVATE);
        return sharedPreferences.getString(SHPREF_KEY_USER_ID, "");
    }

    /**
     * If the legacy YEI_APP_LOGIN preference file exists, moves its values into the
     * current preference files and then deletes it
     */
    public void checkPreferences() {
        // Runs the migration only when the legacy XML file is present; an empty legacy file is
        // deleted without copying anything.
        if (preferenceFileExist(YEI_APP_LOGIN)) {

            SharedPreferences preferences = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_LOGIN, Context.MODE_PRIVATE);
            if (preferences.getAll().size() > 0) {
                // The sub-domain, program name and primary colour are read from the legacy file.
                String companySubDomain = preferences.getString(SHPREF_KEY_COMPANY_SUB_DOMAIN, null);
                String programName = preferences.getString(SHPREF_KEY_PROGRAM_NAME, null);
                String primaryColor = preferences.getString(SHPREF_KEY_PRIMARY_COLOR, null);
                // Throws IllegalArgumentException if the legacy file has no sub-domain. The
                // exception leaves this method before the rest is copied and before the file is
                // deleted, so the migration is attempted again on the next call.
                saveCompanySubDomainToPreferences(companySubDomain, programName);

                SharedPreferences.Editor prefsEditor = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).edit();
                prefsEditor.putString(SHPREF_KEY_PRIMARY_COLOR, primaryColor).apply();

                // From here on, values are read from YEI_APP rather than the legacy file, and
                // copied into the authentication, company-details and features files.
                preferences = YEIApplication.getAppContext().getSharedPreferences(YEI_APP, Context.MODE_PRIVATE);
                String accessToken = preferences.getString(SHPREF_KEY_ACCESS_TOKEN, null);
                String tokenType = preferences.getString(SHPREF_KEY_TOKEN_TYPE, null);
                String refreshToken = preferences.getString(SHPREF_KEY_REFRESH_TOKEN, null);
                // Defaults to 0 if no expiry was stored, so saveToPreferences always gets a
                // non-null Long here.
                Long expiresIn = preferences.getLong(SHPREF_KEY_EXPIRES_IN, 0);
                // If no access token is stored, saveToPreferences only logs, and no tokens are
                // copied.
                saveToPreferences(accessToken, tokenType, expiresIn, refreshToken);
                // A missing user object is stored as null, which removes the key.
                setUserJsonData(preferences.getString(SHPREF_KEY_USER_OBJECT, null));

                String authType = preferences.getString(SHPREF_KEY_AUTH_TYPE, null);
                setShprefKeyAuthType(authType);

                prefsEditor = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).edit();
                prefsEditor.putString(SHPREF_KEY_COMPANY_DATA_OBJECT, preferences.getString(SHPREF_KEY_COMPANY_DATA_OBJECT, null)).apply();
                // Each feature flag is copied over, falling back to its false or zero default when
                // absent in YEI_APP.
                setBehaviorBonusEnabled(preferences.getBoolean(SHPREF_KEY_IS_BEHAVIOUR_BONUS_ENABLED, false));
                setFlagEnabled(preferences.getBoolean(SHPREF_KEY_IS_FLAG_ENABLED, false));
                setMultipleGivingEnabled(preferences.getBoolean(SHPREF_KEY_IS_MULTIPLE_GIVING_ENABLED, false));
                setHighFiveEnabled(preferences.getBoolean(SHPREF_KEY_IS_HIFI_ENABLED, false));
                setRewardsEnabled(preferences.getBoolean(SHPREF_KEY_IS_REWARDS_ENABLED, false));
                setGiveBackEnabled(preferences.getBoolean(SHPREF_KEY_IS_GIVEBACK_ENABLED, false));
                setSpecialEventRecognitionEnabled(preferences.getBoolean(SHPREF_KEY_IS_SPECIAL_EVENT_RECOGNITION_ENABLED, false));
                setManagerDashBoardEnabled(preferences.getBoolean(SHPREF_KEY_IS_MANAGER_DASHBOARD, false));
                setSkillTagEnabled(preferences.getBoolean(SHPREF_KEY_IS_SKILLTAG, false));
                setCompanyFeedEnabled(preferences.getBoolean(SHPREF_KEY_IS_COMPANY_FEED_ENABLED, false));
                setDefault_points(preferences.getInt(SHPREF_KEY_COMPANY_DEFAULT_POINTS, 0));
                setAllow_zero_point_recognition(preferences.getBoolean(SHPREF_KEY_IS_ALLOW_ZERO_POINT_RECOGNITION, false));
                setCompanyUserInfo(preferences.getBoolean(SHPREF_KEY_COMPANY_USER_INFO, false));
            }
            // Builds the legacy file path as the app data directory plus
            // shared_prefs/YEI_APP_LOGIN.xml, the same path that preferenceFileExist checks.
            File f = new File(YEIApplication.getAppContext().getApplicationInfo().dataDir + "/shared_prefs/" + YEI_APP_LOGIN + ".xml");
            deleteDir(f);
            Log.i("TAG", "**************** " + YEIApplication.getAppContext().getApplicationInfo().dataDir + f + " files DELETED *" +
                    "*****************");
        }
    }

    /**
     * Checks the XML file directly, because opening a SharedPreferences object by name does not
     * show whether its file exists.
     */
    private boolean preferenceFileExist(String fileName) {
        File f = new File(YEIApplication.getAppContext().getApplicationInfo().dataDir + "/shared_prefs/" + fileName + ".xml");
        return f.exists();
    }

    /**
     * Deletes the given file, or the directory together with its contents
     */
    private boolean deleteDir(File dir) {
        boolean result = false;
        // A directory's children are deleted first, depth first, because File.delete only removes
        // empty directories.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    // Stops at the first child that cannot be deleted and returns false, leaving
                    // the directory and any later children in place.
                    return result;

                }
            }
        }
        // For a plain file, such as the legacy XML, this is the only step, and the result is
        // whatever File.delete returns.
        result = dir.delete();
        return result;
    }

    /**
     * The alias is kept in the features file, so clearingData removes it.
     */
    public void setAliasForCertification(String alias) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_ALIAS, alias);
        e.apply();
    }

    /**
     * Null when unset; the value is logged only when present.
     */
    public String retrieveAliasForCertification() {
        String alias = YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getString(SHPREF_KEY_ALIAS, null);
        if (alias != null) {
            Log.d("alias", alias);
        }
        return alias;
    }

    /**
     * Read from the features file with a default of false; checkPreferences copies it from
     * YEI_APP.
     */
    public static boolean getCompanyUserInfo() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES, Context.MODE_PRIVATE).getBoolean(SHPREF_KEY_COMPANY_USER_INFO, false);
    }



    public static void setCompanyUserInfo(boolean userInfo) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_FEATURES,
                        Context.MODE_PRIVATE).edit();
        e.putBoolean(SHPREF_KEY_COMPANY_USER_INFO, userInfo);
        e.apply();
    }

    /**
     * The EULA and AT messages live in the company-details file, so they survive clearingData;
     * each is null when unset.
     */
    public static String getCustomEulaMessage() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_CUSTOM_EULA_MESSAGE, null);
    }

    public static void setCustomEulaMessage(String customEulaMessage) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_CUSTOM_EULA_MESSAGE, customEulaMessage);
        e.apply();
    }

    public static String getCustomATMessage() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_CUSTOM_AT_MESSAGE, null);
    }

    public static void setCustomATMessage(String customATMessage) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_CUSTOM_AT_MESSAGE, customATMessage);
        e.apply();
    }


    /**
     * The company id lives in the company-details file and is erased when setCompanyDataModel
     * clears that file for a blank program name.
     */
    public static String getCompanyId() {
        return YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).getString(SHPREF_KEY_COMPANYID, null);
    }

    public static void setCompanyId(String companyId) {
        SharedPreferences.Editor e =
                YEIApplication.getAppContext().getSharedPreferences(YEI_APP_COMPANY_DETAILS,
                        Context.MODE_PRIVATE).edit();
        e.putString(SHPREF_KEY_COMPANYID, companyId);
        e.apply();
    }
}
