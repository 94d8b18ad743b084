/*
 * Shows the users picked in a bulk selection, with a running count, and returns the edited
 * selection to the fragment that opened it. onCreate reads the user list and the id list from the
 * arguments bundle and hands them to UsersSelectedAdapter, which calls back through
 * UserSelectionListener; only the usersList callback acts, by refreshing the count. Closing packs
 * the adapter's current lists into an intent, delivers it directly to the target fragment's
 * onActivityResult, and pops this fragment.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.adapters.UsersSelectedAdapter;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.interfaces.UserSelectionListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.Theming;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment subclass to display the users Selected to apply bulk selection.
 */
public class UsersSelectedFragment extends BaseFragment implements View.OnClickListener, UserSelectionListener {

    private TextView tvClose, tvUserSelected;
    private FrameLayout flUsersSelected;
    private RecyclerView rvUsersSelected;
    /**
     * Both stay null when no arguments bundle is given, and are passed to the adapter as they are.
     */
    private ArrayList<UserDataModel> alUsers;
    private ArrayList<String> listOfUserIds;
    private LinearLayoutManager llmUsersSelected;
    private UsersSelectedAdapter usersSelectedAdapter;

    public static UsersSelectedFragment newInstance() {
        return new UsersSelectedFragment();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These keys must match the ones the opening fragment puts in the bundle.
            alUsers = (ArrayList<UserDataModel>) bundle.getSerializable("user_selected_list");
            listOfUserIds = (ArrayList<String>) bundle.getSerializable("user_selected_ids_list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users_selected, container, false);
        initializeControls(view);
        return view;
    }

    /**
     * Method to initialize the controls.
     *
     * @param view parent view.
     */
    private void initializeControls(View view) {
        rvUsersSelected = (RecyclerView) view.findViewById(R.id.recyclerview_usersselected);
        llmUsersSelected = new LinearLayoutManager(getActivity());
        rvUsersSelected.setLayoutManager(llmUsersSelected);
        tvClose = (TextView) view.findViewById(R.id.tv_close);
        tvUserSelected = (TextView) view.findViewById(R.id.tv_user_selected);
        flUsersSelected = (FrameLayout) view.findViewById(R.id.fl_users_selected);

        usersSelectedAdapter = new UsersSelectedAdapter(alUsers, listOfUserIds, getActivity(), this);
        rvUsersSelected.setAdapter(usersSelectedAdapter);
        // The first count comes from the adapter's list, which usersList later keeps up to date.
        setTextCount(usersSelectedAdapter.getUserDataList().size());
        tvClose.setOnClickListener(this);

    }

    /**
     * Method set count to view with tha color
     */
    private void setTextCount(int count) {
        String usersCount;
        // Pads counts below ten to two digits, so 7 becomes "07" and 12 stays "12".
        if (count < 10) {
            usersCount = "0" + count;
        } else {
            usersCount = String.valueOf(count);
        }

        tvUserSelected.setText(usersCount);
        // Changing color based on the number of users.
        if (count > AppConstants.USER_SELECTION_MAX_COUNT) {
            setColorToViewSelectionsLayout(false);
        } else {
            setColorToViewSelectionsLayout(true);
        }
    }

    /**
     * Both branches reload the drawable before recolouring it. The cast requires view_selections
     * to yield a GradientDrawable as its current drawable. A count equal to
     * USER_SELECTION_MAX_COUNT still gets the active theme colour; only a larger count gets the
     * error colour.
     */
    private void setColorToViewSelectionsLayout(boolean isActive) {
        if (isActive) {
            flUsersSelected.setBackgroundResource(R.drawable.view_selections);
            GradientDrawable gd2 = (GradientDrawable) flUsersSelected.getBackground().getCurrent();
            gd2.setColor(Theming.getColor("active_text"));
        } else {
            flUsersSelected.setBackgroundResource(R.drawable.view_selections);
            GradientDrawable gd2 = (GradientDrawable) flUsersSelected.getBackground().getCurrent();
            gd2.setColor(ContextCompat.getColor(getActivity(), R.color.bulk_sel_error_msg_color));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                removeFragmentFromStack();
                break;
            default:
                break;
        }
    }

    /**
     * Method to remove the fragment from the stack.
     */
    private void removeFragmentFromStack() {
        // Needs a target fragment set by the opener. The result is always RESULT_OK and is
        // delivered by a direct call, not through the framework.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEND_BACK_USER_SELECTED_LIST", usersSelectedAdapter.getUserDataList());
        bundle.putSerializable("SEND_BACK_USER_SELECTED_IDS_LIST", usersSelectedAdapter.getListOfUserIds());
        intent.putExtras(bundle);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        // popBackStack is asynchronous, so the count read below does not yet reflect this pop; the
        // activity's stack is popped only when it is not the manager already popped above.
        getFragmentManager().popBackStack();

        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm != getFragmentManager() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    @Override
    public void usersList(List<UserDataModel> userDataModelList) {
        // The adapter calls this when the selection changes, which keeps the count text and its
        // colour in step.
        setTextCount(userDataModelList.size());
    }

    /**
     * This callback and userIdsList are empty, so profile taps and id-list changes from the
     * adapter have no effect here.
     */
    @Override
    public void redirectToProfile(String userId) {
        // Do Nothing
    }

    @Override
    public void userIdsList(List<String> listOfUserIds) {
        // Do nothing
    }
}
