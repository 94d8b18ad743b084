/*
 * Shows a recognition post followed by its comments in one RecyclerView list: the entry at
 * position 0 is drawn as an ActivityFeedsData header and every later entry as a CommentsDataModel
 * row. getItemViewType chooses the row type, onCreateViewHolder inflates and themes the matching
 * holder, and onBindViewHolder casts the list entry to fit that holder. One click listener and one
 * key IME listener, set by the caller, are shared by every clickable view. Each view is tagged
 * with a user id or comment model, so the listener can tell which row and which user a click came
 * from.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.adapters.holders.BaseViewHolder;
import com.draravan.app.adapters.holders.CommentsHolder;
import com.draravan.app.adapters.holders.RecognitionsHolder;
import com.draravan.app.custom.CustomEditText;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.CommentsDataModel;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;
import com.draravan.app.utils.Utils;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The list holds mixed types. Element 0 must be an ActivityFeedsData and the rest
     * CommentsDataModel objects, or the casts in onBindViewHolder throw ClassCastException.
     */
    private List<Object> list;

    /**
     * Attached to the edit field of comments written by the current user.
     */
    private CustomEditText.KeyImeChange keylistener;
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM =1;

    /**
     * One listener for every clickable view in every row; it tells views apart by their tags.
     */
    private View.OnClickListener listener;
    private Context context;
    /**
     * Read once at construction and compared with each comment's sender id to decide whether that
     * comment gets the more-options menu and the edit controls.
     */
    private String currentUserId;
    /**
     * When true, the more icon is hidden even on the current user's own comments.
     */
    private boolean isFromFlaggedPost;
    private int apiVersionNumber;

    /**
     * Reads the session user at construction, so user data must already be loaded when the adapter
     * is built.
     */
    public CommentsAdapter(Context context, List<Object> list,boolean isFromFlaggedPost){
        this.list = list;
        this.context=context;
        this.currentUserId=YeiSessionData.getUserData().getId();
        this.isFromFlaggedPost=isFromFlaggedPost;
    }

    public void setKeyImeListener(CustomEditText.KeyImeChange keylistener) {
        this.keylistener = keylistener;
    }

    private CustomEditText.KeyImeChange getkeyImeListener() {
        return keylistener;
    }

    private View.OnClickListener getListener() {
        return listener;
    }

    /**
     * Call this before rows are created and bound. The header holder receives the listener when it
     * is created, and comment views pick it up during binding, so a later change only reaches rows
     * that are created or bound after it.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public List<Object> getList() {
        return list;
    }

    /**
     * Only the reference is swapped; the caller must notify the adapter for the RecyclerView to
     * redraw.
     */
    public void setList(List<Object> list) {
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewGroup viewGroupComments;
        BaseViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View recognationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recognition_post_item, parent, false);
            // The listener is handed over here, once, not at bind time.
            holder = new RecognitionsHolder(context, recognationView, listener);
            ((RecognitionsHolder) holder).setColorsForRecognitions(true);
        } else if (viewType == TYPE_ITEM) {
            viewGroupComments = (ViewGroup) inflater.inflate(R.layout.comment_item, parent, false);
            holder = new CommentsHolder(viewGroupComments);
            // Theme colours are applied once per holder, since recycling keeps the views and their
            // colours.
            setColors((CommentsHolder) holder);
        }
        return holder;
    }

    private void setColors(CommentsHolder commentsHolder){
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
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {


        if(viewHolder instanceof RecognitionsHolder){
            RecognitionsHolder recognitionsHolder = (RecognitionsHolder)viewHolder;
            ActivityFeedsData activityfeed = (ActivityFeedsData) list.get(position);
            // The null check comes first, so a post with no source hides the "via Slack" row
            // instead of throwing.
            if(activityfeed.getSource()!=null && activityfeed.getSource().equals("slack")){
                recognitionsHolder.relViaSlack.setVisibility(View.VISIBLE);
            }
            else{
                recognitionsHolder.relViaSlack.setVisibility(View.GONE);
            }
            recognitionsHolder.setRecognitions(activityfeed,true,1);
        }
        else if(viewHolder instanceof CommentsHolder){

            CommentsHolder commentsHolder = (CommentsHolder)viewHolder;
            CommentsDataModel commentsDataModel = (CommentsDataModel) list.get(position);
            SenderDataModel commentFrom = commentsDataModel.getFrom();

            // With no sender, the sender views are cleared and the menu is hidden.
            if (commentFrom != null) {
                String commentUserPic = commentFrom.getProfile_pic_small();
                String userId = commentFrom.getId();
                // The user id goes under the key R.id.i_cmt_user on the image, but as the plain
                // tag on the name view, so the listener must read the two differently.
                commentsHolder.ivUser.setTag(R.id.i_cmt_user,userId);
                commentsHolder.ivUser.setOnClickListener(getListener());

                commentsHolder.tvUserName.setTag(userId);
                commentsHolder.tvUserName.setOnClickListener(getListener());

                commentsHolder.tvUserInitials.setText(Utils.getProfileInitials(commentFrom.getFirst_name(), commentFrom.getLast_name()));
                commentsHolder.tvUserInitials.setTextColor(Theming.getColor("user_name_initials"));
                // The initials view is passed along with the small picture URL, so the loader has
                // both the fallback initials and the image.
                Utils.loadImage(context,Utils.setImageData(Theming.getColor("shipping_address_separator"), true, commentsHolder.tvUserInitials, true, commentUserPic),commentsHolder.ivUser,false);

                // Initials show only when there is no picture URL; both branches set visibility,
                // so a recycled row never keeps the old state.
                if (commentUserPic == null) {
                    commentsHolder.tvUserInitials.setVisibility(View.VISIBLE);
                } else {
                    commentsHolder.tvUserInitials.setVisibility(View.GONE);
                }
                commentsHolder.tvUserName.setText(commentFrom.getFirst_name() + " " + commentFrom.getLast_name());

                // The holder's collapsed state and the position go along with the message to the
                // expandable text view.
                commentsHolder.expandableTextView.setText(commentsDataModel.getParsed_message(),commentsHolder.mCollapsedStatus, position, listener);
                commentsHolder.tvCommentCreationTime.setText(Utility.getDateDifference(commentsDataModel.getCreated_at()));

                // For the user's own comment, the comment model is the more icon's tag, so the
                // listener knows which comment to act on.
                if (currentUserId.equals(commentFrom.getId())) {
                    commentsHolder.tvMoreIcon.setTag(commentsDataModel);
                    if(!isFromFlaggedPost) {
                        commentsHolder.tvMoreIcon.setVisibility(View.VISIBLE);
                        commentsHolder.tvMoreIcon.setOnClickListener(getListener());
                    }else{
                        commentsHolder.tvMoreIcon.setVisibility(View.GONE);
                    }
                    // The edit controls are wired only for the author's own comments.
                    commentsHolder.tvEditCmntSend.setOnClickListener(getListener());
                    commentsHolder.tvEditCmntCancel.setOnClickListener(getListener());
                    commentsHolder.edtCommentMsg.setOnClickListener(getListener());
                    commentsHolder.edtCommentMsg.setKeyImeChangeListener(getkeyImeListener());
                }else{
                    // INVISIBLE rather than GONE keeps the icon's space, so row layout stays the
                    // same for other users' comments.
                    commentsHolder.tvMoreIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                // A comment with no sender still shows its message and time; clearSender resets
                // the sender views left over from a recycled row.
                commentsHolder.clearSender();
                commentsHolder.expandableTextView.setText(commentsDataModel.getParsed_message(),commentsHolder.mCollapsedStatus, position, listener);
                commentsHolder.tvCommentCreationTime.setText(Utility.getDateDifference(commentsDataModel.getCreated_at()));
                commentsHolder.tvMoreIcon.setVisibility(View.INVISIBLE);
            }

            // Both branches set background and enabled state, so a recycled row never carries an
            // earlier highlight. A highlighted comment gets the selected colour, and its avatar,
            // name and menu are disabled.
            if (commentsDataModel.isHighLight()) {
                setSelectedColorToCommentItem(commentsHolder.llCommentsRoot);
                disableItems(commentsHolder);
            } else {
                setDefaultColorToCommentItem(commentsHolder.llCommentsRoot);
                enableItems(commentsHolder);
            }

        }
    }

    /**
     * Fills a row's edit panel from a comment: avatar or initials, name, and the message turned
     * from HTML into styled text. It does nothing when the comment has no sender.
     */
    private void setCommentDataToSelectedComment(CommentsDataModel selectedCommentsDataModel,CommentsHolder commentsHolder){
        SenderDataModel commentFrom = selectedCommentsDataModel.getFrom();
        if (commentFrom != null) {
            String commentUserPic = commentFrom.getProfile_pic_small();

            Utils.loadImage(context,Utils.setImageData(Theming.getColor("shipping_address_separator"), true, commentsHolder.tvEditCmntUserInitials, true, commentUserPic),commentsHolder.ivEditCmntUser,false);

            if (commentUserPic == null) {
                commentsHolder.tvEditCmntUserInitials.setText(Utils.getProfileInitials(commentFrom.getFirst_name(), commentFrom.getLast_name()));
                commentsHolder.tvEditCmntUserInitials.setTextColor(Theming.getColor("user_name_initials"));
                commentsHolder.tvEditCmntUserInitials.setVisibility(View.VISIBLE);
            } else {
                commentsHolder.tvEditCmntUserInitials.setVisibility(View.GONE);
            }
            commentsHolder.tvEditCmntUserName.setText(Utils.getUserName(commentFrom.getFirst_name(), commentFrom.getLast_name()));
            Spanned plain = Html.fromHtml(selectedCommentsDataModel.getMessage().trim());
            commentsHolder.edtCommentMsg.setText(plain);
            // Moves the cursor to the end of the loaded text, so typing continues after the
            // existing message.
            commentsHolder.edtCommentMsg.setSelection(commentsHolder.edtCommentMsg.getText().length());//To set cursor position

            // The tag is the field's live Editable, so the send listener reads the text as edited,
            // not as first loaded.
            commentsHolder.tvEditCmntSend.setTag(commentsHolder.edtCommentMsg.getText());
        }

    }

    private void setSelectedColorToCommentItem(View v) {
        v.setBackgroundColor(Theming.getColor("post_selected"));
    }

    private void setDefaultColorToCommentItem(View v) {
        v.setBackgroundColor(Theming.getColor("post_default"));
    }

    /**
     * Turns off clicks on the avatar, name and more icon of a highlighted comment.
     */
    private void disableItems(CommentsHolder commentsHolder) {
        commentsHolder.ivUser.setEnabled(false);
        commentsHolder.tvUserName.setEnabled(false);
        commentsHolder.tvMoreIcon.setEnabled(false);
    }

    private void enableItems(CommentsHolder commentsHolder) {
        commentsHolder.ivUser.setEnabled(true);
        commentsHolder.tvUserName.setEnabled(true);
        commentsHolder.tvMoreIcon.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        // The count includes the header row at position 0.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // First row is the recognition post header, the rest are comments
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

}
