/*
 * Holds the views of one comment row, looked up once in the constructor so an adapter can bind
 * them through the public fields without repeated findViewById calls. The row holds the displayed
 * comment: avatar or initials, name, time, a more icon and expandable text. It also holds an
 * edit-comment group with its own avatar, initials, name, text field and send and cancel controls.
 * clearSender empties the sender views when a comment has no sender.
 */
package com.draravan.app.adapters.holders;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.custom.CustomEditText;
import com.draravan.app.custom.ExpandableTextView;

public class CommentsHolder extends BaseViewHolder {
    public LinearLayout llCommentsRoot;
    public TextView tvUserInitials;
    public TextView tvUserName;
    public TextView tvCommentCreationTime;
    public TextView tvMoreIcon;
    //Post desc
    public ExpandableTextView expandableTextView;
    /**
     * Created empty with each holder and never replaced, it maps int keys to collapsed flags;
     * nothing here clears it, so entries stay with the holder across rebinds.
     */
    public final SparseBooleanArray mCollapsedStatus;
    //User profile pic
    public ImageView ivUser;
    //Edit comment ui
    public TextView tvEditCmntUserInitials;
    public TextView tvEditCmntUserName;
    public TextView tvEditCmntSend;
    public TextView tvEditCmntCancel;
    public ImageView ivEditCmntUser;
    public CustomEditText edtCommentMsg;
    /**
     * Root of the edit-comment group; rlComments is the other container, and both come from the
     * same row layout.
     */
    public LinearLayout llEditComment;
    public RelativeLayout rlComments;

    public CommentsHolder(View itemView) {
        super(itemView);
        llCommentsRoot = (LinearLayout) itemView.findViewById(R.id.ll_comment_lyt_root);
        expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.tv_cmt_desc);
        mCollapsedStatus = new SparseBooleanArray();
        tvUserInitials = (TextView) itemView.findViewById(R.id.userInitials);
        tvUserName = (TextView) itemView.findViewById(R.id.tv_cmt_user_name);
        tvCommentCreationTime = (TextView) itemView.findViewById(R.id.tv_cmt_creation_time);
        tvMoreIcon = (TextView) itemView.findViewById(R.id.tv_feed_more_icon);
        ivUser = (ImageView) itemView.findViewById(R.id.i_cmt_user);

        tvEditCmntUserInitials = (TextView) itemView.findViewById(R.id.tv_edit_cmt_userInitials);
        tvEditCmntUserName = (TextView) itemView.findViewById(R.id.tv_edit_cmt_user_name);
        tvEditCmntSend = (TextView) itemView.findViewById(R.id.tv_send);
        tvEditCmntCancel = (TextView) itemView.findViewById(R.id.tv_cancel);
        ivEditCmntUser = (ImageView) itemView.findViewById(R.id.i_edit_cmt_user);
        edtCommentMsg = (CustomEditText) itemView.findViewById(R.id.edt_cmt_desc);
        llEditComment = (LinearLayout) itemView.findViewById(R.id.ll_edit_comment);
        rlComments = (RelativeLayout) itemView.findViewById(R.id.rl_comments);

    }

    /**
     * For a comment with no sender: clears the picture, name and initials and their click
     * targets, so a recycled row keeps nothing of the sender it showed before.
     */
    public void clearSender() {
        // The picture's value sits under the keyed tag R.id.i_cmt_user, so that same key has to be
        // cleared; the name view uses the plain tag instead.
        ivUser.setTag(R.id.i_cmt_user, null);
        ivUser.setOnClickListener(null);
        ivUser.setImageDrawable(null);
        tvUserName.setTag(null);
        tvUserName.setOnClickListener(null);
        tvUserName.setText("");
        tvUserInitials.setText("");
    }
}
