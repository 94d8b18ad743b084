/*
 * Binds a list of user records into rows of the following/followers list, with each row showing a
 * photo or initials, a name and a follow or unfollow control. For each position, onBindViewHolder
 * first applies the default theme colors in setColors and then fills the row in setData, which
 * recolors the follow control by follow state. The requestType field picks how that state is
 * found: "followers" checks each user against the session user's following ids, and any other
 * value shows unfollow on every row. One click listener from setListener is attached to the icons,
 * photo and name of every row, and each view carries a tag the listener can read.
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
import com.draravan.app.YEIApplication;
import com.draravan.app.datamodels.FollowingFollowersUserData;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.List;

public class FollowersFollowingAdapter extends RecyclerView.Adapter<FollowersFollowingAdapter.FollowingFollowersHolder>
{
    /**
     * Shared by every clickable view in every row; it is read at bind time, so rows bound before
     * setListener is called keep a null listener until they are rebound.
     */
    private View.OnClickListener listener;
    /**
     * Backs the adapter: getItemCount reads its size and onBindViewHolder reads entries by
     * position, so changes made to it show only once rows are rebound.
     */
    public List<FollowingFollowersUserData> followingFollowersList;
    private Context context;
    /**
     * Compared with equals in setData, so it must be non-null; only "followers" triggers the
     * per-user follow check.
     */
    public String requestType;

    public FollowersFollowingAdapter(List<FollowingFollowersUserData> followingFollowersList, Context context, String requestType)
    {
        this.followingFollowersList = followingFollowersList;
        this.context = context;
        this.requestType = requestType;
    }

    private View.OnClickListener getListener()
    {
        return listener;
    }

    public void setListener(View.OnClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Looks up each child view once per inflated row, so recycled rows can be rebound without
     * repeating findViewById.
     */
    public class FollowingFollowersHolder extends RecyclerView.ViewHolder
    {

        ImageView userProfilePhoto;
        TextView profileInitials;
        TextView userName;
        TextView description;
        TextView unfollowUserIcon;
        TextView sendRecognationtoUserIcon;
        TextView followUnfollowText;
        RelativeLayout followingUnfollowLyt;
        View itemSeperatorLine;

        FollowingFollowersHolder(View itemView)
        {

            super(itemView);
            userProfilePhoto = (ImageView) itemView.findViewById(R.id.user_pic);
            profileInitials = (TextView) itemView.findViewById(R.id.userInitials);
            userName = (TextView) itemView.findViewById(R.id.ff_username);
            description = (TextView) itemView.findViewById(R.id.ff_user_description);
            unfollowUserIcon = (TextView) itemView.findViewById(R.id.tv_follow_unfollow_icon);
            sendRecognationtoUserIcon = (TextView) itemView.findViewById(R.id.tv_send_recg_icon);
            followUnfollowText = (TextView) itemView.findViewById(R.id.tv_follow_unfollow_text);
            followingUnfollowLyt = (RelativeLayout) itemView.findViewById(R.id.following_followers_lyt);
            itemSeperatorLine = itemView.findViewById(R.id.ff_item_seperatorLine);

        }

    }

    @Override
    public FollowingFollowersHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The parent is passed so the row's layout params resolve against the RecyclerView, but
        // attachToRoot is false because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.following_followers_item, parent, false);
        return new FollowingFollowersHolder(v);
    }

    @Override
    public void onBindViewHolder(FollowingFollowersHolder followingFollowersViewHolder, int position)
    {
        final FollowingFollowersUserData followingFollowerUser = followingFollowersList.get(position);
        // This order matters: setData recolors followUnfollowText and unfollowUserIcon by follow
        // state, overriding the defaults setColors writes to the same views.
        setColors(followingFollowersViewHolder);
        setData(followingFollowersViewHolder, followingFollowerUser);
    }

    @Override
    public int getItemCount()
    {
        return followingFollowersList.size();
    }

    private void setData(FollowingFollowersHolder followingFollowersViewHolder, FollowingFollowersUserData followingFollowerUser)
    {
        followingFollowersViewHolder.profileInitials.setText(Utils.getProfileInitials(followingFollowerUser.getFirstName(), followingFollowerUser.getLastName()));
        followingFollowersViewHolder.profileInitials.setTextColor(Theming.getColor("user_name_initials"));

        // Both branches are needed because a recycled holder keeps its last visibility; INVISIBLE
        // hides the initials but keeps their space when a picture exists.
        if (followingFollowerUser.getProfile_pic() != null)
            followingFollowersViewHolder.profileInitials.setVisibility(View.INVISIBLE);
        else
            followingFollowersViewHolder.profileInitials.setVisibility(View.VISIBLE);

        // The initials view and the picture value go into the image data, and loadImage then draws
        // into userProfilePhoto.
        ImageData imgData = Utils.setImageData(Theming.getColor("shipping_address_separator"), true, followingFollowersViewHolder.profileInitials, true, followingFollowerUser.getProfile_pic());
        Utils.loadImage(YEIApplication.getAppContext(), imgData, followingFollowersViewHolder.userProfilePhoto, false);

        followingFollowersViewHolder.userName.setText(Utils.getUserName(followingFollowerUser.getFirstName(), followingFollowerUser.getLastName()));

        // Example: in a followers list, a user whose id "u7" appears in the session following
        // array gets the unfollow text in unfollow_user color; a user whose id is absent gets the
        // follow text in icon_active color.
        if(requestType.equals("followers"))
        {
            if (isCurrentUserFollowingGivenUser(followingFollowerUser.getId()))
            {
                followingFollowersViewHolder.followUnfollowText.setText(Utils.getStringResource(R.string.fff_unfollow_text));
                setColorToFollowUnFollowIconAndText(followingFollowersViewHolder, false);
            }
            else
            {
                followingFollowersViewHolder.followUnfollowText.setText(Utils.getStringResource(R.string.fff_follow_text));
                setColorToFollowUnFollowIconAndText(followingFollowersViewHolder, true);
            }

        }
        else {
            // Every user in a list of any other type is shown as already followed, so the row
            // always offers unfollow.
            followingFollowersViewHolder.followUnfollowText.setText(Utils.getStringResource(R.string.fff_unfollow_text));
            setColorToFollowUnFollowIconAndText(followingFollowersViewHolder, false);
        }

        // The description view is hidden on every row.
        followingFollowersViewHolder.description.setVisibility(View.GONE);

        // The tags differ in type: the follow icon carries only the user id, while the recognition
        // icon carries the whole user record, so the listener must cast according to which view
        // was clicked.
        followingFollowersViewHolder.unfollowUserIcon.setTag(followingFollowerUser.getId());
        followingFollowersViewHolder.unfollowUserIcon.setOnClickListener(listener);

        followingFollowersViewHolder.sendRecognationtoUserIcon.setTag(followingFollowerUser);
        followingFollowersViewHolder.sendRecognationtoUserIcon.setOnClickListener(listener);


        String userId = followingFollowerUser.getId();
        // The photo stores the id under the key R.id.user_pic, so it must be read with
        // getTag(R.id.user_pic); the name uses the plain tag.
        followingFollowersViewHolder.userProfilePhoto.setTag(R.id.user_pic, userId);
        followingFollowersViewHolder.userName.setTag(userId);
        followingFollowersViewHolder.userProfilePhoto.setOnClickListener(getListener());
        followingFollowersViewHolder.userName.setOnClickListener(getListener());
    }

    /**
     * Runs on every bind because recycled rows keep the colors of whatever they showed before.
     */
    private void setColors(FollowingFollowersHolder followingFollowersViewHolder)
    {
        followingFollowersViewHolder.followingUnfollowLyt.setBackgroundColor(Theming.getColor("post_default"));
        followingFollowersViewHolder.userName.setTextColor(Theming.getColor("message_text"));
        followingFollowersViewHolder.description.setTextColor(Theming.getColor("about_user"));
        followingFollowersViewHolder.followUnfollowText.setTextColor(Theming.getColor("unfollow_user"));
        followingFollowersViewHolder.unfollowUserIcon.setTextColor(Theming.getColor("unfollow_user"));
        followingFollowersViewHolder.sendRecognationtoUserIcon.setTextColor(Theming.getColor("icon_active"));
        followingFollowersViewHolder.itemSeperatorLine.setBackgroundColor(Theming.getColor("user_details_separator"));
    }

    /**
     * Linear scan of the session user's following ids, stopping at the first equal entry. Example:
     * id "u3" against {"u1","u3"} returns true after two comparisons; an id with no match returns
     * false.
     */
    private boolean isCurrentUserFollowingGivenUser(String followerId)
    {
        boolean isFollowing = false;
        String[] followingUsersList = YeiSessionData.getUserData().getFollowing();

        for(String followingUser : followingUsersList)
        {
            if(followerId.equals(followingUser))
            {
                isFollowing = true;
                break;
            }

        }

        return isFollowing;
    }

    /**
     * Passing true gives the follow look (icon_active) and false the unfollow look
     * (unfollow_user), applied to both the text and the icon.
     */
    private void setColorToFollowUnFollowIconAndText(FollowingFollowersHolder followingFollowersViewHolder, boolean applyFollowColor)
    {
        if(applyFollowColor)
        {
            followingFollowersViewHolder.followUnfollowText.setTextColor(Theming.getColor("icon_active"));
            followingFollowersViewHolder.unfollowUserIcon.setTextColor(Theming.getColor("icon_active"));
        }
        else
        {
            followingFollowersViewHolder.followUnfollowText.setTextColor(Theming.getColor("unfollow_user"));
            followingFollowersViewHolder.unfollowUserIcon.setTextColor(Theming.getColor("unfollow_user"));
        }
    }

}
