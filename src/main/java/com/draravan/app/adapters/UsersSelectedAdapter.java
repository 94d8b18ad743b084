/*
 * Shows every user passed in as a checkbox row and tracks which of them are selected, using two
 * parallel collections: alUsersSelectedList for the selected models and listOfUserIds for their
 * ids. The constructor fills both from the given id list, and each bind checks a row's box by
 * looking up its id in listOfUserIds. Tapping a row flips the box, adds the user to both
 * collections or removes it from both, and then passes the selected list to
 * UserSelectionListener.usersList. The caller is therefore told of each change.
 */
package com.draravan.app.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.interfaces.UserSelectionListener;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;

/* Adapter / ViewHolder for the user selection list */
public class UsersSelectedAdapter extends RecyclerView.Adapter<UsersSelectedAdapter.ItemViewHolder> {

    private ArrayList<UserDataModel> alUsersList;
    private ArrayList<UserDataModel> alUsersSelectedList;
    /**
     * Decides each checkbox's state at bind time. The constructor builds this as a new list, so
     * adding or removing ids here leaves the caller's alUserIds unchanged.
     */
    private ArrayList<String> listOfUserIds;
    private Context context;
    private UserSelectionListener userSelectionListener;

    public ArrayList<UserDataModel> getUserDataList() {
        return alUsersSelectedList;
    }

    public void setUserDataList(ArrayList<UserDataModel> alUsersSelectedList) {
        this.alUsersSelectedList = alUsersSelectedList;
    }

    public ArrayList<String> getListOfUserIds() {
        return listOfUserIds;
    }

    public void setListOfUserIds(ArrayList<String> listOfUserIds) {
        this.listOfUserIds = listOfUserIds;
    }

    /**
     * Only passed users whose ids are in alUserIds start in the selected list, matching the
     * checkbox state, which also comes from alUserIds.
     */
    public UsersSelectedAdapter(ArrayList<UserDataModel> userDataModelArrayList, ArrayList<String> alUserIds,
                                Context context, UserSelectionListener userSelectionListener) {
        this.context = context;
        alUsersList = userDataModelArrayList;
        // The selected models follow the order of userDataModelArrayList, not the order of
        // alUserIds. For example, users [A, B, C] with ids [C, A] give [A, C]. An id that matches
        // no user is still copied into listOfUserIds but adds no model.
        alUsersSelectedList = new ArrayList<>();
        for (UserDataModel user : userDataModelArrayList) {
            if (alUserIds.contains(user.getId())) {
                alUsersSelectedList.add(user);
            }
        }
        listOfUserIds = new ArrayList<>();
        listOfUserIds.addAll(alUserIds);
        this.userSelectionListener = userSelectionListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_selected_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        // Colors are applied before bind on every call, since a holder may have been recycled from
        // another row.
        UserDataModel userDataModel = alUsersList.get(position);
        setItemColors(itemViewHolder);
        itemViewHolder.bind(userDataModel, position);
    }


    @Override
    public int getItemCount() {
        return alUsersList.size();
    }

    /* Set Item colors */
    private void setItemColors(ItemViewHolder itemViewHolder) {
        itemViewHolder.tvUserName.setTextColor(Theming.getColor("message_text"));
        itemViewHolder.tvUserRole.setTextColor(Theming.getColor("shipping_address_view_bg"));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUserProfilePic;
        TextView tvUserInitials, tvUserName, tvUserRole;
        AppCompatCheckBox cbUserSelection;
        RelativeLayout relUserSelection;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvUserInitials = itemView.findViewById(R.id.userInitials);
            tvUserName = itemView.findViewById(R.id.username);
            tvUserRole = itemView.findViewById(R.id.user_role);
            ivUserProfilePic = itemView.findViewById(R.id.user_pic);
            relUserSelection = itemView.findViewById(R.id.following_followers_lyt);
            cbUserSelection = itemView.findViewById(R.id.checkbox_user_selection);
        }

        public void bind(UserDataModel user, final int position) {

            String userPicUrl = user.getProfilePicUrl();
            tvUserInitials.setText(user.getInitials());
            Utils.loadImage(context, Utils.setImageData(Theming.getColor("shipping_address_separator"),
                    true, tvUserInitials, true, userPicUrl), ivUserProfilePic, false);
            // Only a null URL shows the initials, and any non-null URL hides them.
            if (userPicUrl != null) {
                tvUserInitials.setVisibility(View.GONE);
            } else {
                tvUserInitials.setVisibility(View.VISIBLE);
            }

            tvUserName.setText(user.getName());
            // The role is set to "" rather than hidden, so a recycled row never shows the previous
            // user's role and the line keeps its space.
            if (user.getJobTitle() != null && user.getJobTitle().length() > 0) {
                tvUserRole.setText(user.getJobTitle());
            } else {
                tvUserRole.setText("");
            }
            // The box is set on every bind, in both branches, because a recycled checkbox would
            // otherwise keep the check state of the user it showed before.
            if (listOfUserIds.contains(user.getId())) {
                cbUserSelection.setChecked(true);
            } else {
                cbUserSelection.setChecked(false);
            }

            relUserSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is read as the first child of the tapped layout, so
                    // user_selected_item must keep the checkbox at index 0. The box's current
                    // state decides whether this tap deselects or selects the user.
                    RelativeLayout rel = (RelativeLayout) v;
                    AppCompatCheckBox cb = (AppCompatCheckBox) rel.getChildAt(0);
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        // Both removals match by equals. Because the id is a String, the second
                        // call uses remove(Object) rather than remove(int).
                        alUsersSelectedList.remove(alUsersList.get(position));
                        listOfUserIds.remove(alUsersList.get(position).getId());
                    } else {
                        cb.setChecked(true);
                        alUsersSelectedList.add(alUsersList.get(position));
                        listOfUserIds.add(alUsersList.get(position).getId());
                    }

                    // Hands the listener the adapter's own list object on every tap, not a copy.
                    userSelectionListener.usersList(alUsersSelectedList);
                    setUserDataList(alUsersSelectedList);
                    setListOfUserIds(listOfUserIds);
                }
            });
        }
    }
}
