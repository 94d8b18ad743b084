/*
 * Builds the admin list of flagged feed posts for a RecyclerView, choosing between two row layouts
 * from each post's type string. Recognition-style posts (recognition, birthday, anniversary and
 * their auto_award variants) bind into the inner AdminFlaggedPostsHolder; every other type binds
 * into RedemptionsHolder. After a row's data is filled in, the adapter lays a selection overlay
 * over it from highLightAllItem and selectedItemsList, and sets the dismiss/hide or cancel/show
 * actions from the post's hidden flag. One shared click listener is attached to each actionable
 * view, tagged with the post or a user id. The setters only swap state and trigger no rebind, so
 * the RecyclerView must be told to refresh before changes show.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.holders.BaseViewHolder;
import com.draravan.app.adapters.holders.RedemptionsHolder;
import com.draravan.app.custom.ExpandableTextView;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.CommentsDataModel;
import com.draravan.app.datamodels.FlagComment;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdminFlaggedPostAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private View.OnClickListener listener;
    /**
     * Backing list for positions, counts and view types. The constructor and
     * setActivityFeedsDataList store the caller's list reference, so this initial ArrayList is
     * replaced on construction.
     */
    private List<ActivityFeedsData> activityFeedsDataList = new ArrayList<ActivityFeedsData>();
    /**
     * When true, every row is drawn as selected, whatever selectedItemsList holds, and recognition
     * rows have their per-row controls disabled.
     */
    private boolean highLightAllItem;
    /**
     * Ids of the posts currently picked. A non-empty list puts rows into selection mode. It must
     * be non-null whenever highLightAllItem is false, because size() is called on it during each
     * bind.
     */
    private ArrayList<String> selectedItemsList;
    /**
     * Read once from the session when the adapter is built, so a later change to the setting is
     * not seen until a new adapter is created.
     */
    private boolean isHighFiveEnabled;

    /**
     * RecyclerView adapter constructor
     *
     * @param rList             Flagged posts to show
     * @param context           Context
     * @param highLightAllItem  Whether all items are shown as selected
     * @param selectedItemsList Ids of the selected items
     */
    public AdminFlaggedPostAdapter(List<ActivityFeedsData> rList, final Context context, final boolean highLightAllItem, ArrayList<String> selectedItemsList) {
        this.activityFeedsDataList = rList;
        this.context = context;
        this.highLightAllItem = highLightAllItem;
        this.selectedItemsList = selectedItemsList;
        // Captured here rather than at bind time; see the field note above.
        isHighFiveEnabled = YeiSessionData.isHighFiveEnabled();
    }

    /**
     * Replaces the backing list reference without notifying the RecyclerView; counts and positions
     * change only after the next refresh.
     */
    public void setActivityFeedsDataList(List<ActivityFeedsData> activityFeedsDataList) {
        this.activityFeedsDataList = activityFeedsDataList;
    }

    public void setHighLightAllItem(boolean highLightAllItem) {
        this.highLightAllItem = highLightAllItem;
    }

    /**
     * Swapping this list alters the tick marks and enabled states only for rows bound after the
     * swap.
     */
    public void setSelectedItemsList(ArrayList<String> selectedItemsList) {
        this.selectedItemsList = selectedItemsList;
    }

    private View.OnClickListener getListener() {
        return listener;
    }

    /**
     * Helps setting the listener for the recognitions
     *
     * @param listener Clicklistener for the recognitions elements
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;

        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_flagged_posts, parent, false);
                AdminFlaggedPostsHolder flaggedPostsHolder = new AdminFlaggedPostsHolder(context, v, listener);
                holder = flaggedPostsHolder;
                // Passing false themes the card's child views but leaves the root item background
                // untouched.
                flaggedPostsHolder.setColorsForRecognitions(false);
                break;
            case 1:
                ViewGroup viewGroupRedemptions = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.flagged_redemption_item, parent, false);
                RedemptionsHolder redemptionsHolder = new RedemptionsHolder(context, viewGroupRedemptions, listener);
                holder = redemptionsHolder;
                ((RedemptionsHolder) holder).setColorsForRedemptions();
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        ActivityFeedsData activityFeedsData;
        switch (viewHolder.getItemViewType()) {
            case 0:
                AdminFlaggedPostsHolder adminFlaggedPostsHolder = (AdminFlaggedPostsHolder) viewHolder;
                activityFeedsData = activityFeedsDataList.get(position);
                adminFlaggedPostsHolder.setObject(activityFeedsData);
                setRecognitions(adminFlaggedPostsHolder, adminFlaggedPostsHolder.getObject(), position);
                break;
            case 1:
                RedemptionsHolder redemptionsHolder = ((RedemptionsHolder) viewHolder);
                activityFeedsData = activityFeedsDataList.get(position);
                setRedemptions(redemptionsHolder, activityFeedsData, position);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Matches the backing list size. A null list set through the setter would fail here.
        return activityFeedsDataList.size();
    }

    // Recognition-type posts use the recognition layout, all others the redemption layout
    @Override
    public int getItemViewType(int position) {
        // getType must not be null, or equals throws. The comparison is exact and case-sensitive.
        // For example, "birthday" maps to 0 (the recognition layout), while "Recognition" or any
        // unlisted type maps to 1 (the redemption layout).
        String postType = activityFeedsDataList.get(position).getType();
        return (postType.equals("recognition") || postType.equals("auto_award_birthday") || postType.equals("auto_award_anniversary") || postType.equals("birthday") || postType.equals("anniversary")) ? 0 : 1;
    }

    /**
     * A non-static inner holder, so the adapter's bind helpers can reach its private views
     * directly. All view lookups happen once in the constructor, and each bind rewrites the
     * content through setDataRecognitions.
     */
    public class AdminFlaggedPostsHolder extends BaseViewHolder {
        private Context context;
        /**
         * The post this holder last bound. It is overwritten on every bind because holders are
         * recycled across positions.
         */
        private ActivityFeedsData activityFeedsData = null;
        private CardView feedCardView;
        private View reconationPostLayout;
        private TextView recognitionPostUserInfo;
        private ImageView imgRecipient;
        private FrameLayout flImage;
        private TextView tvRecipientInitials;
        private TextView itemCheck;
        private TextView tvRecogPts;
        private TextView tvFeedDesc;
        private TextView tvCollapse;
        private TextView tvFeedTag;
        private TextView tvFeedTime;
        private TextView tvCommentCount;
        private TextView tvHighFiveCount;
        private ImageView imgSender;
        private TextView tvSenderInitials;
        private TextView tv_notes;
        private TextView tv_birthday_icon;
        private TextView tv_dismissOrcancel;
        private TextView tv_showOrhide;
        private FrameLayout fl_birthday_icon;
        private TextView tv_skill_tag;
        private ImageView ivCompanyTagIcon;
        private ImageView ivSkillTagIcon;
        private LinearLayout llDismiss;
        private LinearLayout llShow;
        /**
         * Decoded once per holder and reused as the recipient image whenever a post has more than
         * one recipient.
         */
        private Bitmap multipleUserBmp;
        private LinearLayout llFeedCommentCount;
        private LinearLayout llFeedTags;
        private LinearLayout llSkillTags;
        private FrameLayout flSenderProfile;
        private RelativeLayout rlFeedMore;
        private RelativeLayout rlFeedTag;
        private RelativeLayout relViaSlack;
        private TextView tvVia;
        private View feedCommentsHighFives;
        private View recognitionSeparaterLine;
        private View.OnClickListener listener;
        private boolean setColorToPost;
        private String userId;
        private ExpandableTextView expandableTextView;
        /**
         * Holds collapse flags keyed by adapter position. It is passed with the position to
         * ExpandableTextView.setText, and since each holder owns its own instance, the map is not
         * shared across holders.
         */
        private final SparseBooleanArray mCollapsedStatus;


        /**
         * Every view is found once here. tv_notes is the only view given the click listener at
         * construction; the other actionable views get it during each bind. The session user data
         * must be present, because its id is read immediately.
         */
        AdminFlaggedPostsHolder(final Context context, View v, View.OnClickListener listener) {
            super(v);
            this.context = context;
            setListener(listener);
            userId = YeiSessionData.getUserData().getId();
            this.tv_birthday_icon = (TextView) v.findViewById(R.id.tv_birthday);
            this.feedCardView = (CardView) v.findViewById(R.id.feed_card_view);
            this.imgRecipient = (ImageView) v.findViewById(R.id.i_feed_recipient);
            this.imgSender = (ImageView) v.findViewById(R.id.i_feed_sender);
            this.tvRecipientInitials = (TextView) v.findViewById(R.id.respInitials);
            this.tvSenderInitials = (TextView) v.findViewById(R.id.senderInitials);
            this.tvFeedTime = (TextView) v.findViewById(R.id.tv_feed_time);
            this.tvRecogPts = (TextView) v.findViewById(R.id.tv_feed_pts);
            this.tvFeedDesc = (TextView) v.findViewById(R.id.expandable_text);
            this.tvFeedTag = (TextView) v.findViewById(R.id.tv_feed_tag);
            this.tvCollapse = (TextView) v.findViewById(R.id.expand_collapse);
            this.tvCommentCount = (TextView) v.findViewById(R.id.tv_feed_comments_count);
            this.tvHighFiveCount = (TextView) v.findViewById(R.id.tv_feed_high_five_count);
            this.tv_notes = (TextView) v.findViewById(R.id.notes_text);
            this.tv_dismissOrcancel = (TextView) v.findViewById(R.id.dismiss_or_cancel_text);
            this.tv_showOrhide = (TextView) v.findViewById(R.id.show_or_hide_text);
            this.itemCheck = (TextView) v.findViewById(R.id.itemCheck);
            this.tvVia = (TextView) v.findViewById(R.id.tv_via);
            this.llDismiss = (LinearLayout) v.findViewById(R.id.dismiss_layout);
            this.llShow = (LinearLayout) v.findViewById(R.id.show_layout);
            this.llFeedCommentCount = (LinearLayout) v.findViewById(R.id.lyt_feed_comments_highfives_count);
            this.llFeedTags = (LinearLayout) v.findViewById(R.id.ll_feed_tags);
            this.rlFeedMore = (RelativeLayout) v.findViewById(R.id.rl_feed_more);
            this.rlFeedTag = (RelativeLayout) v.findViewById(R.id.feed_tag_lyt);
            this.relViaSlack = (RelativeLayout) v.findViewById(R.id.rel_via_slack);
            this.flImage = (FrameLayout) v.findViewById(R.id.feed_fl_recipient);
            this.fl_birthday_icon = (FrameLayout) v.findViewById(R.id.fl_birthday_icon);
            this.flSenderProfile = (FrameLayout) v.findViewById(R.id.feed_fl_sender);
            this.llSkillTags = (LinearLayout) v.findViewById(R.id.ll_skill_tags);
            this.tv_skill_tag = (TextView) v.findViewById(R.id.tv_skill_tag);
            this.ivCompanyTagIcon = (ImageView) v.findViewById(R.id.iv_company_tag_icon);
            this.ivSkillTagIcon = (ImageView) v.findViewById(R.id.iv_skill_tag_icon);
            multipleUserBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_multi_user);
            this.feedCommentsHighFives = v.findViewById(R.id.feed_cmnts_count);
            this.recognitionPostUserInfo = (TextView) v.findViewById(R.id.recognition_post_user_info);
            this.recognitionSeparaterLine = v.findViewById(R.id.recognition_feed_divider);
            this.mCollapsedStatus = new SparseBooleanArray();
            this.expandableTextView = (ExpandableTextView) v.findViewById(R.id.expand_text_view);
            // The whole inflated item view. setColorsForRecognitions recolors it only when called
            // with true.
            this.reconationPostLayout = v;
            tv_notes.setOnClickListener(listener);


        }

        public ActivityFeedsData getObject() {
            return activityFeedsData;
        }

        public void setObject(ActivityFeedsData afd) {
            activityFeedsData = afd;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * Applies theme colors to the card's text and icons. Only the card, description, collapse
         * toggle and the two count views are null-checked. Every other view referenced here must
         * exist in admin_flagged_posts, or a NullPointerException is thrown.
         */
        private void setColorsForRecognitions(boolean setColorToPost) throws NullPointerException {
            if (feedCardView != null) {
                feedCardView.setCardBackgroundColor(Theming.getColor("post_default"));
            }
            tvRecipientInitials.setTextColor(Theming.getColor("user_name_initials"));
            tvSenderInitials.setTextColor(Theming.getColor("user_name_initials"));
            tvRecogPts.setTextColor(Theming.getColor("message_text"));
            tvFeedTime.setTextColor(Theming.getColor("post_time_text"));
            tvVia.setTextColor(Theming.getColor("post_time_text"));
            if (tvFeedDesc != null) {
                tvFeedDesc.setTextColor(Theming.getColor("message_text"));

            }
            ivCompanyTagIcon.setColorFilter(Theming.getColor("active_text"));
            ivSkillTagIcon.setColorFilter(Theming.getColor("imageview_color"));
            tvFeedTag.setTextColor(Theming.getColor("message_text"));
            tv_skill_tag.setTextColor(Theming.getColor("message_text"));
            if (tvCollapse != null)
                tvCollapse.setTextColor(Theming.getColor("active_text"));
            if (tvCommentCount != null) {
                tvCommentCount.setTextColor(Theming.getColor("comment_high5_text"));
            }
            if (tvHighFiveCount != null) {
                tvHighFiveCount.setTextColor(Theming.getColor("comment_high5_text"));
            }
            // Creation passes false, so the root background keeps its layout color and only the
            // card background shows the theme.
            if (setColorToPost) {
                reconationPostLayout.setBackgroundColor(Theming.getColor("post_default"));
            }
            tv_notes.setTextColor(Theming.getColor("comment_high5_text"));
            llDismiss.setBackgroundColor(Theming.getColor("inactive_text"));
            llShow.setBackgroundColor(Theming.getColor("button_active"));

        }

        /**
         * Fills the row in a fixed order: sender avatar, recipient avatar (or birthday icon),
         * names, time, tags, message body, notes count, and the hidden-dependent action labels.
         * Each actionable view is then tagged with the post. Every visibility is set explicitly in
         * most branches because a recycled holder keeps the previous post's state.
         */
        public void setDataRecognitions(ActivityFeedsData activityFeedsData, int position) {
            SenderDataModel senderDataModel = activityFeedsData.getSenderData();
            // getSenderData must not be null, because the picture and names are read from it
            // straight away.
            String senderProfilePic = senderDataModel.getProfile_pic_small();
            tvSenderInitials.setText(Utils.getProfileInitials(senderDataModel.getFirst_name(), senderDataModel.getLast_name()));
            tvSenderInitials.setTextColor(Theming.getColor("user_name_initials"));
            // Load the profile picture, with the initials as fallback
            int bgColor1 = Theming.getColor("shipping_address_separator");
            Utils.loadImage(context, Utils.setImageData(bgColor1, true, tvSenderInitials, true, senderProfilePic), imgSender, false);
            // The initials show only when the picture URL is null; an empty URL string still
            // counts as a picture and hides them.
            imgSender.setVisibility(View.VISIBLE);
            if (senderProfilePic == null) {
                tvSenderInitials.setVisibility(View.VISIBLE);
            } else {
                tvSenderInitials.setVisibility(View.GONE);
            }

            //set Current theme color when default profile picture is shown.
            flImage.setBackgroundResource(R.drawable.circular_image);
            // The drawable's current state is cast to GradientDrawable, so circular_image must
            // resolve to a shape drawable or the cast fails. It is re-tinted with icon_active on
            // every bind.
            GradientDrawable gd = (GradientDrawable) flImage.getBackground().getCurrent();
            gd.setColor(Theming.getColor("icon_active"));

            String postType = activityFeedsData.getType();
            // Skipped when the type is null or the layout lacks the birthday frame. In that case
            // the sender and birthday frames keep whatever visibility the holder's previous post
            // left them with.
            if (postType != null && fl_birthday_icon != null) {
                if (postType.equals("auto_award_birthday") || postType.equals("auto_award_anniversary")) {
                    flSenderProfile.setVisibility(View.GONE);
                    fl_birthday_icon.setVisibility(View.VISIBLE);
                    fl_birthday_icon.setBackgroundResource(R.drawable.circular_image_sender);
                    GradientDrawable gd1 = (GradientDrawable) fl_birthday_icon.getBackground().getCurrent();
                    gd1.setColor(Theming.getColor("icon_active"));
                    // If praise type birthday/anniversary show birthday/anniversary icon in sender position
                    if (postType.equals("auto_award_birthday")) {
                        tv_birthday_icon.setText(Utils.getStringResource(R.string.feed_birthday_icon));
                    } else {
                        tv_birthday_icon.setText(Utils.getStringResource(R.string.feed_anniversary_icon));
                    }

                } else {
                    flSenderProfile.setVisibility(View.VISIBLE);
                    fl_birthday_icon.setVisibility(View.GONE);
                }
            }

            // Three cases. Two or more recipients show the shared multi-user bitmap with no click.
            // Exactly one recipient loads that person's picture or initials and makes the avatar
            // clickable. No recipients hides the sender avatar and initials instead.
            if (activityFeedsData.getRecipients() != null && activityFeedsData.getRecipients().size() > 0) {
                if (activityFeedsData.getRecipients().size() > 1) {
                    imgRecipient.setImageBitmap(multipleUserBmp);
                    tvRecipientInitials.setVisibility(View.GONE);

                    // Clears any listener a recycled holder had, so a group avatar opens nothing.
                    imgRecipient.setOnClickListener(null);
                } else {

                    SenderDataModel recipientData = activityFeedsData.getRecipient();

                    if (recipientData != null) {
                        String recipientProfilePic = recipientData.getProfile_pic_small();

                        tvRecipientInitials.setText(Utils.getProfileInitials(recipientData.getFirst_name(), recipientData.getLast_name()));
                        tvRecipientInitials.setTextColor(Theming.getColor("user_name_initials"));

                        // Load the profile picture, with the initials as fallback
                        int bgColor = Theming.getColor("shipping_address_separator");
                        Utils.loadImage(context, Utils.setImageData(bgColor, true, tvRecipientInitials, true, recipientProfilePic), imgRecipient, false);

                        if (recipientProfilePic == null) {
                            tvRecipientInitials.setVisibility(View.VISIBLE);
                        } else {
                            tvRecipientInitials.setVisibility(View.GONE);
                        }
                        String recipientTag = recipientData.getId();
                        imgRecipient.setOnClickListener(getListener());
                        // The id is stored under the view's own id as the tag key, so the shared
                        // listener can read it back with getTag(R.id.i_feed_recipient).
                        imgRecipient.setTag(R.id.i_feed_recipient, recipientTag);
                    }
                }
            } else {
                tvSenderInitials.setVisibility(View.INVISIBLE);
                imgSender.setVisibility(View.INVISIBLE);
                // Builds two-letter initials from the sender's names only when both are non-empty.
                // For example, first name "Sam" and last name "Ray" give "SR". Otherwise the
                // recipient initials keep their previous text.
                if (senderDataModel != null && senderDataModel.getFirst_name() != null && senderDataModel.getFirst_name().length() > 0 && senderDataModel.getLast_name() != null && senderDataModel.getLast_name().length() > 0)
                    tvRecipientInitials.setText("" + senderDataModel.getFirst_name().charAt(0) + senderDataModel.getLast_name().charAt(0));
            }
            String senderTag = senderDataModel.getId();
            // The sender avatar is always tagged and clickable, even in the no-recipient case
            // where it has just been made invisible.
            imgSender.setTag(R.id.i_feed_sender, senderTag);
            imgSender.setOnClickListener(getListener());
            recognitionPostUserInfo.setText(activityFeedsData.getSpannedNamesText());
            // The names text contains spans, and the movement method lets taps on them reach their
            // click handlers.
            Utils.applyMovementMethodToTextView(recognitionPostUserInfo);
            // A post without a created date shows no time.
            if (activityFeedsData.getCreatedDate() != null)
                tvFeedTime.setText(activityFeedsData.getConvertedDate());
            else
                tvFeedTime.setText("");
            // The tag container is made visible whenever either tag kind is present. The block
            // below may hide it again.
            if (activityFeedsData.getCompanyTag() != null && activityFeedsData.getCompanyTag().getName() != null) {
                rlFeedTag.setVisibility(View.VISIBLE);
                llFeedTags.setVisibility(View.VISIBLE);
                tvFeedTag.setText(activityFeedsData.getCompanyTag().getName());
            } else {
                llFeedTags.setVisibility(View.GONE);
            }
            //Set the Skill tag Text
            if (activityFeedsData.getSkillTag() != null && activityFeedsData.getSkillTag().size() > 0) {
                rlFeedTag.setVisibility(View.VISIBLE);
                llSkillTags.setVisibility(View.VISIBLE);
                // Joined with a bare comma and no space, so ["Design", "Teamwork"] shows as
                // "Design,Teamwork".
                tv_skill_tag.setText(TextUtils.join(",", activityFeedsData.getSkillTag()));
            } else {
                llSkillTags.setVisibility(View.GONE);
            }

            //Hide the tags layout when the post has no tags
            if (activityFeedsData.getApiVersionNumber() == 3) {
                // For API version 3, the company tag object and the skill tag list are
                // dereferenced without null checks, so both must be present. The container is
                // hidden only when the tag name is null and the list is empty. Other versions hide
                // it only when both the object and the list are null.
                if (activityFeedsData.getCompanyTag().getName() == null && activityFeedsData.getSkillTag().size() == 0) {
                    rlFeedTag.setVisibility(View.GONE);
                }
            } else {
                if (activityFeedsData.getCompanyTag() == null && activityFeedsData.getSkillTag() == null) {
                    rlFeedTag.setVisibility(View.GONE);
                }
            }
            recognitionSeparaterLine.setVisibility(View.VISIBLE);
            // The pre-parsed message wins. Otherwise the raw message is trimmed and parsed as
            // HTML. With neither present, an empty builder is shown.
            SpannableStringBuilder message = new SpannableStringBuilder();
            if (activityFeedsData.getParsed_message() != null) {
                message = activityFeedsData.getParsed_message();
            } else if (activityFeedsData.getMessage() != null) {
                Spanned mMessage = Html.fromHtml(activityFeedsData.getMessage().trim());
                message = new SpannableStringBuilder(mMessage);
            }
            // Set the data
            expandableTextView.setText(message, mCollapsedStatus, position, listener);

            Utils.applyColorToTextViewsArray(new TextView[]{tv_dismissOrcancel, tv_showOrhide}, Theming.getColor("action_bar_text"));

            // Set the notes count text
            ArrayList<FlagComment> postComments = activityFeedsData.getFlags();
            if (postComments != null && postComments.size() > 0) {
                tv_notes.setText(String.format(Utils.getStringResource(R.string.redemption_pending_notes_text), Utils.getStringResource(R.string.af_notes_text), String.valueOf(postComments.size())));
            } else {
                tv_notes.setText(String.format(Utils.getStringResource(R.string.redemption_pending_notes_text), Utils.getStringResource(R.string.af_notes_text), "0"));
            }
            // The shared listener reads the whole post from this tag when the notes label is
            // tapped.
            tv_notes.setTag(activityFeedsData);
            // Set the actions depending on whether the post is hidden
            if (activityFeedsData.isHidden()) {
                String[] actions = {Utils.getStringResource(R.string.srf_cancel_text), Utils.getStringResource(R.string.af_att_show_post)};
                activityFeedsData.setActions(actions);
                tv_dismissOrcancel.setText(Utils.getStringResource(R.string.srf_cancel_text));
                tv_showOrhide.setText(Utils.getStringResource(R.string.af_att_show_post));

                // If the post is already hidden, hide the dismiss text and show the hidden status in the points text
                tv_dismissOrcancel.setVisibility(View.GONE);
                tvRecogPts.setVisibility(View.VISIBLE);
                tvRecogPts.setText(Utils.getStringResource(R.string.admin_action_hide_post));
            } else {
                String[] actions = {Utils.getStringResource(R.string.af_att_dismiss_flag), Utils.getStringResource(R.string.af_att_hide_post)};
                activityFeedsData.setActions(actions);
                tv_dismissOrcancel.setVisibility(View.VISIBLE);
                tv_dismissOrcancel.setText(Utils.getStringResource(R.string.af_att_dismiss_flag));
                tv_showOrhide.setText(Utils.getStringResource(R.string.af_att_hide_post));
                // Hide the points text if the post is not hidden
                tvRecogPts.setVisibility(View.GONE);
            }

            // The checkbox, points badge and both action layouts share one listener, and each is
            // tagged with the post so a single handler can tell rows apart.
            itemCheck.setOnClickListener(getListener());
            itemCheck.setTag(activityFeedsData);
            tvRecogPts.setOnClickListener(getListener());
            tvRecogPts.setTag(activityFeedsData);
            llDismiss.setOnClickListener(getListener());
            llDismiss.setTag(activityFeedsData);
            llShow.setOnClickListener(getListener());
            llShow.setTag(activityFeedsData);

        }
    }

    /**
     * Binds the content first, then overlays selection. With highLightAllItem set, every row is
     * ticked, colored as selected and disabled. With some ids selected, only matching rows are
     * ticked, but every row is disabled while selection is active. With none selected, rows are
     * cleared, given the default color and re-enabled. For example, with selected ids ["42"], post
     * "42" gets a tick and post "7" is blank; both are disabled.
     */
    private void setRecognitions(AdminFlaggedPostsHolder adminFlaggedPostsHolder, ActivityFeedsData activityFeedsData, int pos) {
        adminFlaggedPostsHolder.setDataRecognitions(activityFeedsData, pos);
        if (highLightAllItem) {
            adminFlaggedPostsHolder.itemCheck.setText(Utils.getStringResource(R.string.redemption_approve_tickmark_text));
            adminFlaggedPostsHolder.itemCheck.setTextColor(Theming.getColor("icon_active"));
            setSelectedColorToRedemptionCardItem(adminFlaggedPostsHolder.feedCardView);
            disableRecognitionCardItems(adminFlaggedPostsHolder);
        } else if (selectedItemsList.size() > 0) {
            if (selectedItemsList.contains(activityFeedsData.getId())) {
                adminFlaggedPostsHolder.itemCheck.setText(Utils.getStringResource(R.string.redemption_approve_tickmark_text));
                adminFlaggedPostsHolder.itemCheck.setTextColor(Theming.getColor("icon_active"));
                setSelectedColorToRedemptionCardItem(adminFlaggedPostsHolder.feedCardView);
            } else {
                // The tick is cleared explicitly because the recycled holder may still show one
                // from an earlier post.
                adminFlaggedPostsHolder.itemCheck.setText("");
                setDefaultColorToRedemptionCardItem(adminFlaggedPostsHolder.feedCardView);
            }
            disableRecognitionCardItems(adminFlaggedPostsHolder);
        } else {
            adminFlaggedPostsHolder.itemCheck.setText("");
            setDefaultColorToRedemptionCardItem(adminFlaggedPostsHolder.feedCardView);
            enableRecognitionCardItems(adminFlaggedPostsHolder);
        }

        // Only an exact match on "slack" shows the via badge; a null source hides it.
        if (activityFeedsData.getSource() != null && activityFeedsData.getSource().equals("slack")) {
            adminFlaggedPostsHolder.relViaSlack.setVisibility(View.VISIBLE);
        } else {
            adminFlaggedPostsHolder.relViaSlack.setVisibility(View.GONE);
        }

        // The comment count is shown or hidden only when the comments list exists. With a null
        // list, the count keeps its previous visibility but is still tagged and made clickable.
        ArrayList<CommentsDataModel> commentsDataModelArrayList = activityFeedsData.getComments();
        if (commentsDataModelArrayList != null) {
            if (activityFeedsData.hasCommentsCount) {
                adminFlaggedPostsHolder.tvCommentCount.setVisibility(View.VISIBLE);
                adminFlaggedPostsHolder.tvCommentCount
                        .setText(activityFeedsData.getCommentsCountText());
            } else {
                adminFlaggedPostsHolder.tvCommentCount.setVisibility(View.GONE);
            }
        }
        adminFlaggedPostsHolder.tvCommentCount.setTag(activityFeedsData);
        adminFlaggedPostsHolder.tvCommentCount.setOnClickListener(getListener());

        List<SenderDataModel> highFivesArrayList = activityFeedsData.getHigh_fives();
        if (highFivesArrayList != null) {
            if (activityFeedsData.hasHighFisCount) {
                adminFlaggedPostsHolder.tvHighFiveCount.setVisibility(View.VISIBLE);
                adminFlaggedPostsHolder.tvHighFiveCount
                        .setText(activityFeedsData.getHighFiCountText());
            } else {
                adminFlaggedPostsHolder.tvHighFiveCount.setVisibility(View.GONE);
            }
        }
        // Hides the counts container when both lists exist and are empty. The check further down
        // overrides this from the final visibility of the two counts.
        if (highFivesArrayList != null && commentsDataModelArrayList != null) {
            if (highFivesArrayList.size() == 0
                    && commentsDataModelArrayList.size() == 0) {
                adminFlaggedPostsHolder.feedCommentsHighFives.setVisibility(View.GONE);
            } else {
                adminFlaggedPostsHolder.feedCommentsHighFives
                        .setVisibility(View.VISIBLE);
            }
        }

        // Hide the HighFives when they are disabled
        if (isHighFiveEnabled) {
            adminFlaggedPostsHolder.tvHighFiveCount.setTag(activityFeedsData);
            adminFlaggedPostsHolder.tvHighFiveCount.setOnClickListener(getListener());
        } else {
            adminFlaggedPostsHolder.tvHighFiveCount.setVisibility(View.GONE);
        }

        // Makes the final call on the container: it is hidden only when both counts ended up gone,
        // and shown if either is visible.
        if (adminFlaggedPostsHolder.tvHighFiveCount.getVisibility() == View.GONE
                && adminFlaggedPostsHolder.tvCommentCount.getVisibility() == View.GONE) {
            adminFlaggedPostsHolder.feedCommentsHighFives.setVisibility(View.GONE);
        } else {
            adminFlaggedPostsHolder.feedCommentsHighFives
                    .setVisibility(View.VISIBLE);
        }

    }

    /**
     * Disables the avatars, names, counts and both action layouts. itemCheck, tvRecogPts and
     * tv_notes are not touched, so they stay clickable while rows are being selected.
     */
    private void disableRecognitionCardItems(AdminFlaggedPostsHolder adminFlaggedPostsHolder) {
        adminFlaggedPostsHolder.imgSender.setEnabled(false);

        adminFlaggedPostsHolder.imgRecipient.setEnabled(false);
        adminFlaggedPostsHolder.recognitionPostUserInfo.setEnabled(false);
        adminFlaggedPostsHolder.tvHighFiveCount.setEnabled(false);
        adminFlaggedPostsHolder.tvCommentCount.setEnabled(false);
        adminFlaggedPostsHolder.llDismiss.setEnabled(false);
        adminFlaggedPostsHolder.llShow.setEnabled(false);
    }

    /**
     * Restores every view that disableRecognitionCardItems turned off; the two methods must stay
     * in step.
     */
    private void enableRecognitionCardItems(AdminFlaggedPostsHolder adminFlaggedPostsHolder) {
        adminFlaggedPostsHolder.imgSender.setEnabled(true);
        adminFlaggedPostsHolder.imgRecipient.setEnabled(true);
        adminFlaggedPostsHolder.recognitionPostUserInfo.setEnabled(true);
        adminFlaggedPostsHolder.tvHighFiveCount.setEnabled(true);
        adminFlaggedPostsHolder.tvCommentCount.setEnabled(true);
        adminFlaggedPostsHolder.llDismiss.setEnabled(true);
        adminFlaggedPostsHolder.llShow.setEnabled(true);
    }

    /**
     * Shared by both row types; only the card background changes.
     */
    private void setSelectedColorToRedemptionCardItem(CardView view) {
        view.setCardBackgroundColor(Theming.getColor("post_selected"));
    }

    private void setDefaultColorToRedemptionCardItem(CardView view) {
        view.setCardBackgroundColor(Theming.getColor("post_default"));
    }

    /**
     * Delegates content to RedemptionsHolder, then applies the same three-way selection overlay as
     * recognitions, except that redemption controls are never disabled. The checkbox is forced
     * visible on each bind, and the hidden flag again decides the action labels and the status
     * badge.
     */
    private void setRedemptions(RedemptionsHolder redemptionsHolder, ActivityFeedsData activityFeedsData, int position) {
        activityFeedsData.getSenderData();
        redemptionsHolder.setRedemptions(activityFeedsData, position);
        if (highLightAllItem) {
            redemptionsHolder.redemptionCheckBox.setText(Utils.getStringResource(R.string.redemption_approve_tickmark_text));
            redemptionsHolder.redemptionCheckBox.setTextColor(Theming.getColor("icon_active"));
            setSelectedColorToRedemptionCardItem(redemptionsHolder.feedCardView);
        } else if (selectedItemsList.size() > 0) {
            if (selectedItemsList.contains(activityFeedsData.getId())) {
                redemptionsHolder.redemptionCheckBox.setText(Utils.getStringResource(R.string.redemption_approve_tickmark_text));
                redemptionsHolder.redemptionCheckBox.setTextColor(Theming.getColor("icon_active"));
                setSelectedColorToRedemptionCardItem(redemptionsHolder.feedCardView);
            } else {
                redemptionsHolder.redemptionCheckBox.setText("");
                setDefaultColorToRedemptionCardItem(redemptionsHolder.feedCardView);
            }
        } else {
            redemptionsHolder.redemptionCheckBox.setText("");
            setDefaultColorToRedemptionCardItem(redemptionsHolder.feedCardView);
        }
        // Set on every bind, whatever RedemptionsHolder.setRedemptions did to the checkbox's
        // visibility.
        redemptionsHolder.redemptionCheckBox.setVisibility(View.VISIBLE);

        // Set the actions depending on whether the post is hidden
        if (activityFeedsData.isHidden()) {
            String[] actions = {Utils.getStringResource(R.string.srf_cancel_text), Utils.getStringResource(R.string.af_att_show_post)};
            activityFeedsData.setActions(actions);
            redemptionsHolder.tv_dismissOrcancel.setText(Utils.getStringResource(R.string.srf_cancel_text));
            redemptionsHolder.tv_showOrhide.setText(Utils.getStringResource(R.string.af_att_show_post));

            // If the post is already hidden, hide the dismiss text and show the hidden status in the points text
            redemptionsHolder.tv_dismissOrcancel.setVisibility(View.GONE);
            redemptionsHolder.tvRedemptionPts.setVisibility(View.VISIBLE);
            redemptionsHolder.tvRedemptionPts.setText(Utils.getStringResource(R.string.admin_action_hide_post));
        } else {
            String[] actions = {Utils.getStringResource(R.string.af_att_dismiss_flag), Utils.getStringResource(R.string.af_att_hide_post)};
            activityFeedsData.setActions(actions);
            redemptionsHolder.tv_dismissOrcancel.setVisibility(View.VISIBLE);
            redemptionsHolder.tv_dismissOrcancel.setText(Utils.getStringResource(R.string.af_att_dismiss_flag));
            redemptionsHolder.tv_showOrhide.setText(Utils.getStringResource(R.string.af_att_hide_post));
            // Hide the points text if the post is not hidden
            redemptionsHolder.tvRedemptionPts.setVisibility(View.GONE);
        }

        // Each control is tagged with the post so the shared listener can act on the right item.
        redemptionsHolder.redemptionCheckBox.setOnClickListener(getListener());
        redemptionsHolder.redemptionCheckBox.setTag(activityFeedsData);
        redemptionsHolder.llDismiss.setOnClickListener(getListener());
        redemptionsHolder.llDismiss.setTag(activityFeedsData);
        redemptionsHolder.llShow.setOnClickListener(getListener());
        redemptionsHolder.llShow.setTag(activityFeedsData);
        redemptionsHolder.tvRedemptionPts.setOnClickListener(getListener());
        redemptionsHolder.tvRedemptionPts.setTag(activityFeedsData);

    }


}
