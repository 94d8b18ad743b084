/*
 * Holds the relative REST endpoint templates, bracketed placeholder tokens and query keys used for
 * web service calls, and turns an endpoint into a full URL. getUrl joins the environment base URL,
 * an API version segment and the endpoint. It picks "2", "v3r1" or "v3" by checking the endpoint
 * against two static lists. Those lists are filled only by the constructor, so until a
 * WsUrlConstants instance has been created every endpoint resolves to "v3". The placeholder tokens
 * are plain substrings inside the templates, and they must be replaced in the endpoint string
 * itself.
 */
package com.draravan.app.network.webservices;

import com.draravan.app.YEIApplication;
import com.draravan.app.utils.CustomLog.Log;

import java.util.ArrayList;

/**
 * Static constants plus one static resolver; the only instance state is the pair of shared static
 * version lists that each constructor call fills.
 */
public class WsUrlConstants {

    // General constants
    public static final String COMPANY_ID = "[company_id]";
    /**
     * Two different tokens name a profile: "[user_profile_id]" appears in
     * EP_GET_USER_PROFILE_BY_ID, EP_TOGGLE_FOLLOW and the user post templates, while
     * "[profile_id]" below appears in EP_SEARCH_POSTS, EP_INDIVIDUAL_TAG and the EP_SENT_*
     * templates, so use the token that the chosen template contains.
     */
    public static final String USER_PROFILE_ID = "[user_profile_id]";
    public static final String USER_PROFILEID = "[profile_id]";
    public static final String POST_ID = "[post_id]";
    /**
     * TYPE and POSTFILTER_TYPE hold the same text "[type]", so either constant matches the same
     * spot in a template.
     */
    public static final String TYPE = "[type]";
    public static final String PAGE = "[page]";
    /**
     * Unlike the bracketed tokens this is a literal page size, and it equals the "per_page=50"
     * already hard-coded into many templates below.
     */
    public static final String PER_PAGE = "50";
    public static final String SEARCH_STR = "[search_str]";
    public static final String TAGID = "[tag_id]";
    public static final String CATEGORY_ID = "[CategoryId]";
    /**
     * STATUS and SURVEY_STATUS are both "[status]", which EP_GET_SURVEY_LIST and
     * EP_GET_PENDING_REDEMPTIONS contain.
     */
    public static final String STATUS = "[status]";
    public static final String POSTFILTER_TYPE = "[type]";
    /**
     * These filter values are plain words rather than bracketed tokens, so none of the templates
     * in this class contain them.
     */
    public static final String POSTFILTER_ALL = "postfilter_all";
    public static final String POSTFILTER_RECOGNITION = "postfilter_recognition";
    public static final String POSTFILTER_REDEMPTIONS = "postfilter_redemptions";
    public static final String POSTFILTER_FOLLOWING = "postfilter_following";
    public static final String SORT_BY_KEY = "sort_by";
    public static final String SORT_DIRECTION_KEY = "sort_dir";
    public static final String USER_ID = "id";
    public static final String PAGE_KEY="page";
    public static final String PER_PAGE_KEY="per_page";
    public static final String FEATURE_NAME = "[Feature_Name]";
    public static final String USEREMAIL = "[useremail]";
    public static final String NOTIFICATION_ID = "[notification_id]";
    public static final String WITHOUT_PAGINATION = "without_pagination";
    public static final String ITEM_ID = "[item_id]";
    public static final String REWARD_ID = "[reward_id]";
    /**
     * This token has no brackets; it matches the "message=MESSAGE" part of the process_redemption
     * and add_note templates.
     */
    public static final String MESSAGE = "MESSAGE";
    public static final String FILTER = "[filter]";
    /**
     * Starts with "?" so it forms a query string on its own. It is also listed as a version 2
     * endpoint, and that match happens only when getUrl receives exactly this string.
     */
    public static final String HIGH_FIVE_CONSENT = "?high_five_consent=true";
    public static final String HIGH_FIVE_MULTI_CONSENT = "?high_five_multi_consent=true";
    public static final String USER_IDS_ARRAY = "ids[]";
    public static final String SPEND_POINT_REDEMPTION_TYPE = "rewards";
    public static final String BEHAVIOUR_BONOUS_REDEMPTION_TYPE = "behavior_bonus";
    /**
     * Starts with "&", so it can only follow a query that already has at least one parameter.
     */
    public static final String EARN_AND_SPEND_REDEMPTION_TYPE = "&earn_and_spend=true";
    public static final String SKILL_TAG_TYPE = "skill_filter";
    public static final String COMPANY_TAG_TYPE = "core_value_filter";
    public static final String GEONAME_ID = "[geoname_id]";
    public static final String COMMENT_ID = "[comment_id]";
    public static final String DIRECTORY_USERS_SERACH = "name_search";
    public static final String USER_POST_FILTER_TYPE = "user_post_relation_filter";
    /**
     * The trailing "[]" makes this an array-style query key that can be repeated once per value.
     */
    public static final String REDEMPTION_POST_FILTER_TYPE = "redemption_type_filters[]";
    public static final String USER_POST_SPECIAL_EVENTS = "include_special_events";
    public static final String POST_RECOGNITION_FILTER = "recognition";
    public static final String POST_REDEMPTION_FILTER = "redeem_points";
    /**
     * Starts with "/" and so forms a path segment rather than a query value.
     */
    public static final String BIRTHDAY_ANNIVERSARIES = "/special_events";
    /**
     * These date tokens fill the from_date and to_date range parameters of EP_SORT_STATS and
     * EP_SORT_REDEMPTION_STATS.
     */
    public static final String FROM_DATE = "[FROM_DATE]";
    public static final String TO_DATE = "[TO_DATE]";

    // Survey constants
    public static final String SURVEY_ID = "[survey_id]";
    public static final String SURVEY_STATUS = "[status]";
    public static final String SURVEY_ANSWERS = "answers";
    public static final String SURVEY_QUESTION_ID = "question_id";
    public static final String SURVEY_TEXT = "text";
    public static final String SURVEY_OTHER_TEXT = "other_text";
    public static final String SURVEY_OPTIONAL_COMMENT = "comment";

    /**
     * Ends with "?" so that query parameters can follow directly.
     */
    public static final String EP_GET_USERS_LIST = "/users?";
    /**
     * The final "id" is literal text, not a bracketed token; EP_USER_UPDATE and
     * EP_USER_NOTIFICATION_SETTINGS build on the same path.
     */
    public static final String EP_EDIT_USER_DETAILS = "/users/id";

    public static final String EP_POST_CUSTOM_ANSWER = "/surveys/[survey_id]/answers";
    public static final String EP_UPDATE_COMMENT = "/posts/[post_id]/update_comment/[comment_id]";
    public static final String EP_DELETE_COMMENT = "/posts/[post_id]/delete_comment/[comment_id]";
    public static final String EP_USER_SEARCH = "/users/search?term=[search_str]&per_page=50";
    /**
     * The expand[] parameters ask for shipping_address and manager on the same profile request.
     */
    public static final String EP_GET_USER_PROFILE_BY_ID = "/users/[user_profile_id]?expand[]=shipping_address&expand[]=manager";

    public static final String EP_REGISTER_PUSH = "/mobile_registrations";

    public static final String EP_GET_SINGLE_SURVEY = "/surveys/[survey_id]";

    public static final String EP_GET_SURVEY_LIST = "/surveys?status=[status]&page=[page]";

    public static final String EP_FEATURE_STAT = "/company_settings/is_feature_enabled?feature=[Feature_Name]";
    public static final String USER_PROFILES_ME = "/user_profiles/me"; //GET Current user
    public static final String EP_USER_PROFILES_SEARCH = "/user_profiles/search?term=[search_str]"; //search user
    public static final String EP_GET_USER_ACCOUNT = "/user_profiles/accounts"; //GET Current user account
    public static final String EP_TOGGLE_FOLLOW = "/user_profiles/[user_profile_id]/toggle_follow"; //Toggle Follow Users

    public static final String EP_COMPANY_DETAILS = "/company";
    public static final String EP_GET_ALL_TAGS = "/tags";

    /**
     * Same company path as EP_COMPANY_THEME; only the expand[] value differs (settings versus
     * custom_theme).
     */
    public static final String EP_COMPANY_SETTINGS = "/companies/[company_id]?expand[]=settings";
    public static final String EP_USER_NOTIFICATION_SETTINGS = "/users/id?expand[]=settings";
    public static final String EP_CREATE_POST = "/recognition";
    public static final String EP_UPDATE_POST = "/posts/[post_id]/update_recognition";
    public static final String EP_CREATE_COMMENT = "/posts/[post_id]/create_comment";
    public static final String EP_HIGH_FIVE_POST = "/posts/[post_id]/high_five";
    public static final String EP_FLAG_POST = "/flags";
    public static final String EP_PRIVACY_POST = "/posts/[post_id]/toggle_privacy";
    /**
     * Pages by 10 with paged=true, unlike the per_page=50 post templates.
     */
    public static final String EP_FOLLOW_UNFOLLOW_FOLLOWER_USERS = "/following_users?type=[type]&page=[page]&per_page=10&paged=true";
    public static final String EP_REWARDS_SEARCH = "/rewards?category_id=[CategoryId]&search=[search_str]&page=[page]";
    public static final String EP_COMPANY_THEME = "/companies/[company_id]?expand[]=custom_theme";
    public static final String EP_REDEEM_REWARD_BY_ID = "/rewards/[item_id]/redeem";
    public static final String EP_GET_ALL_NOTIFICATIONS = "/notifications?all=true&page=[page]&per_page=10";
    public static final String EP_GET_DISMISS_NOTIFICATION = "/notifications/[notification_id]/dismiss";
    public static final String EP_GET_DISMISS_ALL_NOTIFICATIONS = "/notifications/clear";
    /**
     * Asks only for unseen notifications, with at most one item per page.
     */
    public static final String EP_PENDING_NOTIFICATIONS_COUNT = "/notifications?status=unseen&per_page=1";
    public static final String EP_GET_STATS = "/stats";
    /**
     * Both stats templates page by 30 and need both date tokens replaced.
     */
    public static final String EP_SORT_STATS = "/stats/recognitions?date_range_form[from_date]=[FROM_DATE]&date_range_form[to_date]=[TO_DATE]&per_page=30";
    public static final String EP_SORT_REDEMPTION_STATS= "/stats/redemptions?date_range_form[from_date]=[FROM_DATE]&date_range_form[to_date]=[TO_DATE]&per_page=30";
    /**
     * Besides the caller's "[type]" filter, this always adds the auto_award_anniversary and
     * auto_award_birthday post types.
     */
    public static final String EP_GET_USER_RECOGNITIONS = "/posts?user_id_filter=[user_profile_id]&post_type_filters[]=[type]&page=[page]&per_page=50&expand[]=from&expand[]=primary_recipient&expand[]=item&expand[]=item_order&expand[]=comments&sort_by=created_at&expand[]=flags&post_type_filters[]=auto_award_anniversary&post_type_filters[]=auto_award_birthday";
    public static final String EP_GET_USER_REDEMPTIONS = "/posts?user_id_filter=[user_profile_id]&post_type_filters[]=[type]&page=[page]&per_page=50&expand[]=item&expand[]=item_order&sort_by=created_at";
    /**
     * Matches EP_GET_USER_RECOGNITIONS except that it drops the item and item_order expansions and
     * adds include_special_events=all.
     */
    public static final String EP_TAG_POSTS = "/posts?user_id_filter=[user_profile_id]&post_type_filters[]=[type]&page=[page]&per_page=50&expand[]=from&expand[]=primary_recipient&expand[]=comments&sort_by=created_at&expand[]=flags&post_type_filters[]=auto_award_anniversary&post_type_filters[]=auto_award_birthday&include_special_events=all";
    public static final String EP_GET_ALL_REWARDS = "/rewards?category_id=[CategoryId]&page=[page]";
    public static final String EP_GET_SINGLE_REWARD = "/rewards/[reward_id]";
    public static final String EP_GET_ALL_BEHAVIOR_BONUS = "/rewards?api_filter=behavior_bonus&page=[page]";
    public static final String EP_GET_POSTS = "/posts?filters[]=[type]&page=[page]&per_page=50";
    public static final String EP_SEARCH_POSTS="/posts?user_profile=[profile_id]&search_text=[search_str]&page=[page]&per_page=50";
    public static final String EP_GET_SEARCH_POSTS="/posts?search_text=[search_str]&page=[page]&per_page=50&filters[]=[type]";
    public static final String EP_INDIVIDUAL_TAG="/posts?user_profile=[profile_id]&tag=[tag_id]&page=[page]&per_page=50";
    public static final String EP_SKILL_SEARCH="/skills?search=[search_str]";
    public static final String EP_SENT_POSTS="/posts?user=[profile_id]&filter=[filter]&page=[page]&per_page=50";
    /**
     * This text is identical to EP_SENT_POSTS. Because getUrl compares string contents, it
     * resolves to version 2 even though only EP_SENT_POSTS is added to the list.
     */
    public static final String EP_SENT_REDEMPTION_POSTS="/posts?user=[profile_id]&filter=[filter]&page=[page]&per_page=50";
    public static final String EP_SENT_TAG_POSTS="/posts?user=[profile_id]&filter=[filter]&tag=[tag_id]&page=[page]&per_page=50";
    public static final String EP_DISMISS_FLAG_RECOGNITION="/posts/[post_id]/flags/dismiss";
    /**
     * Ends in a slash, so a post id and any action must be appended. The bare string is in neither
     * version list and resolves to v3.
     */
    public static final String EP_HIDE_POST_RECOGNITION="/posts/";

    /**
     * Needs both "[item_id]" and MESSAGE replaced; listed as version 2 in the constructor, as is
     * EP_GET_NOTELIST.
     */
    public static final String EP_CREATE_NOTE="/process_redemption/add_note/[item_id]?message=MESSAGE";
    public static final String EP_GET_NOTELIST="/redemption/[item_id]/notes";

    //Admin Flagged Posts
    public static final String EP_GET_ADMIN_FLAGGED_SEARCH_POSTS = "/posts?search_text=[search_str]&expand[]=from&sort_by=created_at&rollup=false&per_page=50&page=[page]&expand[]=primary_recipient&expand[]=comments&post_type_filters[]=donors_choose_donation&expand[]=flags&for_review=true&moderation_view=true&post_type_filters[]=recognition&post_type_filters[]=redeem_points&expand[]=item&expand[]=item_order&include_special_events=all";
    public static final String EP_GET_ADMIN_FLAGGED_POSTS = "/posts?expand[]=from&sort_by=created_at&rollup=false&per_page=50&page=[page]&expand[]=primary_recipient&expand[]=comments&post_type_filters[]=donors_choose_donation&expand[]=flags&for_review=true&moderation_view=true&post_type_filters[]=recognition&post_type_filters[]=redeem_points&expand[]=item&expand[]=item_order&include_special_events=all";
    /**
     * count_only and without_pagination are set together with for_review and moderation_view.
     */
    public static final String EP_ADMIN_FLAGS_COUNT = "/posts?for_review=true&count_only=true&without_pagination=true&include_special_events=all&moderation_view=true";

    /**
     * Fetches one post by passing its id through the ids[] array filter; this resolves to v3,
     * while EP_GET_POST_BY_ID is listed as version 2.
     */
    public static final String EP_GET_POST_BY_ID_V3 = "/posts?&include_special_events=all&sort_by=created_at&post_type_filters[]=recognition&expand[]=from&expand[]=primary_recipient&expand[]=comments&expand[]=flags&post_type_filters[]=redeem_points&expand[]=from&post_type_filters[]=donors_choose_donation&expand[]=item&expand[]=item_order&post_type_filters[]=auto_award_anniversary&post_type_filters[]=auto_award_birthday&ids[]=[post_id]";
    public static final String EP_GET_POST_BY_ID = "/posts/[post_id]";

    public static final String EP_EARN_POINTS_CATEGORIES_V3 = "/behavior_bonus_categories?only_associated=true";
    public static final String EP_SPEND_POINTS_CATEGORIES = "/categories?only_associated=true";
    public static final String EP_CREATE_POST_V3 = "/posts";

    /**
     * Built once during class initialisation from EP_EDIT_USER_DETAILS, giving
     * "/users/id?expand[]=shipping_address"; it is in neither version list, so it resolves to v3.
     */
    public static final String EP_USER_UPDATE = EP_EDIT_USER_DETAILS+"?expand[]=shipping_address";

    /**
     * The four feed templates share paging and sorting. Recognition keeps only recognition posts,
     * redemptions keeps redeem_points and donors_choose_donation without include_special_events,
     * and following adds following_filter=true.
     */
    public static final String EP_GET_ALL_POSTS = "/posts?page=[page]&per_page=50&include_special_events=public&sort_by=created_at&search_text=[search_str]&post_type_filters[]=recognition&expand[]=from&expand[]=primary_recipient&expand[]=comments&expand[]=flags&post_type_filters[]=redeem_points&expand[]=from&post_type_filters[]=donors_choose_donation&expand[]=item&expand[]=item_order";
    public static final String EP_GET_RECOGNITION_POSTS = "/posts?page=[page]&per_page=50&include_special_events=public&sort_by=created_at&search_text=[search_str]&post_type_filters[]=recognition&expand[]=from&expand[]=primary_recipient&expand[]=comments&expand[]=flags";
    public static final String EP_GET_REDEMPTIONS_POSTS = "/posts?page=[page]&per_page=50&sort_by=created_at&search_text=[search_str]&post_type_filters[]=redeem_points&expand[]=from&post_type_filters[]=donors_choose_donation&expand[]=item&expand[]=item_order";
    public static final String EP_GET_FOLLOWING_POSTS = "/posts?page=[page]&per_page=50&include_special_events=public&sort_by=created_at&search_text=[search_str]&post_type_filters[]=recognition&expand[]=from&expand[]=primary_recipient&expand[]=comments&expand[]=flags&post_type_filters[]=redeem_points&expand[]=from&post_type_filters[]=donors_choose_donation&expand[]=item&expand[]=item_order&following_filter=true";

    public static final String EP_GET_ALL_USER_PROFILES = "/user_profiles?page=[page]";
    public static final String EP_GET_PENDING_REDEMPTIONS = "/redemptions?status=[status]&page=[page]";
    /**
     * Approve and deny (single and multiple) are listed as version 2 in the constructor. Complete
     * and cancel are not, so for example EP_COMPLETE_REDEMPTION resolves to base + "v3" +
     * "/process_redemption/complete/[item_id]?message=MESSAGE".
     */
    public static final String EP_APPROVE_REDEMPTION = "/process_redemption/approve/[item_id]?message=MESSAGE";
    public static final String EP_APPROVE_MULTIPLE_REDEMPTIONS = "/process_redemption/approve?message=MESSAGE";
    public static final String EP_DENY_REDEMPTION = "/process_redemption/deny/[item_id]?message=MESSAGE";
    public static final String EP_DENY_MULTIPLE_REDEMPTIONS = "/process_redemption/deny?message=MESSAGE";
    public static final String EP_COMPLETE_REDEMPTION = "/process_redemption/complete/[item_id]?message=MESSAGE";
    public static final String EP_COMPLETE_MULTIPLE_REDEMPTIONS = "/process_redemption/complete?message=MESSAGE";
    public static final String GET_COUNTRIES_AND_STATES = "/country_subregions";
    public static final String EP_CANCEL_REDEMPTION = "/process_redemption/cancel/[item_id]?message=MESSAGE";
    public static final String EP_CANCEL_MULTIPLE_REDEMPTIONS = "/process_redemption/cancel?message=MESSAGE";
    public static final String EP_NOTIFICATION_POPUPS = "/notification_popups";
    public static final String EP_NOTIFICATIONS_UPDATE_ALL = "/notifications/update_all";

    /**
     * Static lists shared across all instances and read by the static getUrl; each holds the exact
     * endpoint strings that get a non-default version.
     */
    private static ArrayList<String> version2EndPoints = new ArrayList<>();
    private static ArrayList<String> versionv3r1EndPoints = new ArrayList<>();

    /**
     * Fills the shared lists. Every construction appends the same strings again, which leaves the
     * result of contains unchanged. getUrl sees empty lists until this has run at least once.
     */
    public WsUrlConstants() {
        //version 2 end points
        version2EndPoints.add(USER_PROFILES_ME);
        version2EndPoints.add(EP_FEATURE_STAT);
        version2EndPoints.add(EP_GET_POSTS);
        version2EndPoints.add(EP_UPDATE_POST);
        version2EndPoints.add(EP_CREATE_COMMENT);
        version2EndPoints.add(EP_UPDATE_COMMENT);
        version2EndPoints.add(EP_DELETE_COMMENT);
        version2EndPoints.add(EP_HIGH_FIVE_POST);
        version2EndPoints.add(EP_FLAG_POST);
        version2EndPoints.add(EP_PRIVACY_POST);
        version2EndPoints.add(EP_TOGGLE_FOLLOW);
        version2EndPoints.add(EP_GET_ALL_TAGS);
        version2EndPoints.add(EP_GET_USER_ACCOUNT);
        version2EndPoints.add(EP_USER_PROFILES_SEARCH);
        version2EndPoints.add(EP_CREATE_POST);
        version2EndPoints.add(EP_GET_ALL_REWARDS);
        version2EndPoints.add(EP_REWARDS_SEARCH);
        version2EndPoints.add(EP_REDEEM_REWARD_BY_ID);
        version2EndPoints.add(EP_GET_ALL_NOTIFICATIONS);
        version2EndPoints.add(EP_SEARCH_POSTS);
        version2EndPoints.add(EP_FOLLOW_UNFOLLOW_FOLLOWER_USERS);
        version2EndPoints.add(EP_GET_PENDING_REDEMPTIONS);
        version2EndPoints.add(EP_APPROVE_REDEMPTION);
        version2EndPoints.add(EP_DENY_REDEMPTION);
        version2EndPoints.add(EP_APPROVE_MULTIPLE_REDEMPTIONS);
        version2EndPoints.add(EP_DENY_MULTIPLE_REDEMPTIONS);
        version2EndPoints.add(EP_COMPANY_DETAILS);
        version2EndPoints.add(EP_GET_POST_BY_ID);
        version2EndPoints.add(HIGH_FIVE_CONSENT);
        version2EndPoints.add(HIGH_FIVE_MULTI_CONSENT);
        version2EndPoints.add(EP_GET_ALL_BEHAVIOR_BONUS);
        version2EndPoints.add(EP_INDIVIDUAL_TAG);
        version2EndPoints.add(EP_GET_SEARCH_POSTS);
        version2EndPoints.add(EP_GET_DISMISS_NOTIFICATION);
        version2EndPoints.add(EP_GET_DISMISS_ALL_NOTIFICATIONS);
        version2EndPoints.add(EP_CREATE_NOTE);
        version2EndPoints.add(EP_GET_NOTELIST);
        version2EndPoints.add(EP_SENT_POSTS);
        version2EndPoints.add(EP_SENT_TAG_POSTS);
        version2EndPoints.add(EP_GET_SINGLE_REWARD);

        //version3r1 end points
        versionv3r1EndPoints.add(EP_GET_SURVEY_LIST);
        versionv3r1EndPoints.add(EP_POST_CUSTOM_ANSWER);
        versionv3r1EndPoints.add(EP_GET_SINGLE_SURVEY);
    }

    /**
     * Returns base URL + version + endpoint by plain concatenation, so the base URL must already
     * end with any separator the version needs. For example, "/stats" is in neither list and gives
     * base + "v3/stats", while "/surveys/[survey_id]" gives base + "v3r1/surveys/[survey_id]" once
     * an instance exists.
     */
    public static String getUrl(String endPoint) {

        String urlString;

        // The base URL is read on every call, so a change to the environment settings affects the
        // next URL built.
        String envUrl = YEIApplication.getEnvSettings().getBaseUrl();

        // contains uses String.equals, so the endpoint must match a listed template exactly. A
        // template whose tokens are already replaced, or which has extra parameters appended, no
        // longer matches and falls through to v3.
        if (version2EndPoints.contains(endPoint)) {
            urlString = envUrl + "2" + endPoint;
        } else if(versionv3r1EndPoints.contains(endPoint)) {
            urlString = envUrl + "v3r1" + endPoint;
        } else {
            //default is version 3
            urlString = envUrl + "v3" + endPoint;
        }
        // Logs every resolved URL at debug level under the tag "service url".
        Log.d("service url", urlString);
        return urlString;
    }

}
