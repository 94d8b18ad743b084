/*
 * Shows one reward's details and lets the user contribute to it, redeem it, or claim it, with the
 * final step handed to the host activity. newInstance stores the reward in the arguments.
 * onCreateView reads the session balance and binds the views, then asks the host listener to load
 * the reward by id. The host pushes the loaded model back through setRewardData and refreshes the
 * balance through setUserBal. Tapping the action button runs checkRewardToRedeem, which checks the
 * amount against the kind and balance before opening the host's confirmation dialog or shipping
 * flow. Typing an @ query in the comment field starts a user search; the host passes results to
 * updateAutoCompleteTextViewAdapterItems, and tapping a suggestion row inserts a mention. The host
 * must implement RewardDetailsListener and must be a RewardDetailsActivity, because both are cast.
 */
package com.draravan.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.draravan.app.R;
import com.draravan.app.activities.RewardDetailsActivity;
import com.draravan.app.adapters.UserSelectionAdapter;
import com.draravan.app.adapters.UserSelectionAdapter2;
import com.draravan.app.custom.mentions2.Mention;
import com.draravan.app.custom.mentions2.Mentions;
import com.draravan.app.custom.mentions2.QueryListener;
import com.draravan.app.custom.mentions2.SuggestionsListener;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.RewardDetailsListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;
import com.draravan.app.utils.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * This is a fragment for showing details of a particular reward
 */

@SuppressLint("SetJavaScriptEnabled")
public class RewardDetailsFragment extends BaseFragment implements View.OnClickListener, QueryListener, SuggestionsListener {

    /**
     * rlRootRewardDetails is hidden in initialiseControls and shown only when setRewardData runs,
     * so the screen stays blank until the host supplies the loaded reward.
     */
    private RelativeLayout rlRootRewardDetails, rel_redeem_reward_msg;
    private LinearLayout llPooling, llEarnPointsFileUpload, llSelectedFile;
    private FrameLayout flFileUpload, flGiveBackBonus, flBbComment;

    private ImageView ivReward;
    private TextView tvRewardTitle, tvRewardDesc, tvRewardUrl, tvPoolingPtsToGo, tvPoolingPtsToGoText, tvRewardIcon, tvRewardPtsContribute,
            tvPoolingGiven, tvPoolingGivenText, tvPoolingGivers, tvPoolingGiversText, tvVisibilityText, tvRedemptionBal, tvGiveBackPts;
    private TextView tvContributeText, tvRedeemPts, tvVisibilityIcon, tvVisibilityTypeText, tvAllSet, tvUploadSupportedType, tvUploadText;
    private TextView tvFileName, tvFileUploadCircle, close_btn;
    private SwitchCompat switchCompatVisibility;
    private EditText edtPts;
    /**
     * The chosen privacy, one of "public", "private" or "restricted". It stays null until
     * setRewardData or a switch change sets it, and checkRewardToRedeem copies it onto the reward
     * only when it is non-null.
     */
    private String visibility;
    /**
     * Redemption balance in points that every affordability check compares against. It is seeded
     * in onCreateView and replaced in setUserBal, and it stays 0 when there is no session user.
     */
    private long balance = 0;
    /**
     * Read from the session on each view creation; it gates the give-back bonus banner in
     * setRewardData.
     */
    private boolean isGiveBackEnabled;
    private UserDataModel userDataModel;
    private View customToolBarView;
    private WebView doc_webView;
    /**
     * Host callbacks for fetching the reward, searching users and the shipping flow. onAttach
     * fills this from the context and onDetach clears it.
     */
    private RewardDetailsListener rewardListener;

    private RecyclerView rvBBComment;
    private EditText edtBBComment;
    private UserSelectionAdapter adapter;
    private Mentions mentions;
    private ProgressBar searchUsersPB;
    private ScrollView scrollViewRoot;
    private String mentionText;
    /**
     * Backing list for the mention suggestions. Every suggestion adapter is built over this same
     * instance, so clearing it empties whichever adapter is currently attached.
     */
    private ArrayList<UserDataModel> userDataList;
    private UserSelectionAdapter2 userSelectionAdapter;
    /**
     * Used only to drop the signed-in user from mention search results.
     */
    private UserDataModel currentLoggedInUser;

    /**
     * Starts as the argument copy and is replaced by each setRewardData call. It also carries the
     * user's choices (privacy, amount, selected file, comment) into the host's confirmation
     * dialog.
     */
    private RewardsDataModel rewardsDataModel;

    /**
     * The reward is stored under "REWARD_OBJ", the key onCreateView reads back, so the two must
     * stay in step; putSerializable needs the model to be Serializable.
     */
    public static RewardDetailsFragment newInstance(RewardsDataModel rewardsDataModel) {
        RewardDetailsFragment rewardDetailsFragment = new RewardDetailsFragment();
        Bundle bundleRewardData = new Bundle();
        bundleRewardData.putSerializable("REWARD_OBJ", rewardsDataModel);
        rewardDetailsFragment.setArguments(bundleRewardData);
        return rewardDetailsFragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement RewardDetailsListener, this cast throws
        // ClassCastException. The null check keeps any listener set earlier, but onDetach clears
        // it, so each attach sets it again.
        if (rewardListener == null)
            rewardListener = (RewardDetailsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rewardDetailsView = inflater.inflate(
                R.layout.fragment_reward_details, container, false);
        // Sampled once per view creation, so a change to the session flag shows only when the view
        // is rebuilt.
        isGiveBackEnabled = YeiSessionData.isGiveBackEnabled();

        userDataModel = YeiSessionData.getUserData();
        if (userDataModel != null) {
            // Rewards are paid from the redemption balance; setUserBal later refreshes it.
            balance = userDataModel.getRedemptionAccount() != null ? userDataModel.getRedemptionAccount().getBalance() : userDataModel.getRedemptionBalance();
        }
        // Needs the arguments created by newInstance; the id of this copy is what
        // initialiseControls asks the host to load.
        rewardsDataModel = (RewardsDataModel) getArguments().getSerializable("REWARD_OBJ");

        // The list must exist before initialiseControls, because initMentionView builds the
        // suggestion adapter over it.
        userDataList = new ArrayList<>();
        currentLoggedInUser = YeiSessionData.getUserData();
        initialiseControls(rewardDetailsView);
        return rewardDetailsView;
    }

    /**
     * this method will initialize the views.
     */
    private void initialiseControls(View rewardDetailsView) {
        rlRootRewardDetails = rewardDetailsView.findViewById(R.id.rl_root_reward_detail);
        searchUsersPB = rewardDetailsView.findViewById(R.id.pb_mention_users);
        rel_redeem_reward_msg = rewardDetailsView.findViewById(R.id.rel_redeem_reward_msg);
        flBbComment = rewardDetailsView.findViewById(R.id.fl_bb_comment);
        flGiveBackBonus = rewardDetailsView.findViewById(R.id.fl_give_back);
        flFileUpload = rewardDetailsView.findViewById(R.id.fl_file_upload);
        ivReward = rewardDetailsView.findViewById(R.id.iv_reward);
        ImageView ivCancelFile = rewardDetailsView.findViewById(R.id.iv_cancel);
        tvRewardTitle = rewardDetailsView.findViewById(R.id.tv_reward_title);
        tvRewardDesc = rewardDetailsView.findViewById(R.id.tv_reward_description);
        tvRewardUrl = rewardDetailsView.findViewById(R.id.tv_reward_url);
        tvPoolingPtsToGo = rewardDetailsView.findViewById(R.id.tv_reward_pooling_pts_to_go);
        tvPoolingPtsToGoText = rewardDetailsView.findViewById(R.id.tv_reward_pooling_pts_to_go_txt);
        tvPoolingGiven = rewardDetailsView.findViewById(R.id.tv_reward_pooling_given);
        tvPoolingGivenText = rewardDetailsView.findViewById(R.id.tv_reward_pooling_given_txt);
        tvPoolingGivers = rewardDetailsView.findViewById(R.id.tv_reward_pooling_givers);
        tvPoolingGiversText = rewardDetailsView.findViewById(R.id.tv_reward_pooling_givers_txt);
        tvVisibilityText = rewardDetailsView.findViewById(R.id.tv_reward_visibility);
        tvVisibilityIcon = rewardDetailsView.findViewById(R.id.tv_reward_public_or_private_icon);
        tvVisibilityTypeText = rewardDetailsView.findViewById(R.id.tv_reward_visibility_type);
        tvRewardIcon = rewardDetailsView.findViewById(R.id.tv_reward_icon);
        tvRedemptionBal = rewardDetailsView.findViewById(R.id.tv_redemption_balance);
        tvRewardPtsContribute = rewardDetailsView.findViewById(R.id.tv_reward_pts_contribute_text);
        tvContributeText = rewardDetailsView.findViewById(R.id.tv_contribute_redeem_text);
        tvRedeemPts = rewardDetailsView.findViewById(R.id.tv_reward_pts);
        tvGiveBackPts = rewardDetailsView.findViewById(R.id.tv_give_back_pts);
        tvAllSet = rewardDetailsView.findViewById(R.id.tv_all_set);
        tvUploadSupportedType = rewardDetailsView.findViewById(R.id.tv_upload_supported_file_text);
        tvUploadText = rewardDetailsView.findViewById(R.id.tv_upload_file);
        tvFileName = rewardDetailsView.findViewById(R.id.tv_file_name);
        tvFileUploadCircle = rewardDetailsView.findViewById(R.id.tv_file_upload_circle);
        switchCompatVisibility = rewardDetailsView.findViewById(R.id.sc_reward);
        edtPts = rewardDetailsView.findViewById(R.id.edt_pts);
        llPooling = rewardDetailsView.findViewById(R.id.ll_reward_pooling);
        llEarnPointsFileUpload = rewardDetailsView.findViewById(R.id.ll_reward_earn_pts_file_upload);
        llSelectedFile = rewardDetailsView.findViewById(R.id.ll_selected_file);

        // Tapping the content background goes to onClick, which hides the keyboard.
        LinearLayout rewardDetailsLayout = rewardDetailsView.findViewById(R.id.ll_root_reward_dtl);

        rewardDetailsLayout.setOnClickListener(this);
        ivCancelFile.setOnClickListener(this);

        // switches the visibility between public and private
        switchCompatVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recolours the switch on every toggle. setChecked only fires this listener when
                // the state actually changes, which is why setRewardData recolours the private
                // case itself.
                Utils.changeSwitchColor(buttonView, isChecked);
                if (isChecked) {
                    tvVisibilityIcon.setText(getStringResource(R.string.public_recognition_icon_text));
                    tvVisibilityTypeText.setText(getStringResource(R.string.srf_public_text));
                    // These lowercase strings are what checkRewardToRedeem copies into the
                    // reward's privacy.
                    visibility = "public";
                } else {
                    tvVisibilityIcon.setText(getStringResource(R.string.private_recognition_icon_text));
                    tvVisibilityTypeText.setText(getStringResource(R.string.srf_private_text));
                    visibility = "private";
                }
            }
        });

        // The link, web view and close button work together. Tapping the link loads its tagged URL
        // into doc_webView, and close_btn hides both views again. Both start hidden.
        tvRewardUrl.setOnClickListener(this);
        doc_webView = rewardDetailsView.findViewById(R.id.redemption_doc_webView);
        doc_webView.setVisibility(View.GONE);
        close_btn = rewardDetailsView.findViewById(R.id.close_btn);
        close_btn.setTextColor(Theming.getColor("icon_active"));
        close_btn.setOnClickListener(this);
        close_btn.setVisibility(View.GONE);

        // Kept hidden until setRewardData fills the views, so empty placeholders are never shown.
        rlRootRewardDetails.setVisibility(View.GONE);

        rvBBComment = rewardDetailsView.findViewById(R.id.rv_bb_comment);
        rvBBComment.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        edtBBComment = rewardDetailsView.findViewById(R.id.et_bb_comment);
        scrollViewRoot = rewardDetailsView.findViewById(R.id.sv_reward_dtl);
        // While a finger is on the comment field, the enclosing views are told not to intercept
        // touches, so dragging scrolls the field's own text instead of the page. ACTION_UP gives
        // control back. ACTION_MASK strips the pointer-index bits so multi-touch events still
        // match. Returning false keeps the normal cursor and focus handling.
        edtBBComment.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.et_bb_comment) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Must follow the binding of edtBBComment, because the Mentions builder attaches to that
        // field.
        initMentionView();

        // Runs last, so every view field is already bound when the host answers through
        // setRewardData or setUserBal.
        rewardListener.getReward(rewardsDataModel.getId());
    }

    /**
     * This method hides the {@link ProgressBar}
     */
    private void hideSearchUsersProgressbar() {
        searchUsersPB.setVisibility(View.GONE);
    }

    /**
     * This method is used to clear user search list data
     */
    private void resetSuggestionList() {
        // The suggestion adapter is told, so the shown rows follow the emptied list.
        userDataList.clear();
        // userSelectionAdapter is never null here, because initMentionView creates one before any
        // query callback can arrive.
        userSelectionAdapter.notifyDataSetChanged();
    }

    /**
     * This method will update the list of searched users which returned from server
     *
     * @param usersList will contain the searched users data
     */
    public void updateAutoCompleteTextViewAdapterItems(ArrayList<UserDataModel> usersList) {
        // Entry point for search results. It hides the spinner, refills the shared list without
        // the signed-in user, and shows the results under the comment field.
        hideSearchUsersProgressbar();
        userDataList.clear();
        userDataList.addAll(getUpdatedSearchUsersList(usersList));

        // A fresh adapter over the same list replaces any earlier one, and this fragment receives
        // its row clicks (fl_sel_usr in onClick).
        userSelectionAdapter = new UserSelectionAdapter2(getActivity(), userDataList);
        userSelectionAdapter.setListener(this);
        rvBBComment.setVisibility(View.VISIBLE);
        int height;
        // Rows are counted as 43dp each, and the list height is capped at three rows. At density
        // 2.0 a row is 86px, so 5 results give 258px and 2 results give 172px. An empty result
        // gives height 0, which hides the rows even though the view is set to VISIBLE.
        if (userDataList.size() > 3) {
            height = (int) (Resources.getSystem().getDisplayMetrics().density * 43.0F) * 3;
        } else {
            height = userDataList.size() * (int) (Resources.getSystem().getDisplayMetrics().density * 43.0F);
        }
        RelativeLayout.LayoutParams rvMessageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Anchors the list directly below the comment field inside its RelativeLayout parent; the
        // 4px margins are raw pixels, not dp.
        rvMessageParams.addRule(RelativeLayout.BELOW, R.id.et_bb_comment);
        rvMessageParams.setMargins(4, 4, 4, 4);
        rvBBComment.setLayoutParams(rvMessageParams);

        rvBBComment.setAdapter(userSelectionAdapter);
        mentionText = "";

        // Brings the comment area and the new suggestions into view.
        scrollToRecognitionMsg();

    }

    /**
     * this method will scroll the {@link ScrollView} to given view..
     */
    private void scrollToRecognitionMsg() {
        // Posted so it runs after the layout pass that applies the new list height, letting
        // getTop() return the settled position. The target is 50dp below the top of the comment
        // frame.
        this.scrollViewRoot.post(new Runnable() {
            public void run() {
                scrollViewRoot.smoothScrollTo(0, flBbComment.getTop() + Utils.dpToPx(50));
            }
        });
    }

    /**
     * this method will initialize and {@link Mentions} object and listeners.
     */
    private void initMentionView() {

        // This fragment is both the query listener (onQueryReceived) and the suggestions listener
        // (displaySuggestions) for the comment field.
        mentions = new Mentions.Builder(getActivity(), edtBBComment).suggestionsListener(this).queryListener(this).build();
        // Creates an adapter before any search so that resetSuggestionList can notify it even if
        // no results have arrived yet.
        userSelectionAdapter = new UserSelectionAdapter2(getActivity(), userDataList);
        userSelectionAdapter.setListener(this);
    }

    /**
     * Copies the results while skipping any entry whose id equals the signed-in user's id. For
     * example, [A, me, B] becomes [A, B]. The input list itself is left unchanged.
     */
    private ArrayList<UserDataModel> getUpdatedSearchUsersList(ArrayList<UserDataModel> usersList) {
        ArrayList<UserDataModel> searchedUsersList = new ArrayList<>();
        for (UserDataModel user : usersList) {
            if (!user.getId().equals(currentLoggedInUser.getId())) {
                searchedUsersList.add(user);
            }
        }
        return searchedUsersList;
    }

    /**
     * this method will set the theme colors to views.
     */
    private void setColors() {
        // Runs on every setRewardData call, so the theme is re-applied each time fresh data
        // arrives.
        rlRootRewardDetails.setBackgroundColor(Theming.getColor("screen_bg"));

        TextView[] applycolor = {tvRewardTitle, tvRewardDesc, tvPoolingPtsToGoText, tvPoolingGivenText, tvPoolingGiversText, tvAllSet,
                tvUploadSupportedType, tvUploadText};
        Utils.applyColorToTextViewsArray(applycolor, Theming.getColor("message_text"));
        tvRewardUrl.setTextColor(Theming.getColor("rewards_link"));

        TextView[] applycolorforPts = {tvPoolingPtsToGo, tvPoolingGiven, tvPoolingGivers, edtPts, tvFileUploadCircle};
        Utils.applyColorToTextViewsArray(applycolorforPts, Theming.getColor("active_text"));
        tvVisibilityText.setTextColor(Theming.getColor("send_recognition_user_points_text"));
        tvVisibilityIcon.setTextColor(Theming.getColor("visibility_status_text"));
        tvVisibilityTypeText.setTextColor(Theming.getColor("visibility_status_text"));
        tvRewardIcon.setTextColor(Theming.getColor("send_recognition_user_points_text"));
        tvRedemptionBal.setTextColor(Theming.getColor("send_recognition_user_points_text"));
        tvRewardPtsContribute.setTextColor(Theming.getColor("rewards_pts_to_contribute"));
        tvRedeemPts.setTextColor(Theming.getColor("active_text"));
        tvGiveBackPts.setTextColor(Theming.getColor("settings_screen_bg"));
        tvFileName.setTextColor(Theming.getColor("rewards_file_name"));
    }

    /**
     * this method will set the details of reward.
     */
    public void setRewardData(RewardsDataModel rewardsDataModel) {

        // Called by the host with the loaded reward, and possibly more than once. It fills every
        // section, picks labels by reward kind and privacy, and decides whether the action button
        // is live.
        setColors();
        if (rlRootRewardDetails.getVisibility() == View.GONE)
            rlRootRewardDetails.setVisibility(View.VISIBLE);
        this.rewardsDataModel = rewardsDataModel;
        rlRootRewardDetails.setOnClickListener(this);

        if (rewardsDataModel != null) {
            tvRewardTitle.setText(rewardsDataModel.getName());
            // The description is parsed as HTML, so markup in it renders as formatted text instead
            // of tags.
            tvRewardDesc.setText(Html.fromHtml(rewardsDataModel.getDescription()));
            // A null or blank link leaves the URL view's text and tag untouched. Otherwise the
            // trimmed URL is shown as a link and also stored as the tag that onClick reads.
            if (rewardsDataModel.getWeb_link() != null && rewardsDataModel.getWeb_link().trim().length() > 0) {
                String url = rewardsDataModel.getWeb_link().trim();
                SpannableString spannableString = new SpannableString(url);
                URLSpan urlSpan = new URLSpan(url);
                spannableString.setSpan(urlSpan, 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvRewardUrl.setText(spannableString);
                tvRewardUrl.setTag(rewardsDataModel.getWeb_link().trim());
            }
            String strVisibility = getStringResource(R.string.srf_visibility_text) + ":";
            tvVisibilityText.setText(strVisibility);
            // Privacy decides the switch state. getDefault_privacy must be non-null for these
            // comparisons, and any value other than public or private is treated as restricted.
            if (rewardsDataModel.getDefault_privacy().equalsIgnoreCase("public")) {
                switchCompatVisibility.setChecked(true);
                tvVisibilityTypeText.setText(getStringResource(R.string.srf_public_text));
                tvVisibilityIcon.setText(getStringResource(R.string.public_recognition_icon_text));
                visibility = "public";
            } else if (rewardsDataModel.getDefault_privacy().equalsIgnoreCase("private")) {
                switchCompatVisibility.setChecked(false);
                // setChecked(false) on a switch that is already unchecked fires no listener, so
                // the private colour is applied here directly.
                Utils.changeSwitchColor(switchCompatVisibility, false);
                tvVisibilityTypeText.setText(getStringResource(R.string.srf_private_text));
                tvVisibilityIcon.setText(getStringResource(R.string.private_recognition_icon_text));
                visibility = "private";
            } else {
                // A restricted reward hides the switch entirely, so the user cannot change its
                // privacy.
                tvVisibilityTypeText.setText("restricted");
                switchCompatVisibility.setVisibility(View.GONE);
                tvVisibilityIcon.setText(getStringResource(R.string.feed_restricted_icon_text));
                visibility = "restricted";
            }
            // The lowest number of points that must be affordable for the action button to be
            // live.
            int pointRequiredToRedeemReward;
            // Pooling rewards collect contributions from several users. The switch is hidden, and
            // the counters show progress toward the goal.
            if (rewardsDataModel.getKind().equalsIgnoreCase("pooling")) {
                switchCompatVisibility.setVisibility(View.GONE);
                tvPoolingGivenText.setText(getStringResource(R.string.rf_given));
                tvContributeText.setText(getStringResource(R.string.rf_contribute_text));
                tvRewardPtsContribute.setText(getStringResource(R.string.rf_points_to_contribute));
                // With no pooling end time, the counter shows the points still needed. With an end
                // time, it shows the days left instead. A value of exactly 1 picks the singular
                // label.
                if (rewardsDataModel.getPooling_end_time() == null) {
                    tvPoolingPtsToGo.setText(Utils.getInstance().format(rewardsDataModel.getPoints_to_go()));

                    if (rewardsDataModel.getPoints_to_go() == 1) {
                        tvPoolingPtsToGoText.setText(getStringResource(R.string.rf_point_to_go));
                    } else {
                        tvPoolingPtsToGoText.setText(getStringResource(R.string.rf_points_to_go));
                    }
                } else {
                    tvPoolingPtsToGo.setText(Utils.getInstance().format(rewardsDataModel.getDays_to_go()));
                    if (rewardsDataModel.getDays_to_go() == 1) {
                        tvPoolingPtsToGoText.setText(getStringResource(R.string.rf_day_to_go));
                    } else {
                        tvPoolingPtsToGoText.setText(getStringResource(R.string.rf_days_to_go));
                    }
                }

                tvPoolingGiven.setText(Utils.getInstance().format(rewardsDataModel.getPooling_points_cum()));
                tvPoolingGivers.setText(Utils.getInstance().format(rewardsDataModel.getPooling_givers_count()));
                if (rewardsDataModel.getPooling_givers_count() == 1) {
                    tvPoolingGiversText.setText(getStringResource(R.string.rf_giver));
                } else {
                    tvPoolingGiversText.setText(getStringResource(R.string.rf_givers));
                }

                // Sets the minimum contribution. With no end time, it is the smaller of the
                // configured minimum and the points still needed: a minimum of 50 with 30 to go
                // gives 30, and with 200 to go gives 50. With an end time, the configured minimum
                // is used as is. checkRewardToRedeem repeats this rule, so keep the two in step.
                long poolingPts = rewardsDataModel.getPooling_minimum_contribution();
                if (rewardsDataModel.getPooling_end_time() == null) {
                    if (rewardsDataModel.getPooling_minimum_contribution() < rewardsDataModel.getPoints_to_go()) {
                        poolingPts = rewardsDataModel.getPooling_minimum_contribution();
                    } else {
                        poolingPts = rewardsDataModel.getPoints_to_go();
                    }

                }
                // A narrowing cast to int; it is only compared against the long balance below.
                pointRequiredToRedeemReward = (int) poolingPts;
                edtPts.setText(String.valueOf(poolingPts));
                // Moves the cursor to the end of the prefilled amount so the user can edit it
                // directly.
                edtPts.setSelection(edtPts.getText().length());
            } else {
                // Fixed-price kinds hide the pooling counters and the editable amount, and show
                // the price as plain text.
                llPooling.setVisibility(View.GONE);
                edtPts.setVisibility(View.GONE);
                tvRedeemPts.setVisibility(View.VISIBLE);
                tvRedeemPts.setText(Utils.getInstance().format(rewardsDataModel.getPoints()) + " " +
                        getStringResource(R.string.af_dashboard_pts_text).toLowerCase());
                pointRequiredToRedeemReward = (int) rewardsDataModel.getPoints();
                tvContributeText.setText(getStringResource(R.string.rf_redeem_text));
                tvRewardPtsContribute.setText(getStringResource(R.string.rf_points_to_redeem));
            }

            // The give-back bonus banner is shown only when four things hold: the kind is
            // give_back, the feature is enabled in the session, the reward is flagged for
            // give-back, and a bonus value exists. For example, a bonus of 25 shows as "+25"
            // followed by the label text.
            if (rewardsDataModel.getKind().equalsIgnoreCase("give_back")) {
                if (isGiveBackEnabled) {
                    if (rewardsDataModel.isGive_back()) {
                        Integer giveBackBonusPts = rewardsDataModel.getGive_back_bonus();
                        if (giveBackBonusPts != null) {
                            tvGiveBackPts.setText("+" + Utils.getInstance().format(giveBackBonusPts) + " " + getStringResource(R.string.rf_give_back_pts_text));
                            flGiveBackBonus.setVisibility(View.VISIBLE);
                        } else {
                            flGiveBackBonus.setVisibility(View.GONE);
                        }
                    } else {
                        flGiveBackBonus.setVisibility(View.GONE);
                    }
                } else {
                    flGiveBackBonus.setVisibility(View.GONE);
                }
            } else {
                flGiveBackBonus.setVisibility(View.GONE);
            }

            // A BEHAVIOR_BONUS reward earns points instead of costing them. Its upload section
            // stays only when documentation is required, and tapping it opens the camera and
            // gallery bar. For every other kind, both the upload section and the redeem message
            // are hidden.
            if (rewardsDataModel.getKind().equalsIgnoreCase("BEHAVIOR_BONUS")) {
                tvRewardPtsContribute.setText(getStringResource(R.string.af_dashboard_points_text));
                if (rewardsDataModel.isDocumentation_required()) {
                    flFileUpload.setOnClickListener(this);
                    tvAllSet.setText(getStringResource(R.string.rf_all_set));
                    tvUploadSupportedType.setText(getStringResource(R.string.rf_upload_your_support_file) +
                            " " + getString(R.string.file_extensions));
                    tvUploadText.setText(getStringResource(R.string.rf_upload_file));
                } else {
                    llEarnPointsFileUpload.setVisibility(View.GONE);
                }
            } else {
                llEarnPointsFileUpload.setVisibility(View.GONE);
                rel_redeem_reward_msg.setVisibility(View.GONE);
            }


            // With an image URL the picture is loaded and fitted to the view. Without one, the
            // default image is stretched to fill the view.
            if (rewardsDataModel.getImageUrl() != null) {
                ivReward.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Utils.loadRewardImage(getActivity(), rewardsDataModel.getImageUrl(), ivReward, R.drawable.default_reward_image);
            } else {
                ivReward.setScaleType(ImageView.ScaleType.FIT_XY);
                ivReward.setImageResource(R.drawable.default_reward_image);
            }

            tvRedemptionBal.setText(getStringResource(R.string.rf_redemptions_bal) + " " +
                    Utils.getInstance().format(balance) + " " + getStringResource(R.string.af_dashboard_pts_text).toLowerCase());
            // Decides whether the action button is live. For pooling, reward and give_back, it is
            // live only when the required points are within the balance. For example, a price of
            // 500 with a balance of 300 leaves it inactive. A pooling reward with no end time
            // whose collected points equal its goal also stays inactive. Every other kind is
            // always live here.
            if (rewardsDataModel.getKind().equalsIgnoreCase("pooling") ||
                    rewardsDataModel.getKind().equalsIgnoreCase("give_back") ||
                    rewardsDataModel.getKind().equalsIgnoreCase("reward")) {
                if (rewardsDataModel.getKind().equalsIgnoreCase("pooling")) {
                    if (pointRequiredToRedeemReward <= balance) {
                        if (rewardsDataModel.getPooling_end_time() == null &&
                                rewardsDataModel.getPooling_points_cum() == rewardsDataModel.getPoints()) {
                            // Disabling here means removing the click listener and applying the
                            // inactive colours; the view itself stays enabled.
                            tvContributeText.setOnClickListener(null);
                            tvContributeText.setBackgroundColor(Theming.getColor("rewards_button_inactive_bg"));
                            tvContributeText.setTextColor(Theming.getColor("rewards_button_inactive"));
                        } else {
                            enableRedeemORContributeButton();
                        }

                    } else {
                        tvContributeText.setOnClickListener(null);
                        tvContributeText.setBackgroundColor(Theming.getColor("rewards_button_inactive_bg"));
                        tvContributeText.setTextColor(Theming.getColor("rewards_button_inactive"));
                    }
                } else {
                    if (pointRequiredToRedeemReward <= balance) {
                        enableRedeemORContributeButton();
                    } else {
                        tvContributeText.setOnClickListener(null);
                        tvContributeText.setBackgroundColor(Theming.getColor("rewards_button_inactive_bg"));
                        tvContributeText.setTextColor(Theming.getColor("rewards_button_inactive"));
                    }
                }
            } else {
                enableRedeemORContributeButton();
            }

            // This check runs last and overrides every branch above. A reward that cannot be
            // redeemed is disabled even when the balance would cover it.
            if (!rewardsDataModel.isCan_be_redeemed()) {
                tvContributeText.setEnabled(false);
                tvContributeText.setOnClickListener(null);
                tvContributeText.setBackgroundColor(Theming.getColor("rewards_button_inactive_bg"));
                tvContributeText.setTextColor(Theming.getColor("rewards_button_inactive"));
            }

        }
    }

    /**
     * Re-registers this fragment as the click handler, which routes taps to checkRewardToRedeem,
     * and applies the active colours.
     */
    private void enableRedeemORContributeButton() {
        tvContributeText.setOnClickListener(this);
        tvContributeText.setBackgroundColor(Theming.getColor("button_active"));
        tvContributeText.setTextColor(Theming.getColor("action_bar_text"));

    }

    /**
     * this method will update the accounts from the given user and show the redemption balance.
     */
    public void setUserBal(UserDataModel currentUser) {
        // The host may call this after the fragment is removed; the guard stops it from touching
        // views or resources once the fragment is no longer added.
        if (!isAdded())
            return;

        // Copies only the giving and redemption accounts into the session model. A null user just
        // re-reads the stored account.
        if (currentUser != null) {
            userDataModel.setGivingAccount(currentUser.getGivingAccount());
            userDataModel.setRedemptionAccount(currentUser.getRedemptionAccount());
        }
        // The same rule as onCreateView: the redemption account's balance, or the plain redemption
        // balance when there is no account object.
        balance = userDataModel.getRedemptionAccount() != null ? userDataModel.getRedemptionAccount().getBalance() : userDataModel.getRedemptionBalance();
        tvRedemptionBal.setText(getStringResource(R.string.rf_redemptions_bal) + " " +
                Utils.getInstance().format(balance) + " " + getStringResource(R.string.af_dashboard_pts_text).toLowerCase());
    }

    @Override
    public void onClick(final View v) {
        // One handler for every clickable view: the web view close button, the camera and gallery
        // bar, the background, the link, the file cancel icon, the upload area, the action button
        // and the mention suggestion rows. Views are told apart by id.
        switch (v.getId()) {
            case R.id.close_btn:
                doc_webView.setVisibility(View.GONE);
                close_btn.setVisibility(View.GONE);
                break;
            case R.id.edit_profile_back_icon:
                hideCustomActionBar();
                break;
            case R.id.action_open_camera:
                hideCustomActionBar();
                // The camera path goes through checkPermission first; the capture result comes
                // back in onActivityResult.
                checkPermission();
                break;
            case R.id.action_open_gallery:
                hideCustomActionBar();
                selectFile();
                break;
            case R.id.ll_root_reward_dtl:
                hideKeyBoard(v);
                break;

            // The tag set in setRewardData holds the URL. The host activity loads it into
            // doc_webView and controls close_btn alongside it.
            case R.id.tv_reward_url:
                if (v.getTag() != null) {
                    String url = v.getTag().toString();
                    if (url != null) {
                        // load webView
                        ((RewardDetailsActivity) getActivity()).loadWebView(url, doc_webView, close_btn, true);
                    }
                }
                break;
            case R.id.iv_cancel:
                // Clearing the file on the model as well means a reward that needs documentation
                // cannot be confirmed until a new file is attached.
                llSelectedFile.setVisibility(View.GONE);
                rewardsDataModel.setSelectedFile(null);
                break;
            case R.id.fl_file_upload:
                showCustomActionBar();
                break;
            case R.id.tv_contribute_redeem_text:
                checkRewardToRedeem();
                break;
            case R.id.fl_sel_usr: {
                // Suggestion rows must carry their UserDataModel as the view tag. The mention
                // inserted is "@" plus the user's name, linked to the user's id.
                UserDataModel selectedCoworker = (UserDataModel) v.getTag();
                if (selectedCoworker != null) {
                    Mention mention = new Mention();
                    mention.setMention("@" + selectedCoworker.getName(), selectedCoworker.getId());
                    mentions.insertMention(mention);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * this method will display the camera and gallery actionBar.
     */
    private void showCustomActionBar() {

        // Inflated without a parent and kept in a field, so hideCustomActionBar can later remove
        // this exact view from the toolbar.
        customToolBarView = inflater.inflate(R.layout.edit_profle_custom_actionbar_layout, null, false);
        customToolBarView.setBackgroundColor(Theming.getColor("action_bar_inactive"));

        ((RewardDetailsActivity) getActivity()).setCustomToolbarView(customToolBarView);
        TextView backIcon = customToolBarView.findViewById(R.id.edit_profile_back_icon);
        TextView cameraIcon = customToolBarView.findViewById(R.id.action_open_camera);
        TextView galleryText = customToolBarView.findViewById(R.id.action_open_gallery);

        // The back, camera and gallery entries all send their clicks to onClick, which closes this
        // bar before acting.
        TextView[] applyTextColors = {backIcon, cameraIcon, galleryText};
        Utils.applyColorToTextViewsArray(applyTextColors, Theming.getColor("action_bar_text"));

        backIcon.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        galleryText.setOnClickListener(this);


        ((RewardDetailsActivity) getActivity()).addCustomViewToToolBar(customToolBarView);
    }

    /**
     * this method will hide the camera and gallery actionBar.
     */
    private void hideCustomActionBar() {
        // Guarded so that a second hide does nothing. Passing the now-null view to the activity
        // clears its reference to the bar as well.
        if (customToolBarView != null) {
            ((RewardDetailsActivity) getActivity()).removeCustomView(customToolBarView);
            customToolBarView = null;
            ((RewardDetailsActivity) getActivity()).setCustomToolbarView(customToolBarView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the gallery pick and the constant is the camera capture; any other
        // code is ignored.
        switch (requestCode) {
            // file picked from the gallery
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked URI is kept in fileUri, and a cancelled pick leaves it unchanged.
                    fileUri = data.getData();

                    if (null != fileUri) {
                        final String selectedImagePath = getPath(getActivity(),
                                fileUri);
                        if (null != selectedImagePath) {
                            System.out.println(selectedImagePath);
                        } else {
                            System.out.println("selectedImagePath is null");
                        }
                        if (null != fileUri.getPath()) {
                            System.out.println(fileUri.getPath());
                        } else {
                            System.out.println("filemanagerstring is null");
                        }
                        // Prefers the resolved file path and falls back to the URI's own path when
                        // resolution gives null.
                        if (null != selectedImagePath) {
                            // Use selectedImagePath
                            System.out
                                    .println("selectedImagePath is the right one for you!");
                            updateListItem(selectedImagePath);
                        } else {
                            System.out
                                    .println("filemanagerstring is the right one for you!");
                            updateListItem(fileUri.getPath());
                        }
                    }
                }
                break;

            // image captured by the camera
            case AppConstants.CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The capture result intent is not read; this relies on fileUri already
                    // holding the target URI chosen before the camera opened.
                    if (fileUri != null) {
                        Log.d("output uri", fileUri.getPath());
                        updateListItem(fileUri.getPath());
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * this method will display the file selected from camera or gallery.
     */
    private void updateListItem(String selectedImagePath) {
        // Accepts only pdf, doc, docx, jpg, jpeg and png, compared without regard to case. For
        // example, "scan.PDF" is accepted, while "photo.gif" shows a toast and leaves the previous
        // selection in place.
        String ext = getFileExt(selectedImagePath);
        System.out.println(ext);
        if (ext.equalsIgnoreCase("pdf") || ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("docx")) {
            File sourceFile = new File(selectedImagePath);
            // The file travels on the reward model to the confirmation dialog and satisfies the
            // attachment check in checkRewardToRedeem.
            rewardsDataModel.setSelectedFile(sourceFile);
            llSelectedFile.setVisibility(View.VISIBLE);
            tvFileName.setText(sourceFile.getName());
        } else {
            Toast.makeText(getActivity(), getStringResource(R.string.select_support_file), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * this method will determine type of reward to be selected.
     */
    private void checkRewardToRedeem() {

        // Applies the privacy choice before any branch, so every path that opens the dialog sends
        // the current choice.
        if (visibility != null)
            rewardsDataModel.setPrivacy(visibility);

        // Pooling path. For example, with a minimum of 50 and 30 to go the floor is 30: entering
        // 20 gives the minimum error, entering 40 with a balance of 35 reports 5 points short, and
        // entering 40 with a balance of 100 opens the confirmation.
        if (rewardsDataModel.getKind().equalsIgnoreCase("pooling")) {
            String amount = edtPts.getText().toString().trim();
            if (amount.length() > 0) {
                // The raw text is stored before parsing, so the model holds whatever was typed
                // even when it fails to parse.
                rewardsDataModel.setAmount(amount);
                try {
                    // parseLong throws NumberFormatException on non-numeric text or values beyond
                    // long range; the catch below turns either case into the valid-number error.
                    long points = Long.parseLong(amount);

                    long poolingPts = rewardsDataModel.getPooling_minimum_contribution();
                    if (rewardsDataModel.getPooling_end_time() == null) {
                        if (rewardsDataModel.getPooling_minimum_contribution() < rewardsDataModel.getPoints_to_go()) {
                            poolingPts = rewardsDataModel.getPooling_minimum_contribution();
                        } else {
                            poolingPts = rewardsDataModel.getPoints_to_go();
                        }
                    }

                    if (points >= poolingPts) {

                        if (balance >= points) {
                            ((RewardDetailsActivity) getActivity()).showRewardConfirmationDialog(
                                    rewardsDataModel);
                        } else {
                            Log.d("points", points + " " + poolingPts + " " + balance);

                            if (points >= poolingPts) {
                                long remainPts;
                                // The shortfall is the entered amount minus the balance; exactly 1
                                // picks the singular message.
                                remainPts = points - balance;
                                if (remainPts == 1) {
                                    showErrorDialog(remainPts + " " + getStringResource(R.string.rf_pt_need_contribute_this_item),
                                            getStringResource(R.string.error_dialog_title));
                                } else {
                                    showErrorDialog(remainPts + " " + getStringResource(R.string.rf_pts_need_contribute_this_item),
                                            getStringResource(R.string.error_dialog_title));
                                }
                            }
                        }
                    } else {

                        if (poolingPts == 1) {
                            showErrorDialog(getStringResource(R.string.rf_minimum1), getStringResource(R.string.error_dialog_title));
                        } else {
                            // The minimum is formatted into the resource string, so that string's
                            // placeholder must accept a long.
                            String errorMessage = String.format(getStringResource(R.string.rf_minimum), poolingPts);
                            showErrorDialog(errorMessage, getStringResource(R.string.error_dialog_title));
                        }
                    }

                } catch (NumberFormatException ex) {
                    Log.e(TAG, ex);
                    showErrorDialog(getStringResource(R.string.rwdtlsf_enter_valid_num), getStringResource(R.string.error_dialog_title));
                }
            } else {
                showErrorDialog(getStringResource(R.string.rf_enter_pts_to_contribute), getStringResource(R.string.error_dialog_title));
            }
        } else if (rewardsDataModel.getKind().equalsIgnoreCase("reward") || rewardsDataModel.getKind().equalsIgnoreCase("give_back")) {
            // For fixed-price kinds, a reward that needs shipping goes to the host's address flow
            // first. Otherwise the confirmation dialog opens directly.
            if (balance >= rewardsDataModel.getPoints()) {
                if (rewardsDataModel.isShipping_required() && !rewardsDataModel.getKind().equalsIgnoreCase("pooling") &&
                        !rewardsDataModel.getKind().equalsIgnoreCase("BEHAVIOR_BONUS")) {
                    rewardListener.loadShippingAddressFragments(rewardsDataModel);
                } else {
                    ((RewardDetailsActivity) getActivity()).showRewardConfirmationDialog(
                            rewardsDataModel);
                }


            } else {

                // The shortfall is the price minus the balance. For example, a price of 500 with a
                // balance of 420 reports 80 points needed.
                long remainpts = rewardsDataModel.getPoints() - balance;
                Log.d("remaining points", remainpts + " " + balance + " " + rewardsDataModel.getPoints());

                if (remainpts == 1) {
                    showErrorDialog(remainpts + " " + getStringResource(R.string.rf_pt_need_redeem_this_item),
                            getStringResource(R.string.error_dialog_title));
                } else {
                    showErrorDialog(remainpts + " " + getStringResource(R.string.rf_pts_need_redeem_this_item),
                            getStringResource(R.string.error_dialog_title));
                }

            }
        } else {
            // Every other kind, such as BEHAVIOR_BONUS, is a self-reported claim. It is allowed
            // only while the reporting limit is not reached, and it sends the comment with its
            // mentions resolved.
            if (!rewardsDataModel.isReached_self_reporting_redemption_limit()) {
                rewardsDataModel.setComment(mentions.updateMentions());
                // When documentation is required, the dialog opens only once a file has been
                // attached through the upload flow.
                if (rewardsDataModel.isDocumentation_required()) {
                    if (rewardsDataModel.getSelectedFile() != null) {
                        ((RewardDetailsActivity) getActivity()).showRewardConfirmationDialog(
                                rewardsDataModel);
                    } else {
                        showErrorDialog(getStringResource(R.string.rwdtlsf_need_attach),
                                getStringResource(R.string.error_dialog_title));
                    }
                } else {
                    ((RewardDetailsActivity) getActivity()).showRewardConfirmationDialog(
                            rewardsDataModel);
                }
            } else {
                // Once the limit is reached, the error states how long until the next time frame
                // when that date is known. Otherwise it shows a generic cannot-redeem message.
                Date nextBeginTimeFrame = rewardsDataModel.getBeginning_of_next_time_frame();
                if (nextBeginTimeFrame != null) {
                    String diff = Utility.getDateDifferenceForReward(new Date(nextBeginTimeFrame.getTime()));
                    System.out.println("days " + diff);
                    showErrorDialog(getStringResource(R.string.rwdtlsf_redeem_again_in) + " " + diff,
                            getStringResource(R.string.error_dialog_title));
                } else {
                    showErrorDialog(getStringResource(R.string.rwdtlsf_cannot_redeem),
                            getStringResource(R.string.error_dialog_title));
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference, so host callbacks are not available while the fragment is
        // detached.
        rewardListener = null;
    }

    /**
     * This method will close the keyBoard which is open
     * for editing the give points.
     */
    public void hideKeyBoardOnEditPointsText() {
        // The null check lets the host call this before the view exists.
        if (edtPts != null) {
            hideKeyBoard(edtPts);
        }
    }

    @Override
    public void onQueryReceived(String query) {
        // A non-empty query shows the spinner, clears old suggestions and asks the host to search.
        // An empty query hides the spinner and the suggestion list.
        if (query.length() > 0) {
            searchUsersPB.setVisibility(View.VISIBLE);
            mentionText = query;
            resetSuggestionList();
            rewardListener.sendSearchUserService(query);
        } else {
            searchUsersPB.setVisibility(View.GONE);
            mentionText = null;
            resetSuggestionList();
            rvBBComment.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
        // When suggestions should show, the old list is cleared so the new search results start
        // fresh. When they should not, the list is hidden but its data is kept.
        if (display) {
            resetSuggestionList();
        } else {
            rvBBComment.setVisibility(View.GONE);
        }
    }
}
