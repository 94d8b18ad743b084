/*
 * Shows a recognition post followed by the users who high-fived it, using one mixed list.
 * getItemViewType makes position 0 the header and every other position a user row,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts the list entry by
 * holder type. The list must therefore hold an ActivityFeedsData at index 0 and SenderDataModel
 * entries after it. The follow state of each user row comes from the followingUsers map and the
 * session user taken at construction, and one click listener is shared by the header and the rows.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.adapters.holders.BaseViewHolder;
import com.draravan.app.adapters.holders.HighFiveHolder;
import com.draravan.app.adapters.holders.RecognitionsHolder;
import com.draravan.app.data.ActivityFeedsData;
import com.draravan.app.datamodels.SenderDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class HighFiveAdapter extends RecyclerView.Adapter<BaseViewHolder>
{
    /**
     * Only position 0 ever gets TYPE_HEADER; every later position gets TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private View.OnClickListener listener;
    /**
     * Entries are cast by position in onBindViewHolder, so an entry of the wrong type at a
     * position fails with a ClassCastException.
     */
    private List<Object> list;
    private Context context;
    /**
     * When true, the header is colored by setColorsForRecognitions and user rows get the
     * post_selected background.
     */
    private boolean setColorToPost;
    /**
     * Keyed by user id; only containsKey is used here, so the values are never read.
     */
    private HashMap<String, String> followingUsers;
    /**
     * The session user, captured once and compared by id so a row for the user's own entry hides
     * the follow control.
     */
    private UserDataModel userDataModel;

    public HighFiveAdapter(Context context, List<Object> list, boolean setColorToPost)
    {
        this.list = list;
        this.context = context;
        followingUsers = Utils.followingUsers();
        this.userDataModel = YeiSessionData.getUserData();
        this.setColorToPost = setColorToPost;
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
     * Replaces the list reference without notifying the adapter, so the rows change only after the
     * caller triggers a notify or a rebind.
     */
    public void setList(List<Object> list)
    {
        this.list = list;
    }

    /**
     * Like setList, this swaps the map without a notify, and follow labels refresh only when rows
     * are rebound.
     */
    public void setFollowingUsers(HashMap<String, String> followingUsers)
    {
        this.followingUsers = followingUsers;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null only for view types other than the two that getItemViewType returns.
        BaseViewHolder holder = null;

        if (viewType == TYPE_HEADER)
        {
            View recognationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recognition_post_item, parent, false);
            // The listener is handed over at creation, so a listener set after the header holder
            // exists does not reach it.
            RecognitionsHolder recognitionsHolder = new RecognitionsHolder(context, recognationView, listener);
            holder = recognitionsHolder;
            // The header is colored once at creation rather than on each bind, because
            // setColorToPost is set only in the constructor.
            recognitionsHolder.setColorsForRecognitions(setColorToPost);
        }
        else if (viewType == TYPE_ITEM)
        {
            ViewGroup viewGroupHighFives = (ViewGroup) inflater.inflate(R.layout
                    .high_five_user_item_layout, parent, false);
            HighFiveHolder highFiveHolder = new HighFiveHolder(viewGroupHighFives);
            holder = highFiveHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position)
    {
        if (viewHolder instanceof RecognitionsHolder)
        {
            RecognitionsHolder recognitionsHolder = (RecognitionsHolder) viewHolder;
            ActivityFeedsData activityfeed = (ActivityFeedsData) list.get(position);

            // Checks the source for null before calling equals; only the source "slack" shows the
            // via-Slack label, and the else branch hides it again on a recycled header.
            if (activityfeed.getSource() != null && activityfeed.getSource().equals("slack"))
            {
                recognitionsHolder.relViaSlack.setVisibility(View.VISIBLE);
            }
            else
            {
                recognitionsHolder.relViaSlack.setVisibility(View.GONE);
            }
            recognitionsHolder.setRecognitions(activityfeed, true, 1);
        }
        else if (viewHolder instanceof HighFiveHolder)
        {
            HighFiveHolder highFiveHolder = (HighFiveHolder) viewHolder;
            final SenderDataModel highFiveModel = (SenderDataModel) list.get(position);
            // A null entry skips all of the binding below.
            if (highFiveModel != null)
            {
                final String highFiveUserPic = highFiveModel.getProfile_pic_small();
                highFiveHolder.tvUserInitials.setText(Utils.getProfileInitials(highFiveModel.getFirst_name(), highFiveModel.getLast_name()));
                highFiveHolder.tvUserInitials.setTextColor(Theming.getColor("user_name_initials"));

                Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"), true, highFiveHolder.tvUserInitials, true, highFiveUserPic), highFiveHolder.ivUser, false);

                final String userId = highFiveModel.getId();
                // Stored under the key R.id.i_high_five_user, so the listener must read the id
                // with that key, while the name view uses the plain tag.
                highFiveHolder.ivUser.setTag(R.id.i_high_five_user, userId);
                highFiveHolder.ivUser.setOnClickListener(getListener());

                highFiveHolder.tvUserName.setTag(userId);
                highFiveHolder.tvUserName.setOnClickListener(getListener());

                // GONE removes the initials from layout when a picture is present; both branches
                // are set because holders are recycled.
                if (highFiveUserPic == null)
                {
                    highFiveHolder.tvUserInitials.setVisibility(View.VISIBLE);
                }
                else
                {
                    highFiveHolder.tvUserInitials.setVisibility(View.GONE);
                }

                highFiveHolder.tvUserName.setTextColor(Theming.getColor("message_text"));
                highFiveHolder.tvUserName.setText(highFiveModel.getFirst_name() +
                        " " + highFiveModel.getLast_name());
                // Example: if the session user's id is "u1", the row for "u1" hides the follow
                // control, and a row for "u2" shows follow or unfollow according to the map.
                if (!userDataModel.getId().equals(highFiveModel.getId()))
                {
                    highFiveHolder.llFollowUnFollow.setVisibility(View.VISIBLE);
                    // A user already in the map is offered unfollow in unfollow_user color; any
                    // other user is offered follow in icon_active color.
                    if (followingUsers.containsKey(highFiveModel.getId()))
                    {
                        highFiveHolder.tvFollowStatus.setTextColor(Theming
                                .getColor("unfollow_user"));
                        highFiveHolder.tvFollowIcon.setTextColor(Theming
                                .getColor("unfollow_user"));
                        highFiveHolder.tvFollowStatus.setText(Utils.getStringResource(R.string
                                .bfa_unfollow));
                    }
                    else
                    {
                        highFiveHolder.tvFollowStatus.setTextColor(Theming
                                .getColor("icon_active"));
                        highFiveHolder.tvFollowIcon.setTextColor(Theming
                                .getColor("icon_active"));
                        highFiveHolder.tvFollowStatus.setText(Utils.getStringResource(R.string
                                .bfa_follow));
                    }

                    // The follow icon carries the target user id so the shared listener knows whom
                    // to follow or unfollow.
                    highFiveHolder.tvFollowIcon.setTag(highFiveModel.getId());
                    highFiveHolder.tvFollowIcon.setOnClickListener(getListener());
                }
                else
                {

                    highFiveHolder.llFollowUnFollow.setVisibility(View.GONE);
                }

                if (setColorToPost)
                {
                    highFiveHolder.highFiItemLayout.setBackgroundColor(Theming.getColor("post_selected"));
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The first row shows the recognition post, the rest are high-five users
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

}
