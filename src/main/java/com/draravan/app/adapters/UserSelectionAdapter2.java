/*
 * RecyclerView adapter that shows UserDataModel entries in the same user_data_item layout used by
 * the ArrayAdapter variant, with name, profile picture and initials. Each bound row stores its
 * UserDataModel as the tag of the row's FrameLayout and attaches the shared listener from
 * setListener, so a click handler can read the chosen user from the clicked view. The list is held
 * by reference, and the listener is read at bind time.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

public class UserSelectionAdapter2 extends RecyclerView.Adapter<UserSelectionAdapter2.MentionHolder> {


    /**
     * Read when rows are bound, so it should be set before the adapter is attached; rows bound
     * earlier keep the old value until rebound.
     */
    private View.OnClickListener listener;
    private ArrayList<UserDataModel> usersList;
    private Context context;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public UserSelectionAdapter2(Context context, ArrayList<UserDataModel> usersList) {
        this.context = context;
        this.usersList = usersList;
    }

    @Override
    public MentionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_data_item, parent, false);
        return new MentionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MentionHolder mentionViewHolder, int position) {
        UserDataModel ud = usersList.get(position);
        // A null entry binds nothing, not even the tag or listener, so a recycled holder keeps the
        // previous user's content and tag.
        if (ud != null) {
            mentionViewHolder.userName.setText(ud.getName());
            // Initials are hidden before the image load and shown only for users with the default
            // image, which resets visibility left over from a recycled row.
            mentionViewHolder.profileInitials.setVisibility(View.GONE);
            mentionViewHolder.profileInitials.setText(ud.getInitials());
            mentionViewHolder.profileInitials.setTextColor(Theming.getColor("user_name_initials"));
            ImageData imageData = Utils.setImageData(Theming.getColor("shipping_address_separator"),
                    true, mentionViewHolder.profileInitials, true, ud.getProfilePicUrl());
            Utils.loadImage(context, imageData, mentionViewHolder.userPic, false);
            if (ud.isDefaultUserImage()) {
                mentionViewHolder.profileInitials.setVisibility(View.VISIBLE);
            }
            mentionViewHolder.userName.setTextColor(Theming.getColor("message_text"));
            // The frame's tag carries the user to the shared listener, which reads it from the
            // clicked view.
            mentionViewHolder.flParentLayout.setTag(ud);
            mentionViewHolder.flParentLayout.setOnClickListener(getListener());
        }
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }


    class MentionHolder extends RecyclerView.ViewHolder {
        private ImageView userPic;
        private TextView profileInitials;
        private FrameLayout flParentLayout;
        private TextView userName;
        private TextView cancelText;

        public MentionHolder(View itemView) {
            super(itemView);
            userPic = (ImageView) itemView.findViewById(R.id.user_pic);
            flParentLayout = (FrameLayout) itemView.findViewById(R.id.fl_sel_usr);
            profileInitials = (TextView) itemView.findViewById(R.id.profile_initials);
            userName = (TextView) itemView.findViewById(R.id.t_user_name);
        }
    }
}
