/*
 * Binds a list of feed entries into a RecyclerView using two card layouts: view type 0 for
 * recognition-style entries and view type 1 for all others. getItemViewType picks the type from
 * each entry's type string. onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder passes the entry at that position to setRecognitions or setRedemptions, which
 * set visibility, tags and listeners on the holder's views. Those methods use the session user's
 * id, admin flag, giving balance and the high-five switch, all read once in the constructor.
 * Highlighted entries get the selected card color and have their clickable views disabled.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.holders.BaseViewHolder;
import com.draravan.app.adapters.holders.RecognitionsHolder;
import com.draravan.app.adapters.holders.RedemptionsHolder;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.CommentsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.Theming;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    public ArrayList<ActivityFeedsData> activityFeedsDatas;
    /**
     * Scratch field overwritten on every bind, so it only ever holds the most recently bound
     * entry.
     */
    private ActivityFeedsData activityFeedsData;
    /**
     * Session user, id and high-five switch are snapshotted at construction; later session changes
     * are not seen by this adapter.
     */
    private UserDataModel userDataModel;
    /**
     * One listener is shared by every holder and clickable view; click handlers tell entries apart
     * through the view tags set during binding.
     */
    private View.OnClickListener listener;
    private String userId;
    private boolean isHighFiveEnabled;


    /**
     * The session user must be non-null here, because getId is called on it directly.
     */
    public ActivityFeedsAdapter(Context context, ArrayList<ActivityFeedsData> activityFeedsDatas) {
        this.activityFeedsDatas = activityFeedsDatas;
        this.context = context;
        userDataModel = YeiSessionData.getUserData();
        userId = userDataModel.getId();
        isHighFiveEnabled = YeiSessionData.isHighFiveEnabled();
    }

    private View.OnClickListener getListener() {
        return listener;
    }

    /**
     * Holders receive the listener when they are created, so holders created before this call keep
     * whatever listener was set at that time.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * The color is looked up by theme key on every bind, so theme changes apply the next time a
     * card is bound.
     */
    private void setSelectedColorToRedemptionCardItem(CardView view) {
        view.setCardBackgroundColor(Theming.getColor("post_selected"));
    }

    private void setDefaultColorToRedemptionCardItem(CardView view) {
        view.setCardBackgroundColor(Theming.getColor("post_default"));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        BaseViewHolder holder = null;
        // The cases must match the values returned by getItemViewType; any other value leaves the
        // holder null.
        switch (viewType) {
            case 0:
                ViewGroup viewGroupRecognitions = (ViewGroup) inflater.inflate(
                        R.layout.activity_feed_recognition_item, parent, false);
                RecognitionsHolder recognitionsHolder = new RecognitionsHolder(context, viewGroupRecognitions, listener);
                holder = recognitionsHolder;
                // Recognition and redemption colors are applied once when the holder is created,
                // not on each bind.
                recognitionsHolder.setColorsForRecognitions(false);
                break;
            case 1:
                ViewGroup viewGroupRedemptions = (ViewGroup) inflater.inflate(
                        R.layout.activity_feed_redemption_item, parent, false);
                RedemptionsHolder redemptionsHolder = new RedemptionsHolder(context, viewGroupRedemptions, listener);
                redemptionsHolder.setColorsForRedemptions();
                holder = redemptionsHolder;
                break;
        }
        return holder;

    }


    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {

        // Branches on the holder's own view type, so each cast relies on onCreateViewHolder having
        // built the matching holder class for that type.
        switch (viewHolder.getItemViewType()) {
            case 0:
                RecognitionsHolder recognitionsHolder = (RecognitionsHolder) viewHolder;

                activityFeedsData = activityFeedsDatas.get(position);
                // The recognition path stores the entry on the holder and reads it back, while the
                // redemption path passes the entry directly.
                recognitionsHolder.setObject(activityFeedsData);
                setRecognitions(recognitionsHolder, recognitionsHolder.getObject(), position);
                break;

            case 1:
                RedemptionsHolder redemptionsHolder = (RedemptionsHolder) viewHolder;
                activityFeedsData = activityFeedsDatas.get(position);
                setRedemptions(redemptionsHolder, activityFeedsData, position);
                break;

        }

    }

    /**
     * Depends on a fixed layout: the tapped TextView's parent LinearLayout must have a
     * RelativeLayout at child index 2, whose child at index 1 is the collapse label. The tag must
     * hold the entry and the view id must hold its list position.
     */
    public View.OnClickListener descListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String appendingText = "<font color=#d3202d style=\"font-size:16px;\"><b>More</b></font>";
            TextView tvFeedDesc = ((TextView) view);
            RelativeLayout rlCollapse = (RelativeLayout) ((LinearLayout) view.getParent()).getChildAt(2);
            TextView tvCollapse = (TextView) rlCollapse.getChildAt(1);

            ActivityFeedsData feedData = (ActivityFeedsData) tvFeedDesc.getTag();
            int pos = tvFeedDesc.getId();
            // Expand the collapsed description to the full message
            if ((tvFeedDesc.getText().toString().contains(Html.fromHtml(appendingText)))) {
                // Recording isDescShow on the entry keeps the expanded state with the data rather
                // than with the recycled view.
                feedData.isDescShow = true;
                tvFeedDesc.setText("");
                tvCollapse.setVisibility(View.VISIBLE);
                Spanned plain = null;
                SpannableStringBuilder message = new SpannableStringBuilder();
                if (feedData.getParsed_message() != null) {
                    message = feedData.getParsed_message();
                } else if (feedData.getMessage() != null) {
                    plain = Html.fromHtml(feedData.getMessage().trim());
                    message = new SpannableStringBuilder(plain);
                }
                plain = Html.fromHtml(message.toString().trim());
                tvFeedDesc.setText(plain);

            }

            // Runs whether or not the text was expanded; the view id is used as the index, so it
            // must lie within the list.
            activityFeedsDatas.set(pos, feedData);

        }
    };

    @Override
    public int getItemCount() {
        return activityFeedsDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Calls equals on the type string, so an entry with a null type throws here.
        String postType = activityFeedsDatas.get(position).getType();
        // Every type not listed here, redemptions included, maps to view type 1.
        if (postType.equals("recognition") || postType.equals("auto_award_birthday")
                || postType.equals("auto_award_anniversary") || postType.equals("birthday")
                || postType.equals("anniversary")) {
            return 0;
        } else
            return 1;
    }

    /**
     * Steps run in a fixed order: base content, counts, high-five state, container visibility,
     * message, then highlight. Highlight comes last so its enable or disable state wins over the
     * listeners set earlier.
     */
    private void setRecognitions(final RecognitionsHolder recognitionsHolder, ActivityFeedsData activityFeedsData, int pos) {

        recognitionsHolder.setRecognitions(activityFeedsData, false, pos);
        ArrayList<CommentsDataModel> commentsDataModelArrayList = activityFeedsData.getComments();
        // With a null comments list, the comment count keeps whatever visibility the recycled view
        // last had.
        if (commentsDataModelArrayList != null) {

            if (activityFeedsData.hasCommentsCount) {
                recognitionsHolder.tvCommentCount.setVisibility(View.VISIBLE);
                recognitionsHolder.tvCommentCount.setText(activityFeedsData.getCommentsCountText());
            } else {
                recognitionsHolder.tvCommentCount.setVisibility(View.GONE);
            }
        }

        recognitionsHolder.tvCommentCount.setTag(activityFeedsData);
        recognitionsHolder.tvCommentCount.setOnClickListener(getListener());

        recognitionsHolder.tvCommentIcon.setTag(activityFeedsData);
        recognitionsHolder.tvCommentIcon.setOnClickListener(getListener());

        if (activityFeedsData.getSource() != null && activityFeedsData.getSource().equals("slack")) {
            recognitionsHolder.relViaSlack.setVisibility(View.VISIBLE);
        } else {
            recognitionsHolder.relViaSlack.setVisibility(View.GONE);
        }


        List<SenderDataModel> highFivesArrayList = activityFeedsData.getHigh_fives();
        List<String> highFivesIdsList = activityFeedsData.getHigh_five_ids();
        if (activityFeedsData.hasHighFisCount) {
            recognitionsHolder.tvHighFiveCount.setVisibility(View.VISIBLE);
            recognitionsHolder.tvHighFiveCount.setText(activityFeedsData.getHighFiCountText());
        } else {
            recognitionsHolder.tvHighFiveCount.setVisibility(View.GONE);
        }
        if ((highFivesIdsList != null || highFivesArrayList != null) && commentsDataModelArrayList != null) {
            // Because && binds tighter than ||, this is true when both high-five lists are
            // non-empty or when the comments list is non-empty. For example, ids [a], senders [x]
            // and no comments shows the row, and the check at the end can override it.
            if (highFivesIdsList != null && highFivesIdsList.size() != 0 && highFivesArrayList != null && highFivesArrayList.size() != 0 || commentsDataModelArrayList.size() != 0) {
                recognitionsHolder.feedCommentsHighFives.setVisibility(View.VISIBLE);
            } else {
                recognitionsHolder.feedCommentsHighFives.setVisibility(View.GONE);
            }
        }
        if (isHighFiveEnabled) {
            recognitionsHolder.tvHighFiveIcon.setVisibility(View.VISIBLE);
            recognitionsHolder.tvHighFiveIcon.setTag(activityFeedsData);
            recognitionsHolder.tvHighFiveCount.setTag(activityFeedsData);
            recognitionsHolder.tvHighFiveCount.setOnClickListener(getListener());
            // The icon is active only when the user has not high-fived yet, may see the post, and
            // has enough balance; otherwise it is greyed out with no listener.
            if (!activityFeedsData.isFeedHighFied()) {
                // A private post is open only to its recipients and its sender. For example, user
                // u1 on a private post from u2 to u3 gets a disabled icon.
                if (activityFeedsData.getPrivacy().equals("private") && (!activityFeedsData.getRecipientsIds().contains(userId) && !activityFeedsData.getSenderData().getId().equals(userId))) {
                    disableHiFiIcon(recognitionsHolder);
                } else if (hasBalanceToHifiPost()) {
                    recognitionsHolder.tvHighFiveIcon.setTextColor(Theming.getColor("icon_active"));
                    recognitionsHolder.tvHighFiveIcon.setOnClickListener(getListener());
                } else {
                    disableHiFiIcon(recognitionsHolder);
                }
            } else {
                disableHiFiIcon(recognitionsHolder);
            }
        } else {
            // With high-fives switched off, both the icon and the count are hidden whatever the
            // entry holds.
            recognitionsHolder.tvHighFiveIcon.setVisibility(View.GONE);
            recognitionsHolder.tvHighFiveCount.setVisibility(View.GONE);
        }

        // Final rule for the container: it is hidden only when both counts are gone, replacing the
        // choice made above.
        if (recognitionsHolder.tvHighFiveCount.getVisibility() == View.GONE && recognitionsHolder.tvCommentCount.getVisibility() == View.GONE) {
            recognitionsHolder.feedCommentsHighFives.setVisibility(View.GONE);
        } else {
            recognitionsHolder.feedCommentsHighFives.setVisibility(View.VISIBLE);
        }

        recognitionsHolder.tvMoreIcon.setTag(activityFeedsData);
        recognitionsHolder.tvMoreIcon.setOnClickListener(getListener());


        Spanned plain = null;
        SpannableStringBuilder message = new SpannableStringBuilder();
        if (activityFeedsData.getParsed_message() != null) {
            message = activityFeedsData.getParsed_message();
        } else if (activityFeedsData.getMessage() != null) {
            plain = Html.fromHtml(activityFeedsData.getMessage().trim());
            message = new SpannableStringBuilder(plain);
        }

        // The holder's mCollapsedStatus, the position and the shared listener go with the text, so
        // the expandable view can keep each row's collapse state across recycling.
        recognitionsHolder.expandableTextView.setText(message, recognitionsHolder.mCollapsedStatus, pos, listener);

        if (activityFeedsData.isHighLight()) {
            setSelectedColorToRedemptionCardItem(recognitionsHolder.feedCardView);
            // setEnabled blocks clicks without removing listeners, and the else branch re-enables
            // views because a recycled holder may still carry the disabled state.
            disableRecognitionCardItems(recognitionsHolder);
        } else {
            setDefaultColorToRedemptionCardItem(recognitionsHolder.feedCardView);
            enableRecognitionCardItems(recognitionsHolder);
        }
    }

    private void setRedemptions(final RedemptionsHolder redemptionsHolder, ActivityFeedsData activityFeedsData, int position) {

        SenderDataModel senderDataModel = activityFeedsData.getSenderData();

        redemptionsHolder.setRedemptions(activityFeedsData, position);

        // The more icon is shown only to the redemption's sender or to an admin. For example, user
        // u1 viewing a redemption by u2 without admin rights sees no icon.
        if (!senderDataModel.getId().equals(userId) && !userDataModel.isAdmin()) {
            redemptionsHolder.tvMoreIcon.setVisibility(View.GONE);
        } else {
            redemptionsHolder.tvMoreIcon.setVisibility(View.VISIBLE);

            // Tag and listener are set only when the icon is visible; a hidden icon keeps whatever
            // tag and listener it had before.
            redemptionsHolder.tvMoreIcon.setTag(activityFeedsData);
            redemptionsHolder.tvMoreIcon.setOnClickListener(getListener());
        }

        if (activityFeedsData.isHighLight()) {
            setSelectedColorToRedemptionCardItem(redemptionsHolder.feedCardView);
            disableRedemptionCardItems(redemptionsHolder);
        } else {
            setDefaultColorToRedemptionCardItem(redemptionsHolder.feedCardView);
            enableRedemptionCardItems(redemptionsHolder);
        }

    }

    /*When recognition card is highlighted, all its click listners are disabled.*/
    private void disableRecognitionCardItems(RecognitionsHolder recognitionsHolder) {
        recognitionsHolder.imgSender.setEnabled(false);
        recognitionsHolder.imgRecipient.setEnabled(false);
        recognitionsHolder.recognitionPostUserInfo.setEnabled(false);
        recognitionsHolder.tvCommentIcon.setEnabled(false);
        recognitionsHolder.tvHighFiveIcon.setEnabled(false);
        recognitionsHolder.tvMoreIcon.setEnabled(false);
        recognitionsHolder.tvHighFiveCount.setEnabled(false);
        recognitionsHolder.tvCommentCount.setEnabled(false);
    }

    /*When recognition card is de-highlighted, all its click listners are enabled back.*/
    private void enableRecognitionCardItems(RecognitionsHolder recognitionsHolder) {
        recognitionsHolder.imgSender.setEnabled(true);
        recognitionsHolder.imgRecipient.setEnabled(true);
        recognitionsHolder.recognitionPostUserInfo.setEnabled(true);
        recognitionsHolder.tvCommentIcon.setEnabled(true);
        recognitionsHolder.tvHighFiveIcon.setEnabled(true);
        recognitionsHolder.tvMoreIcon.setEnabled(true);
        recognitionsHolder.tvHighFiveCount.setEnabled(true);
        recognitionsHolder.tvCommentCount.setEnabled(true);
    }

    /*When redemption card is highlighted, all its click listners are disabled.*/
    private void disableRedemptionCardItems(RedemptionsHolder redemptionsHolder) {
        redemptionsHolder.imgRedeemedUser.setEnabled(false);
        redemptionsHolder.redemptionPostUserInfo.setEnabled(false);
        redemptionsHolder.tvCommentIcon.setEnabled(false);
        redemptionsHolder.tvHighFiveIcon.setEnabled(false);
        redemptionsHolder.tvMoreIcon.setEnabled(false);
    }

    /*When redemption card is de-highlighted, all its click listners are enabled back.*/
    private void enableRedemptionCardItems(RedemptionsHolder redemptionsHolder) {
        redemptionsHolder.imgRedeemedUser.setEnabled(true);
        redemptionsHolder.redemptionPostUserInfo.setEnabled(true);
        redemptionsHolder.tvCommentIcon.setEnabled(true);
        redemptionsHolder.tvHighFiveIcon.setEnabled(true);
        redemptionsHolder.tvMoreIcon.setEnabled(true);
    }


    private boolean hasBalanceToHifiPost() {

        // A null user or a giving balance under HIGH_FIVE_VALUE disables high-fives. For example, a balance of 4
        // returns false and a balance of 5 returns true.
        return userDataModel != null && userDataModel.getGivingBalance() >= AppConstants.HIGH_FIVE_VALUE;


    }

    /**
     * Greys the icon and removes its listener, leaving visibility unchanged so the icon still
     * shows.
     */
    private void disableHiFiIcon(final RecognitionsHolder recognitionsHolder) {
        recognitionsHolder.tvHighFiveIcon.setTextColor(Theming.getColor("icon_inactive"));
        recognitionsHolder.tvHighFiveIcon.setOnClickListener(null);
    }

}
