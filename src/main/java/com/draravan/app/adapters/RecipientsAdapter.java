/*
 * Shows a list of users, each row with initials or a picture, a name and a job title, and makes
 * every row clickable through one shared listener. Each row's container is tagged with its
 * UserDataModel so the listener can tell which user was picked.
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
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

public class RecipientsAdapter extends RecyclerView.Adapter<RecipientsAdapter.RecipientHolder> {

    private ArrayList<UserDataModel> userDataModelArrayList;
    private Context context;
    private View.OnClickListener listener;

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * The list is kept by reference, so changes to it appear only after the RecyclerView is
     * notified.
     */
    public RecipientsAdapter(Context c, ArrayList<UserDataModel> arrayList) {
        this.userDataModelArrayList = arrayList;
        this.context = c;
    }

    @Override
    public RecipientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipient_views_list, parent, false);
        return new RecipientHolder(view);
    }

    @Override
    public void onBindViewHolder(RecipientHolder recipientHolder, int position) {
        UserDataModel model = userDataModelArrayList.get(position);
        // Initials are built from the first and last name, separately from the full name shown
        // below.
        recipientHolder.tvUserInitials.setText(Utils.getProfileInitials(model.getFirstName(), model.getLastName()));
        recipientHolder.tvUserInitials.setTextColor(Theming.getColor("user_name_initials"));
        recipientHolder.tvUserName.setText((model.getName()));
        recipientHolder.tvUserRole.setText(model.getJobTitle());

        // The image is requested on every bind, with the initials view passed along. The initials
        // are then shown only when the small picture URL is null.
        Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"), true, recipientHolder.tvUserInitials, true, model.getImage30()), recipientHolder.ivUserPic, false);

        if (model.getImage30() == null)
            recipientHolder.tvUserInitials.setVisibility(View.VISIBLE);
        else {
            recipientHolder.tvUserInitials.setVisibility(View.GONE);
        }

        // The whole model is the tag, so the shared listener can read the clicked user from the
        // view it receives.
        recipientHolder.relRecipientItem.setTag(model);
        // The listener is read at bind time, so a listener set after the adapter is attached
        // reaches rows as they are rebound.
        recipientHolder.relRecipientItem.setOnClickListener(getListener());
    }

    @Override
    public int getItemCount() {
        return userDataModelArrayList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only has to set their
     * content.
     */
    public class RecipientHolder extends RecyclerView.ViewHolder {
        private TextView tvUserInitials;
        private TextView tvUserName;
        private TextView tvUserRole;
        private ImageView ivUserPic;
        private RelativeLayout relRecipientItem;

        public RecipientHolder(View itemView) {
            super(itemView);

            this.tvUserInitials = (TextView) itemView.findViewById(R.id.tv_userInitials);
            this.tvUserName = (TextView) itemView.findViewById(R.id.tv_username);
            this.tvUserRole = (TextView) itemView.findViewById(R.id.tv_userrole);
            this.ivUserPic = (ImageView) itemView.findViewById(R.id.user_pic);
            this.relRecipientItem = (RelativeLayout) itemView.findViewById(R.id.rel_recipient_item);
        }
    }
}
