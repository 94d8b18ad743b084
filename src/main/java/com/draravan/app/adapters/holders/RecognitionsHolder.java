/*
 * Binds one recognition feed item (ActivityFeedsData) into a recycled card view. The constructor
 * looks up every child view once, caches the signed-in user's id and a multi-user bitmap, and
 * attaches the shared click listener to the more icon. setColorsForRecognitions applies theme
 * colours, and setRecognitions refills the avatars, special-event badge, points, tags and message
 * each time the row is bound. Avatar images carry the sender or recipient id as a keyed view tag,
 * so the shared listener can tell which user was tapped. mCollapsedStatus outlives individual
 * binds, so each adapter position keeps its expand or collapse state when rows are recycled.
 */
package com.draravan.app.adapters.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.custom.ExpandableTextView;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

public class RecognitionsHolder extends BaseViewHolder {

    public CardView feedCardView;
    public ImageView imgSender, imgRecipient;
    public TextView tvCollapse, tvFeedDesc, tvCommentCount, tvHighFiveCount,
            tvCommentIcon, tvHighFiveIcon,  tvMoreIcon;
    public RelativeLayout rlFeedTag, relViaSlack;
    public ExpandableTextView expandableTextView;
    private TextView tv_skill_tag;
    public ImageView ivCompanyTagIcon, ivSkillTagIcon;
    private TextView tvRecipientInitials;
    private TextView tvSenderInitials;
    public TextView recognitionPostUserInfo;
    private View.OnClickListener listener;
    private boolean setColorToPost;
    /**
     * Only set and read through setObject and getObject; setRecognitions never assigns it, so
     * callers must store the bound item themselves.
     */
    private ActivityFeedsData activityFeedsData = null;
    private Context context;
    /**
     * Decoded once per holder in the constructor and reused whenever an item has more than one
     * recipient, so binding never decodes it again.
     */
    private Bitmap multipleUserBmp;
    /**
     * Captured only at construction and stays null if no session user existed then;
     * setRecognitions compares it with the sender id to choose the sign of the points.
     */
    private String userId;
    /**
     * Event codes passed to showSpecialEventIcon, which tests only for BIRTHDAY_EVENT, so any
     * other value shows the anniversary glyph.
     */
    private static final int BIRTHDAY_EVENT = 1;
    private static final int ANNIVERSARY_EVENT = 2;
    private View reconationPostLayout, recognitionSeparaterLine;
    private TextView tv_birthday_icon;
    private FrameLayout fl_birthday_icon;
    private FrameLayout flImage, flSenderProfile;
    private TextView tvFeedTime, tvRecogPts, tvFeedTag, tvVia;
    private LinearLayout llFeedTags,llSkillTags;
    /**
     * Keyed by adapter position and handed to ExpandableTextView.setText on every bind, so expand
     * or collapse state follows the item rather than the recycled view.
     */
    public final SparseBooleanArray mCollapsedStatus;
    public View feedCommentsHighFives;

    public RecognitionsHolder(Context context, View itemView, View.OnClickListener listener) {
        super(itemView);
        this.context = context;
        setListener(listener);
        // The session user may be absent, in which case userId stays null and every item's points
        // get the "+" prefix.
        if (YeiSessionData.getUserData() != null) {
            userId = YeiSessionData.getUserData().getId();
        }
        tv_birthday_icon = (TextView) itemView.findViewById(R.id.tv_birthday);
        feedCardView = (CardView) itemView.findViewById(R.id.feed_card_view);
        imgRecipient = (ImageView) itemView.findViewById(R.id.i_feed_recipient);
        imgSender = (ImageView) itemView.findViewById(R.id.i_feed_sender);
        tvRecipientInitials = (TextView) itemView.findViewById(R.id.respInitials);
        tvSenderInitials = (TextView) itemView.findViewById(R.id.senderInitials);
        tvFeedTime = (TextView) itemView.findViewById(R.id.tv_feed_time);
        tvRecogPts = (TextView) itemView.findViewById(R.id.tv_feed_pts);
        tvFeedDesc = (TextView) itemView.findViewById(R.id.expandable_text);
        tvFeedTag = (TextView) itemView.findViewById(R.id.tv_feed_tag);
        tvCollapse = (TextView) itemView.findViewById(R.id.expand_collapse);
        tvCommentCount = (TextView) itemView.findViewById(R.id.tv_feed_comments_count);
        tvHighFiveCount = (TextView) itemView.findViewById(R.id.tv_feed_high_five_count);
        tvCommentIcon = (TextView) itemView.findViewById(R.id.tv_feed_cmnt_icon);
        tvHighFiveIcon = (TextView) itemView.findViewById(R.id.tv_feed_high_five_icon);
        tvMoreIcon = (TextView) itemView.findViewById(R.id.tv_feed_more_icon);
        tvVia = (TextView) itemView.findViewById(R.id.tv_via);
        LinearLayout fllyt = (LinearLayout) itemView.findViewById(R.id.lyt_feed_comments_highfives_count);
        llFeedTags = (LinearLayout) itemView.findViewById(R.id.ll_feed_tags);
        relViaSlack = (RelativeLayout) itemView.findViewById(R.id.rel_via_slack);
        RelativeLayout rlFeedMore = (RelativeLayout) itemView.findViewById(R.id.rl_feed_more);
        rlFeedTag = (RelativeLayout) itemView.findViewById(R.id.feed_tag_lyt);
        flImage = (FrameLayout) itemView.findViewById(R.id.feed_fl_recipient);
        fl_birthday_icon = (FrameLayout) itemView.findViewById(R.id.fl_birthday_icon);
        flSenderProfile = (FrameLayout) itemView.findViewById(R.id.feed_fl_sender);
        llSkillTags = (LinearLayout) itemView.findViewById(R.id.ll_skill_tags);
        tv_skill_tag = (TextView) itemView.findViewById(R.id.tv_skill_tag);
        ivCompanyTagIcon = (ImageView) itemView.findViewById(R.id.iv_company_tag_icon);
        ivSkillTagIcon = (ImageView) itemView.findViewById(R.id.iv_skill_tag_icon);
        // findViewById returns null when the inflated layout lacks the view, so the more icon only
        // gets the listener when it exists.
        if (tvMoreIcon != null) {
            tvMoreIcon.setOnClickListener(listener);
        }
        multipleUserBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_multi_user);
        feedCommentsHighFives = itemView.findViewById(R.id.feed_cmnts_count);
        recognitionPostUserInfo = (TextView) itemView.findViewById(R.id.recognition_post_user_info);
        recognitionSeparaterLine = itemView.findViewById(R.id.recognition_feed_divider);
        mCollapsedStatus = new SparseBooleanArray();
        expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
        reconationPostLayout = itemView;
    }

    public ActivityFeedsData getObject() {
        return activityFeedsData;
    }

    public void setObject(ActivityFeedsData afd) {
        this.activityFeedsData = afd;
    }


    private View.OnClickListener getListener() {
        return listener;
    }

    private void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Some views are null-checked and others are used directly, so tvSenderInitials, tvRecogPts,
     * tvFeedTime, tvVia, tvFeedTag and tv_skill_tag must exist in every layout used with this
     * holder. When b is true, the whole item view also gets the post background colour.
     */
    public void setColorsForRecognitions(boolean b) throws NullPointerException {
        if (feedCardView != null) {
            feedCardView.setCardBackgroundColor(Theming.getColor("post_default"));
        }

        if (tvRecipientInitials != null) {
            tvRecipientInitials.setTextColor(Theming.getColor("user_name_initials"));
        }
        tvSenderInitials.setTextColor(Theming.getColor("user_name_initials"));
        tvRecogPts.setTextColor(Theming.getColor("message_text"));
        tvFeedTime.setTextColor(Theming.getColor("post_time_text"));
        tvVia.setTextColor(Theming.getColor("post_time_text"));


        if (tvFeedDesc != null)
            tvFeedDesc.setTextColor(Theming.getColor("message_text"));
        if (ivCompanyTagIcon != null)
            ivCompanyTagIcon.setColorFilter (Theming.getColor("active_text"));
        if (ivSkillTagIcon != null)
            ivSkillTagIcon.setColorFilter (Theming.getColor("imageview_color"));

        tvFeedTag.setTextColor(Theming.getColor("message_text"));
        tv_skill_tag.setTextColor(Theming.getColor("message_text"));
        if (tvCollapse != null)
            tvCollapse.setTextColor(Theming.getColor("active_text"));


        // Only tvCommentCount is tested; the other four counter and icon views are assumed to be
        // present whenever it is.
        if (tvCommentCount != null) {
            tvCommentCount.setTextColor(Theming.getColor("comment_high5_text"));
            tvHighFiveCount.setTextColor(Theming.getColor("comment_high5_text"));
            tvCommentIcon.setTextColor(Theming.getColor("icon_active"));
            tvHighFiveIcon.setTextColor(Theming.getColor("icon_active"));
            tvMoreIcon.setTextColor(Theming.getColor("post_icon_more"));
        }


        if (b) {
            reconationPostLayout.setBackgroundColor(Theming.getColor("post_default"));
        }
    }


    /**
     * Must be called on every bind because each branch resets visibility or text left by the
     * previous item in the recycled view. position is the key into mCollapsedStatus, and
     * descWorkable decides whether the message is bound at all.
     */
    public void setRecognitions(ActivityFeedsData afd, boolean descWorkable, int position) {



        // Sender data is dereferenced here without a null check, so the later null test on sdm
        // cannot prevent a failure at this line.
        SenderDataModel sdm = afd.getSenderData();
        String senderPicURL = sdm.getProfile_pic_small();
        tvSenderInitials.setText(Utils.getProfileInitials(sdm.getFirst_name(), sdm.getLast_name()));
        tvSenderInitials.setTextColor(Theming.getColor("user_name_initials"));
        Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"), true, tvSenderInitials, true, senderPicURL), imgSender, false);
        imgSender.setVisibility(View.VISIBLE);
        // The initials stay visible only when there is no picture URL; otherwise they are hidden
        // behind the loaded image.
        if (senderPicURL == null) {
            tvSenderInitials.setVisibility(View.VISIBLE);
        } else {
            tvSenderInitials.setVisibility(View.GONE);
        }

        // The background resource is set again on every bind, then getCurrent is cast to
        // GradientDrawable, so the drawable must resolve to a shape for the cast and colour to
        // work.
        flImage.setBackgroundResource(R.drawable.circular_image);
        GradientDrawable bgShape = (GradientDrawable) flImage.getBackground().getCurrent();
        bgShape.setColor(Theming.getColor("icon_active"));

        String postType= afd.getType();
        String specialEventType = afd.getSpecialEvent();
        Log.d("TAG", "Special Event Type "+specialEventType);
        // postType is examined first, then specialEventType overrides it when non-null. A type of
        // auto_award_birthday with special event anniversary therefore ends on the anniversary
        // glyph. When both are null, the badge's visibility is left as it was.
        if (fl_birthday_icon!=null)
        {
            if (postType!=null)
            {
                if (postType.equals("auto_award_birthday"))
                {
                    showSpecialEventIcon(BIRTHDAY_EVENT);
                }
                else if (postType.equals("auto_award_anniversary"))
                {
                    showSpecialEventIcon(ANNIVERSARY_EVENT);
                }
                else
                {
                    fl_birthday_icon.setVisibility(View.GONE);
                }
            }
            if (specialEventType!=null)
            {
                if (specialEventType.equals("birthday"))
                {
                    showSpecialEventIcon(BIRTHDAY_EVENT);
                }
                else if (specialEventType.equals("anniversary"))
                {
                    showSpecialEventIcon(ANNIVERSARY_EVENT);
                }
                else
                {
                    fl_birthday_icon.setVisibility(View.GONE);
                }
            }
        }



        // Three cases follow. More than one recipient shows the shared bitmap and removes the
        // click listener. Exactly one binds that recipient's avatar, initials and id. None hides
        // the sender avatar and puts the sender's initials into the recipient initials view.
        int recipientSize = afd.getRecipientsSize();
        if (afd.getRecipients() != null && recipientSize > 0) {
            if (recipientSize > 1) {
                // With, say, three recipients there is no single profile to open, so the generic
                // bitmap replaces any earlier avatar and taps are disabled.
                imgRecipient.setImageBitmap(multipleUserBmp);
                tvRecipientInitials.setVisibility(View.GONE);
                imgRecipient.setOnClickListener(null);
            } else {

                SenderDataModel srm = afd.getRecipient();
                if (srm != null) {

                    String recipientPicURL = srm.getProfile_pic_small();
                    tvRecipientInitials.setText(Utils.getProfileInitials(srm.getFirst_name(), srm.getLast_name()));
                    tvRecipientInitials.setTextColor(Theming.getColor("user_name_initials"));
                    Utils.loadImage(context,Utils.setImageData(Theming.getColor("shipping_address_separator"),true,tvRecipientInitials,true,recipientPicURL),imgRecipient,false);


                    if (recipientPicURL == null) {
                        tvRecipientInitials.setVisibility(View.VISIBLE);
                    } else {
                        tvRecipientInitials.setVisibility(View.GONE);
                    }
                    String recipientId = srm.getId();
                    imgRecipient.setOnClickListener(getListener());
                    // The id is stored under the key R.id.i_feed_recipient, so the listener must
                    // read it with the same key through getTag.
                    imgRecipient.setTag(R.id.i_feed_recipient, recipientId);
                }
            }
        } else {
            tvSenderInitials.setVisibility(View.INVISIBLE);
            imgSender.setVisibility(View.INVISIBLE);
            // Initials are written only when both names are non-empty, because charAt(0) would
            // throw on an empty string.
            if ((sdm != null && sdm.getFirst_name() != null && sdm.getFirst_name().length() > 0 && sdm.getLast_name() != null && sdm.getLast_name().length() > 0)) {
                tvRecipientInitials.setText("" + sdm.getFirst_name().charAt(0) + sdm.getLast_name().charAt(0));
            }
        }
        // Runs in every recipient case, so the sender avatar stays clickable and tagged even when
        // it was hidden in the no-recipient branch.
        String senderId = sdm.getId();

        imgSender.setTag(R.id.i_feed_sender, senderId);
        imgSender.setOnClickListener(getListener());


        recognitionPostUserInfo.setText(afd.getSpannedNamesText());
        Utils.applyMovementMethodToTextView(recognitionPostUserInfo);
        if (afd.getCreatedDate() != null) {
            // Only the converted date is displayed; the raw created date just decides whether
            // anything is shown.
            tvFeedTime.setText(afd.getConvertedDate());
        } else {
            tvFeedTime.setText("");
        }

        //Set points and hide it based on condition
        if (afd.isPointsShow) {
            // Points read as spent when the viewer is the sender and as received otherwise. For 50
            // points the text becomes "-50" or "+50", followed by the srcf_pts string.
            tvRecogPts.setVisibility(View.VISIBLE);
            if (afd.getSenderData().getId().equals(userId)) {
                tvRecogPts.setText("-" + afd.getPoints() + Utils.getStringResource(R.string.srcf_pts));
            } else {
                tvRecogPts.setText("+" + afd.getPoints() + Utils.getStringResource(R.string.srcf_pts));
            }
        } else {
            tvRecogPts.setVisibility(View.GONE);
        }
        //Hide  or show more Visibility
        if (tvMoreIcon != null) {
            if (afd.isMoreVisibility) {
                tvMoreIcon.setVisibility(View.VISIBLE);
            } else {
                tvMoreIcon.setVisibility(View.GONE);
            }
        }

        //Set company tag
        if (afd.getCompanyTag() != null && afd.getCompanyTag().getName() != null) {
            // Either tag makes the outer tag row visible; whether it is hidden again is decided
            // after both tags have been examined.
            rlFeedTag.setVisibility(View.VISIBLE);
            llFeedTags.setVisibility(View.VISIBLE);
            tvFeedTag.setText(afd.getCompanyTag().getName());
        }else{
            llFeedTags.setVisibility(View.GONE);
        }

        //Set Skill tag
        if (afd.getSkillTag() != null && afd.getSkillTag().size() > 0) {
            rlFeedTag.setVisibility(View.VISIBLE);
            llSkillTags.setVisibility(View.VISIBLE);
            //Set skills to textview
            tv_skill_tag.setText(TextUtils.join(", ", afd.getSkillTag()));
        }else {
            llSkillTags.setVisibility(View.GONE);
        }

        // For API version 3, the company tag and skill list are dereferenced without null checks,
        // so those items must carry both objects; the row hides when the name is null and the list
        // is empty. Other versions hide it only when both objects are null. For example, a version
        // 2 item with a nameless company tag and an empty skill list keeps the outer row visible
        // while both inner rows are gone.
        if(afd.getApiVersionNumber() == 3){
            if(afd.getCompanyTag().getName() == null &&
                    afd.getSkillTag().size() == 0){
                rlFeedTag.setVisibility(View.GONE);
            }
        }else{
            if(afd.getCompanyTag() == null && afd.getSkillTag() == null){
                rlFeedTag.setVisibility(View.GONE);
            }
        }

        // When descWorkable is false, the separator and the expandable text are left untouched
        // from the previous bind.
        if (descWorkable) {

            recognitionSeparaterLine.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = null;

            // A pre-parsed message takes priority. Otherwise the raw message is trimmed and parsed
            // as HTML, and if both are null, ssb is passed as null.
            if (afd.getParsed_message() != null) {
                ssb = afd.getParsed_message();
            } else if (afd.getMessage() != null) {
                Spanned spanned = Html.fromHtml(afd.getMessage().trim());
                ssb = new SpannableStringBuilder(spanned);
            }

            // The listener is passed along with the position so the expandable view can record its
            // state in mCollapsedStatus and route clicks.
            expandableTextView.setText(ssb, mCollapsedStatus, position, listener);
        }


    }

    /**
     * Makes the badge visible, reapplies the circular sender shape in the active icon colour, and
     * picks the glyph string: BIRTHDAY_EVENT gives the birthday glyph and every other code gives
     * the anniversary glyph.
     */
    private void showSpecialEventIcon(int event) {

        // Set visibility
        fl_birthday_icon.setVisibility(View.VISIBLE);

        //set backgroud shape
        fl_birthday_icon.setBackgroundResource(R.drawable.circular_image_sender);

        //Set Background color to shape
        GradientDrawable bgShape = (GradientDrawable) fl_birthday_icon.getBackground().getCurrent();
        // The background was just replaced, so getCurrent returns the new shape and the colour is
        // applied to it rather than to a previous drawable.
        bgShape.setColor(Theming.getColor("icon_active"));

        if (event==BIRTHDAY_EVENT)
        {
            tv_birthday_icon.setText(Utils.getStringResource(R.string.feed_birthday_icon));
        }
        else
        {
            tv_birthday_icon.setText(Utils.getStringResource(R.string.feed_anniversary_icon));
        }
    }

}
