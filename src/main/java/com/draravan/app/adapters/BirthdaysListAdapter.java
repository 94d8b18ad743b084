/*
 * Shows people with a birthday or anniversary, each row with a photo or initials, full name, job
 * title and a recognition action. The constructor reads the logged-in user's id from the session,
 * so session user data must exist before construction, and that user's own row hides both actions.
 * All tappable views share one click listener, and tags tell it what was tapped: a user id on
 * photo, name and view-recognition text, and a per-row UserDataModel on the send icon. Each bind
 * runs setData and then setColors.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.BirthdayOrAnniversaryItem;
import com.draravan.app.datamodels.ImageData;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

/**
 * BirthdaysListAdapter class is used for getting birthdays and anniversary list client.
 */
public class BirthdaysListAdapter extends RecyclerView.Adapter<BirthdaysListAdapter.BirthdayItemHolder> {

    /**
     * Compared against each item id to hide actions on the user's own row; it is read only in the
     * constructor, so a later change of session user is not picked up.
     */
    private String currentLoginUserID = "";
    /**
     * Public and held by reference, so outside code can change it, and both getItemCount and
     * binding read it directly.
     */
    public ArrayList<BirthdayOrAnniversaryItem> birthdayOrAnniversaryItemList;
    private Context context;
    private BirthdayItemHolder birthdayItemHolder;

    public BirthdaysListAdapter(ArrayList<BirthdayOrAnniversaryItem> birthdayOrAnniversaryItemList, Context context) {
        this.birthdayOrAnniversaryItemList = birthdayOrAnniversaryItemList;
        this.context = context;
        currentLoginUserID = YeiSessionData.getUserData().getId();
    }

    /**
     * One listener for name, photo, send icon and view-recognition text; each bind attaches
     * whatever value it holds at that moment, so it should be set before rows bind.
     */
    private View.OnClickListener listener;

    private View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    // Holds the views of each birthday or anniversary list item.
    public class BirthdayItemHolder extends RecyclerView.ViewHolder {
        ImageView userProfilePhoto;
        TextView profileInitials, userName, userRole, sendRecognationtoUserIcon,
                tv_view_rec;
        View itemSeperatorLine;

        /**
         * Looks up the row's child views once; all ids come from birthdaylist_item.
         */
        BirthdayItemHolder(View itemView) {
            super(itemView);

            userProfilePhoto = (ImageView) itemView.findViewById(R.id.user_pic);
            profileInitials = (TextView) itemView.findViewById(R.id.userInitials);

            userName = (TextView) itemView.findViewById(R.id.ff_username);
            userRole = (TextView) itemView.findViewById(R.id.ff_user_role);

            sendRecognationtoUserIcon = (TextView) itemView.findViewById(R.id.tv_send_recg_icon);
            tv_view_rec = (TextView) itemView.findViewById(R.id.tv_view_recognition);

            itemSeperatorLine = itemView.findViewById(R.id.ff_item_seperatorLine);
        }
    }

    // Creates a view holder for each birthday or anniversary list item.
    @Override
    public BirthdayItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.birthdaylist_item, parent, false);
        return new BirthdayItemHolder(v);
    }

    // Sets all the view(s) associated with each birthday or anniversary list item.
    @Override
    public void onBindViewHolder(BirthdayItemHolder birthdayItemHolder, int position) {

        BirthdayOrAnniversaryItem birthdayOrAnniversaryItem = birthdayOrAnniversaryItemList.get(position);
        this.birthdayItemHolder = birthdayItemHolder;
        setData(birthdayItemHolder, birthdayOrAnniversaryItem, position);
        setColors(birthdayItemHolder);
    }

    // Returns total number of items in birthday list.
    @Override
    public int getItemCount() {
        return birthdayOrAnniversaryItemList.size();
    }

    private void setData(BirthdayItemHolder birthdayItemHolder, BirthdayOrAnniversaryItem birthdayOrAnniversaryItem, int position) {

        ImageData imgData = Utils.setImageData(Theming.getColor("shipping_address_separator"),
                true,birthdayItemHolder.profileInitials,true,birthdayOrAnniversaryItem.getImage160());
        Utils.loadImage(context, imgData, birthdayItemHolder.userProfilePhoto, false);
        birthdayItemHolder.userName.setText(Utils.getUserName(birthdayOrAnniversaryItem.getFirst_name(),
                birthdayOrAnniversaryItem.getLast_name()));
        birthdayItemHolder.profileInitials.setText(Utils.getProfileInitials(birthdayOrAnniversaryItem.getFirst_name(),
                birthdayOrAnniversaryItem.getLast_name()));

        String userId = birthdayOrAnniversaryItem.getId();
        // The photo keeps the id under the R.id.user_pic key while the name uses the plain tag, so
        // the listener has to read each one its own way.
        birthdayItemHolder.userProfilePhoto.setTag(R.id.user_pic, userId);
        birthdayItemHolder.userName.setTag(userId);

        // Own row hides both actions; other rows show view-recognition when isViewRecognition is
        // true and the send icon otherwise. Example: someone else's item with isViewRecognition
        // false shows only the send icon. Both visibilities are set in every branch because
        // holders are recycled.
        if (!birthdayOrAnniversaryItem.getId().equals(currentLoginUserID)) {
            if (birthdayOrAnniversaryItem.isViewRecognition()) {
                birthdayItemHolder.sendRecognationtoUserIcon.setVisibility(View.GONE);
                birthdayItemHolder.tv_view_rec.setVisibility(View.VISIBLE);
            } else {
                birthdayItemHolder.tv_view_rec.setVisibility(View.GONE);
                birthdayItemHolder.sendRecognationtoUserIcon.setVisibility(View.VISIBLE);
            }
        } else {
            birthdayItemHolder.tv_view_rec.setVisibility(View.GONE);
            birthdayItemHolder.sendRecognationtoUserIcon.setVisibility(View.GONE);
        }

        // Set user data for sending new recognition.
        UserDataModel userDataModel = new UserDataModel();
        // Built fresh on each bind, with the row position, so the send icon's handler gets the id,
        // name, initials, names, image and position without a lookup.
        userDataModel.setId(birthdayOrAnniversaryItem.getId());
        userDataModel.setName(Utils.getUserName(birthdayOrAnniversaryItem.getFirst_name(), birthdayOrAnniversaryItem.getLast_name()));
        userDataModel.setInitials(Utils.getProfileInitials(birthdayOrAnniversaryItem.getFirst_name(), birthdayOrAnniversaryItem.getLast_name()));
        userDataModel.setFirstName(birthdayOrAnniversaryItem.getFirst_name());
        userDataModel.setLastName(birthdayOrAnniversaryItem.getLast_name());
        userDataModel.setImage(birthdayOrAnniversaryItem.getImage160());
        userDataModel.setBir_position(position);

        birthdayItemHolder.sendRecognationtoUserIcon.setTag(userDataModel);
        birthdayItemHolder.tv_view_rec.setTag(userId);

        birthdayItemHolder.userName.setOnClickListener(getListener());
        birthdayItemHolder.userProfilePhoto.setOnClickListener(getListener());
        birthdayItemHolder.sendRecognationtoUserIcon.setOnClickListener(getListener());
        birthdayItemHolder.tv_view_rec.setOnClickListener(getListener());

        // A null job title clears the text so a recycled row does not keep the previous title.
        String userRole = birthdayOrAnniversaryItem.getJob_title();
        if (userRole != null) {
            birthdayItemHolder.userRole.setText(userRole);
        } else {
            birthdayItemHolder.userRole.setText("");
        }

    }

    /**
     * Theme colours are re-applied on every bind rather than once when the holder is created.
     */
    private void setColors(BirthdayItemHolder birthdayItemHolder) {

        birthdayItemHolder.userName.setTextColor(Theming.getColor("message_text"));
        birthdayItemHolder.userRole.setTextColor(Theming.getColor("shipping_address_view_bg"));

        birthdayItemHolder.sendRecognationtoUserIcon.setTextColor(Theming.getColor("icon_active"));
        birthdayItemHolder.tv_view_rec.setTextColor(Theming.getColor("icon_active"));

        birthdayItemHolder.itemSeperatorLine.setBackgroundColor(Theming.getColor("user_details_separator"));

    }

}
