/*
 * Shows a scrolling list of notifications, headed by optional birthday and anniversary summary
 * rows, and loads more pages as the user scrolls to the bottom. The host activity must implement
 * NotificationListener: the fragment asks it for a page number, and the host hands each page back
 * through updateAllNotifications, which rebuilds the list on page 1 and appends otherwise. Swiping
 * a notification row asks the listener to dismiss it by id and records its position, and
 * removeNotificationItem later removes that row and lowers the pending count in YeiSessionData.
 * The dismiss-all bar resets paging and asks the listener to remove everything.
 */
package com.draravan.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.activities.UsersSearchActivity;
import com.draravan.app.adapters.NotificationAdapter;
import com.draravan.app.adapters.holders.BirthdayHolder;
import com.draravan.app.datamodels.Birthday;
import com.draravan.app.datamodels.BirthdayOrAnniversaryItem;
import com.draravan.app.datamodels.NotificationDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.interfaces.NotificationListener;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationsFragment extends BaseFragment implements
        View.OnClickListener {

    private FrameLayout notificationsLayout;
    private RelativeLayout dismissalLayout;
    private RelativeLayout loadingLayout;
    private TextView tvDismissAll;

    /**
     * Rows given to the adapter: header summary rows from getList first, then notifications in
     * page order. It stays null until page 1 is delivered, and onSwiped reads it by adapter
     * position.
     */
    private List<Object> objects;

    /**
     * Page last requested from the listener, starting at 1; the scroll listener raises it by one
     * per request, and onCreateView and dismiss-all set it back to 1.
     */
    private int pageNumber = 1;

    /**
     * previousTotal and loading together guard paging: loading stays true from a request until the
     * adapter's item count grows past previousTotal, so only one page is requested at a time.
     */
    private int previousTotal = 0;
    private boolean loading = true;

    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisibleItems;

    private LinearLayoutManager llm;

    private NotificationListener notificationListener;
    private boolean dismissAll = false;
    /**
     * Adapter position of the last swiped notification, kept between onSwiped and
     * removeNotificationItem; -1 until a swipe happens.
     */
    private int notificationItemPosToDismiss = -1;

    private NotificationAdapter notificationAdapter;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            // Casting here makes a host without NotificationListener fail when the fragment
            // attaches rather than at the first page request.
            notificationListener = (NotificationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View notificationsView = inflater.inflate(R.layout.fragment_notifications, container, false);

        initializeNotificationControls(notificationsView);
        applyColors();
        // Paging state is reset so a recreated view starts again from page 1 even if this instance
        // kept older values.
        pageNumber = 1;
        previousTotal = 0;
        loading = true;
        // The reply reaches updateAllNotifications, which uses the adapter and dismissal bar, so
        // this request comes after the controls are set up.
        notificationListener.sendAllNotificationsRequest(pageNumber);

        return notificationsView;
    }

    private void initializeNotificationControls(View notificationsView) {

        notificationsLayout = (FrameLayout) notificationsView.findViewById(R.id.notifications_lyt);

        RecyclerView notificationsRecyclerView = (RecyclerView) notificationsView
                .findViewById(R.id.notifications_recyclerview);
        llm = new LinearLayoutManager(getActivity());
        notificationsRecyclerView.setLayoutManager(llm);
        // The adapter starts with only the header rows; notifications join once the first page is
        // delivered.
        notificationAdapter = new NotificationAdapter(getList(), getActivity());
        notificationAdapter.setListener(this);
        notificationsRecyclerView.setAdapter(notificationAdapter);
        new ItemTouchHelper(new NotificationTouchHelper(notificationAdapter)).attachToRecyclerView(notificationsRecyclerView);
        notificationsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.v("on scroll", dx + " " + dy);

                // Only a downward scroll can reach the end, so other moves skip the checks.
                if (dy > 0) // check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisibleItems = llm.findFirstVisibleItemPosition();

                    Log.v("v t p items count", visibleItemCount + " " + totalItemCount + " " + pastVisibleItems);

                    // A count above the last recorded total means the requested page has arrived.
                    // Example: previousTotal 0 and a page of 20 with 2 header rows gives
                    // totalItemCount 22, so loading turns false and previousTotal becomes 22.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    // The end counts as reached when first visible position plus visible children
                    // equals the item count, e.g. 15 + 7 == 22; the next page is then requested
                    // and loading blocks further requests until the count rises again.
                    if (!loading && (totalItemCount == pastVisibleItems + visibleItemCount)) {
                        // End has been reached

                        Log.i(TAG, "No more items to scroll");

                        loading = true;
                        pageNumber++;
                        // new notifications are loaded
                        notificationListener.sendAllNotificationsRequest(pageNumber);
                    }

                }
            }
        });

        loadingLayout = (RelativeLayout) notificationsView.findViewById(R.id.lyt_gls_loading);
        loadingLayout.setVisibility(View.GONE);

        dismissalLayout = (RelativeLayout) notificationsView.findViewById(R.id.lyt_notification_dismiss_all);
        dismissalLayout.setVisibility(View.GONE);

        tvDismissAll = (TextView) notificationsView.findViewById(R.id.t_notification_dismiss_all);
        tvDismissAll.setOnClickListener(this);
    }

    private void applyColors() {

        notificationsLayout.setBackgroundColor(Theming.getColor("screen_bg"));
        dismissalLayout.setBackgroundColor(Theming.getColor("tabs_bg"));
        tvDismissAll.setTextColor(Theming.getColor("active_text"));
    }

    /**
     * Builds new header rows from session data on each call: none unless special-event recognition
     * is on, then a Birthdays row when birthdays exist and are not hidden, then an Anniversaries
     * row when anniversaries exist. Each row's count is its list size, and callers use
     * getList().size() as the number of header rows ahead of the notifications.
     */
    public List<Object> getList() {
        List<Object> list = new ArrayList<>();

        if (YeiSessionData.isSpecialEventRecognitionEnabled()) {
            ArrayList<BirthdayOrAnniversaryItem> birthdayItemArrayList = YeiSessionData.getListOfBirthdays();
            ArrayList<BirthdayOrAnniversaryItem> anniversaryItemArrayList = YeiSessionData.getListOfAnniversaries();
            if ((birthdayItemArrayList != null && birthdayItemArrayList.size() > 0) || (anniversaryItemArrayList != null && anniversaryItemArrayList.size() > 0)) {
                if (!YeiSessionData.isHideBirthdayEnabled() && birthdayItemArrayList != null && birthdayItemArrayList.size() > 0) {
                    Birthday birthday = new Birthday();
                    birthday.setType("Birthdays");
                    birthday.setCount(birthdayItemArrayList.size());
                    list.add(birthday);
                }

                if (anniversaryItemArrayList != null && anniversaryItemArrayList.size() > 0) {
                    Birthday birthday = new Birthday();
                    birthday.setType("Anniversaries");
                    birthday.setCount(anniversaryItemArrayList.size());
                    list.add(birthday);
                }
            }
        }

        return list;
    }

    /**
     * Receives one page from the host. Every item first gets a relative date text; if the fragment
     * is not attached, the page is then dropped.
     */
    public void updateAllNotifications(ArrayList<NotificationDataModel> allNotificationsList) {

        for (int i = 0; i < allNotificationsList.size(); i++) {
            NotificationDataModel notification = allNotificationsList.get(i);
            // Each notification needs a created date, since it is read here without a null check.
            notification.setConvertedDate(Utility.getDateDifference(new Date(notification.getCreatedDate().getTime())));
        }

        if (isAdded()) {

            // Page 1 replaces the list with new header rows, so a first load or a reload after
            // dismiss-all drops earlier rows; later pages append to the existing list.
            if (pageNumber == 1) {

                objects = getList();

                if (objects.size() > 0) {
                    notificationAdapter.notifyItemRangeRemoved(getList().size(), objects.size() - 1);
                }
            }
            // Page 1 must be delivered before any other page, because objects is first created in
            // the page 1 branch.
            objects.addAll(allNotificationsList);

            notificationAdapter.setObjectList(objects);
            notificationAdapter.notifyDataSetChanged();
            // The dismiss-all bar shows while the list holds notifications besides the header rows.
            dismissalLayout.setVisibility(objects.size() > getList().size() ? View.VISIBLE : View.GONE);

            // The flag set by dismiss-all is cleared once the list rebuild that follows it has
            // run.
            if (dismissAll) {
                dismissAll = false;
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The fragment stops holding the activity after detach; onAttach sets the listener again.
        notificationListener = null;
    }

    @Override
    public void onClick(View v) {

        // Clicks are routed by view id; any id not matched is treated as a row tap and opens what
        // the row stands for.
        switch (v.getId()) {
            case 1:
                redirectToPost(v);
                break;
            case 5:
                redirectToUserProfile((String) v.getTag());
                break;
            case R.id.user_pic:
                // Here the user id is a tag keyed by the view's own id, while case 5 reads the
                // plain tag.
                redirectToUserProfile((String) v.getTag(v.getId()));
                break;
            case R.id.t_notification_dismiss_all:
                // Dismiss-all starts paging over at page 1, so the emptied list replaces the rows,
                // and clears the pending-notification count at once. Removing the notifications on
                // the server goes through the listener.
                pageNumber = 1;
                previousTotal = 0;
                dismissAll = true;
                notificationListener.removeAllNotifications();

                YeiSessionData.setIsPendingNotificationAvailable(false);
                YeiSessionData.setPendingNotificationCount(0);

                break;
            default:
                redirectToPost(v);
                break;
        }

    }

    /**
     * Opens what a tapped row stands for, read from the view's tag: a Birthday header opens the
     * user list in birthday or anniversary mode with its count, and a notification opens its post
     * unless its type is auto_award or its post id or type is missing. Any exception, such as a
     * failed cast, is logged and the tap does nothing.
     */
    private void redirectToPost(View v) {
        try {
            if (v.getTag() instanceof Birthday) {
                Birthday birthday = (Birthday) v.getTag();
                if (birthday.getType().equals("Birthdays")) {
                    launchBirthdaysList("Birthdays", birthday.getCount());
                } else if (birthday.getType().equals("Anniversaries")) {
                    launchBirthdaysList("Anniversaries",
                            birthday.getCount());

                }
            } else if (v.getTag() instanceof NotificationDataModel) {
                NotificationDataModel notificationDataModel = (NotificationDataModel) v.getTag();

                if (notificationDataModel != null) {
                    String postId = notificationDataModel.getPost_id();
                    String postType = notificationDataModel.getType();

                    if (postId != null && postType != null) {
                        if (!postType.equalsIgnoreCase("auto_award")) {
                            redirectToActivityFeed(postId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * The mode string is the same type text as the header row, passed with the row count as extras
     * for the user list screen.
     */
    private void launchBirthdaysList(String whichViewNow, int count) {

        Intent birthdaysList = new Intent(getActivity(), UsersSearchActivity.class);
        birthdaysList.putExtra("WHICH_VIEWNOW", whichViewNow);
        birthdaysList.putExtra("BIRORANNCOUNT", count);
        getActivity().startActivity(birthdaysList);

    }

    public void showLoadingProgressBar() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingProgressBar() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Swipe handling: rows never reorder, header rows cannot be swiped, and a swipe on a
     * notification row only asks the listener to dismiss it; the row leaves the list when
     * removeNotificationItem is called.
     */
    public class NotificationTouchHelper extends ItemTouchHelper.SimpleCallback {

        private NotificationAdapter notificationAdapter;

        public NotificationTouchHelper(NotificationAdapter notificationAdapter) {
            // Drag flags UP and DOWN are passed, but onMove refuses every move; left and right are
            // the swipe directions.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            this.notificationAdapter = notificationAdapter;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            if (viewHolder instanceof BirthdayHolder) {
                // No swipe directions, so birthday and anniversary header rows stay in place.
                return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            // TYPE_NOTIFICATION is a notification item
            if (viewHolder.getItemViewType() == NotificationAdapter.TYPE_NOTIFICATION) {
                // Stored so removeNotificationItem can remove the same row later.
                notificationItemPosToDismiss = viewHolder.getAdapterPosition();
                // Assumes TYPE_NOTIFICATION rows hold a NotificationDataModel at the same index in
                // objects.
                NotificationDataModel notificationDataModel = (NotificationDataModel) objects.get(notificationItemPosToDismiss);
                notificationListener.dismissNotification(notificationDataModel.getId());
            }

        }
    }

    /**
     * Removes the row saved by the last swipe and lowers the pending count by one, never below 0.
     * Example: count 3 gives available true and count 2; count 1 gives available false and count
     * 0.
     */
    public void removeNotificationItem() {
        notificationAdapter.remove(notificationItemPosToDismiss);

        if (YeiSessionData.getPendingNotificationCount() > 0) {
            YeiSessionData.setIsPendingNotificationAvailable(YeiSessionData.getPendingNotificationCount() > 1);
            YeiSessionData.setPendingNotificationCount(YeiSessionData.getPendingNotificationCount() - 1);
        } else {
            YeiSessionData.setIsPendingNotificationAvailable(false);
            YeiSessionData.setPendingNotificationCount(0);
        }
    }

    /**
     * Starts through the fragment's own startActivity, while launchBirthdaysList starts through
     * the activity.
     */
    private void redirectToActivityFeed(String postId) {
        Intent feedsActivity = new Intent(getActivity(), UserProfileIndividualActivityFeeds.class);
        feedsActivity.putExtra("post_type", "NOTIFICATION_POST");
        feedsActivity.putExtra("post_id", postId);
        startActivity(feedsActivity);
    }

}
