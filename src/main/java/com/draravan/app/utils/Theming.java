/*
 * Keeps one shared, static table that maps string keys to parsed color integers for the app's UI
 * elements. The table is built lazily: the first getColor call on an empty table loads the fixed
 * defaults and then lets the company's custom theme from the session overwrite some of them.
 * Because the defaults load first, the company values win. Clearing the table with
 * setColorsObjectToEmpty makes the next getColor rebuild it, so a changed session theme is picked
 * up then.
 */
package com.draravan.app.utils;

import com.draravan.app.datamodels.CompanyDataModel;
import com.draravan.app.datamodels.YeiSessionData;

import java.util.HashMap;

/**
 * @class Theming
 * @brief This class used to set color dynamically for specific elements.
 */

public class Theming {

    /**
     * Shared by every caller for the life of the process. Only setColor writes to it, and getColor
     * treats an empty map as "not built yet".
     */
    private static HashMap<String, Integer> colors = new HashMap<>();

    /**
     * @param --
     * @return Nothing
     * @brief This method is internally invoked to initialze colors.
     */
    private static void setInitializing() {

        // Each hex string is parsed once, when it is stored, so getColor returns the cached
        // integer. Keys are matched by exact string, so a key must be spelled here exactly as
        // callers pass it, including the odd spellings.
        setColor("imageview_color", "#555555");
        setColor("active_text", "#d3202d");
        setColor("icon_active", "#d3202d");
        setColor("action_bar_active", "#d3202d");
        setColor("action_bar_inactive", "#8f8f8f");
        setColor("action_bar_text", "#ffffff");
        setColor("menu_list", "#00db37");
        setColor("user_name_initials", "#494949");
        setColor("menu_text", "#ffffff");
        setColor("screen_bg", "#dfdfdf");
        setColor("settings_screen_bg", "#ffffff");
        setColor("filters_bg", "#f9f9f9");
        setColor("filters_separator", "#959595");
        setColor("filters_title", "#000000");
        setColor("filters_text", "#595959");
        setColor("button_active", "#d3202d");
        setColor("button_inactive", "#747474");
        setColor("menu_view_separator", "#373737");
        setColor("unfollow_user", "#909193");
        setColor("update_password_bg", "#f6f6f6");
        setColor("title_text", "#ffffff");
        setColor("settings_text", "#797979");
        setColor("post_default", "#fcfcfc");
        setColor("post_selected", "#e8e8e8");
        setColor("inactive_text", "#9d9d9d");
        setColor("message_text", "#555555");
        setColor("icon_inactive", "#696969");
        setColor("post_arrow", "#8b8b8b");
        setColor("post_time_text", "#909193");
        setColor("comment_high5_text", "#7b7b7b");
        setColor("post_icon_more", "#c3c2c2");
        setColor("post_icon_tag", "#676767");
        setColor("seperator_line", "#cecece");
        setColor("post_action_icon_active", "#ffffff");
        setColor("post_action_icon_inactive", "#d3202d");
        setColor("post_comments_bg", "#f8f8f8");
        setColor("pop_up_buttons_bg", "#f6f6f6");
        setColor("toggle_active", "#d3202d");
        setColor("toggle_inactive", "#a6a6a6");
        setColor("send_recognition_user_info_bg", "#e2e2e2");
        setColor("send_recognition_userinfo_separator_line", "#848484");
        setColor("send_recognition_buttons_layout_bg", "#ededed");
        setColor("send_recognition_user_points_text", "#333333");
        setColor("send_recognition_tag", "#444444");
        setColor("visibility_status_text", "#525253");
        setColor("send_recognition_confirmation_popup_sent_users_text", "#363636");
        setColor("rewards_separator", "#d4cece");
        setColor("rewards_link", "#828282");
        setColor("rewards_pts_to_contribute", "#656565");
        setColor("rewards_file_name", "#919090");
        setColor("rewards_button_inactive", "#cacaca");
        setColor("rewards_button_inactive_bg", "#7e7e7e");
        setColor("shipping_address_separator", "#d3d3d3");
        setColor("shipping_address_view_bg", "#797979");
        setColor("shipping_address_text", "#858585");
        setColor("edit_view_text_hint", "#cdcdcd");
        setColor("shipping_address_inactive", "#b8b8b8");
        setColor("about_user", "#7d7f87");
        setColor("user_details_separator", "#b6b6b6");
        setColor("notification_separator", "#aaaaaa");
        setColor("notification_time", "#55585e");
        setColor("tabs_bg", "#f7f7f7");
        setColor("admin_slide_bg", "#fafafa");
        setColor("admin_slide_separator", "#e1e1e1");
        setColor("admin_redeemed_separator", "#b1afaf");
        setColor("admin_list_header_footer_bg", "#f4f4f4");
        setColor("admin_list_sub_header_bg", "#f2f2f2");
        setColor("admin_top_receivers_text", "#838384");
        setColor("admin_list_separator", "#d6d6d6");
        setColor("admin_slider_indicator_inactive", "#a1a1a1");
        setColor("admin_redemption_select_all_text", "#787878");
        setColor("admin_redemption_dialogg_item_bg", "#f3f3f3");
        setColor("admin_redemption_msg", "#686868");
        setColor("admin_redemption_notes_header_text", "#6e6e6e");
        setColor("notification_settings_text", "#6f6f6f");
        setColor("notification_settings_separator", "#afafaf");
        setColor("notification_settings_bg", "#fbfbfb");
        setColor("notification_switch_active", "#ececec");
        setColor("settings_separator", "#a4a4a4");
        setColor("edit_profile_separator", "#d4d4d4");
        setColor("edit_icon_circle_bg", "#dfdddd");
        setColor("edit_icon_text", "#6a6a6a");
        setColor("expand_collapse_arrow", "#818181");
        setColor("edit_profile_icon_inactive", "#909090");
        setColor("edit_profile_date_text", "#555555");
        setColor("edit_profile_date_visibility_text", "#8f8f8f");
        // Map keys are case-sensitive, so these uppercase keys are separate entries from any
        // lowercase key with similar words.
        setColor("BTN_ACCEPT_COLOR", "#e3e5e6");
        setColor("BTN_DISAGREE_COLOR", "#808080");
        setColor("feedback_dialog_title", "#5e5e5e");
        setColor("survey_txt", "#575757");
        setColor("survey_share_txt", "#bcbcbc");
        setColor("survey_divider_line", "#e3e3e3");
        setColor("exceeding_answer_count", "#dd5869");
        setColor("options_sharing_txt", "#848484");
        setColor("option_txt", "#727272");
        setColor("result_question", "#393939");
        setColor("disagree_option", "#f31b48");
        setColor("nuetral_option", "#767676");
        setColor("agree_option", "#1ba8f3");
        setColor("survey_sharing_line", "#22abf3");
        setColor("crop_image_cancel_txt", "#006dff");
        setColor("dircetory_divider_color", "#dedede");

    }

    /**
     * After this call the next getColor rebuilds everything, both the defaults and the current
     * company overrides.
     */
    public static void setColorsObjectToEmpty()
    {
        colors.clear();
    }

    /**
     * @param colorKey : key for color
     * @return integer : color value
     * @brief This method is used to get color corresponding to specified key.
     */
    public static int getColor(String colorKey) {

        // Defaults go in before setTheming runs so that company colors replace them. Reversing the
        // two calls would let the defaults overwrite the company colors.
        if (colors == null || colors.isEmpty()) {
            setInitializing();
            setTheming();
        }
        // The stored Integer is unboxed to int. A key that was never set makes get return null,
        // and unboxing that throws NullPointerException.
        return colors.get(colorKey);

    }

    /**
     * @param colorKey   : key for the color which we need to change corresponding color value.
     * @param colorValue : string representation of new color.
     * @return---
     * @brief This method is used to set color for specified key
     */
    private static void setColor(String colorKey, String colorValue) {

        // The same key put twice keeps only the last value, which is how setTheming overrides
        // defaults.
        colors.put(colorKey, Utils.parseColor(colorValue));
    }

    /**
     * @param ---
     * @return---
     * @brief This method is used to set dynamic company colors.
     */
    public static void setTheming() {

        // The session may have no company theme or no custom theme. In either case both colors
        // stay null and every default is kept.
        CompanyDataModel companyTheme = YeiSessionData.getCompanyTheme();
        String pColor = null;
        String sColor = null;
        if (companyTheme != null && companyTheme.getCustomTheme() != null) {
            pColor = companyTheme.getCustomTheme().getPrimary_color();
            sColor = companyTheme.getCustomTheme().getSecondary_color();
        }
        // A primary color replaces six keys. Five of them default to #d3202d and BTN_ACCEPT_COLOR
        // defaults to #e3e5e6. For example, a primary of "#0055aa" makes getColor("button_active")
        // return the parsed #0055aa, while "button_inactive" keeps #747474.
        if (pColor != null) {
            setColor("active_text", pColor);
            setColor("icon_active", pColor);
            setColor("action_bar_active", pColor);
            setColor("button_active", pColor);
            setColor("toggle_active", pColor);
            setColor("BTN_ACCEPT_COLOR", pColor);
        }
        // A secondary color changes only imageview_color, which otherwise stays at #555555.
        if (sColor != null) {

         setColor("imageview_color", sColor);
        }
    }
}
