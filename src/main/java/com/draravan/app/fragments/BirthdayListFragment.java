/*
 * Shows a list of either birthday or anniversary items, picked by the "WHICH_VIEWNOW" argument and
 * read from YeiSessionData, and routes taps on row views to a user profile, an activity feed or
 * the send-recognition screen. Before it opens the send-recognition screen, it stores the row
 * position in YeiSessionData, registers a local receiver for "BIRORANN" and starts that screen for
 * a result. Either the broadcast or a RESULT_OK result with "isPostSent" set calls
 * viewRecognition. That marks the stored row, writes the list back to the session and refreshes
 * the adapter. The receiver is removed after each request and in onDestroy.
 */
package com.draravan.app.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draravan.app.R;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.adapters.BirthdaysListAdapter;
import com.draravan.app.datamodels.BirthdayOrAnniversaryItem;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.AppConstants;

import java.util.ArrayList;

public class BirthdayListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv_bir_or_ann_List;
    /**
     * The same list object is given to the adapter and, once a recognition is sent, written back
     * to YeiSessionData.
     */
    private ArrayList<BirthdayOrAnniversaryItem> birthdayOrAnniversaryItemList;
    private BirthdaysListAdapter birthdaysListAdapter;
    /**
     * Empty by default, so without a "WHICH_VIEWNOW" argument neither list is loaded and the
     * screen shows no rows.
     */
    private String birthDayOrAnivversaryType = "";
    private BirthdayReceiver birthdayReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null && bundle.containsKey("WHICH_VIEWNOW")){
            birthDayOrAnivversaryType = bundle.getString("WHICH_VIEWNOW");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_search, container, false);
        initialiseControls(view);
        setDataToControls();
        return view;
    }

    private void initialiseControls(View view) {
        rv_bir_or_ann_List = (RecyclerView) view.findViewById(R.id.rv_users);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_bir_or_ann_List.setLayoutManager(layoutManager);
    }

    private void setDataToControls() {
        // The null check covers an argument stored as a null string; only the exact,
        // case-sensitive values "Birthdays" and "Anniversaries" pick a list.
        if (birthDayOrAnivversaryType != null) {
            if (birthDayOrAnivversaryType.equals("Birthdays")) {
                birthdayOrAnniversaryItemList = YeiSessionData.getListOfBirthdays();
            } else if (birthDayOrAnivversaryType.equals("Anniversaries")) {
                birthdayOrAnniversaryItemList = YeiSessionData.getListOfAnniversaries();
            }
        }

        // Covers a session with no list yet and a type that matched neither value, so the adapter
        // always gets a list.
        if (birthdayOrAnniversaryItemList == null) {
            birthdayOrAnniversaryItemList = new ArrayList<>();
        }

        birthdaysListAdapter = new BirthdaysListAdapter(birthdayOrAnniversaryItemList, getActivity());
        // The fragment is the click listener for the row views the adapter binds, so their taps
        // arrive in onClick.
        birthdaysListAdapter.setListener(this);
        rv_bir_or_ann_List.setAdapter(birthdaysListAdapter);
    }

    @Override
    public void onClick(View view) {
        // Each view id carries a different tag: the picture keeps the user id under its own id as
        // key, the name and view-recognition views use the plain tag, and the send icon holds a
        // whole UserDataModel.
        switch (view.getId()) {
            case R.id.user_pic:
                String userId = (String) view.getTag(view.getId());
                redirectToUserProfile(userId);
                break;
            case R.id.ff_username:
                userId = (String) view.getTag();
                redirectToUserProfile(userId);
                break;
            case R.id.tv_send_recg_icon:
                UserDataModel userDataModel = (UserDataModel) view.getTag();
                launchSendRecognitionActivity(getActivity(), userDataModel);
                break;
            case R.id.tv_view_recognition:
                userId = (String) view.getTag();
                redirectToActivityFeed(userId);
                break;
        }
    }

    private void redirectToActivityFeed(String userId) {
        Intent gotoActFeedsIntent = new Intent(getActivity(), UserProfileIndividualActivityFeeds.class);
        gotoActFeedsIntent.putExtra("post_type", "BIRORANN");
        gotoActFeedsIntent.putExtra("user_id", userId);
        startActivity(gotoActFeedsIntent);
    }

    private void launchSendRecognitionActivity(Context context, UserDataModel userDataModel) {
        // Registered before the launch, so a broadcast sent while the other screen is open reaches
        // this fragment.
        registerReceiver();
        Intent sendRecognitionIntent = new Intent(context, SendRecognitionActivity.class);
        sendRecognitionIntent.putExtra("send recognition to user", userDataModel);
        sendRecognitionIntent.putExtra("from ActivityFeed", false);
        sendRecognitionIntent.putExtra("FROM_BIRTHDAY_LIST", true);
        sendRecognitionIntent.putExtra("redicectingFromScreen","FROM_BIRORANN");
        sendRecognitionIntent.putExtra("WHICH_VIEWNOW", birthDayOrAnivversaryType);
        // The row position goes into the session, not a field, so both onActivityResult and the
        // receiver can read the same value later.
        YeiSessionData.setBir_position(userDataModel.getBir_position());
        // BIRTHDAY_OR_ANNIVERSARY_REQUEST_CODE must match the case in onActivityResult.
        startActivityForResult(sendRecognitionIntent, AppConstants.BIRTHDAY_OR_ANNIVERSARY_REQUEST_CODE);
    }

    /**
     * Set view to Recognition has been sent in action bar
     */
    private void showRecognitionSentActionBar() {
        View customToolBarView = inflater.inflate(R.layout.custom_action_bar_recognition_sent, null, false);
        ((BaseActivity) getActivity()).setCustomView(customToolBarView);
        ((BaseActivity) getActivity()).addRecognitionSentViewToToolBar(customToolBarView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with "isPostSent" true marks the row; a cancelled result, or
        // one without the flag, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AppConstants.BIRTHDAY_OR_ANNIVERSARY_REQUEST_CODE:
                    if (data.hasExtra("isPostSent") && data.getBooleanExtra("isPostSent",false)) {
                        viewRecognition(YeiSessionData.getBir_position());
                        showRecognitionSentActionBar();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sync the UI of View Recognition box
     */
    private void viewRecognition(int pos) {
        // pos must be a valid index into the list; for example, position 3 needs at least four
        // items. The item is changed in place and the same object is set back in the adapter's
        // list.
        BirthdayOrAnniversaryItem birthdayOrAnniversaryItem = birthdayOrAnniversaryItemList.get(pos);
        birthdayOrAnniversaryItem.setViewRecognition(true);
        birthdaysListAdapter.birthdayOrAnniversaryItemList.set(pos, birthdayOrAnniversaryItem);
        // Writing the list back means setDataToControls finds the flag when the view is built
        // again from the session.
        if(birthDayOrAnivversaryType.equals("Birthdays")) {
            YeiSessionData.setListOfBirthdays(birthdayOrAnniversaryItemList);
        }
        if(birthDayOrAnivversaryType.equals("Anniversaries")) {
            YeiSessionData.setListOfAnniversaries(birthdayOrAnniversaryItemList);
        }

        birthdaysListAdapter.notifyDataSetChanged();
        // Setting the flag again for the same row gives the same state, so reaching this from both
        // the broadcast and onActivityResult still leaves the row marked just once.
        unRegisterReceiver();
    }

    /**
     * Register a broadcast receiver, used to receive Intents
     * send by applications
     */
    private void registerReceiver() {
        // Removing any earlier receiver first keeps at most one receiver registered per send
        // request.
        unRegisterReceiver();
        IntentFilter intentFilter = new IntentFilter("BIRORANN");
        birthdayReceiver = new BirthdayReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(birthdayReceiver, intentFilter);
    }

    /**
     * unRegister the broadcast receiver
     * One broadcast receiver per request.
     */
    private void unRegisterReceiver() {
        // The field is null until the first send request registers a receiver.
        if (birthdayReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(birthdayReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the receiver so a late broadcast cannot call back into a destroyed fragment.
        unRegisterReceiver();
        super.onDestroy();
    }

    public BirthdaysListAdapter getBirthdaysListAdapter(){
        return birthdaysListAdapter;
    }


    /**
     * BroadcastReceiver.
     * To get the status of send recognition response.
     */
    private class BirthdayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the fragment is not added. In that case the list is
            // left alone, but the receiver still removes itself below.
            if (isAdded()) {
                viewRecognition(YeiSessionData.getBir_position());
            }
            // Removing itself after the first broadcast makes each receiver a one-shot.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
