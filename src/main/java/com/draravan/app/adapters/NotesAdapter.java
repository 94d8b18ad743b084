/*
 * Shows a mixed list of activity-feed posts and flag comments in a RecyclerView, with one of three
 * row kinds per item. getItemViewType maps each list object to a view type. onCreateViewHolder
 * inflates the layout and holder for that type. onBindViewHolder picks its binding path by the
 * holder's class and casts the item at the same position to match. The click listener from
 * setListener is passed to holders when they are created and is also set on views at bind time.
 * setList swaps the list reference without notifying the RecyclerView.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.adapters.holders.BaseViewHolder;
import com.draravan.app.adapters.holders.CommentsHolder;
import com.draravan.app.adapters.holders.RecognitionsHolder;
import com.draravan.app.adapters.holders.RedemptionsHolder;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.FlagComment;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;

import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<Object> list;
    private Context context;
    private View.OnClickListener listener;
    /**
     * View type for comment rows. getItemViewType gives recognitions 0 and other feed posts 1.
     */
    private static final int TYPE_ITEM = 2;

    public NotesAdapter(Context context, List<Object> list) {
        this.list = list;
        this.context = context;
    }

    private View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // These viewType values must match what getItemViewType returns: 0 for recognition-like
        // posts, 1 for other feed posts, and TYPE_ITEM for any other object.
        if (viewType == 0) // recognition
        {
            View recognationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recognition_post_item, parent, false);
            // The holder receives the listener as it is at creation time, so the listener should
            // be set before rows are built.
            viewHolder = new RecognitionsHolder(context, recognationView, listener);
            ((RecognitionsHolder) viewHolder).setColorsForRecognitions(true);
        } else if (viewType == 1) //redemption
        {
            View redemptionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.flagged_redemption_item, parent, false);
            viewHolder = new RedemptionsHolder(context, redemptionView, listener);
            ((RedemptionsHolder) viewHolder).setColorsForRedemptions();
            // Redemption rows in this list hide the divider and the bottom card section of the
            // flagged_redemption_item layout.
            redemptionView.findViewById(R.id.feed_divider).setVisibility(View.GONE);
            redemptionView.findViewById(R.id.card_bottom_layout).setVisibility(View.GONE);
        } else if (viewType == TYPE_ITEM) //comments
        {
            ViewGroup viewGroupComments = (ViewGroup) inflater.inflate(R.layout.comment_item, parent, false);
            viewHolder = new CommentsHolder(viewGroupComments);
            // Comment colours are applied once, when the holder is created, because setColors
            // takes no item data.
            setColors((CommentsHolder) viewHolder);
        }


        return viewHolder;
    }


    /**
     * Applies theme colours, looked up by key from Theming, to both the display views and the
     * inline edit views of a comment row.
     */
    private void setColors(CommentsHolder commentsHolder) {
        commentsHolder.tvUserInitials.setTextColor(Theming.getColor("user_name_initials"));
        commentsHolder.tvUserName.setTextColor(Theming.getColor("message_text"));
        commentsHolder.tvCommentCreationTime.setTextColor(Theming.getColor("post_time_text"));
        commentsHolder.tvMoreIcon.setTextColor(Theming.getColor("post_icon_more"));
        commentsHolder.tvEditCmntUserInitials.setTextColor(Theming.getColor("user_name_initials"));
        commentsHolder.tvEditCmntUserName.setTextColor(Theming.getColor("message_text"));
        commentsHolder.edtCommentMsg.setTextColor(Theming.getColor("message_text"));
        commentsHolder.tvEditCmntSend.setTextColor(Theming.getColor("icon_active"));
        commentsHolder.tvEditCmntCancel.setTextColor(Theming.getColor("unfollow_user"));
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // The branch is chosen by holder class, which follows from this position's view type, so
        // each cast of list.get(position) below matches the check in getItemViewType.
        if (holder instanceof RecognitionsHolder) {
            RecognitionsHolder view = (RecognitionsHolder) holder;
            ActivityFeedsData activityfeed = (ActivityFeedsData) list.get(position);
            // Runs before setRecognitions, so the holder binds an item that has already gone
            // through this rendering step with the listener.
            Utils.setRecognitionFeedRenderingData(context, activityfeed, listener);
            view.setRecognitions(activityfeed, true, 1);
        } else if (holder instanceof RedemptionsHolder) {
            RedemptionsHolder view = (RedemptionsHolder) holder;
            ActivityFeedsData activityfeed = (ActivityFeedsData) list.get(position);
            Utils.setRedemptionFeedRenderingData(context, activityfeed, listener);
            view.setRedemptions(activityfeed, 1);
        } else if (holder instanceof CommentsHolder) {
            CommentsHolder view = (CommentsHolder) holder;
            FlagComment commentsDataModel = ((FlagComment) list.get(position));
            SenderDataModel commentFrom = commentsDataModel.getSenderData();
            // A comment with no sender clears the sender views and shows its message and time, so a
            // recycled row does not keep the views of whatever item it showed before.
            if (commentFrom != null) {
                String commentUserPic = commentFrom.getProfile_pic_small();
                Log.d("TAG", " username " + commentFrom.getName());
                String userId = commentFrom.getId();
                // The sender id is stored as a tag on both the picture and the name so the shared
                // listener can tell which user was tapped. The picture uses the keyed tag
                // R.id.i_cmt_user and the name uses the plain tag.
                view.ivUser.setTag(R.id.i_cmt_user, userId);
                view.ivUser.setOnClickListener(getListener());
                view.tvUserName.setTag(userId);
                view.tvUserName.setOnClickListener(getListener());
                view.tvUserInitials.setText(commentFrom.getInitials());
                view.tvUserInitials.setTextColor(Theming.getColor("user_name_initials"));

                // With no picture URL the initials stay visible. With one, the initials are hidden
                // and the image loader gets the initials view along with the picture.
                if (commentUserPic == null) {
                    view.tvUserInitials.setVisibility(View.VISIBLE);
                } else {
                    view.tvUserInitials.setVisibility(View.GONE);
                    Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"), true, view.tvUserInitials, true, commentUserPic), view.ivUser, false);
                }

                view.tvUserName.setText(commentFrom.getName());

                view.tvEditCmntSend.setOnClickListener(getListener());
                view.tvEditCmntCancel.setOnClickListener(getListener());
                view.edtCommentMsg.setOnClickListener(getListener());
            } else {
                view.clearSender();
            }
            // An empty or null message shows the placeholder string. Otherwise the trimmed message
            // is parsed as HTML, so markup in a comment renders as styled text.
            if (TextUtils.isEmpty(commentsDataModel.getMessage())) {
                // mCollapsedStatus and the position let the expandable text restore this row's
                // expanded state when it is rebound.
                view.expandableTextView.setText(Utils.getStringResource(R.string.no_comment_for_flagged_post), view.mCollapsedStatus,
                        position, listener);
            } else {
                Spanned sp = Html.fromHtml(commentsDataModel.getMessage().trim());
                view.expandableTextView.setText(sp, view.mCollapsedStatus,
                        position, listener);
            }

            view.tvCommentCreationTime.setText(Utility.getDateDifference(commentsDataModel.getCreated_at()));
            // The more icon is hidden on every comment row in this list.
            view.tvMoreIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Objects that are not ActivityFeedsData, such as FlagComment, become comment rows. A feed
        // item whose type is recognition, auto_award_birthday or auto_award_anniversary gives 0,
        // and any other type gives 1.
        if (list.get(position) instanceof ActivityFeedsData) {
            ActivityFeedsData item = (ActivityFeedsData) list.get(position);
            String postType = item.getType();
            viewType = (postType.equals("recognition") || postType.equals("auto_award_birthday") ||
                    postType.equals("auto_award_anniversary")) ? 0 : 1;
        } else
            viewType = TYPE_ITEM;

        return viewType;
    }

}
