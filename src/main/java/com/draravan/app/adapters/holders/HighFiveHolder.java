/*
 * Holds the views of one row for a user who gave a high five: the avatar or initials, the name,
 * and a follow/unfollow control with an icon and a label. An adapter binds these views through the
 * public fields.
 */
package com.draravan.app.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravan.app.R;

public class HighFiveHolder extends BaseViewHolder {
    public TextView tvUserInitials;
    public TextView tvUserName;
    public TextView tvFollowIcon;
    public TextView tvFollowStatus;
    public ImageView ivUser;
    public LinearLayout llFollowUnFollow;
    public LinearLayout highFiItemLayout;

    public HighFiveHolder(View hightFiveView) {
        super(hightFiveView);
        tvUserInitials = (TextView) hightFiveView.findViewById(R.id.userInitials);
        tvUserName = (TextView) hightFiveView.findViewById(R.id.tv_user_name);
        tvFollowIcon = (TextView) hightFiveView.findViewById(R.id.tv_follow_unfollow_icon);
        tvFollowStatus = (TextView) hightFiveView.findViewById(R.id.tv_follow_unfollow_text);
        ivUser = (ImageView) hightFiveView.findViewById(R.id.i_high_five_user);
        llFollowUnFollow = (LinearLayout) hightFiveView.findViewById(R.id.ll_follow_unfollow);
        // The root view itself is kept; the cast needs the layout's root to be a LinearLayout, or
        // construction throws ClassCastException.
        highFiItemLayout = (LinearLayout) hightFiveView;
    }
}
