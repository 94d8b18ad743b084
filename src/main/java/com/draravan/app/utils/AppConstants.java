/*
 * Holds the program's shared literal values as public static fields of a class with no methods:
 * environment names, request identifiers, bundle and JSON keys, screen and tag names, color keys,
 * status strings, request codes, character limits and time spans. Nothing here reads or changes
 * another field at run time; the only links between fields are equal or derived values, such as
 * the time spans built from 60 and 24. Every final field is a primitive or String set from a
 * literal, so javac copies its value into each class that reads it, and any class compiled against
 * an old value keeps that value until it is itself recompiled. Three int fields lack final and
 * behave differently, as noted where they are declared.
 */
package com.draravan.app.utils;

/**
 * Declares no constructor, so Java supplies a public no-argument one; every member is static, so
 * reads go through the class name and an instance adds nothing.
 */
public class AppConstants {

    /**
     * Four distinct lowercase environment names; a case-sensitive equals against any one string
     * matches at most one of them, and a value such as "Prod" matches none.
     */
    public static final String STAGE_ENVIRONMENT = "stage";
    public static final String PROD_ENVIRONMENT = "prod";
    public static final String TEST_ENVIRONMENT = "test";
    public static final String SANDBOX_ENVIRONMENT = "sandbox";

    /**
     * A compile-time boolean constant, so javac resolves any if statement on it when compiling the
     * reading class; changing it to false only takes effect in classes recompiled afterwards.
     */
    public static final boolean showBearerToken = true;

    /**
     * Holds the same text as NOTIFICATION_USER_ID; because String literals are interned, both
     * fields refer to one String object, so even == between them is true.
     */
    public static final String DUMMY_CODE = "5";

    public static final String DOMAIN_URL = ".company.example";

    public static final String COOKIE_GID = "_gid";

    public static final String COOKIE_GA = "_ga";

    public static final String POOLING = "pooling";

    public static final String COOKIE_LOGIN_ID = "login_id";

    public static final String WEBVIEW_DB = "webview.db";

    public static final String WEBVIEW_CACHE_DB = "webviewCache.db";

    public static final String ABOUT_BLANK = "about:blank";

    /**
     * The 999 in USER_PROFILE_FOLLOWING_FOLLOWERS_COUNT is one below this value of 1000; if this
     * threshold changes, that label must be edited too or the two no longer line up.
     */
    public static final int FOLLOWING_FOLLOWERS_COUNT = 1000;

    public static final String USER_PROFILE_FOLLOWING_FOLLOWERS_COUNT = "999+";

    public static final String UNKNOWNHOST_TEXT = "UnknownHost";

    /**
     * A display label, not a number: Integer.parseInt on "99+" throws NumberFormatException, so it
     * must be shown as text and never parsed back into a count.
     */
    public static final String USER_PROFILE_TAGS_COUNT = "99+";

    /**
     * Same text as SHIPPINGADDRS_COUNTRIES_AND_STATES_STATUS; the two fields are interchangeable
     * as keys, and changing one alone splits them.
     */
    public static final String STATUS = "status";

    public static final int REDEEM_REWARDS = 20;

    public static final String CREATE_POST = "CREATE_POST";

    /**
     * The name differs from BEHAVIOR_BONUS below by a single letter, yet the values differ in
     * spacing and case ("Behavior Bonus" against "BEHAVIOR_BONUS"), and REWARD_BEHAVIOR_BONUS
     * holds a third form; pick the field by its value, not by its spelling.
     */
    public static final String BEHAVIOUR_BONUS = "Behavior Bonus";

    public static final String BEHAVIOR_BONUS = "BEHAVIOR_BONUS";

    public static final String BEHAVIOR_BONUS_CATEGORIES = "behavior_bonus_categories";

    public static final String BEHAVIOR_BONUS_REDEMPTION = "behavior_bonus_redemption";

    /**
     * Starts with "following", like several feed tags further down, so only an exact equals
     * comparison tells it apart from them.
     */
    public static final String FOLLOWING_REDEEM_BEHAVIOR_BONUS = "following_redeems_bbonus";

    public static final String GIVE_BACK = "give_back";

    /**
     * A four-digit id kept as a String; compare SPEND_POINTS_CATEGORY_ID, whose leading zeros only
     * survive because it is also a String.
     */
    public static final String BEHAVIOUR_BONUS_CATEGORY_ID = "1111";

    public static final String DONOR_CHOOSE_REDEMPTIONS = "donors_choose_donation";

    public static final String GROUP_REWARDS = "group_rewards";

    public static final String SETTINGS_SCREEN = "Settings Screen";

    public static final String SETTINGS = "settings";

    /**
     * TYPE_RECOGNITION and TYPE_REDEMPTION are 0 and 1, so a plain int or a boolean-like check
     * separates the two kinds; a third kind would need a new value.
     */
    public static final int TYPE_RECOGNITION = 0;

    public static final int TYPE_REDEMPTION = 1;

    public static final String WEBSITE_URL = "https://company.example";

    public static final String REWARD_PRODUCTS_CATEGORY = "Products";

    /**
     * Both policy addresses extend WEBSITE_URL with a path; the privacy one ends in a slash and
     * the terms one does not, so appending a further segment joins them differently.
     */
    public static final String TERMS_OF_USE_URL = "https://company.example/eula";

    public static final String PRIVACY_POLICY_URL = "https://company.example/privacy/";

    public static final String LANGUAGE_SETTINGS_FRAGMENT = "Language Settings Fragment";

    /**
     * The four high-five states are upper-case strings with underscores, distinct from
     * HIGH_FIVE_POST and HIGH5_ICON further down, which are separate keys.
     */
    public static final String HIGH_FIVE_YOURSELF = "HIGH_FIVE_YOURSELF";

    public static final String HIGH_FIVE_MULTI_CONSENT = "HIGH_FIVE_MULTI_CONSENT";

    public static final String HIGH_FIVE_VIRGIN = "HIGH_FIVE_VIRGIN";

    public static final String ALREADY_HIGH_FIVED = "ALREADY_HIGH_FIVED";

    public static final String ADD_HTTPS_STRING_TO_URL = "http://";

    public static final String HTTPS_STRING = "http";

    public static final String EXPAND_TEXT = "More";

    public static final String FROM_MENU = "FROM_MENU";

    /**
     * "inactive" contains "active" as a substring, so contains or endsWith with ACTIVE also
     * matches INACTIVE; only equals separates the two states.
     */
    public static final String INACTIVE = "inactive";

    public static final String ACTIVE = "active";

    public static final String CUSTOM = "custom";

    public static final String BTN_ACCEPT_COLOR = "BTN_ACCEPT_COLOR";

    public static final String BTN_DISAGREE_COLOR = "BTN_DISAGREE_COLOR";

    public static final int MIN_LINES = 4;

    /**
     * Same text as FILTER_ALL; both fields refer to the same interned String, so a filter set to
     * either compares equal to the other.
     */
    public static final String ALL_POSTS = "ALL";

    public static final String FOLLOWING_POSTS = "FOLLOWING";

    /**
     * SORT_BY_FIRSTNAME and SORT_BY_LASTNAME hold the same text as FIRSTNAME and LASTNAME further
     * down; editing one side alone makes the sort fields and name keys diverge.
     */
    public static final String SORT_BY_FIRSTNAME = "first_name";

    public static final String SORT_BY_LASTNAME = "last_name";

    /**
     * Direction values are separate from the field names above, so a sort needs both a field such
     * as SORT_BY_LASTNAME and one of these two strings.
     */
    public static final String SORT_BY_DESC_ORDER = "desc";

    public static final String SORT_BY_ASC_ORDER = "asc";

    public static final int UPDATE_STATUS = 0;

    /**
     * PAGECOUNT_MANAGER is 2 and PAGECOUNT 4; each is a fixed count compiled into its readers, not
     * derived from the other.
     */
    public static final int PAGECOUNT_MANAGER = 2;

    public static final int PAGECOUNT = 4;

    public static final int TOOLBAR = 1;

    public static final int CUSTOM_TOOLBAR = 2;

    /**
     * This run numbers requests 1 through 16 with 13 left out; 13 appears later as ADD_NOTES and
     * GET_ALL_TAGS_REQ. Int values repeat across groups in this class (12 is both USER_SERACH_REQ
     * and GET_NOTELIST), so a value alone does not identify which field produced it.
     */
    public static final int GET_ALL_POSTS = 1;

    public static final int GET_RECOGNITION_POSTS = 2;

    public static final int GET_REDEMPTION_POSTS = 3;

    public static final int GET_FOLLOWING_POSTS = 4;

    public static final int GET_SINGLE_POST = 5;

    public static final int HIGH_FIVE_POSTS = 6;

    public static final int CREATE_COMMENT = 7;

    public static final int DELETE_COMMENT = 8;

    public static final int EDIT_COMMENT = 9;

    public static final int GET_UPDATE_POST = 10;

    public static final int SEARCH_POSTS_BY_USER_REQ = 11;

    /**
     * Shares the value 12 with GET_NOTELIST; both fields cannot appear as case labels in the same
     * switch, since Java rejects duplicate case constants.
     */
    public static final int USER_SERACH_REQ = 12;

    public static final int GET_USER_ACCOUNT_INFO = 14;

    public static final int CREATE_RECOGNITION_POST = 15;

    public static final int GET_PROFILE_REQ = 16;

    /**
     * SINGLE_REWARD (34) and GET_SPECIFIC_PAGED_REWARDS_REQUEST (33) sit next to the 35 to 39 ids
     * declared further down, together forming the run 33 to 39.
     */
    public static final int SINGLE_REWARD = 34;

    /**
     * GET_NOTESLIST is a String while GET_NOTELIST further down is an int of 12; the names differ
     * by one letter and the types differ, so the compiler catches a swap only where the type
     * matters.
     */
    public static final String GET_NOTESLIST = "get_noteslist";

    public static final String GET_STATS = "GET_STATS";

    public static final int GET_SPECIFIC_PAGED_REWARDS_REQUEST = 33;

    public static final String PROFILE = "profile";

    public static final String NOTIFICATIONS = "notifications";

    public static final String MENTIONED_TAG = "mention";

    public static final String FEED_HIGHFI_TAG = "high_five";

    /**
     * These three ids are digit strings, not ints; Integer.parseInt("2") gives 2, and comparing
     * them with an int needs that parse first.
     */
    public static final String FEED_RECOGNITION_SENDER_ID = "1";

    public static final String FEED_RECOGNITION_SINGLERECIPIENT_ID = "2";

    public static final String FEED_RECOGNITION_MORERECIPIENTS_ID = "3";

    public static final String FEED_RECEIVE_POINTS_TAG = "receives_points";

    /**
     * Same text as COMMENT_KEY, so the feed tag and the comment key are one interned string.
     */
    public static final String FEED_RECEIVE_COMMENTS_TAG = "comment";

    public static final String FOLLOWING_RECEIVE_POINTS_TAG = "following_receives";

    public static final String FOLLOWING_REDEEM_POINTS_TAG = "following_redeems";

    public static final String FOLLOWING_AWARD_POINTS_TAG = "following_sends";

    public static final String FOLLOWING_FOLLOWER_TYPE = "type";

    /**
     * "following" is a prefix of FOLLOWING_RECEIVE_POINTS_TAG, FOLLOWING_REDEEM_POINTS_TAG,
     * FOLLOWING_AWARD_POINTS_TAG, FOLLOWERS_SPECIALDAY_TAG and FOLLOWING_REDEEM_BEHAVIOR_BONUS, so
     * startsWith(FOLLOWING) is true for all of them; "followers" does not start with it.
     */
    public static final String FOLLOWING = "following";

    public static final String FOLLOWERS = "followers";

    public static final String FOLLOWERS_SPECIALDAY_TAG = "following_special_event";

    public static final String DIRECT_REPORT_SPECIAL_EVENT = "direct_report_special_event";

    public static final String WEBVIEW_FRAGMENT = "webviewfragment";

    public static final String SURVEYV2 = "SURVEYV2";

    public static final String DISMISS_ALL_NOTIFICATIONS = "DISMISS_ALL_NOTIFICATIONS";

    public static final String NOTIFICATION_POST = "NOTIFICATION_POST";

    public static final String NOTIFICATION_UPDATE_ALL = "NOTIFICATION_UPDATE_ALL";

    public static final String NOTIFICATION_USER_ID = "5";

    public static final String POST_KEY = "post";

    public static final String SEARCH_POSTS = "SEARCH_POSTS";

    public static final String CURRENT_USER = "CurrentUser";

    public static final String UPATED_NOTES_COUNT = "notesCount";

    public static final String UPDATED_POST = "UPDATED_POST";

    public static final String REDEMPTION_POSTS = "REDEMPTIONS";

    /**
     * The mixed casing inside the value is part of the key; a lookup with any other casing misses
     * because String keys compare case-sensitively.
     */
    public static final String ISCURRENTLOGGEDINUSER = "isCurrentUSer";

    public static final String ISPOSTSENT = "isPostSent";

    public static final String SELCTEDPAGE = "selectedPage";

    /**
     * Three visibility values in lowercase; a case-sensitive equals against "Public" or "PRIVATE"
     * matches none of them.
     */
    public static final String PUBLIC = "public";

    public static final String PRIVATE = "private";

    public static final String RESTRICTED = "restricted";

    /**
     * Each COLOR_ field holds the lowercase snake_case name of a color entry, not a color. Several
     * values do not match their field names letter for letter (COLOR_SEPARATOR_LINE holds
     * "seperator_line", COLOR_DIRECTORY_DIVIDER holds "dircetory_divider_color"), so the value,
     * not the field name, is what must match.
     */
    public static final String COLOR_ICON_ACTIVE = "icon_active";

    public static final String COLOR_ICON_INACTIVE = "icon_inactive";

    public static final String COLOR_POST_ACTION_ICON_ACTIVE = "post_action_icon_active";

    public static final String COLOR_POST_ACTION_ICON_INACTIVE = "post_action_icon_inactive";

    public static final String COLOR_ACTIVE_TEXT = "active_text";

    public static final String COLOR_INACTIVE_TEXT = "inactive_text";

    public static final String COLOR_POST_TIME_TEXT = "post_time_text";

    public static final String COLOR_SCREEN_BG = "screen_bg";

    public static final String COLOR_POST_ARROW = "post_arrow";

    public static final String COLOR_POST_COMMENTS_BG = "post_comments_bg";

    /**
     * Same text as ABOUT_USER further down, so this color key and that profile key are one
     * interned string.
     */
    public static final String COLOR_ABOUT_USER = "about_user";

    public static final String COLOR_UNFOLLOW_USER = "unfollow_user";

    public static final String COLOR_POST_ICON_MORE = "post_icon_more";

    public static final String COLOR_POST_ICON_TAG = "post_icon_tag";

    public static final String COLOR_FEEDBACK_DIALOG_TITLE = "feedback_dialog_title";

    public static final String COLOR_SEPARATOR_LINE = "seperator_line";

    public static final String COLOR_OPTIONS_SHARING_TEXT = "options_sharing_txt";

    public static final String COLOR_DIRECTORY_DIVIDER = "dircetory_divider_color";

    public static final String COLOR_SEND_RECOGNITION_TAG = "send_recognition_tag";

    public static final String COLOR_POP_UP_BUTTONS_BG = "pop_up_buttons_bg";

    public static final String COLOR_SEND_RECOGNITION_USER_INFO_BG = "send_recognition_user_info_bg";

    public static final String COLOR_SEND_RECOGNITION_USER_POINTS_TEXT = "send_recognition_user_points_text";

    public static final String COLOR_SEND_RECOGNITION_SEPARATOR_LINE = "send_recognition_userinfo_separator_line";

    public static final String COLOR_EDIT_PROFILE_ICON_INACTIVE = "edit_profile_icon_inactive";

    public static final String COLOR_SHIPPING_ADDRESS_VIEW_BG = "shipping_address_view_bg";

    public static final String COLOR_EDIT_ICON_TEXT = "edit_icon_text";

    public static final String COLOR_BUTTON_ACTIVE = "button_active";

    public static final String COLOR_BUTTON_INACTIVE = "button_inactive";

    public static final String COLOR_USER_NAME_INITIALS = "user_name_initials";

    public static final String COLOR_EDIT_VIEW_TEXT_HINT = "edit_view_text_hint";

    public static final String COLOR_ACTION_BAR_ACTIVE = "action_bar_active";

    public static final String COLOR_ACTION_BAR_INACTIVE = "action_bar_inactive";

    public static final String COLOR_ACTION_BAR_TEXT = "action_bar_text";

    public static final String COLOR_MENU_LIST = "menu_list";

    public static final String COLOR_MENU_TEXT = "menu_text";

    public static final String COLOR_MENU_VIEW_SEPARATOR = "menu_view_separator";

    public static final String COLOR_TABS_BG = "tabs_bg";

    public static final String COLOR_TITLE_TEXT = "title_text";

    public static final String COLOR_MESSAGE_TEXT = "message_text";

    public static final String COLOR_NOTIFICATION_TIME = "notification_time";

    public static final String COLOR_NOTIFICATION_SEPARATOR = "notification_separator";

    public static final String COLOR_NOTIFICATION_SETTINGS_BG = "notification_settings_bg";

    public static final String COLOR_NOTIFICATION_SETTINGS_SEPARATOR = "notification_settings_separator";

    public static final String COLOR_NOTIFICATION_SETTINGS_TEXT = "notification_settings_text";

    public static final String COLOR_POST_SELECTED = "post_selected";

    public static final String COLOR_POST_DEFAULT = "post_default";

    public static final String COLOR_COMMENT_HIGH5_COUNT_TEXT = "comment_high5_text";

    public static final String COLOR_RESULT_QUESTION = "result_question";

    public static final String COLOR_USER_DETAILS_SEPARATOR = "user_details_separator";

    public static final String COLOR_EDIT_ICON_CIRCLE_BG = "edit_icon_circle_bg";

    public static final String COLOR_EDIT_PROFILE_DATE_TEXT = "edit_profile_date_text";

    public static final String COLOR_EDIT_PROFILE_DATE_VISIBILITY_TEXT = "edit_profile_date_visibility_text";

    public static final String COLOR_EDIT_PROFILE_SEPARATOR = "edit_profile_separator";

    public static final String COLOR_SEND_RECOGNITION_BUTTONS_LAYOUT_BG = "send_recognition_buttons_layout_bg";

    public static final String COLOR_FOR_IMAGEVIEW = "imageview_color";

    public static final String COLOR_VISIBILITY_STATUS_TEXT = "visibility_status_text";

    public static final String COLOR_SURVEY_ANSWER_EXCEEDING_COUNT = "exceeding_answer_count";

    public static final String COLOR_SURVEY_DIVIDER_LINE = "survey_divider_line";

    public static final String COLOR_SURVEY_SHARE_TEXT = "survey_share_txt";

    public static final String COLOR_SURVEY_SHARING_LINE_COLOR = "survey_sharing_line";

    public static final String COLOR_SURVEY_TEXT = "survey_txt";

    public static final String COLOR_OPTION_TEXT = "option_txt";

    public static final String COLOR_EXPAND_COLLAPSE_ARROW = "expand_collapse_arrow";

    public static final String COLOR_FILTERS_BG = "filters_bg";

    public static final String COLOR_FILTERS_SEPARATOR = "filters_separator";

    public static final String COLOR_FILTERS_TEXT = "filters_text";

    public static final String COLOR_FILTERS_TITLE = "filters_title";

    public static final String COLOR_REWARDS_BUTTON_INACTIVE = "rewards_button_inactive";

    public static final String COLOR_REWARDS_BUTTON_INACTIVE_BG = "rewards_button_inactive_bg";

    public static final String COLOR_REWARDS_LINK = "rewards_link";

    public static final String COLOR_REWARDS_PTS_TO_CONTRIBUTE = "rewards_pts_to_contribute";

    public static final String COLOR_REWARDS_SEPARATOR = "rewards_separator";

    public static final String COLOR_UPDATE_PASSWORD_BG = "update_password_bg";

    public static final String COLOR_ADMIN_LIST_HEADER_FOOTER_BG = "admin_list_header_footer_bg";

    public static final String COLOR_ADMIN_LIST_HEADER_SEPARATOR = "admin_list_separator";

    public static final String COLOR_ADMIN_LIST_SUB_HEADER_BG = "admin_list_sub_header_bg";

    public static final String COLOR_ADMIN_REDEEMED_SEPARATOR = "admin_redeemed_separator";

    public static final String COLOR_ADMIN_REDEMPTION_DIALOG_ITEM_BG = "admin_redemption_dialogg_item_bg";

    public static final String COLOR_ADMIN_REDEMPTION_MSG = "admin_redemption_msg";

    public static final String COLOR_ADMIN_REDEMPTION_NOTES_HEADER_TEXT = "admin_redemption_notes_header_text";

    public static final String COLOR_ADMIN_REDEMPTION_SELECT_ALL_TEXT = "admin_redemption_select_all_text";

    public static final String COLOR_ADMIN_SLIDER_INDICATOR_INACTIVE = "admin_slider_indicator_inactive";

    public static final String COLOR_ADMIN_SLIDE_BG = "admin_slide_bg";

    public static final String COLOR_ADMIN_SLIDE_SEPARATOR = "admin_slide_separator";

    public static final String COLOR_ADMIN_TOP_RECEIVERS_TEXT = "admin_top_receivers_text";

    /**
     * These comment and note action strings use a capital letter and an underscore, unlike the
     * lowercase COMMENT_KEY below; they are separate values and not interchangeable.
     */
    public static final String DEL_COMMENT = "Delete_Comment";

    public static final String ADD_COMMENT = "Create_Comment";

    public static final String UPDATE_COMMENT = "Update_Comment";

    public static final String ADD_NOTE = "Create_Note";

    public static final String COMMENT_KEY = "comment";

    /**
     * ERROR ("error"), ERRORS ("errors") and ERROR_TEXT ("ERROR") differ only by a trailing s or
     * by case, so each must be matched exactly.
     */
    public static final String ERROR = "error";

    public static final String MESSAGE_KEY = "message";

    public static final String NOT_AUTHENTICATED = "NOT_AUTHENTICATED";

    public static final String UNAUTHORIZED = "unauthorized";

    /**
     * API_VERSION is a String key while API_VERSION2 and API_VERSION3 are ints; a value read under
     * this key as text, such as "3", needs parsing before it equals API_VERSION3.
     */
    public static final String API_VERSION = "api_version";

    public static final int API_VERSION2 = 2;

    public static final int API_VERSION3 = 3;

    public static final String API_ERROR = "API_ERROR";

    /**
     * PAGE_COUNT_STR is the text form of PAGE_COUNT: Integer.toString(PAGE_COUNT) equals "1".
     * Changing either one alone breaks that match.
     */
    public static final int PAGE_COUNT = 1;

    public static final String PAGE_COUNT_STR = "1";

    public static final int SURVEYS_TAB_COUNT = 2;

    /**
     * The three password keys are short lowercase words; "new" and "confirm" are distinct from NEW
     * or CONFIRM spellings used nowhere else here.
     */
    public static final String CURRENT_PASSWORD = "current";

    public static final String NEW_PASSWORD = "new";

    public static final String CONFIRM_PASSWORD = "confirm";

    public static final String NOTIFICATION_SETTINGS = "Notification Settings";

    public static final String NOTIFY = "notify";

    public static final String USE_MOBILE_NOTIFICATION = "use_mobile_notifications_setting";

    public static final String SHIPPING_FRAGMENT_TAG = "ShippingFragment";

    public static final String SHIPPING_ADDRESS_TAG = "Shipping Address Tag";

    public static final String ShippingAddressCollapsed = "addresscolapsed";

    public static final String ShippingAddressExpanded = "addressexpanded";

    public static final String UPDATE_PASSWORD_FILTER = "UPDATE_PASSWORD_FILTER";

    public static final String ABOUT_MANAGER = "about_manager";

    public static final String ABOUT_USER = "about_user";

    /**
     * Both about-text limits are 140; ABOUT_USER_CHAR_COUNT_TESTING is 150, ten above them.
     */
    public static final int ABOUT_YOU_DESCRIPTION_CHARACTERS_ALLOWED_COUNT = 140;

    public static final int ABOUT_USER_CHAR_COUNT = 140;

    public static final int ABOUT_USER_CHAR_COUNT_TESTING = 150;

    public static final String FOLLOW = "Follow";

    public static final String UNFOLLOW = "Unfollow";

    /**
     * Character limits range from 300 (CQMC_OTHER_CHARACTER_COUNT and
     * CUSTOM_SHORT_ANSWER_CHARACTER_COUNT) through 1000 (PULSE_COMMENT_CHARACTER_COUNT) to 4000
     * (CUSTOM_LONG_ANSWER_CHARACTER_COUNT); these are plain counts of chars, so a supplementary
     * character counts as two.
     */
    public static final int CQMC_OTHER_CHARACTER_COUNT = 300;

    public static final int CUSTOM_LONG_ANSWER_CHARACTER_COUNT = 4000;

    public static final int CUSTOM_SHORT_ANSWER_CHARACTER_COUNT = 300;

    public static final int PULSE_COMMENT_CHARACTER_COUNT = 1000;

    /**
     * Shares 999 with SEND_REWARDS_REQUEST_CODE, so a result handler testing the code cannot tell
     * these two sources apart by value alone.
     */
    public static final int REWARD_DETAILS_REQUEST_CODE = 999;

    public static final String REWARD = "reward";

    public static final String CURRENT_SCROLLING_PAGE = "CURRENTPAGE";

    public static final String WEBVIEW_PRAGME = "Pragma";

    public static final String WEBVIEW_CACHE_CONTROL = "Cache-Control";

    public static final String WEBVIEW_NO_CACHE = "no-cache";

    public static final String SUCCESS_TEXT = "SUCCESS";

    public static final int HIGH_FIVE_VALUE = 5;

    /**
     * The shortcut ids are upper-case words; FROM_APP_SHORTCUT holds "SEND_RECOGNITION", the same
     * text as SEND_RECOGNITION further down.
     */
    public static final String SHORTCUT_BONUS = "BONUS";

    public static final String SHORTCUT_RECOGNITION = "RECOGNITION";

    public static final String SHORTCUT_PROFILE = "USERPROFILE";

    public static final String SHORTCUT_REWARDS = "REWARDS";

    public static final String FROM_APP_SHORTCUT = "SEND_RECOGNITION";

    /**
     * Field names and values differ here: the awaiting-custom-fulfillment status holds "approved"
     * and the awaiting-shipment status holds "ordered", so a status is matched by these values,
     * not by what the name suggests.
     */
    public static final String REDEMPTION_PENDING_APPROVAL_STATUS = "pending";

    public static final String REDEMPTION_AWAITING_CUSTOM_FULFILLMENT_STATUS = "approved";

    public static final String REDEMPTION_AWAITING_SHIPMENT_STATUS = "ordered";

    public static final String REDEMPTION_CANCELLED_STATUS = "canceled";

    public static final String REDEMPTION_FAILED_PAYMENT_STATUS = "payment_failure";

    public static final String REDEMPTION_ORDER_FAILED_STATUS = "order_failure";

    /**
     * Unlike the other statuses, this value starts with a capital letter, so a case-sensitive
     * equals with "completed" (the value of SURVEY_COMPLETED) is false.
     */
    public static final String REDEMPTION_COMPLETED_STATUS = "Completed";

    public static final String REDEMPTION_DISAPPROVED_STATUS = "disapproved";

    public static final String REDEMPTION_DELIVERED_STATUS = "delivered";

    public static final String REDEMPTION_PAID_ORDER_STATUS = "paid";

    public static final String REDEMPTION_POST_STATUS = "POST_STATUS";

    public static final String REDEMPTION_NOTES_TAG = "redemption notes";

    public static final String REDEMPTIONS = "redeem_points";

    public static final String REDEMPTIONS_POINTS_REDEEMED_TAG = "points_redemption";

    public static final String REDEMPTIONS_APPROVED_TAG = "approve_redemption";

    public static final String REDEMPTIONS_NOT_APPROVED_TAG = "disapprove_redemption";

    /**
     * Shares 100 with SELECT_PHOTO, so a result handler that receives 100 cannot tell these two
     * sources apart by code alone.
     */
    public static final int COMMENTS_HIGH_FIVES_ACTIVITY_REQUEST_CODE = 100;

    /**
     * 9999 and 9998 are adjacent codes for the bulk and single recognition flows from the
     * directory.
     */
    public static final int BULK_SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_DIRECTORY = 9999;

    public static final int SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_DIRECTORY = 9998;

    public static final int SEND_RECOGNITION_ACTIVITY_REQUEST_CODE = 888;

    public static final int REDIRECT_USER_PROFILE_ACTIVITY_REQUEST_CODE = 200;

    public static final int ADD_NOTES = 13;

    public static final String SPEND_POINTS = "Spend Points";

    public static final String REWARD_CODE = "4";

    /**
     * Shares 12 with USER_SERACH_REQ and differs from the String field GET_NOTESLIST.
     */
    public static final int GET_NOTELIST = 12;

    public static final int GET_SEARCH_POSTS = 24;

    /**
     * Ids 24 to 32 run consecutively from here; 32 is also REGISTER_PUSH_NOTIFICATIONS further
     * down.
     */
    public static final int GET_ALL_NOTIF_REQ_ID = 25;

    public static final int DISMISS_NOTIF_REQ_ID = 26;

    public static final int GET_PENDING_NOTIF_COUNT_REQ_ID = 27;

    public static final int UPDATE_PASSWORD_REQ_ID = 28;

    public static final int EDIT_USER_PROFILE_DATA_REQ_ID = 29;

    public static final int USER_NOTIFICATION_SETTINGS_DATA_REQ_ID = 30;

    public static final int UPDATE_USER_NOTIFICATION_SETTINGS_DATA_REQ_ID = 31;

    public static final int DISMISS_ALL_NOTIF_REQ_ID = 32;

    /**
     * 39 is held by three fields (this one, USER_SERACH_LIST_REQ and GET_MOBILE_REGISTRATIONS),
     * and 40 by two (NOTIFICATION_UPDATE_ALL_REQ_ID and GET_SINGLE_TAG); a switch over these ints
     * can list each value only once.
     */
    public static final int GET_POSTS_REQ_ID = 39;

    public static final int USER_SERACH_LIST_REQ = 39;

    public static final int NOTIFICATION_UPDATE_ALL_REQ_ID = 40;

    public static final int GET_SINGLE_TAG = 40;

    public static final int ADMIN_REDEMPTION_NOTES_REQ_ID = 41;

    /**
     * Ids 45, 46 and 47 form a short consecutive run; 41 (ADMIN_REDEMPTION_NOTES_REQ_ID) sits just
     * before it, with 42 to 44 unused in this class.
     */
    public static final int USERS_LIST_REQ_ID = 45;

    public static final int SPECIAL_EVENTS_LIST_SCREEN_REQ_ID = 46;

    public static final int DIRECTORY_USERS_LIST_REQ_ID = 47;

    public static final String POST_FLAG = "flag_content";

    public static final String PEOPLE_RECOGNIZED_BY_POST = "People Recognized by This Post";

    public static final String PEOPLE_HIGHFIVED_BY_POST = "People Who High-5'd This Post";

    public static final String ERRORS = "errors";

    public static final String ERROR_DIALOG_TITLE = "Oops!";

    public static final String IS_SHOW_KEY_BOARD = "IS_SHOW_KEY_BOARD";

    public static final String OTHER = "other";

    public static final String COMPLETE_REDEMPTION = "Complete Redemption";

    public static final String APPROVE_REDEMPTION = "Approve Redemption";

    public static final String CANCEL_REDEMPTION = "Cancel Redemption";

    public static final String DENY_REDEMPTION = "Deny Redemption";

    /**
     * Differs from APPROVE_REDEMPTION only by an underscore in place of the space, so the two are
     * distinct strings and not interchangeable.
     */
    public static final String APPROVE_DENY_REDEMPTION = "Approve_Redemption";

    /**
     * Same text as ADMIN_FLAGGED_POST_CANCEL, so both fields are one interned string.
     */
    public static final String CANCEL_DIALOG_TAG = "Cancel";

    public static final String APPROVE_DIALOG_TAG = "Approve";

    public static final String DENY_DIALOG_TAG = "Deny";

    public static final String COMPLETE_DIALOG_TAG = "Complete";

    public static final String CANCEL_REASON_TEXT = "Please provide reason for cancel";

    public static final String APPROVE_REASON_TEXT = "Please provide reason for approve";

    public static final String DENY_REASON_TEXT = "Please provide reason for deny";

    public static final String IS_IMAGE_CROPPED = "isImageCropped";

    public static final String IMAGE_URI = "image_uri";

    /**
     * Some codes carry a region subtag (zh-CN, fr-CA, pt-BR) and some are bare (en, es, it, de).
     * Locale.forLanguageTag("fr-CA") gives language fr with country CA, whereas new
     * Locale("fr-CA") treats the whole string as a language, so tagged codes need forLanguageTag.
     */
    public static final String SIMPLIFIED_CHINESE = "zh-CN";

    public static final String ENGLISH_LANGUAGE = "english";

    public static final String ENGLISH = "en";

    public static final String SPANISH_LANGUAGE = "spanish";

    public static final String SPANISH = "es";

    public static final String FRENCH_LANGUAGE = "french";

    /**
     * FRENCH carries the CA region while UPDATE_FRENCH further down is the bare "fr"; they are not
     * equal, so checks against one miss the other.
     */
    public static final String FRENCH = "fr-CA";

    public static final String BRAZILIAN_PORTUGUESE = "pt-BR";

    public static final String ITALIAN = "it";

    public static final String GERMAN = "de";

    public static final String INDIA = "India";

    public static final String LOCALE = "locale";

    public static final String V3_SurveysList_Screen = "V3_SurveysList Screen";

    public static final String SURVEY_SCREEN = "Survey Screen";

    public static final String WEBVIEW_DOCS_URL = "https://docs.google.com/viewer?url=";

    public static final String FIND_YOUR_DOMAIN_SCREEN = "Find Your Domain Screen";

    public static final String DIRECTORY_SCREEN = "Directory Screen";

    public static final String SECTION_INDEX_KEY = "SectionIndex";

    public static final String SECTION_USERS_COUNT_KEY = "UsersCount";

    public static final String USER_PROFILE_SCREEN = "Profile Screen";

    public static final String OTHER_USER_PROFILE_SCREEN = "OtherUser Profile Screen";

    /**
     * Shares 100 with COMMENTS_HIGH_FIVES_ACTIVITY_REQUEST_CODE.
     */
    public static final int SELECT_PHOTO = 100;

    public static final String EDIT_PROFILE_SCREEN = "Edit Profile Screen";

    public static final String SELECT_PIC_FROM_GALLERY = "Select Picture";

    /**
     * Request codes 101, 102, 117 and 118 come from separate runs; 117 is also
     * GET_ALLADMIN_FLAGGEDPOSTS_COUNT_SERVICE_REQUEST_ID.
     */
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 101;

    public static final int CONTACTS_PERMISSION_REQUEST_CODE = 102;

    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 117;
    public static final int LAUNCH_GALLERY_REQUEST_CODE = 118;
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final String IMAGE_DIRECTORY_NAME = "Yei_File_Upload";

    /**
     * A standard MIME type for plain text.
     */
    public static final String EMAIL_TEXT_TYPE = "text/plain";

    public static final String WEBSITE = "website";

    public static final String EDIT_USER_PROFILE_DATA = "EDIT_USER_PROFILE_DATA";

    public static final String USER_SELECTED_LIST = "user_selected_list";

    public static final String USER_SELECTED_IDS_LIST = "user_selected_ids_list";

    /**
     * The test maximum of 51 is one above this limit of 50, and the test minimum is 1.
     */
    public static final int USER_SELECTION_MAX_COUNT = 50;

    public static final int TEST_USER_SELECTION_MAX_COUNT = 51;

    public static final int TEST_USER_SELECTION_MIN_COUNT = 1;

    public static final String UPDATE_POST = "UPDATE_POST";

    public static final String REFRESH_DIRECTORY = "REFRESH_DIRECTORY";

    /**
     * BIRTH_DATE holds a space while BIRTH_DATE_KEY holds an underscore; BIRTH_DATE_KEY has the
     * same text as PROFILE_LOCKED_BIRTH_DATE_FIELD, and EDIT_BIRTH_DATE holds "birthday", the same
     * text as BIRTHDAY_EVENT_TYPE.
     */
    public static final String BIRTH_DATE = "birth date";

    public static final String BIRTH_DATE_KEY = "birth_date";

    public static final String BIRTHDAY = "Birthdays";

    public static final String ANNIVERSARY = "Anniversaries";

    /**
     * Holds a space, unlike EDIT_START_DATE, PROFILE_LOCKED_START_DATE_FIELD and both
     * SORT_BY_STARTDATE fields, which all hold "start_date" with an underscore.
     */
    public static final String START_DATE = "start date";

    public static final String USER_DESIGNATION = "user_position";

    public static final String HIGH5 = "High-5";

    public static final String HIGH5S = "High-5's";

    public static final String FOLLOW_UNFOLLOW_SCREEN = "Follow/Unfollow Screen";

    public static final String FOLLOW_UNFOLLOW_USER_FILTER = "FollowUnFollowUser";

    public static final String USERS_TXT = "users";

    /**
     * MAX_LENGTH is 10 and MIN_TAG_SIZE 3, two separate limits with no value derived from the
     * other.
     */
    public static final int MAX_LENGTH = 10;

    public static final int MIN_TAG_SIZE = 3;

    public static final String EDIT_ABOUT_USER = "about";

    /**
     * EDIT_JOB_ROLE, EDIT_REPORT_TO and EDIT_START_DATE hold the same text as the matching
     * PROFILE_LOCKED_ fields below, so an edited field name can be compared directly with a locked
     * field name.
     */
    public static final String EDIT_JOB_ROLE = "job_title";

    public static final String EDIT_REPORT_TO = "report_to";

    public static final String EDIT_BIRTH_DATE = "birthday";

    public static final String EDIT_START_DATE = "start_date";

    public static final String PROFILE_LOCKED_JOB_TITLE_FIELD = "job_title";

    public static final String PROFILE_LOCKED_BIRTH_DATE_FIELD = "birth_date";

    public static final String PROFILE_LOCKED_START_DATE_FIELD = "start_date";

    public static final String PROFILE_LOCKED_REPORT_TO_FIELD = "report_to";

    public static final String PROFILE_LOCKED_SHIPPING_ADDRESS_FIELD = "shipping_address";

    public static final String HIGH_FIVE_POST = "HIGH_FIVE";

    public static final String REWARD_OBJ = "REWARD_OBJ";

    public static final String HIGH5_ICON = "HIGH5_ICON";

    public static final String QUESTION_NUM = "QUESTION_NUM";

    public static final String IS_NOTES_COUNT_UPDATED = "isNotesCountUpdated";

    public static final String IS_FROM_FLAGGED_POSTS = "from flagged posts";

    /**
     * "count" is also the value of FF_COUNT and NOTIFICATION_COUNT; the three fields are one
     * interned string.
     */
    public static final String ADMIN_FLAGGED_POST_COUNT = "count";

    public static final String ADMIN_FLAGGED_POST_SHOW = "Show Post";

    public static final String ADMIN_FLAGGED_POST_HIDE = "Hide Post";

    public static final String ADMIN_FLAGGED_POST_DISMISS = "Dismiss Flag";

    public static final String ADMIN_FLAGGED_POST_CANCEL = "Cancel";

    public static final String ADMIN_FLAGGED_POST_HIDDEN = "hidden";

    public static final String POSITION = "POSITION";

    public static final String SIGN_IN_SCREEN = "Sign In Screen";

    public static final String FORGOT_PASSWORD_SCREEN = "Forgot Password Screen";

    public static final int SERVICE_COUNT = 4;

    public static final String GET_USER_ACCOUNT_INFO_TAG = "SIGN_IN";

    public static final int LIST_DIVIDER_HEIGHT = 1;

    /**
     * Same text as PREFERREDTAG_TYPE.
     */
    public static final String PREFERRED_TAG = "PreferredTag";

    public static final String USER_SEARCH_TAG = "User_Search";

    public static final String SKILL_TAGS = "Skills";

    public static final String COMPANY_TAGS = "Company Tags";

    public static final String CUSTOM_EULA = "CUSTOM_EULA";

    public static final String SHOW_TERMS_CONDITIONS_MODAL = "show_terms_conditions_modal";

    public static final String HIGH_FIVE_SCREEN = "High-5 Screen";

    public static final String HIGH5_FRAGMENT_TAG = "HighFive Fragment Tag";

    public static final String TERMS_OF_USE = "Terms of Use";

    public static final String PRIVACY_POLICY = "Privacy Policy";

    public static final String NOTIFICATION_SETTINGS_TAG = "NotifiationSettings Fragment Tag";

    public static final String NOTIFICATION_SETTINGS_SCREEN = "Notification Settings Screen";

    public static final String NOTIFICATIONS_SCREEN = "Notifications Screen";

    public static final String UPDATE_NOTIFICATION_SETTINGS = "Update Notification Settings";

    public static final String UPDATE_PASSWORD_SCREEN = "Update Password Screen";

    public static final String UPDATE_PWD_TAG = "UpdatePassword Fragment Tag";

    public static final String ERROR_TEXT = "ERROR";

    public static final String COMMENTS = "Comments";

    public static final String COMMENT = "Comment";

    public static final String COMMENTS_SCREEN = "Comments Screen";

    public static final int SEND_REWARDS_REQUEST_CODE = 999;

    /**
     * Together with LIST_OF_FOLLOWERS_REQUEST_CODE (119) and LIST_OF_FOLLOWING_REQUEST_CODE (120),
     * the codes here fill the run 119 to 126 with no repeats.
     */
    public static final int SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_PROFILE = 121;

    public static final int SEND_RECOGNITION_REQUEST_CODE_FROM_FOLLOWING_FOLLOWERS = 125;

    public static final int TAGS_REQUEST_CODE_FROM_PROFILE = 123;

    public static final int SEND_RECOGNITION_ACTIVITY_REQUEST_CODE_FROM_TAGS = 122;

    public static final int REQUEST_CODE_FROM_TAGS = 124;

    public static final int REQUEST_CODE_TO_LAUNCH_FOLLOWING_FOLLOWERS_SCREEN = 126;

    public static final String NOTES = "Notes";

    public static final String ACTIVITY_FEEDS_SCREEN = "ActivityFeeds Screen";

    /**
     * The three tab indices run 0 to 2, one below ADMIN_TAB_COUNT each; a fourth tab means raising
     * the count to 4 and giving the new tab index 3.
     */
    public static final int ADMIN_TAB_COUNT = 3;

    public static final int ADMIN_TAB_DASHBOARD = 0;

    public static final int ADMIN_TAB_REDEMPTIONS = 1;

    public static final int ADMIN_TAB_FLAGGEDPOSTS = 2;

    public static final String ADMIN_SCREEN = "Admin Screen";

    public static final String ADMIN_REDEMPTIONS_NOTES_SCREEN = "Admin Redemptions Notes Screen";

    /**
     * Boolean.parseBoolean(ADMIN_SHOW_POST) is false and Boolean.parseBoolean(ADMIN_HIDE_POST) is
     * true, so the string that goes with showing a post is the false one.
     */
    public static final String ADMIN_SHOW_POST = "false";

    public static final String ADMIN_HIDE_POST = "true";

    public static final String POST_TYPE = "post_type";

    public static final String REWARD_TYPE = "reward_type";

    public static final String CATEGORIES = "categories";

    public static final String NOTIFICATIONS_FILTER = "NOTIFICATIONS_FILTER";

    public static final String COWORKER_PROFILE_FILTER = "CoworkerProfileFilter";

    public static final String COWORKER = "Coworker";

    public static final String PREFERREDTAG_TYPE = "PreferredTag";

    public static final String REDEEM_REWARD_FILTER = "RedeemRewardFilter";

    /**
     * Pagination keys: the metadata and pagination keys are lowercase and separate from the FF_
     * keys below, which name the page fields.
     */
    public static final String NOTIFICATION_PAGING = "pagination";

    public static final String NOTIFICATION_METADATA = "meta";

    public static final String FF_COUNT = "count";

    public static final String FF_PAGE = "page";

    public static final String FF_PAGECOUNT = "page_count";

    public static final String FF_PAGESIZE = "page_size";

    public static final String AUTO_AWARD_BIRTHDAY = "auto_award_birthday";

    public static final String AUTO_AWARD_ANNIVERSARY = "auto_award_anniversary";

    public static final String BIRTHDAY_EVENT_TYPE = "birthday";

    public static final String ANNIVERSARY_EVENT_TYPE = "anniversary";

    /**
     * 301 and 302 are consecutive request codes for the event screen and image cropping.
     */
    public static final int BIRTHDAY_OR_ANNIVERSARY_REQUEST_CODE = 301;

    public static final int CROP_IMAGE_REQUEST_ID = 302;

    public static final String BIRORANN = "BIRORANN";

    public static final String EDIT_POST = "Edit Post";

    public static final String EDIT_POST_SCREEN = "Edit Post Screen";

    public static final String COMPANY_ALERTS = "Company_Alerts";

    public static final String GET_ALL_REWARDS = "Get_All_Rewards";

    public static final String GET_SPECIFIC_PAGED_REWARDS = "Get_Specific_Paged_Rewards";

    public static final String GET_MOSTRECOGNITIONS = "Get_MostRecognitions";

    /**
     * With the ids further down (112 to 117), 111 starts a run of seven consecutive values; 117 is
     * also CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public static final int GET_MOSTRECOGNITIONS_SERVICE_REQUEST_ID = 111;

    public static final String GET_POSTS = "Get_Posts";

    public static final String GET_SINGLE_REWARD = "GET_SINGLE_REWARD";

    public static final String EDIT_PROFILE_IMAGE = "image";

    public static final String DEVICE_TOKEN = "device_token";

    public static final String DEVICE_TYPE = "device_type";

    public static final String ANDROID = "android";

    public static final String REFRESH_REWARDS = "REFRESHREWARDS";

    public static final String REWARDS_SCREEN = "Rewards Screen";

    public static final String REWARD_DETAILS_SCREEN = "Reward Details Screen";

    public static final String ACTIVITY_FEED = "ACTIVITY_FEED";

    public static final String POST_ID = "post_id";

    public static final String USER_ID = "user_id";

    public static final String CONTENT_ID_KEY = "content_id";

    /**
     * GETSINGLETAG is 17 while GET_SINGLE_TAG is 40; the names differ only by an underscore, yet
     * the values differ, so which one a caller picks changes the id.
     */
    public static final int GETSINGLETAG = 17;

    public static final String GET_SINGLETAG = "Getsingletag";

    /**
     * GET_REWARDS (18) and SEARCH_REWARDS (19) continue the run after GETSINGLETAG (17).
     */
    public static final int GET_REWARDS = 18;

    public static final int SEARCH_REWARDS = 19;

    public static final String COUNTRY_ID = "COUNTRY_ID";

    public static final String FROM_ACTIVITY_FEED = "from ActivityFeed";

    public static final String FIRSTNAME = "first_name";

    public static final String LASTNAME = "last_name";

    public static final String POST_FRAGMENT_TAG = "Post Fragment Tag";

    public static final String SETTINGS_FRAGMENT_TAG = "Fragment Tag";

    public static final String POSTS_SEARCH_TAG = "Post_search";

    public static final String UPDATE_FRENCH = "fr";

    public static final String REDIRECT_TO_SENDREOGNITION_SCREEN = "redicectingFromScreen";

    public static final String DISPLAY_DOB_IN_PROFILE = "display_dob_in_profile";

    public static final String DISPLAY_START_DATE_IN_PROFILE = "display_start_date_in_profile";

    public static final String DATA = "data";

    public static final String TAGS = "tags";

    /**
     * A plain count of 10, separate from MAX_LENGTH although both hold 10.
     */
    public static final int COUNT = 10;

    public static final String TITLE = "title";

    public static final String DEVICE_ID = "device_id";

    public static final String REGISTER_DEVICE_FOR_PUSH = "REGISTER_DEVICE";

    public static final String ID = "id";

    public static final String TAG_DATAMODEL = "TAG_DATAMODEL";

    public static final String FROM_BIRORANN = "FROM_BIRORANN";

    /**
     * 5000 is five times MILLISECOND (1000); COMPANY_PULSE_SURVEY_NEXT_QUESTION_WAIT_TIME (400)
     * and SURVEY_SUBMIT_WAIT_TIME (3000) follow the same scale.
     */
    public static final int PAGE_SLIDE_DELAY = 5000;

    public static final int COMPANY_PULSE_SURVEY_NEXT_QUESTION_WAIT_TIME = 400;

    public static final String POST_COMPANY_PULSE_ANSWER_SURVEY = "POST_COMPANY_PULSE_ANSWER_SURVEY";

    /**
     * The survey ids form the run 4001 to 4005: live 4001, completed 4002, custom answer 4003,
     * pulse answer 4004, single survey 4005.
     */
    public static final int POST_COMPANY_PULSE_ANSWER_SURVEY_REQ_ID = 4004;

    public static final String POST_CUSTOM_ANSWER_SURVEY = "POST_CUSTOM_ANSWER_SURVEY";

    public static final int POST_CUSTOM_ANSWER_SURVEY_REQ_ID = 4003;

    public static final int GET_ALL_COMPLETED_SURVEYS_REQ_ID = 4002;

    public static final int GET_ALL_LIVE_SURVEYS_REQ_ID = 4001;

    public static final int GET_SINGLE_SURVEY_DETAILS_REQ_ID = 4005;

    public static final int RETRY_SERVICE = 50003;

    public static final String RETRY = "Retry";

    /**
     * OK holds "OK" and OK_TAG holds "Ok"; they differ only in case, so equals treats them as
     * different.
     */
    public static final String OK = "OK";

    public static final String OK_TAG = "Ok";

    public static final String RECIPIENTS = "RECIPIENTS";

    public static final String FROM_BIRTHDAY_LIST = "FROM_BIRTHDAY_LIST";

    /**
     * Both start-date sort fields hold the same text, so choosing one over the other yields the
     * same string; direction comes only from SORT_BY_DESC_ORDER or SORT_BY_ASC_ORDER.
     */
    public static final String SORT_BY_STARTDATE_DESC = "start_date";

    public static final String SORT_BY_STARTDATE_ASC = "start_date";
    /**
     * The default of 3 lies below the maximum of 25.
     */
    public static final int DEFAULT_TOP_RECIEVER_OR_SENDER_COUNT = 3;

    public static final int MAX_TOP_RECIEVER_OR_SENDER_COUNT = 25;

    public static final String WHICH_VIEWNOW = "WHICH_VIEWNOW";

    /**
     * SURVEYS_RESULT_PULSE and SURVEYS_RESULT_ENPS are both 2, so they cannot both be case labels
     * in one switch, and a value of 2 alone does not say which was meant.
     */
    public static final int SURVEY_TAB_INVITES = 0;
    public static final int SURVEY_TAB_COMPLETED = 1;
    public static final int SURVEYS_RESULT_PULSE = 2;
    public static final int SURVEYS_RESULT_ENPS = 2;

    public static final String SURVEY_INVITES = "invited";

    public static final String SURVEY_TYPE_PULSE = "pulse";

    public static final String SURVEY_TYPE_CUSTOM_QN = "text";

    public static final String SURVEY_TYPE_EPNS = "enps";

    public static final String SURVEY_TYPE_MULTIPLE_QN = "multiple_choice";

    public static final int SURVEY_SUBMIT_WAIT_TIME = 3000;

    /**
     * The six pulse answer values are lowercase with underscores; PULSE_NA holds "n_a" rather than
     * a slash form.
     */
    public static final String PULSE_STRONGLY_AGREE = "strongly_agree";

    public static final String PULSE_AGREE = "agree";

    public static final String PULSE_NEUTRAL = "neutral";

    public static final String PULSE_DISAGREE = "disagree";

    public static final String PULSE_STRONGLY_DISAGREE = "strongly_disagree";

    public static final String PULSE_NA = "n_a";

    public static final String GET_ALL_LIVE_SURVEYS = "GET_ALL_LIVE_SURVEYS";

    public static final int UPDATE_LANGUAGE = 38;

    public static final String HELVETICABOLDFONT_LOCATION = "fonts/HelveticaBd.ttf";

    public static final String UPDATE_LANGUAGE_SETTINGS = "Update Language Settings";

    public static final String GET_COMPANY_ALERTS = "Get_Company_Alerts";

    /**
     * The company alert ids 35 and 36, the shipping address id 37 and UPDATE_LANGUAGE (38) fill
     * the run 35 to 38.
     */
    public static final int GET_COMPANY_ALERT_REQ_ID = 35;

    public static final int UPDATE_COMPANY_ALERT_REQ_ID = 36;

    public static final String UPDATE_COMPANY_ALERT = "Update_Company_Alerts";

    public static final String REWARDS_SHIPPING_ADDRESS_SCREEN = "Rewards Shipping Address Screen";

    public static final String CLEAR_DATA = "ClearData";

    public static final String LOG = "Log";

    public static final String LOGIN = "Login";

    public static final String SPLASH = "Splash";

    public static final String UPDATE_SHIPPING_ADDRESS = "Update Shipping Address";

    public static final int UPDATE_USER_SHIPPING_ADDRESS_REQ_ID = 37;

    public static final int REGISTER_PUSH_NOTIFICATIONS = 32;

    public static final String LANGUAGE_SETTINGS_TAG = "Language Settings Tag";

    public static final String CBA_LOG_FILE = "log_CBA.txt";

    public static final String CBA_LOG_FILE_EMAIL_SUBJECT = "Log file";

    public static final String CBA_LOG_FILE_EMAIL_TEXT = "PFA";

    public static final String CBA_LOG_SUPPORT_EMAIL = "support@company.example";

    /**
     * Lowercase, unlike REDEMPTION_COMPLETED_STATUS, which starts with a capital.
     */
    public static final String SURVEY_COMPLETED = "completed";

    public static final String SPEND_POINTS_FILTER = "spend_point_redemptions";

    public static final String BEHAVIOR_BONUS_FILTER = "behavior_bonus_redemptions";

    /**
     * "unchecked" ends with "checked", so endsWith or contains with CHECKBOX_CHECKED also matches
     * CHECKBOX_UNCHECKED; use equals.
     */
    public static final String CHECKBOX_CHECKED = "checked";

    public static final String CHECKBOX_UNCHECKED = "unchecked";

    public static final String COMPANY_DOMAIN_SCREEN = "Company Domain Screen";

    public static final String INVALID_GRANT = "invalid_grant";

    /**
     * Both extensions include the leading dot; ".doc" does not match a name ending in ".docx",
     * since endsWith(".doc") is false for "a.docx".
     */
    public static final String FILE_WITH_PDF_EXTENSION = ".pdf";

    public static final String FILE_WITH_DOC_EXTENSION = ".doc";

    public static final String REDEMPTION_LINK = "redemption_link";

    /**
     * The codes from 1101 to 1105 form one run: FINGERPRINT_PERMISSION_REQUEST_CODE 1101, keyguard
     * 1102, security settings 1103, user search 1104, birthday 1105.
     */
    public static final int BIRTHDAY_REQUEST_CODE = 1105;

    public static final int KEYGUARD_PERMISSION_REQUEST_CODE = 1102;

    public static final int SECURITY_SETTINGS_PERMISSION_REQUEST_CODE = 1103;

    public static final int USER_SEARCH_REQUEST_CODE = 1104;

    public static final String USER_PROFILE_DATA = "USER_PROFILE_DATA";

    public static final String SEARCH_USERS_SCREEN = "Search Users Screen";

    public static final String USER_SEARCH_DATA = "USER_SEARCH_DATA";

    public static final String SEND_RECG_TAGSDATAMODEL = "sendrecgtouser_with_tag_selected";

    public static final String SEND_RECG_USERDATAMODEL = "send recognition to user";

    public static final String SEND_RECG_USERDATAMODEL_LIST = "send recognition to user list";

    public static final String SPEND_POINTS_REWARD_TYPE = "SPEND_POINTS";

    public static final String EARN_POINTS_REWARD_TYPE = "EARN_POINTS";

    public static final String REWARD_BEHAVIOR_BONUS = "behavior_bonus";

    /**
     * Kept as a String so the leading zeros survive; Integer.parseInt("0000") would give 0 and
     * lose the four-digit form.
     */
    public static final String SPEND_POINTS_CATEGORY_ID = "0000";

    public static final String GET_ALL_SPEND_POINTS_CATEGORIES = "Get_All_Spend_Points_Categories";

    public static final String GET_ALL_EARN_POINTS_CATEGORIES = "Get_All_Earn_Points_Categories";

    public static final int GET_SPEND_POINT_CATEGORIES = 91;

    public static final int GET_STATS_SERVICE_REQUEST_ID = 222;

    public static final String SEND_RECOGNITION = "SEND_RECOGNITION";

    public static final String REFRESH_ACTIVITY_FEED_POSTS = "refreshActivityFeedPosts";

    public static final String UPDATE_POST_IN_PROFILE_SCREEN = "updatePostInProfileScreen";

    public static final String UPDATE_POST_IN_FOLLOWING_FOLLOWERS_SCREEN = "updatePostInFollowingAndFollowersScreen";

    public static final String UPDATE_TAGCOUNT_IN_TAGS_SCREEN = "updateTagCountInTagsScreen";

    public static final String SEND_RECOGNITION_TAG = "Send Recognition";

    public static final String SEND_RECOGNITION_SCREEN = "Send Recognition Screen";

    public static final String TAG_ID = "TAG_ID";

    public static final String TAGS_LIST_SCREEN = "Tags List Screen";

    public static final String TAGS_SCREEN = "tags_screen";

    public static final String TAGS_DATA = "TAGS_DATA";

    public static final String TAGLIST_DATA = "taglist_data";

    public static final String TAGS_OBJECT = "tags_object";

    /**
     * TAGS_COUNT is 4, the same value as PAGECOUNT and SERVICE_COUNT, though the three are
     * unrelated fields.
     */
    public static final int TAGS_COUNT = 4;

    public static final int GET_ALL_TAGS_REQ = 13;

    public static final int GET_ALL_CATEGORIES = 21;

    public static final String GET_REDEMPTION_STATS = "GET_REDEMPTION_STATS";

    public static final String GET_REDEMPTION_TAGS = "GET_REDEMPTION_TAGS";

    public static final String GET_ALL_ADMIN_REDEMPTIONS = "GET_ALL_ADMIN_REDEMPTIONS";

    public static final String GET_ALL_ADMIN_FLAGGED_POSTS = "GET_ALL_ADMIN_FLAGGED_POSTS";

    public static final String GET_ALL_ADMIN_FLAGGED_POSTS_COUNT = "GET_ALL_ADMIN_FLAGGED_POSTS_COUNT";

    /**
     * Carries a slash at each end, so a join like base + USERS_SLASH + id needs no extra slash on
     * either side; a base that already ends in a slash would give two.
     */
    public static final String USERS_SLASH = "/users/";

    public static final String SEND_BACK_USER_SELECTED_LIST = "SEND_BACK_USER_SELECTED_LIST";

    public static final String SEND_BACK_USER_SELECTED_IDS_LIST = "SEND_BACK_USER_SELECTED_IDS_LIST";

    public static final String REDEMPTION = "Redemption";

    public static final String COUNT_TAGS = "Count";

    public static final String REDEMPTION_ID = "redemptionId";

    public static final String QUESTION_CP = "QUESTION_CP";

    public static final String RECOGNITION_FLAGGEDPOST = "RECOGNITION_FLAGGEDPOST";

    /**
     * These ids run 112 to 117 apart from SORT_REDEMPTIONS_STATS_SERVICE_REQUEST_ID, which is
     * 2001.
     */
    public static final int GET_REDEMPTION_POST_STATUS_SERVICE_REQUEST_ID = 114;

    public static final int SORT_RECOGNITIONS_SERVICE_REQUEST_ID = 113;

    public static final int SORT_REDEMPTIONS_STATS_SERVICE_REQUEST_ID = 2001;

    public static final int GET_ALLADMINREDEMPTIONS_SERVICE_REQUEST_ID = 112;

    public static final int GET_ALLADMINFLAGGEDPOSTS_SERVICE_REQUEST_ID = 115;

    public static final int GET_RECOGNITION_FLAGGEDPOSTS_SERVICE_REQUEST_ID = 116;

    public static final String SOURCE = "slack";

    public static final int GET_ALLADMIN_FLAGGEDPOSTS_COUNT_SERVICE_REQUEST_ID = 117;

    public static final String COUNTRIES_AND_STATES_FILTER = "CountriesAndStates";

    public static final String USERNAME = "username";

    public static final int USERNAME_CLICK_ACTION = 1;

    public static final String PASSWORD = "password";

    public static final String SHIPPINGADDRS_COUNTRIES_AND_STATES_STATUS = "status";

    /**
     * Unlike every other field here, COUNTRY_REQ_ID, STATE_REQ_ID and MIN_SURVEY_ANSWERED_COUNT
     * are not final: any class can reassign them at run time, the change is seen by all readers,
     * and since they are not compile-time constants they cannot be switch case labels.
     */
    public static int COUNTRY_REQ_ID = 22;

    public static int STATE_REQ_ID = 23;

    public static int MIN_SURVEY_ANSWERED_COUNT = 5;

    public static final String SURVEY_OBJECT = "SURVEY_OBJECT";

    public static final String V3_SurveyCustomTextQuestion_Screen = "V3_SurveyCustomTextQuestion Screen";

    public static final String V3_SurveyCustomquestionWithMultipleChoice_Screen = "V3_SurveyCustomquestionWithMultipleChoice Screen";

    public static final String V3_SurveyCustomTextResults_Screen = "V3_SurveyCustomTextResults Screen";

    public static final String V3_SurveyENPScoreQuestion_Screen = "V3_SurveyENPScoreQuestion Screen";

    public static final String V3_SurveyENPScoreResults_Screen = "V3_SurveyENPScoreResults Screen";

    public static final String V3_SurveyPulseQuestion_Screen = "V3_SurveyPulseQuestion Screen";

    public static final String V3_SurveyPulseResults_Screen = "V3_SurveyPulseResults Screen";

    public static final String V3_SurveyCustomMultipleChoiceResults_Screen = "V3_SurveyCustomMultipleChoiceResults Screen";

    public static final String PENDING_NOTIFICATIONS_COUNT = "PENDING_NOTIFICATIONS_COUNT";

    /**
     * A display label like USER_PROFILE_TAGS_COUNT; Integer.parseInt on "9+" throws
     * NumberFormatException.
     */
    public static final String MORE_NOTIFICATIONS_COUNT_TEXT = "9+";

    public static final String SURVEY_ANSWERED = "Survey Answered";

    public static final String ZIPCODE_INVALID = "Zip / Postal Code is Invalid for Selected Country";

    public static final int SELECT_ANYTYPE = 400;

    public static final String V2_ENDPOINT = "V2";

    /**
     * Passing a charset name to methods such as URLEncoder.encode(String, String) still requires
     * handling UnsupportedEncodingException, even though every Java platform supports UTF-8.
     */
    public static final String UTF_8_ENCODING_FORMAT = "UTF-8";

    public static final String GET_ALL_COMPLETED_SURVEYS = "GET_ALL_COMPLETED_SURVEYS";

    public static final String GET_SINGLE_SURVEY_DETAILS = "GET_SINGLE_SURVEY_DETAILS";

    public static final int GET_MOBILE_REGISTRATIONS = 39;

    public static final String REGISTRATION_TYPE = "FirebaseRegistration";

    public static final String FLAG = "Flag";

    public static final int FINGERPRINT_PERMISSION_REQUEST_CODE = 1101;

    public static final int LIST_OF_FOLLOWERS_REQUEST_CODE = 119;

    public static final int LIST_OF_FOLLOWING_REQUEST_CODE = 120;

    /**
     * A second group of color keys; none of these values repeats a value in the main COLOR_ block
     * above.
     */
    public static final String COLOR_SETTINGS_TEXT = "settings_text";

    public static final String COLOR_SETTINGS_SEPARATOR = "settings_separator";

    public static final String COLOR_SETTINGS_SCREEN_BG = "settings_screen_bg";

    public static final String COLOR_SHIPPING_ADDRESS_TEXT = "shipping_address_text";

    public static final String COLOR_REWARDS_FILE_NAME = "rewards_file_name";

    public static final String COLOR_SHIPPING_ADDRESS_SEPARATOR = "shipping_address_separator";

    public static final String COLOR_SHIPPING_ADDRESS_INACTIVE = "shipping_address_inactive";

    public static final String COLOR_SEND_RECOGNITION_CONFIRMATION_POPUP_SENT_USERS_TEXT = "send_recognition_confirmation_popup_sent_users_text";

    public static final String VALID = "valid";

    public static final String INACTIVE_USER_POST_ERROR_TITLE = "base";

    public static final String COLOR_TOGGLE_ACTIVE = "toggle_active";

    public static final String COLOR_TOGGLE_INACTIVE = "toggle_inactive";

    public static final String COLOR_AGREE_OPTION = "agree_option";

    public static final String COLOR_DISAGREE_OPTION = "disagree_option";

    public static final String COLOR_NUETRAL_OPTION = "nuetral_option";

    public static final String COLOR_NOTIFICATION_SWITCH_ACTIVE = "notification_switch_active";

    public static final String PROFILEPIC = "profile_pic";

    /**
     * 10001 is one of the larger request codes here, well apart from the small codes such as
     * TARGET_FRAGMENT_REQUEST_CODE (1).
     */
    public static final int PROFILE_PIC_CHANGED = 10001;

    public static final String MOBILE = "mobile";

    public static final String COMPANY = "company";

    public static final String PROFILEEMAIL = "profile_email";

    public static final String BIRORANNCOUNT = "BIRORANNCOUNT";

    public static final int TARGET_FRAGMENT_REQUEST_CODE = 1;

    /**
     * RECEIVED_POSTS and SENT_POSTS differ from RECEIVE_FILTER and SENT_FILTER only in case
     * ("Received" against "received"), so equals separates them and equalsIgnoreCase does not.
     */
    public static final String RECEIVED_POSTS = "Received";

    public static final String SENT_POSTS = "Sent";

    public static final String WEBVIEW_TRACKING = "WV";

    public static final String FILTER_ALL = "ALL";

    public static final String RECEIVE_FILTER = "received";

    public static final String SENT_FILTER = "sent";

    public static final String NOTIFICATION_CLEARED_AT = "cleared_at";

    public static final String NOTIFICATION_SEEN_AT = "seen_at";

    public static final String NOTIFICATION_TOTAL_COUNT = "total_count";

    public static final String GET_DIRECTORY_USERS = "getDirectoryUsers";

    public static final String GET_ALL_FEED_USERS = "getAllFeedUsers";

    public static final String GET_ALL_USERS_TAG = "GEt_All_Users";

    public static final String NOTIFICATION_COUNT = "count";

    public static final String LOGIN_SCREEN = "Login Screen";

    /**
     * HIGH_FIVE_POSTS_V3 (601) and GET_SINGLE_POST_V2 (501) are separate from HIGH_FIVE_POSTS (6)
     * and GET_SINGLE_POST (5), so the versioned and unversioned requests never share an id.
     */
    public static final int HIGH_FIVE_POSTS_V3 = 601;

    public static final int GET_SINGLE_POST_V2 = 501;

    public static final int SKILL_SEARCH_REQ = 1001;

    public static final String SKILL_SEARCH_TAG = "SKILL_SEARCH_TAG";

    public static final String SKILLS_SEARCH_SERVICE = "SKILLS_SEARCH_SERVICE";

    public static final String USER_SEARCH_SERVICE = "User_Search_Service";

    public static final String SEARCH_POSTS_BY_USER_SERVICE = "SearchPostsUserService";

    /**
     * Scale for the delays: PAGE_SLIDE_DELAY / MILLISECOND = 5.
     */
    public static final int MILLISECOND = 1000;


    public static final String ABOUT_THIS_APP_SCREEN = "AboutThisApp screen";

    public static final String ABOUT_THIS_APP_TAG = "AboutThisApp Tag";

    public static final String APP_COPYRIGHT_YEAR = "2016";

    public static final String APP_BUILD_DATE = "01/12/18";

    public static final String COLOR_CROP_IMAGE_CANCEL_COLOR = "crop_image_cancel_txt";

    /**
     * 86400 is 24 × SECONDS_PER_HOUR, and 3600 is 60 × SECONDS_PER_MINUTUE. Changing any one of
     * these does not change the others, since each holds its own literal.
     */
    public static final int SECONDS_PER_DAY = 86400;

    public static final int SECONDS_PER_HOUR = 3600;

    public static final int SECONDS_PER_MINUTUE = 60;

    /**
     * 604800 is 7 × SECONDS_PER_DAY. Times MILLISECOND it gives 604,800,000, still within int
     * range, but four weeks in milliseconds (2,419,200,000) exceeds Integer.MAX_VALUE
     * (2,147,483,647), so such products need long arithmetic.
     */
    public static final int SECONDS_PER_WEEK = 604800;

    /**
     * Day counts: SORT_BY_WEEK × SECONDS_PER_DAY is 604800, equal to SECONDS_PER_WEEK, and
     * SORT_BY_MONTH × SECONDS_PER_DAY is 2,592,000, a fixed 30 days rather than a calendar month.
     */
    public static final int SORT_BY_WEEK = 7;

    public static final int SORT_BY_MONTH = 30;

    public static final int SORT_BY_DAY = 1;

    /**
     * Unit labels in title case; each is separate from the numeric spans above, and "Minutes" sits
     * after "Hours" in declaration order, which does not affect lookups.
     */
    public static final String SECONDS = "Seconds";

    public static final String HOURS = "Hours";

    public static final String MINUTES = "Minutes";

    public static final String WEEK = "Week";

    public static final String USERSINRECOGNITIONMESSAGE = "USERSINRECOGNITIONMESSAGE";

    /**
     * Upper-case plural, matching the form of REDEMPTION_POSTS, while RECOGNITION below is
     * lowercase singular; the three are distinct strings.
     */
    public static final String RECOGNITION_POSTS = "RECOGNITIONS";

    public static final String RECOGNITION = "recognition";
}
