/*
 * Fills one redemption card of an activity feed from an ActivityFeedsData item. The constructor
 * looks up every child view once, reads the logged-in user and the give-back flag from
 * YeiSessionData, and attaches the shared click listener to the more icon, the redemption link and
 * the notes text. setRedemptions later attaches it to the avatar. setColorsForRedemptions applies
 * theme colours, and setRedemptions writes the per-item content. Order status and order details
 * appear only when the sender is the logged-in user. Web links inside e-gift card details are
 * rebuilt as DefensiveURLSpan, which opens the URL through an ACTION_VIEW intent and draws no
 * underline.
 */
package com.draravan.app.adapters.holders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.custom.ExpandableTextView;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.FlagComment;
import com.draravan.app.datamodels.RewardCategoryDataModel;
import com.draravan.app.datamodels.RewardItemOrderDataModel;
import com.draravan.app.datamodels.RewardOrderDetails;
import com.draravan.app.datamodels.RewardsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

/**
 * View holder for a redemption post; the public view fields are the ones other code may read or
 * wire up directly.
 */
public class RedemptionsHolder extends BaseViewHolder {
    /**
     * Shown only when the item's isPointsShow is true, with a plus or minus sign chosen in
     * setRedemptions.
     */
    public TextView tvRedemptionPts;
    /**
     * When this view exists in the layout, the constructor hides both the comment and high-five
     * icons, so redemption cards show neither.
     */
    public TextView tvCommentIcon;
    public TextView tvHighFiveIcon;
    public TextView tvMoreIcon;
    public CardView feedCardView;
    public ImageView imgRedeemedUser;

    /**
     * Reward item image, loaded with a default drawable as fallback.
     */
    private ImageView imgRedemption;
    /**
     * Status line and order detail rows; each detail row is shown only when its value is non-empty
     * and is set GONE otherwise, so a recycled card never keeps another item's values.
     */
    private TextView tvStatus, tvOrderNum, tvCardNum, tvPinNum, tvCarrier, tvTrackingNumber, tvRedemptionLink, tvEgcDetails;
    private LinearLayout linearLayout_status;
    public TextView redemptionPostUserInfo,redemptionCheckBox,tv_showOrhide;
    public TextView tv_dismissOrcancel;
    public LinearLayout llDismiss, llShow;
    private TextView tv_notes;
    private View.OnClickListener listener;
    private TextView tvRedemptionPostTime,tvRedeemedUserInitials,tvGiveBackPts;
    /**
     * Id of the logged-in user, captured once here; setRedemptions compares it with the sender id
     * to decide whether the status block is shown.
     */
    private String userId;
    private Context context;
    private FrameLayout flGiveBackBonus;
    /**
     * Read once in the constructor, so the give-back badge follows the session flag as it was when
     * this holder was built.
     */
    private boolean isGiveBackEnabled ;
    private UserDataModel currentUserModel;
    private ExpandableTextView expandableTextView;
    /**
     * Created per holder and handed to the expandable text with the bind position as key, so
     * collapsed or expanded state is stored per position.
     */
    private final SparseBooleanArray mCollapsedStatus;


    /**
     * Needs YeiSessionData.getUserData() to be non-null, since getId() is called on it right away.
     * Optional views are null-checked, but tvRedemptionLink is not, so every layout used here must
     * contain it.
     */
    public RedemptionsHolder(Context context, View v, View.OnClickListener listener) {
        super(v);
        this.context=context;
        currentUserModel = YeiSessionData.getUserData();
        userId=currentUserModel.getId();
        setListener(listener);
        feedCardView = (CardView) v.findViewById(R.id.feed_redemption_card_view);
        imgRedeemedUser  = (ImageView) v.findViewById(R.id.i_feed_redeem_user);
        imgRedemption  = (ImageView) v.findViewById(R.id.i_feed_redemption_item);
        tvRedeemedUserInitials = (TextView) v.findViewById(R.id.redeemUserInitials);
        tvRedemptionPostTime = (TextView) v.findViewById(R.id.tv_feed_redemption_time);
        tvRedemptionPts = (TextView)v.findViewById(R.id.tv_feed_redeemed_pts);
        tvCommentIcon = (TextView) v.findViewById(R.id.tv_feed_cmnt_icon);
        tvHighFiveIcon = (TextView) v.findViewById(R.id.tv_feed_high_five_icon);
        tvMoreIcon = (TextView) v.findViewById(R.id.tv_feed_more_icon);
        tvStatus = (TextView) v.findViewById(R.id.tv_status);
        tvOrderNum = (TextView) v.findViewById(R.id.tv_order_num);
        tvCardNum = (TextView) v.findViewById(R.id.tv_card_num);
        tvPinNum = (TextView) v.findViewById(R.id.tv_pin_num);
        tvCarrier = (TextView) v.findViewById(R.id.tv_carrier);
        tvTrackingNumber = (TextView) v.findViewById(R.id.tv_tracking_number);
        tvRedemptionLink = (TextView) v.findViewById(R.id.tv_redemption_link);
        tvEgcDetails = (TextView) v.findViewById(R.id.tv_egc_details);
        linearLayout_status=(LinearLayout)v.findViewById(R.id.ll_status);
        // The three icon views are treated as present or absent together; only tvCommentIcon is
        // tested.
        if (tvCommentIcon!=null) {
            tvCommentIcon.setVisibility(View.GONE);
            tvHighFiveIcon.setVisibility(View.GONE);
            tvMoreIcon.setOnClickListener(listener);
        }
        // The click target's URL is not in the text; setRedemptions stores it in this view's tag
        // for the listener to read.
        tvRedemptionLink.setOnClickListener(listener);
        redemptionPostUserInfo=(TextView)v.findViewById(R.id.redemption_post_user_info);
        flGiveBackBonus = (FrameLayout) v.findViewById(R.id.fl_give_back);
        isGiveBackEnabled = YeiSessionData.isGiveBackEnabled();
        tvGiveBackPts = (TextView)v.findViewById(R.id.tv_give_back_pts);

        expandableTextView = (ExpandableTextView) v.findViewById(R.id.redemption_expand_text_view);

        mCollapsedStatus = new SparseBooleanArray();

        tv_showOrhide= (TextView) v.findViewById(R.id.show_or_hide_text);
        redemptionCheckBox=(TextView) v.findViewById(R.id.redemption_checkbox);
        tv_dismissOrcancel=(TextView) v.findViewById(R.id.dismiss_or_cancel_text);
        tv_showOrhide= (TextView) v.findViewById(R.id.show_or_hide_text);
        llDismiss=(LinearLayout) v.findViewById(R.id.dismiss_layout);
        llShow=(LinearLayout) v.findViewById(R.id.show_layout);
        tv_notes=(TextView) v.findViewById(R.id.notes_text);
        // Notes text exists only in some layouts; when present, its clicks go to the shared
        // listener, which gets the feed item from the tag.
        if(tv_notes!=null)
            tv_notes.setOnClickListener(listener);
    }
    private View.OnClickListener getListener() {
        return listener;
    }
    private void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    //Method to set default color of all views
    public void setColorsForRedemptions() throws NullPointerException{
        if(feedCardView!=null) {
            feedCardView.setCardBackgroundColor(Theming.getColor("post_default"));
        }
        //for sender pic initials
        tvRedeemedUserInitials.setTextColor(Theming.getColor("user_name_initials"));
        //for sender poster info
        tvRedemptionPts.setTextColor(Theming.getColor("message_text"));
        tvRedemptionPostTime.setTextColor(Theming.getColor("post_time_text"));
        if (tvMoreIcon!=null) {
            tvMoreIcon.setTextColor(Theming.getColor("post_icon_more"));
        }
        tvGiveBackPts.setTextColor(Theming.getColor("action_bar_text"));
        tvStatus.setTextColor(Theming.getColor("message_text"));
        tvOrderNum.setTextColor(Theming.getColor("message_text"));
        tvCardNum.setTextColor(Theming.getColor("message_text"));
        tvPinNum.setTextColor(Theming.getColor("message_text"));
        tvCarrier.setTextColor(Theming.getColor("message_text"));
        tvTrackingNumber.setTextColor(Theming.getColor("message_text"));
        tvRedemptionLink.setTextColor(Theming.getColor("active_text"));
        tvEgcDetails.setTextColor(Theming.getColor("message_text"));
        // Dismiss and show labels share one colour, applied in a single call over both views.
        if (tv_dismissOrcancel!=null && tv_showOrhide!=null) {
            TextView txtviewsWithWhiteTextColor[] = {tv_dismissOrcancel, tv_showOrhide};
            Utils.applyColorToTextViewsArray(txtviewsWithWhiteTextColor, Theming.getColor("action_bar_text"));
        }
        // Dismiss uses the inactive colour and show uses the active button colour, so the two
        // actions look different.
        if (llDismiss!=null && llShow!=null) {
            llDismiss.setBackgroundColor(Theming.getColor("inactive_text"));
            llShow.setBackgroundColor(Theming.getColor("button_active"));
        }
        if (tv_notes!=null)
            tv_notes.setTextColor(Theming.getColor("comment_high5_text"));
    }

    /**
     * position is used only as the key into mCollapsedStatus. The item must carry sender data and
     * a reward item, because both are read without null checks.
     */
    public void setRedemptions(ActivityFeedsData activityFeedsData,int position) {
        SenderDataModel senderDataModel = activityFeedsData.getSenderData();

        String senderProfilePic = senderDataModel.getProfile_pic_small();
        String senderTag = senderDataModel.getId();

        tvRedeemedUserInitials.setText(activityFeedsData.getSenderInitials());
        tvRedeemedUserInitials.setTextColor(Theming.getColor("user_name_initials"));
        // The placeholder is built from the initials view and drawn behind the profile picture,
        // which is loaded into imgRedeemedUser.
        Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"), true, tvRedeemedUserInitials, true, senderProfilePic), imgRedeemedUser, false);
        // The tag is keyed by the view id, so the listener can read the sender id without clashing
        // with other tags on the view.
        imgRedeemedUser.setTag(R.id.i_feed_redeem_user, senderTag);
        imgRedeemedUser.setOnClickListener(getListener());
        // Initials show only when there is no profile picture URL, so they never cover a loaded
        // photo.
        if(senderProfilePic == null){
            tvRedeemedUserInitials.setVisibility(View.VISIBLE);
        }else{
            tvRedeemedUserInitials.setVisibility(View.GONE);
        }

        RewardsDataModel rewardsDataModel = activityFeedsData.getItem();

        redemptionPostUserInfo.setText(activityFeedsData.getRedeptionText());

        Utils.applyMovementMethodToTextView(redemptionPostUserInfo);

        // Cleared when there is no created date, so a recycled card does not keep a previous
        // item's time.
        if(activityFeedsData.getCreatedDate()!=null){
            tvRedemptionPostTime.setText(activityFeedsData.getConvertedDate());
        } else {
            tvRedemptionPostTime.setText("");
        }
        String redeemedItemUrl = activityFeedsData.getRedemptionImage();
        Utils.loadRewardImage(context,redeemedItemUrl, imgRedemption, R.drawable.redemptions_default_image);

        // Shown only for a non-empty self-reporting comment. The text is first name, a space, the
        // arad_said string, a comma, then the comment in double quotes. For example, "said" and
        // comment Done give: F said,"Done" for first name F.
        if (activityFeedsData.getParsed_self_reporting_comment() != null && activityFeedsData.getParsed_self_reporting_comment().length() > 0) {
            expandableTextView.setVisibility(View.VISIBLE);
            expandableTextView.setText(activityFeedsData.getSenderData().getFirst_name() + " "+ Utils.getStringResource(R.string.arad_said)+","+'\"'+activityFeedsData.getParsed_self_reporting_comment()+'\"', mCollapsedStatus, position,listener);
        } else {
            expandableTextView.setVisibility(View.GONE);
        }

        // Sign rule: behavior bonus (kind compared ignoring case) or self-reporting rewards add
        // points and get "+". Every other redemption spends points and gets "-". For example, 50
        // points on a normal reward shows "-50" followed by the fd_pts suffix.
        if (activityFeedsData.isPointsShow) {
            tvRedemptionPts.setVisibility(View.VISIBLE);
            if((rewardsDataModel.getKind() != null && rewardsDataModel.getKind().equalsIgnoreCase("BEHAVIOR_BONUS")) || rewardsDataModel.isSelf_reporting()){
                tvRedemptionPts.setText("+"+ activityFeedsData.getPoints() + context.getString(R.string.fd_pts));
            } else {
                tvRedemptionPts.setText("-"+ activityFeedsData.getPoints() + context.getString(R.string.fd_pts));
            }
        } else {
            tvRedemptionPts.setVisibility(View.GONE);
        }
        // Status and order details are private to the redeeming user; for anyone else the whole
        // status block is hidden. The sender id must be non-null here.
        if(activityFeedsData.getSenderData().getId().equals(userId)){
            linearLayout_status.setVisibility(View.VISIBLE);
            RewardItemOrderDataModel rewardDataModel =activityFeedsData.getRewardItemOrderDataModel();
            if(rewardDataModel!=null){
                String rewardStatus =rewardDataModel.getStatus();
                if(rewardStatus!=null) {
                    String statusText = Utils.getStringResource(R.string.rwh_status);
                    tvStatus.setVisibility(View.VISIBLE);
                    // Only the first category affects the status wording.
                    RewardCategoryDataModel[] rewardCategories = activityFeedsData.getItem().getCategories();
                    if(rewardCategories != null && rewardCategories.length > 0){
                        String categoryName = rewardCategories[0].getName();
                        // In the Products category, the exact lowercase status delivered becomes
                        // Completed. Every other case falls through to the same rules as the
                        // no-category branch below.
                        if(categoryName.equalsIgnoreCase("Products") && rewardStatus.equals("delivered")){
                            // Delivered products are shown as Completed
                            tvStatus.setText(statusText + ": " + capitalizeString("Completed"));
                        }else{
                            // The payment_failure match is exact and case-sensitive; admins see
                            // the raw status instead.
                            if((!currentUserModel.isAdmin() ) && rewardStatus.equals("payment_failure")){   // Non-admins see a failed payment as approved
                                tvStatus.setText(statusText + ": " + capitalizeString("approved"));
                            }else{
                                if(rewardStatus.equalsIgnoreCase("delivered")){// Delivered is shown as Completed
                                    rewardStatus = "Completed";
                                }
                                // capitalizeString upper-cases only the first character and keeps
                                // the rest, so "shipped" becomes "Shipped" and "in_transit"
                                // becomes "In_transit".
                                tvStatus.setText(statusText + ": " + capitalizeString(rewardStatus));
                            }
                        }
                    }else{
                        if((!currentUserModel.isAdmin() )&& rewardStatus.equals("payment_failure")) {   // Non-admins see a failed payment as approved
                            tvStatus.setText(statusText + ": " + capitalizeString("approved"));
                        } else {
                            if(rewardStatus.equalsIgnoreCase("delivered")){// Delivered is shown as Completed
                                rewardStatus = "Completed";
                            }
                            tvStatus.setText(statusText + ": " + capitalizeString(rewardStatus));
                        }
                    }

                }
                else{
                    tvStatus.setVisibility(View.GONE);
                }
                // Order details are shown only for non-pooling rewards. Pooling is detected either
                // by a kind of "pooling" (case ignored) or by the item's pooling flag; if either
                // is set, every detail row is hidden.
                RewardOrderDetails rewardOrderDetails = activityFeedsData.getPrepareDataForOrderDetails();

                if (rewardOrderDetails != null && (activityFeedsData.getItem().getKind() == null || !activityFeedsData.getItem().getKind().equalsIgnoreCase("pooling")) && !activityFeedsData.getItem().isPooling()) {
                    if (rewardOrderDetails.getOrderNumber() != null && rewardOrderDetails.getOrderNumber().length() > 0) {
                        tvOrderNum.setVisibility(View.VISIBLE);
                        tvOrderNum.setText(Utils.getStringResource(R.string.rwh_order) + ": " + rewardOrderDetails.getOrderNumber());
                    } else {
                        tvOrderNum.setVisibility(View.GONE);
                    }

                    if (rewardOrderDetails.getCardNumber() != null && rewardOrderDetails.getCardNumber().length() > 0) {
                        tvCardNum.setVisibility(View.VISIBLE);
                        tvCardNum.setText(Utils.getStringResource(R.string.rwh_card_num) + ": " + rewardOrderDetails.getCardNumber());
                    } else {
                        tvCardNum.setVisibility(View.GONE);
                    }

                    if (rewardOrderDetails.getPinNumber() != null && rewardOrderDetails.getPinNumber().length() > 0) {
                        tvPinNum.setVisibility(View.VISIBLE);
                        tvPinNum.setText(Utils.getStringResource(R.string.rwh_pin_num) + ": " + rewardOrderDetails.getPinNumber());
                    } else {
                        tvPinNum.setVisibility(View.GONE);
                    }

                    if (rewardOrderDetails.getRedemptionUrl() != null && rewardOrderDetails.getRedemptionUrl().length() > 0) {
                        tvRedemptionLink.setVisibility(View.VISIBLE);
                        tvRedemptionLink.setText(Utils.getStringResource(R.string.rwh_redem_link));
                        // The listener set in the constructor reads this tag to know which URL to
                        // open.
                        tvRedemptionLink.setTag(rewardOrderDetails.getRedemptionUrl());
                    } else {
                        tvRedemptionLink.setVisibility(View.GONE);
                    }

                    if (rewardOrderDetails.getShipper() != null && rewardOrderDetails.getShipper().length() > 0) {
                        tvCarrier.setVisibility(View.VISIBLE);
                        tvCarrier.setText(Utils.getStringResource(R.string.rwh_carrier) + ": " + rewardOrderDetails.getShipper());
                    } else {
                        tvCarrier.setVisibility(View.GONE);
                    }

                    if (rewardOrderDetails.getTracking() != null && rewardOrderDetails.getTracking().length() > 0) {
                        tvTrackingNumber.setVisibility(View.VISIBLE);
                        tvTrackingNumber.setText(Utils.getStringResource(R.string.rwh_tracking_number) + ": " + rewardOrderDetails.getTracking());
                    } else {
                        tvTrackingNumber.setVisibility(View.GONE);
                    }

                    // The details are copied twice from the same text. One copy is linkified only
                    // to find URL positions. Those positions are then rebuilt as DefensiveURLSpan
                    // on the other copy, which is the one displayed.
                    if (rewardOrderDetails.getSpanEgcDetails() != null && rewardOrderDetails.getSpanEgcDetails().length() > 0) {

                        tvEgcDetails.setVisibility(View.VISIBLE);
                        SpannableStringBuilder strBuilder = new SpannableStringBuilder(rewardOrderDetails.getSpanEgcDetails());
                        SpannableStringBuilder webUrlBuilder = new SpannableStringBuilder(rewardOrderDetails.getSpanEgcDetails());

                        // Only web URLs are detected; phone numbers and e-mail addresses stay
                        // plain text.
                        Linkify.addLinks(webUrlBuilder, Linkify.WEB_URLS);
                        URLSpan[] urlSpans = webUrlBuilder.getSpans(0, webUrlBuilder.length(), URLSpan.class);
                        setClickSpan(urlSpans, strBuilder, webUrlBuilder);
                        tvEgcDetails.setText(strBuilder);
                        tvEgcDetails.setLinksClickable(true);
                        // LinkMovementMethod is needed so taps reach the span's onClick; without
                        // it the link colour shows, but tapping does nothing.
                        tvEgcDetails.setMovementMethod(LinkMovementMethod.getInstance());
                        tvEgcDetails.setLinkTextColor(Theming.getColor("active_text"));

                    } else {
                        tvEgcDetails.setVisibility(View.GONE);
                    }
                } else {
                    // Pooling rewards, or a null details object, hide all rows in one place so
                    // recycled values cannot leak.
                    tvOrderNum.setVisibility(View.GONE);
                    tvCardNum.setVisibility(View.GONE);
                    tvPinNum.setVisibility(View.GONE);
                    tvCarrier.setVisibility(View.GONE);
                    tvTrackingNumber.setVisibility(View.GONE);
                    tvRedemptionLink.setVisibility(View.GONE);
                    tvEgcDetails.setVisibility(View.GONE);
                }
            } else {
                // An own redemption with no order data hides the status block entirely.
                linearLayout_status.setVisibility(View.GONE);
            }
        } else {
            linearLayout_status.setVisibility(View.GONE);
        }



        // && binds tighter than ||, so this reads as (kind equals give_back, case ignored) or the
        // give-back flag. The badge still needs the session flag, the item's give-back flag and a
        // non-null bonus; a matching kind alone ends in GONE.
        if (rewardsDataModel.getKind() != null && rewardsDataModel.getKind().equalsIgnoreCase("give_back") || rewardsDataModel.isGive_back()) {
            if(isGiveBackEnabled) {
                if (rewardsDataModel.isGive_back()) {
                    Integer giveBackPts = rewardsDataModel.getGive_back_bonus();
                    if (giveBackPts != null) {
                        // The text is "+", the bonus formatted by Utils, a space, then
                        // rf_give_back_pts_text; a bonus of 0 still shows the badge.
                        tvGiveBackPts.setText("+"+Utils.getInstance().format(giveBackPts) + " " + Utils.getStringResource(R.string.rf_give_back_pts_text));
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
        // The notes label shows the flag count, using "0" when the list is null or empty. The tag
        // carries the whole feed item for the click listener.
        ArrayList<FlagComment> postComments = activityFeedsData.getFlags();
        if(tv_notes!=null) {
            if (postComments != null && postComments.size() > 0) {
                tv_notes.setText(String.format(Utils.getStringResource(R.string.redemption_pending_notes_text),Utils.getStringResource(R.string.af_notes_text), String.valueOf(postComments.size())));
            } else {
                tv_notes.setText(String.format(Utils.getStringResource(R.string.redemption_pending_notes_text),Utils.getStringResource(R.string.af_notes_text), "0"));
            }
            tv_notes.setTag(activityFeedsData);
        }
    }

    /**
     * The input must be non-empty, since charAt(0) throws on an empty string. Only ASCII-style
     * first-letter casing is applied, with no locale argument.
     */
    private String capitalizeString(String string){
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    /**
     * Goes through each URL span found in builder and reads its start and end there. It removes
     * that span object from strBuilder, which has no effect if it is not attached, then attaches a
     * DefensiveURLSpan for the same URL at the same offsets on strBuilder. Both builders come from
     * the same text, so the offsets line up.
     */
    private void setClickSpan(final URLSpan[] urlSpans, final SpannableStringBuilder strBuilder, final SpannableStringBuilder builder) {
        for (URLSpan span : urlSpans) {
            if(builder != null && strBuilder != null) {
                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);
                strBuilder.removeSpan(span);
                // Guards against offsets past strBuilder's end; a span that does not fit is
                // dropped, not placed.
                if (start <= strBuilder.length() && end <= strBuilder.length()) {
                    DefensiveURLSpan niceUrlSpan = new DefensiveURLSpan(span.getURL());
                    // A flags value of 0 uses the default span behaviour for text inserted at the
                    // span edges.
                    strBuilder.setSpan(niceUrlSpan, start, end, 0);
                }
            }
        }
    }

    /**
     * Inner non-static class, so each span holds the enclosing holder and uses its context to
     * start the activity.
     */
    public class DefensiveURLSpan extends URLSpan {
        private String mUrl;
        public DefensiveURLSpan(String url) {
            super(url);
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colour set by super but turns off the underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Any failure to start the activity, for example when no app can handle the URL, is
            // logged and the tap is ignored instead of crashing the app.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                context.startActivity(i);
            } catch (Exception e) {
                Log.e("TokenAutoComplete", e);
            }
        }
    }
}
