/*
 * Builds the notification-settings screen: one switch row for each notification type, with each
 * change passed on to the hosting activity. onAttach stores the activity as the SettingsInterface
 * listener. onCreateView reads feature flags, user roles and the saved notifications object from
 * YeiSessionData, then calls initializeControls. initializeControls pairs each row layout with a
 * JSON tag by array index, sets each row's label and switch from that tag's JSON entry, and hides
 * rows by role and feature. The itemText field is shared state: initView must set it for a row
 * before applyTextAndColorToLabels writes that row's label.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.SettingsInterface;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass. Use the {@link NotificationSettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class NotificationSettingsFragment extends BaseFragment {

    /**
     * Read when a switch changes, so its id is the one loaded during the last onCreateView.
     */
    private UserDataModel userDataModel;
    /**
     * Set in onAttach; the switch listeners call it, so toggles only work after the fragment is
     * attached.
     */
    private SettingsInterface settingsListener;
    /**
     * Label of the row most recently passed to initView; applyTextAndColorToLabels writes into
     * whatever this points at.
     */
    private TextView itemText;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NotificationSettingsFragment.
     */
    public static NotificationSettingsFragment newInstance() {
        // Takes no arguments; everything the screen shows comes from session data when the view is
        // created.
        return new NotificationSettingsFragment();
    }

    // Notification settings object taken from the user's session data
    private Object notificationSettings;

    // IDs of Layouts of Notification settings, Index needs to match with tags
    private int[] viewIds = {
            R.id.receive_points_layout,
            R.id.receive_comments_layout,
            R.id.feed_highfi_layout,
            R.id.redemptions_approved_layout,
            R.id.redemptions_not_approved_layout,
            R.id.points_redeemed_layout,
            R.id.following_award_points_layout,
            R.id.following_receive_points_layout,
            R.id.following_redeem_points_layout,
            R.id.following_redeem_behavior_bonus_layout,
            R.id.follows_specialday_layout,
            R.id.mentioned_layout,
            R.id.behavior_bonus_redemption_layout,
            R.id.someone_direct_report_layout,
            R.id.post_flagged_layout
    };

    // Index needs to match with viewIds
    private String[] tags = new String[]{
            "receives_points",
            "comment",
            "high_five",
            "approve_redemption",
            "disapprove_redemption",
            "points_redemption",
            "following_sends",
            "following_receives",
            "following_redeems",
            "following_redeems_bbonus",
            "following_special_event",
            "mention",
            "behavior_bonus_redemption",
            "direct_report_special_event",
            "flag_content",
    };

    // Layouts IDs which will show to users Conditionally
    private ArrayList<Integer> removeUserViews = new ArrayList<Integer>();

    /**
     * Row views indexed like viewIds and tags; sized in onCreate and filled in initializeControls.
     */
    private View[] notificationSettingsViews;
    /**
     * Role and feature flags, refreshed from session data on every onCreateView before the
     * visibility rules read them.
     */
    private boolean isAdmin;
    private boolean isManager;
    private boolean isRewardsEnabled;
    private boolean isSpecialEventRecognitionEnabled;
    private boolean isGroupAdmin;
    private boolean isHighFiveEnabled;
    private boolean isFlagEnabled;
    private boolean isBehaviorBonusEnabled;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public NotificationSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sized to viewIds (15 entries), so each layout id has a slot at the same index as its
        // tag.
        notificationSettingsViews = new View[viewIds.length];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View notificationsSettingsView = inflater.inflate(R.layout.fragment_notification_settings, container, false);
        // Session data is read again each time the view is built, so a rebuilt view reflects the
        // current session.
        userDataModel = YeiSessionData.getUserData();
        isFlagEnabled = YeiSessionData.isFlagEnabled();
        isHighFiveEnabled = YeiSessionData.isHighFiveEnabled();
        isRewardsEnabled = YeiSessionData.isRewardsEnabled();
        isBehaviorBonusEnabled = YeiSessionData.isBehaviorBonusEnabled();
        isSpecialEventRecognitionEnabled = YeiSessionData.isSpecialEventRecognitionEnabled();

        // Kept apart from userDataModel: roles come from the user data, switch values from this
        // object.
        UserDataModel userNotificationSettings = YeiSessionData.getUserNotificationSettings();

        // Roles decide which of the conditional rows in removeUserViews are shown.
        isAdmin = userDataModel.isAdmin();
        isGroupAdmin = userDataModel.isGroupAdmin();
        isManager = userDataModel.isManager();

        // Assign notification Object from server to local variable
        if (userNotificationSettings != null
                && userNotificationSettings.getNotificationSettingsDataModel() != null
                && userNotificationSettings.getNotificationSettingsDataModel().getNotifications() != null ) {
            // If any link in the chain is null, notificationSettings keeps its earlier value,
            // which is null on a first build.
            notificationSettings = userNotificationSettings.getNotificationSettingsDataModel().getNotifications();
        }
        // Must run after the flags and notificationSettings are assigned, because the row rules
        // read them.
        initializeControls(notificationsSettingsView);
        return notificationsSettingsView;
    }

    private void initializeControls(View notificationsSettingsView) {
        // The ids are spelled as in the layout and must match it, or findViewById returns null.
        TextView notifyMeText = (TextView) notificationsSettingsView.findViewById(R.id.notiyme_text);
        TextView notifiedWhenText = (TextView) notificationsSettingsView.findViewById(R.id.when_notfied_text);
        TextView alertsText = (TextView) notificationsSettingsView.findViewById(R.id.alerts_text);
        TextView activityFeedTitle = (TextView) notificationsSettingsView.findViewById(R.id.activityfeed_title);
        TextView RedemptionTitle = (TextView) notificationsSettingsView.findViewById(R.id.redemptions_title);
        TextView followingTitle = (TextView) notificationsSettingsView.findViewById(R.id.following_title);
        TextView generalTitle = (TextView) notificationsSettingsView.findViewById(R.id.general_title);
        View seperatorLine = notificationsSettingsView.findViewById(R.id.seperatorLine);
        // Container of the whole redemption section, hidden as a unit when rewards are off.
        RelativeLayout redemptionLayout = (RelativeLayout) notificationsSettingsView.findViewById(R.id.redemption);

        // These seven views are headers and captions, not switch rows.
        for (TextView textView : new TextView[]{
                notifyMeText, notifiedWhenText, alertsText, activityFeedTitle, RedemptionTitle, followingTitle, generalTitle
        }) {
            // A null tag sends applyTextAndColorToLabels down its branch that picks text by view
            // id and casts the view itself to TextView.
            textView.setTag(null);
            applyTextAndColorToLabels(textView, Theming.getColor("notification_settings_text"));
        }

        // Add Layouts IDs to ArrayList which will show to users Conditionally
        removeUserViews.add(R.id.points_redeemed_layout);
        // These adds run on every initializeControls call, so a rebuilt view adds the ids again;
        // contains gives the same answer with repeated entries.
        removeUserViews.add(R.id.behavior_bonus_redemption_layout);
        removeUserViews.add(R.id.someone_direct_report_layout);
        removeUserViews.add(R.id.post_flagged_layout);

        // Loop through All IDs's of Notification Layout
        for (int i = 0; i < viewIds.length; i++) {
            int viewId = viewIds[i];
            // Each id must exist in fragment_notification_settings, or the setTag call below fails
            // on null.
            notificationSettingsViews[i] = notificationsSettingsView.findViewById(viewId);
            // The tag picks the row's label in applyTextAndColorToLabels and is copied to the
            // switch as the key sent on toggle.
            notificationSettingsViews[i].setTag(tags[i]);

            try {
                // The whole settings object is parsed again for every row. If no settings were
                // loaded, or the JSON has no entry for this tag, an exception skips the rest of
                // this block. The row then gets no label, switch value or listener, and is hidden
                // instead of going through the visibility rules below.
                JSONObject obj = new JSONObject(notificationSettings.toString());
                // getJSONObject throws if the tag is missing or its value is not a JSON object;
                // Utils.notifyValue turns the entry into the switch's starting state.
                boolean notifyValue = Utils.notifyValue(obj.getJSONObject(tags[i]));
                // Runs before any visibility rule, so even rows hidden below get their label,
                // switch state and listener.
                initView(notificationSettingsViews[i], notifyValue);

                // Rows not in this list are never made VISIBLE here; they keep the layout's
                // visibility unless a later rule hides them.
                if (removeUserViews.contains(viewId)) {
                    // The direct-report row is for managers only.
                    if (viewId == R.id.someone_direct_report_layout) {
                        if (isManager) {
                            notificationSettingsViews[i].setVisibility(View.VISIBLE);
                        } else {
                            notificationSettingsViews[i].setVisibility(View.GONE);
                        }
                    } else if (viewId == R.id.points_redeemed_layout || viewId == R.id.behavior_bonus_redemption_layout) {
                        if (isAdmin || isGroupAdmin) {
                            notificationSettingsViews[i].setVisibility(View.VISIBLE);
                        } else {
                            notificationSettingsViews[i].setVisibility(View.GONE);
                        }
                    } else if (viewId == R.id.post_flagged_layout) {
                        if (isAdmin) {
                            notificationSettingsViews[i].setVisibility(View.VISIBLE);
                        } else {
                            notificationSettingsViews[i].setVisibility(View.GONE);
                        }
                    } else {
                        notificationSettingsViews[i].setVisibility(View.GONE);
                    }
                }

                // The rules below can only hide a row, never show one again. For example, an admin
                // with flagging off gets VISIBLE at the branch above, then GONE here.
                if (!isFlagEnabled && viewId == R.id.post_flagged_layout) {
                    notificationSettingsViews[i].setVisibility(View.GONE);
                }

                if (!isHighFiveEnabled && viewId == R.id.feed_highfi_layout) {
                    notificationSettingsViews[i].setVisibility(View.GONE);
                }

                // With rewards off, all six redemption-related rows are hidden whatever the role.
                if (!isRewardsEnabled) {
                    if (viewId == R.id.behavior_bonus_redemption_layout
                            || viewId == R.id.following_redeem_behavior_bonus_layout
                            || viewId == R.id.points_redeemed_layout
                            || viewId == R.id.redemptions_approved_layout
                            || viewId == R.id.redemptions_not_approved_layout
                            || viewId == R.id.following_redeem_points_layout
                            ){
                        notificationSettingsViews[i].setVisibility(View.GONE);
                    }
                } else {
                    // Checked only when rewards are on, since the branch above has already hidden
                    // both bonus rows otherwise.
                    if (!isBehaviorBonusEnabled && (viewId == R.id.behavior_bonus_redemption_layout || viewId == R.id.following_redeem_behavior_bonus_layout)) {
                        notificationSettingsViews[i].setVisibility(View.GONE);
                    }
                }

                // This also hides the direct-report row for managers when special-event
                // recognition is off.
                if (!isSpecialEventRecognitionEnabled && (viewId == R.id.follows_specialday_layout || viewId == R.id.someone_direct_report_layout)){
                        notificationSettingsViews[i].setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any failure above, including the null settings case, leaves the row hidden.
                Log.e(TAG, e);
                notificationSettingsViews[i].setVisibility(View.GONE);
            }

            // Sits inside the loop, so it runs once per row, with the same result each time.
            if (!isRewardsEnabled) {
                redemptionLayout.setVisibility(View.GONE);
            }

        }

        // Apply theme colors
        seperatorLine.setBackgroundColor(Theming.getColor("notification_settings_separator"));
        // Theme colors are applied after the loop, so they cover sections whose rows were hidden.
        RelativeLayout notifyLayout = (RelativeLayout) notificationsSettingsView.findViewById(R.id.notify_layout);
        notifyLayout.setBackgroundColor(Theming.getColor("pop_up_buttons_bg"));
        LinearLayout nsSettingsLayout = (LinearLayout) notificationsSettingsView.findViewById(R.id.ns_settings_layout);
        nsSettingsLayout.setBackgroundColor(Theming.getColor("notification_settings_bg"));
    }

    /**
     * Needs the row's tag to be set first: applyTextAndColorToLabels uses it to pick the label,
     * and it is copied to the switch at the end.
     */
    private void initView(View view, boolean notifyValue) {
        // Must be assigned before applyTextAndColorToLabels runs below, which writes through this
        // field.
        itemText = (TextView) view.findViewById(R.id.item_text);
        SwitchCompat itemSwitchBtn = (SwitchCompat) view.findViewById(R.id.item_switchbtn);
        // Called before the listener is attached, so loading the saved value does not send an
        // update.
        itemSwitchBtn.setChecked(notifyValue);

        //set label text and switch button colors
        applyTextAndColorToLabels(view, Theming.getColor("notification_settings_text"));
        // Colors the switch for its starting state; the listener recolors it on each later change.
        Utils.changeSwitchColor(itemSwitchBtn, notifyValue);
        itemSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.changeSwitchColor(buttonView, isChecked);
                // The tag is copied to the switch only after the listener is attached, so this
                // check covers the case where no tag was set.
                if (buttonView.getTag() != null) {
                    String tag = (String) buttonView.getTag();
                    // Sends the user id, the JSON tag of the row and the new state to the host
                    // activity.
                    settingsListener.updateUserNotificationSettings(userDataModel.getId(), tag, isChecked);
                }
            }
        });
        // Copies the row's tag so the listener can tell which notification type changed.
        itemSwitchBtn.setTag(view.getTag());
    }

    /**
     * Has two modes: a tagged row writes its label into itemText, while an untagged view is itself
     * the TextView and is matched by id.
     */
    private void applyTextAndColorToLabels(View view, int textcolor) {
        if (view.getTag() != null) {
            // Each of the 15 tags has a case; a tag with no case would keep the existing text but
            // still get the color.
            switch ((String) view.getTag()) {
                case "receives_points":
                    itemText.setText(getStringResource(R.string.nf_fs_receivepoints_text));
                    break;
                case "comment":
                    itemText.setText(getStringResource(R.string.nf_fs_receive_comments_text));
                    break;
                case "high_five":
                    itemText.setText(getStringResource(R.string.nf_fs_highfi_text));
                    break;
                case "approve_redemption":
                    itemText.setText(getStringResource(R.string.nf_rs_redemptionapproved_text));
                    break;
                case "disapprove_redemption":
                    itemText.setText(getStringResource(R.string.nf_rs_redemption_notapproved_text));
                    break;
                case "points_redemption":
                    itemText.setText(getStringResource(R.string.nf_rs_point_redemption_text));
                    break;
                case "behavior_bonus_redemption":
                    itemText.setText(getStringResource(R.string.nf_rs_behavior_bonus_redemption_text));
                    break;
                case "following_sends":
                    itemText.setText(getStringResource(R.string.nf_fs_award_points_text));
                    break;
                case "following_receives":
                    itemText.setText(getStringResource(R.string.nf_fs_receive_point_text));
                    break;
                case "following_redeems":
                    itemText.setText(getStringResource(R.string.nf_fs_redeem_points_text));
                    break;
                case "following_redeems_bbonus":
                    itemText.setText(getStringResource(R.string.nf_fs_redeem_behavior_bonus_text));
                    break;
                case "following_special_event":
                    itemText.setText(getStringResource(R.string.nf_fs_followers_specialday_text));
                    break;
                case "mention":
                    itemText.setText(getStringResource(R.string.nf_gs_mentioned_text));
                    break;
                case "direct_report_special_event":
                    itemText.setText(getStringResource(R.string.nf_gs_direct_report_text));
                    break;
                case "flag_content":
                    itemText.setText(getStringResource(R.string.nf_gs_post_a_flag_text));
                    break;
            }

            // Colors itemText, not the view passed in, so it is only right when initView has just
            // set itemText for this row.
            itemText.setTextColor(textcolor);
        } else {
            // Only views from the header loop reach this branch; the cast fails for any untagged
            // view that is not a TextView.
            TextView tv;
            tv = (TextView) view;
            if (tv.getId() == R.id.activityfeed_title) {
                tv.setText(getStringResource(R.string.nf_fs_activity_feed_title));
                // The four section titles also get the settings background, while the three
                // caption labels below only get text.
                tv.setBackgroundColor(Theming.getColor("notification_settings_bg"));
            } else if (tv.getId() == R.id.redemptions_title) {
                tv.setText(getStringResource(R.string.nf_rs_redemption_title));
                tv.setBackgroundColor(Theming.getColor("notification_settings_bg"));
            } else if (tv.getId() == R.id.following_title) {
                tv.setText(getStringResource(R.string.nf_fs_following_title));
                tv.setBackgroundColor(Theming.getColor("notification_settings_bg"));
            } else if (tv.getId() == R.id.general_title) {
                tv.setText(getStringResource(R.string.nf_gs_general_title));
                tv.setBackgroundColor(Theming.getColor("notification_settings_bg"));
            } else if (tv.getId() == R.id.notiyme_text) {
                tv.setText(getStringResource(R.string.nf_notify_me_text));
            } else if (tv.getId() == R.id.when_notfied_text) {
                tv.setText(getStringResource(R.string.nf_notify_when_text));
            } else if (tv.getId() == R.id.alerts_text) {
                tv.setText(getStringResource(R.string.nf_alert_text));
            }

            // Views matching no id still get the text color.
            tv.setTextColor(textcolor);
        }
    }

    /**
     * Uses the Activity overload of onAttach; the cast fails unless the host implements
     * SettingsInterface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Stored for the lifetime of the attachment; the switch listeners call it on every
            // toggle.
            settingsListener = (SettingsInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

}
