/*
 * ArrayAdapter that shows UserDataModel entries in user_data_item rows with a name, a profile
 * picture and an initials view. getView reuses recycled rows, keeping a ViewHolder of the
 * looked-up views in each row's tag. The count and items come from the usersList field rather than
 * from ArrayAdapter's own storage.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

public class UserSelectionAdapter extends ArrayAdapter<UserDataModel> {
    private Context context;
    private ArrayList<UserDataModel> usersList;

    public UserSelectionAdapter(Context context, int viewResourceId, ArrayList<UserDataModel> usersList) {
        super(context, viewResourceId, usersList);
        this.context = context;
        this.usersList = usersList;
    }

    /**
     * Overridden to read usersList directly, so the count tracks that list even if ArrayAdapter's
     * copy-free storage were changed through its own methods.
     */
    @Override
    public int getCount() {
        return usersList.size();
    }

    @Override
    public UserDataModel getItem(int position) {
        return usersList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserDataModel ud = usersList.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // Only rows inflated here get a ViewHolder tag, so every recycled view must have come from
        // this method for the cast below to hold.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.user_data_item, parent, false);
            holder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
            holder.profileInitials = (TextView) convertView.findViewById(R.id.profile_initials);
            holder.userName = (TextView) convertView.findViewById(R.id.t_user_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a null entry nothing is rebound, so a recycled row keeps what it showed before.
        if (ud != null) {
            holder.userName.setText(ud.getName());
            // The initials are hidden first and shown again only when the user has the default
            // image, so a recycled row never keeps initials from a previous user.
            holder.profileInitials.setVisibility(View.GONE);
            holder.profileInitials.setText(ud.getInitials());
            holder.profileInitials.setTextColor(Theming.getColor("user_name_initials"));
            ImageData imageData = Utils.setImageData(Theming.getColor("shipping_address_separator"),
                    true, holder.profileInitials, true, ud.getProfilePicUrl());
            Utils.loadImage(context, imageData, holder.userPic, false);
            if (ud.isDefaultUserImage()) {
                holder.profileInitials.setVisibility(View.VISIBLE);
            }
            holder.userName.setTextColor(Theming.getColor("message_text"));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView userPic;
        private TextView profileInitials;
        private TextView userName;
        private TextView cancelText;
    }
}
