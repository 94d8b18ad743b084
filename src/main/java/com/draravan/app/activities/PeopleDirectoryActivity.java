/*
 * Hosts the people directory screen: it places a DirectoryFragment in the container and, when the
 * fragment asks through DirectoryListener, requests one page of users from UserService and waits
 * for the "getDirectoryUsers" local broadcast. Only one receiver is held at a time. It uses the
 * page and search text of the latest request, hands the list stored in YeiSessionData back to the
 * fragment, and unregisters itself after one result. Touches that end outside a focused EditText
 * also hide the soft keyboard.
 */
package com.draravan.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.draravan.app.R;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.DirectoryFragment;
import com.draravan.app.interfaces.DirectoryListener;
import com.draravan.app.network.UserService;

public class PeopleDirectoryActivity extends BaseNavigationActivity implements DirectoryListener {

    /**
     * One-shot receiver for the pending directory request; it is null when no request is waiting
     * for a result.
     */
    private GetUsersResultsReceiver usersResultsReceiver;
    private DirectoryFragment directoryFragment;

    /**
     * Page and search text of the latest request, passed back to the fragment with the results;
     * page 1 also decides whether the progress dialog is shown and dismissed.
     */
    private int currentPage = 1;
    private String searchString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Directory Screen");
        Intent notificationIntent = getIntent();
        // A launching intent may supply a screen title, which replaces the default one.
        if (notificationIntent.hasExtra("title")) {
            String title = notificationIntent.getStringExtra("title");
            mTitle.setText(title);
        }
        directoryFragment = DirectoryFragment.newInstance();
        loadFragment(directoryFragment, R.id.container_body, "Directory Screen");
    }

    @Override
    public void sendDirectoryUserService(String searchString, int page, String sortCriteria, String sortDirection) {
        registerDirectoryUsersService(searchString, page, sortCriteria, sortDirection);
    }

    @Override
    public void unregisterReciver() {
        unregisterDirectoryUsersService();
    }

    private void registerDirectoryUsersService(String searchString, int page, String sortCriteria, String sortDirection) {
        // Only the first page shows the progress dialog, and the receiver only dismisses it when
        // currentPage is 1, so later page loads run without it.
        if (page == 1)
            progressDlg.show();
        currentPage = page;
        this.searchString = searchString;
        // Dropping any earlier receiver keeps exactly one listener registered, and it is
        // registered before the service call is made.
        unregisterDirectoryUsersService();
        usersResultsReceiver = new GetUsersResultsReceiver();
        IntentFilter intentFilter = new IntentFilter("getDirectoryUsers");
        LocalBroadcastManager.getInstance(this).registerReceiver(usersResultsReceiver, intentFilter);
        UserService userService = new UserService(this);
        userService.getDirectoryUsersList(searchString, page, sortCriteria, sortDirection);
    }

    private void unregisterDirectoryUsersService() {
        if (usersResultsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(usersResultsReceiver);
            usersResultsReceiver = null;
        }
    }

    private class GetUsersResultsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentPage == 1)
                if (progressDlg != null && progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
            // Unregistering here makes the receiver one-shot; the next request registers a fresh
            // one.
            unregisterDirectoryUsersService();
            boolean success = intent.getBooleanExtra("SUCCESS", false);
            if (success) {
                // The users are read from YeiSessionData, not from the intent, so the service is
                // expected to store them there before broadcasting success.
                directoryFragment.updateUsersList(YeiSessionData.getDirectoryUsersList(), currentPage, searchString);
            } else {
                String error = intent.getStringExtra("ERROR");
                handleError(error);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ADJUST_NOTHING lets the keyboard cover the window without resizing or panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first, so the keyboard check below never consumes the event, and
        // the super result is returned unchanged.
        boolean handleReturn = super.dispatchTouchEvent(ev);

        View view = getCurrentFocus();
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        if (view instanceof EditText) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Raw coordinates are screen-relative, which matches the rectangle from
                // getLocationOnScreen. For example, an EditText at (100, 200) sized 300x50 spans x
                // 100–400 and y 200–250, so lifting a finger at (50, 600) hides the keyboard.
                if (!getLocationOnScreen(view).contains(x, y)) {
                    InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
        return handleReturn;
    }

    /**
     * Builds the view's bounds in screen coordinates from its on-screen origin plus its current
     * width and height.
     */
    protected Rect getLocationOnScreen(View view) {
        Rect mRect = new Rect();
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + view.getWidth();
        mRect.bottom = location[1] + view.getHeight();

        return mRect;
    }
}
