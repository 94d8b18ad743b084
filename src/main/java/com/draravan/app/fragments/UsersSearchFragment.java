/*
 * Shows paged user search results and asks for more as the list is scrolled to its end. The host
 * activity, cast to UserProfileListener, runs the searches and then calls setSearchUsersListData.
 * That method reads the results from session data, drops the signed-in user, fills in display
 * fields and appends the rest, clearing the list first on page 1. The scroll listener asks the
 * host for the next page. Row taps open a profile, start a recognition, or toggle following, and
 * following is again delegated to the host.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draravan.app.R;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.adapters.UsersSearchAdapter;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.UserProfileListener;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UsersSearchFragment extends BaseFragment implements View.OnClickListener{
    private ArrayList<UserDataModel> searchUsersList;
    private UsersSearchAdapter usersSearchAdapter;
    private LinearLayoutManager usersListLayoutManager;
    private UserProfileListener userProfileListener;
    private String loginUserId;
    /**
     * Values from the latest downward scroll: the number of child views on screen, the number of
     * items in the adapter, and the position of the first visible item.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    public RelativeLayout loadingLayout;
    /**
     * True while a page is awaited. It starts true so that the first results re-arm paging instead
     * of triggering a load.
     */
    private boolean loading = true;
    private int pageNumber = 1;
    /**
     * The item count when the last page arrived. Once the count grows past it, loading is cleared.
     */
    private int previousTotal = 0;

    public UsersSearchFragment() {
    }

    /**
     * Setting 1 makes the next setSearchUsersListData clear the list instead of appending to it.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }


    public UsersSearchAdapter getUsersSearchAdapter() {
        return usersSearchAdapter;
    }

    private void setUsersSearchAdapter(UsersSearchAdapter usersSearchAdapter) {
        this.usersSearchAdapter = usersSearchAdapter;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Once set, the listener is kept, so a later attach does not replace it. A host that does
        // not implement UserProfileListener throws ClassCastException here.
        if (userProfileListener == null) {
            userProfileListener = (UserProfileListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_search, container, false);
        // setSearchUsersListData uses this id to leave the signed-in user out of the results.
        loginUserId = YeiSessionData.getUserData().getId();
        initialiseControls(view);
        return view;
    }

    private void initialiseControls(View view) {
        RecyclerView rvUsersList = (RecyclerView) view.findViewById(R.id.rv_users);
        usersListLayoutManager = new LinearLayoutManager(getActivity());
        loadingLayout = (RelativeLayout) view.findViewById(R.id.lyt_gls_loading);
        searchUsersList = new ArrayList<UserDataModel>();
        usersSearchAdapter = new UsersSearchAdapter(searchUsersList, getActivity());
        usersSearchAdapter.setListener(this);
        rvUsersList.setAdapter(usersSearchAdapter);
        setUsersSearchAdapter(usersSearchAdapter);
        rvUsersList.setLayoutManager(usersListLayoutManager);
        initializeNoDataView(view);
        view.setBackgroundColor(Theming.getColor("action_bar_text"));
        // Only downward scrolls count. Loading clears once the item count exceeds previousTotal. A
        // new page is requested when the first visible position plus the visible count equals the
        // total, meaning the last item is on screen. For example, with 20 items, first visible 15
        // and 5 children, 15 + 5 = 20, so pageNumber goes from 1 to 2 and loading stays true until
        // more than 20 items exist.
        rvUsersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.v("on scroll", dx + " " + dy);
                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = usersListLayoutManager.getChildCount();
                    totalItemCount = usersListLayoutManager.getItemCount();
                    pastVisibleItems = usersListLayoutManager.findFirstVisibleItemPosition();
                    Log.v("v t p items count", visibleItemCount + " " + totalItemCount + " " + pastVisibleItems);
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if (!loading && (totalItemCount == (pastVisibleItems + visibleItemCount))) {
                        Log.i("TAG", "No more items to scroll");
                        loading = true;
                        loadingLayout.setVisibility(View.VISIBLE);
                        pageNumber++;
                        userProfileListener.searchUsers(pageNumber);
                    }
                }
            }
        });
    }

    /**
     * pageNumber decides between replacing and appending. The clear on page 1 happens before the
     * isAdded check, while adding rows and updating the adapter happen only while the fragment is
     * attached.
     */
    public void setSearchUsersListData() {
        hideNoRewardsMsg();
        List<UserDataModel> dummyList = YeiSessionData.getUserSearchData();
        if (pageNumber == 1) {
            searchUsersList.clear();
        }
        if (isAdded()) {
            for (UserDataModel userDataModel : dummyList) {
                // Ids are compared ignoring case. The session models are changed in place: their
                // name and initials are built from first and last name, and a null picture URL
                // marks them for the default image.
                if (!userDataModel.getId().equalsIgnoreCase(loginUserId)) {
                    userDataModel.setName(Utils.getUserName(userDataModel.getFirstName(), userDataModel.getLastName()));
                    userDataModel.setInitials(Utils.getProfileInitials(userDataModel.getFirstName(), userDataModel.getLastName()));
                    if (userDataModel.getProfilePicUrl() == null) {
                        userDataModel.setDefaultUserImage(true);
                    }
                    searchUsersList.add(userDataModel);
                }
            }
            usersSearchAdapter.setSearchPeopleList(searchUsersList);
            usersSearchAdapter.notifyDataSetChanged();
            // A non-empty first page resets previousTotal to 0, so the next downward scroll sees
            // growth and re-arms paging. An empty first page shows the no-results message instead.
            if (pageNumber == 1 && searchUsersList != null && searchUsersList.size() > 0) {
                previousTotal = 0;
            } else if (searchUsersList != null && searchUsersList.size() == 0 && pageNumber == 1) {
                showNoRewardsMsg();
            }
        }
    }
    //Method for showing msg if list is empty
    private void showNoRewardsMsg() {
        // The message stays visible until hideNoRewardsMsg runs at the start of the next result
        // set.
        noDataSearchIcon.setVisibility(View.GONE);
        noDataMsg.setVisibility(View.VISIBLE);
        noDataMsg.setText(getStringResource(R.string.aff_no_posts_search_msg));
    }

    @Override
    public void onClick(View view) {
        // Each case reads its row data from view tags. The picture uses a tag keyed by its own id,
        // the name uses its plain tag as a user id, the recognition icon carries a whole
        // UserDataModel, and the follow icon carries an id converted with toString.
        switch (view.getId()) {
            case R.id.user_pic:
                redirectToUserProfile((String) view.getTag(view.getId()));
                break;
            case R.id.ff_username:
                redirectToUserProfile((String) view.getTag());
                break;
            case R.id.tv_send_recg_icon:
                UserDataModel userDataModel = (UserDataModel) view.getTag();
                launchSendRecognitionActivity(userDataModel);
                break;
            case R.id.tv_follow_unfollow_icon:
                String unFollowedUserId = view.getTag().toString();
                userProfileListener.sendFollowUnFollowService(unFollowedUserId);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the adapter's following set from Utils.followingUsers and redraws, so follow icons
     * show a toggle done through the host.
     */
    public void updateCoworkerStatus() {
        usersSearchAdapter.followingUsers= Utils.followingUsers();
        usersSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Method for launching send recognition activity when user clicks on send recognition icon
     */
    private void launchSendRecognitionActivity(UserDataModel userDataModel) {
        Intent sendRecognitionIntent = new Intent(getActivity(), SendRecognitionActivity.class);
        sendRecognitionIntent.putExtra("send recognition to user", userDataModel);
        sendRecognitionIntent.putExtra("redicectingFromScreen", "updatePostInProfileScreen");
        sendRecognitionIntent.putExtra("from ActivityFeed", false);
        // USER_SEARCH_REQUEST_CODE must match the check in onActivityResult.
        startActivityForResult(sendRecognitionIntent, AppConstants.USER_SEARCH_REQUEST_CODE);
    }

    /**
     * Replaces the host toolbar with the recognition-sent bar, so the host must be a BaseActivity.
     * The null parent with attach false inflates the view without adding it anywhere.
     */
    private void showRecognitionSentActionBar() {
        ViewGroup parent = null;
        View customToolBarView = inflater.inflate(R.layout.custom_action_bar_recognition_sent, parent, false);
        ((BaseActivity) getActivity()).setCustomView(customToolBarView);
        ((BaseActivity) getActivity()).addToolbar(customToolBarView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.USER_SEARCH_REQUEST_CODE) {
            // A missing extra reads as false, so the toolbar changes only when the recognition
            // screen reports a sent post.
            boolean isPostSent = data.getBooleanExtra("isPostSent", false);
            if (isPostSent)
                showRecognitionSentActionBar();
        }
    }
}
