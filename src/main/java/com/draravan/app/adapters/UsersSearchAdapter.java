/*
 * Binds a list of UserDataModel search results into RecyclerView rows inflated from
 * following_followers_item. onBindViewHolder takes the row's model and calls setData, which fills
 * the text, image, visibility and click tags, and then setColors, which applies the theme colors.
 * Whether a row offers follow or unfollow depends on whether the user's id is a key in
 * followingUsers, a map read from Utils.followingUsers() when the adapter is built. Taps on the
 * follow icon, recognition icon, photo and name all go to the one listener given to setListener,
 * which tells them apart by their tags. That listener must be set before rows bind, because
 * setData attaches whatever value the field holds at that moment.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class UsersSearchAdapter extends RecyclerView.Adapter<UsersSearchAdapter.FollowingFollowersHolder> {

    private Context context;
    private List<UserDataModel> searchPeopleList;
    private View.OnClickListener listener;
    /**
     * Only key membership is checked, keyed by user id. The map is read once in the constructor,
     * so a later follow or unfollow shows only if this map is changed or replaced and the rows are
     * bound again.
     */
    public HashMap<String, String> followingUsers;

    public UsersSearchAdapter(List<UserDataModel> searchPeopleList, Context context){
        this.searchPeopleList = searchPeopleList;
        this.context = context;
        followingUsers = Utils.followingUsers();
    }

    public List<UserDataModel> getSearchPeopleList() {
        return searchPeopleList;
    }

    /**
     * Replaces the backing list without notifying the adapter, so the caller must call a notify
     * method for the rows to redraw.
     */
    public void setSearchPeopleList(List<UserDataModel> searchPeopleList) {
        this.searchPeopleList = searchPeopleList;
    }

    private View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FollowingFollowersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.following_followers_item,parent,false);
        return new FollowingFollowersHolder(v);
    }

    @Override
    public void onBindViewHolder(FollowingFollowersHolder followingFollowersViewHolder, int position) {
        // The position indexes searchPeopleList directly, so the list must hold at least as many
        // entries as the last getItemCount reported.
        UserDataModel userDataModel = searchPeopleList.get(position);
        setData(followingFollowersViewHolder, userDataModel);
        setColors(followingFollowersViewHolder);
    }

    @Override
    public int getItemCount() {
        return searchPeopleList.size();
    }

    /* Bind data to Recycler item list */
    private void setData(FollowingFollowersHolder followingFollowersViewHolder, UserDataModel userDataModel) {
        // Initials show only for users with the default image. Otherwise they become INVISIBLE
        // rather than GONE, so they still keep their space in the layout.
        if (!userDataModel.isDefaultUserImage()) {
            followingFollowersViewHolder.profileInitials.setVisibility(View.INVISIBLE);
        } else {
            followingFollowersViewHolder.profileInitials.setVisibility(View.VISIBLE);
            followingFollowersViewHolder.profileInitials.setText(userDataModel.getInitials());
        }
        // This runs for every row, whether or not the image is the default, so a recycled holder's
        // photo view is always reloaded for the user now bound.
        ImageData imgData = Utils.setImageData(Theming.getColor("shipping_address_separator"), true,
                followingFollowersViewHolder.profileInitials, true, userDataModel.getProfilePicUrl());
        Utils.loadImage(context, imgData,
                followingFollowersViewHolder.userProfilePhoto, false);

        followingFollowersViewHolder.userName.setText(userDataModel.getName());
        followingFollowersViewHolder.followUnfollowText.setText(Utils.getStringResource(R.string.fff_unfollow_text));

        // A null job title and an empty one are handled alike, and the role line is removed with
        // GONE so it takes no space. For example, "" hides the line and "Designer" shows it. Every
        // branch sets the visibility, because a recycled holder would otherwise keep the previous
        // user's state.
        String jobTitle = userDataModel.getJobTitle();
        if(jobTitle != null) {
            if (jobTitle.length() > 0) {
                followingFollowersViewHolder.userRole.setVisibility(View.VISIBLE);
                followingFollowersViewHolder.userRole.setText(jobTitle);
            } else {
                followingFollowersViewHolder.userRole.setVisibility(View.GONE);
            }
        } else{
            followingFollowersViewHolder.userRole.setVisibility(View.GONE);
        }
        // The about text follows the same null-or-empty rule as the job title.
        if(userDataModel.getAbout() != null) {
            if (userDataModel.getAbout().length() > 0) {
                followingFollowersViewHolder.description.setVisibility(View.VISIBLE);
                followingFollowersViewHolder.description.setText(userDataModel.getAbout());
            } else {
                followingFollowersViewHolder.description.setVisibility(View.GONE);
            }
        } else{
            followingFollowersViewHolder.description.setVisibility(View.GONE);
        }
        // An id found as a key in followingUsers marks a user who is already followed, so the row
        // shows the unfollow text in the unfollow_user color. Any other id gets the follow text in
        // the icon_active color.
        if (followingUsers.containsKey(userDataModel.getId())) {
            followingFollowersViewHolder.followUnfollowText.setTextColor(Theming.getColor("unfollow_user"));
            followingFollowersViewHolder.unfollowUserIcon.setTextColor(Theming.getColor("unfollow_user"));
            followingFollowersViewHolder.followUnfollowText.setText(context.getResources().getString(R.string.bfa_unfollow));
        } else{
            followingFollowersViewHolder.followUnfollowText.setTextColor(Theming.getColor("icon_active"));
            followingFollowersViewHolder.unfollowUserIcon.setTextColor(Theming.getColor("icon_active"));
            followingFollowersViewHolder.followUnfollowText.setText(context.getResources().getString(R.string.bfa_follow));
        }
        // The tags tell the shared listener what was tapped. The follow icon carries the id string
        // and the recognition icon carries the whole model. The photo carries the id under the
        // R.id.user_pic key, while the name carries it as its plain tag.
        followingFollowersViewHolder.unfollowUserIcon.setTag(userDataModel.getId());
        followingFollowersViewHolder.unfollowUserIcon.setOnClickListener(listener);
        followingFollowersViewHolder.sendRecognationtoUserIcon.setTag(userDataModel);
        followingFollowersViewHolder.sendRecognationtoUserIcon.setOnClickListener(listener);
        String userId = userDataModel.getId();
        followingFollowersViewHolder.userProfilePhoto.setTag(R.id.user_pic, userId);
        followingFollowersViewHolder.userName.setTag(userId);
        followingFollowersViewHolder.userProfilePhoto.setOnClickListener(getListener());
        followingFollowersViewHolder.userName.setOnClickListener(getListener());
    }

    /* Set Item colors */
    private void setColors(FollowingFollowersHolder followingFollowersViewHolder) {
        followingFollowersViewHolder.followingUnfollowLyt.setBackgroundColor(Theming.getColor("post_default"));
        followingFollowersViewHolder.userName.setTextColor(Theming.getColor("message_text"));
        followingFollowersViewHolder.userRole.setTextColor(Theming.getColor("shipping_address_view_bg"));
        followingFollowersViewHolder.description.setTextColor(Theming.getColor("about_user"));
        followingFollowersViewHolder.sendRecognationtoUserIcon.setTextColor(Theming.getColor("icon_active"));
        followingFollowersViewHolder.itemSeperatorLine.setBackgroundColor(Theming.getColor("user_details_separator"));
    }

    /**
     * Finds each row view once, when the holder is created, so later binds reuse these references
     * instead of searching the view tree again.
     */
    public class FollowingFollowersHolder extends RecyclerView.ViewHolder{
        ImageView  userProfilePhoto;
        TextView profileInitials, userName, userRole, description;
        TextView unfollowUserIcon, sendRecognationtoUserIcon, followUnfollowText;
        RelativeLayout followingUnfollowLyt;
        View itemSeperatorLine;

        FollowingFollowersHolder(View itemView){
            super(itemView);
            userProfilePhoto = (ImageView) itemView.findViewById(R.id.user_pic);
            profileInitials = (TextView) itemView.findViewById(R.id.userInitials);
            userName = (TextView) itemView.findViewById(R.id.ff_username);
            userRole = (TextView) itemView.findViewById(R.id.ff_user_role);
            description = (TextView) itemView.findViewById(R.id.ff_user_description);
            unfollowUserIcon = (TextView) itemView.findViewById(R.id.tv_follow_unfollow_icon);
            sendRecognationtoUserIcon = (TextView) itemView.findViewById(R.id.tv_send_recg_icon);
            followUnfollowText = (TextView) itemView.findViewById(R.id.tv_follow_unfollow_text);
            followingUnfollowLyt = (RelativeLayout) itemView.findViewById(R.id.following_followers_lyt);
            itemSeperatorLine = itemView.findViewById(R.id.ff_item_seperatorLine);
        }
    }
}
