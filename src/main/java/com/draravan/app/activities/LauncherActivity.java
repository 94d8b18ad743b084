/*
 * Acts as the app's entry screen. On start it checks connectivity and the stored access token:
 * with no token it shows the login fragment, and with one it fetches the user profile. A chain of
 * local broadcasts then drives startup, where each receiver unregisters itself and starts the next
 * request: profile (SIGN_IN), live surveys, birthday and anniversary, company details, company
 * theme, then company-wide alerts. The alert step ends in redirectToHomeActivity, which opens
 * terms, the target named by a post_type extra, the feed, or the user profile. onPause drops
 * several of these receivers, which stops the chain if the activity is paused while waiting on one
 * of them. The class also builds the OAuth authorization URL while keeping selected cookies,
 * manages launcher shortcuts, and can offer a debug log for sharing.
 */
package com.draravan.app.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.datamodels.CompanyDataModel;
import com.draravan.app.datamodels.CompanyWideAlertDataModel;
import com.draravan.app.datamodels.NotificationPopupDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.BaseFragment;
import com.draravan.app.fragments.LauncherFragment;
import com.draravan.app.fragments.LoginFragment;
import com.draravan.app.network.BirthdayOrAnniversaryService;
import com.draravan.app.network.CompanyInfoService;
import com.draravan.app.network.CompanyWideAlertsService;
import com.draravan.app.network.NotificationsService;
import com.draravan.app.network.SurveyServiceV2;
import com.draravan.app.network.UserService;
import com.draravan.app.services.MobileRegistrationService;
import com.draravan.app.utils.AppConstants;
import com.draravan.app.utils.ConnectionDetector;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import net.smartam.leeloo.client.request.OAuthClientRequest;
import net.smartam.leeloo.common.exception.OAuthSystemException;

/**
 * Home screen - Goal
 * </p>
 * Parent activity for all main level fragments Points
 * </p>
 * 1. Checks and holds user logged in status and produces feeds, login, survey,
 * rewards and behaviour screen functinality 2. carries over session variables
 * and user info
 */

public class LauncherActivity extends BaseActivity {
    /**
     * Main-thread handler used to delay the offline error dialog in checkNetworkConnection.
     */
    private Handler handler;
    public ImageView ivFingerPrint;
    public static int checkPermissionCount;
    /**
     * Set to true when a profile fetch starts or company data is found, and to false when
     * retrieveCompanyTheme finds no company data.
     */
    private boolean isAccessTokenAvailable;
    /**
     * Set only when checkPermission actually asks for storage permissions;
     * onRequestPermissionsResult clears it so the log is sent at most once per request.
     */
    private boolean isPermission;
    /**
     * Gates the debug-log block in onCreate; when false, that block is skipped entirely.
     */
    private boolean isGenerateLogFile;
    /**
     * errorDialog is built on first use in showErrorDialog and reused afterwards, so only one
     * error dialog instance exists per activity.
     */
    private Dialog errorDialog, companyAlertDialog;
    /**
     * Holds the last URL built by oAuth(); stays "" until a build succeeds, and is returned
     * unchanged if OAuthSystemException is thrown.
     */
    private String oAuthUrl = "";
    public ImageView ivSettings;
    private UserSignInServiceResultReceiver userSignInReceiver;
    /**
     * Outer R.id.toolbar view whose visibility and background are changed here; distinct from the
     * toolbar field bound to R.id.toolbar_top.
     */
    private View toolBar;
    /**
     * Last OAuth authorization request built by oAuth(); null until that method runs successfully.
     */
    public OAuthClientRequest request = null;
    /**
     * Token cached from the session in onCreate and refreshed in CompanyInfoReceiver;
     * checkUserAvailability branches on it.
     */
    private String accessToken;

    private CompanyThemeReceiver companyThemeReceiver;
    /**
     * Popups from the company-wide alert model, filled in showCompanyWideAlerts and read by
     * redirectToHomeActivity.
     */
    private ArrayList<NotificationPopupDataModel> notificationPopupDataModelArrayList;
    private ImageView splashScreenImage;
    private CompanyInfoReceiver companyInfoReceiver;
    /**
     * post_type and post_id come from the launching intent in redirectToHomeActivity and select
     * the deep-link or shortcut target.
     */
    private String post_type;
    private String post_id;
    /**
     * Static flag, reset to false on every onCreate of this activity.
     */
    public static boolean behaviourBonusRewardsCheck;
    private GetCompanyWideAlertsReceiver getCompanyWideAlertsReceiver;
    private ConnectionDetector connectionDetector;
    private GetPendingNotificationsCountResultReceiver getPendingNotificationsCountResultReceiver;
    private Birthday_AnniversaryServiceResultReceiver birthday_anniversaryServiceResultReceiver;
    private GetAllSurvyesServiceResultReceiver getAllSurvyesServiceResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yei_home);
        // Runs before the session reads below, such as the primary color and the access token.
        YeiSessionData.getSessionDataInstance().checkPreferences();
        imageLayout = (RelativeLayout) findViewById(R.id.rl_image);
        behaviourBonusRewardsCheck = false;
        splashScreenImage = (ImageView) findViewById(R.id.splashscreen_image);
        handler = new Handler();
        toolBar = findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        // Must come after toolBar and splashScreenImage are bound, because setPrimaryColor
        // dereferences both of them.
        setPrimaryColor();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
        ivSettings = (ImageView) findViewById(R.id.action_serach);
        ivSettings.setImageResource(R.drawable.ic_more);
        ivSettings.setVisibility(View.VISIBLE);
        ivFingerPrint = (ImageView) findViewById(R.id.iv_fingerprint);
        ivFingerPrint.setImageResource(R.drawable.fingerprint_toolbar);
        ivFingerPrint.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        // The toolbar starts hidden; showToolbar is the public way to reveal it again.
        hideToolbar();
        // setTitle needs mTitle, which is bound a few lines above.
        setTitle();
        showFingerPrint();
        YeiSessionData.setBoolValueForBackgroundCheck(true);
        // The token must be cached before checkNetworkConnection, whose online path passes it
        // straight to checkUserAvailability.
        accessToken = YeiSessionData.getAccessToken();
        connectionDetector = new ConnectionDetector(LauncherActivity.this);
        checkNetworkConnection();
        // read the log file
        if (isGenerateLogFile) {
            // If a log already has content, the user is asked whether to share it; otherwise a
            // fresh log is started with device details.
            String debugInfo = readFromFile(LauncherActivity.this);
            if (debugInfo != null && debugInfo.length() > 0) {
                sendFile();
            } else {
                // Builds a header of OS version with incremental build, API level, device, and
                // model with product, one per line.
                String message = "Debug-info:";
                // add info about OS version
                message += "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL +
                        ")";
                // add info about API level
                message += "\n OS API Level: " + Build.VERSION.SDK_INT;
                // add the device name
                message += "\n Device: " + Build.DEVICE;
                // add information about model and product
                message += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
                // Two separate writes: the device header first, then the class name.
                writeToFile(message, LauncherActivity.this);
                writeToFile(getClass().getName(), LauncherActivity.this);
            }
        }
        // Clears the survey-dialog flag on each create so that a survey dialog can be shown again
        // in this launch.
        YeiSessionData.setIsSurveyDialogShown(false);
    }

    /**
     * set primary color
     */
    private void setPrimaryColor() {
        // A stored primary color string wins and is parsed by Utils.parseColor; otherwise the
        // themed "action_bar_active" color is used. Both the toolbar and the splash image get the
        // same color.
        String primaryColor = YeiSessionData.getPrimaryColor();
        if (primaryColor == null) {
            toolBar.setBackgroundColor(Theming.getColor("action_bar_active"));
            splashScreenImage.setBackgroundColor(Theming.getColor("action_bar_active"));
        } else {
            toolBar.setBackgroundColor(Utils.parseColor(primaryColor));
            splashScreenImage.setBackgroundColor(Utils.parseColor(primaryColor));
        }
    }

    /*
     * This method will check if user is already logged in
     */
    private void checkUserAvailability() {
        // With a token, local user rows are cleared and the profile is requested; onResume
        // registers the SIGN_IN receiver, whose success branch continues the startup chain.
        if (accessToken != null) {
            Log.d(TAG, "Launcher ACtivity user loggedin");
            isAccessTokenAvailable = true;
            yeiDataSource.deleteAllUsers();
            UserService userService = new UserService(LauncherActivity.this);
            userService.getUserProfile();

        } else {
            // Removing the custom app shortcuts
            removeAppShortcuts();
            Log.d(TAG, "Launcher ACtivity user logged out");
            // Table data is purged only when the "ALL" feed count is non-zero.
            if (yeiDataSource.getFeedsCountType("ALL") != 0) {
                yeiDataSource.purgeTableData();
            }
            // The splash image area is hidden before the login fragment fills
            // R.id.lyt_home_content.
            imageLayout.setVisibility(View.GONE);
            loadFragment(new LoginFragment(), R.id.lyt_home_content, "Login");
        }
    }

    /*
     * This method will navigate the user to dashboard
     */
    public void redirectToFeed() {
        // Entry used after a successful 1102 activity result; it follows the same profile fetch as
        // the logged-in branch of checkUserAvailability.
        isAccessTokenAvailable = true;
        yeiDataSource.deleteAllUsers();
        // The touch-id token replaces the session access token before the profile request, so that
        // request runs under it. The cached accessToken field is not updated here.
        YeiSessionData.setAccessToken(YeiSessionData.getTouchid_access_token());
        UserService userService = new UserService(LauncherActivity.this);
        userService.getUserProfile();
    }

    /**
     * Check for the network connctivity
     */
    private void checkNetworkConnection() {
        // Online leads straight to checkUserAvailability. Offline there is no retry; only an error
        // dialog may follow.
        if (connectionDetector.isConnectingToInternet()) {
            checkUserAvailability();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a one-second delay the dialog appears only if
                    // YeiSessionData.isNetworkAvailable() returns true at that moment.
                    if (YeiSessionData.isNetworkAvailable()) {
                        showErrorDialog(getStringResource(R.string.no_internet_access),
                                getStringResource(R.string.error_dialog_title));
                    }
                }
            }, 1 * 1000);
        }
    }

    /**
     * This method will hide the toolbar
     */
    public void hideToolbar() {
        toolBar.setVisibility(View.GONE);
    }

    /**
     * This method will show the toolbar
     */
    public void showToolbar() {
        toolBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ADJUST_PAN pans the window instead of resizing the layout when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registered on every resume and unregistered in onPause, so profile results are received
        // only while the activity is in the foreground.
        registerUserSignServiceResultReceiver();
        // If company-wide alert data is already in the session, resuming goes straight to the home
        // redirect without rerunning the chain.
        if (YeiSessionData.getSessionDataInstance().getCompanyWideAlertDataModel() != null) {
            showCompanyWideAlerts();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops five of the chain receivers; the survey and pending-count receivers are instead
        // released in onDestroy.
        unregisterUserSignInServiceResultReceiver();
        unregisterBirthday_AnniversaryResultReceiver();
        unregisterCompanyInfoReceiver();
        unregisterCompanyThemeResultReceiver();
        unregisterCompanyWideAlertsReceiver();
    }

    @Override
    protected void onDestroy() {
        unRegisterGetAllSurvyesService();
        unregisterGetPendingNotificationsCountResultReceiver();
        super.onDestroy();
    }

    /**
     * Requests the company theme when company data is available
     *
     * @return true if the company data is available
     */
    private boolean retrieveCompanyTheme() {
        // With company data, it requests the theme by company id and registers
        // CompanyThemeReceiver, returning true; without company data, it marks the token
        // unavailable and returns false.
        boolean isCompanyDataAvailable = false;
        CompanyDataModel companyDataModel = YeiSessionData.getCompanyDataModel();
        if (companyDataModel != null) {
            isAccessTokenAvailable = true;
            CompanyInfoService companyInfoService = new CompanyInfoService(LauncherActivity.this);
            companyInfoService.getCompanyTheme(companyDataModel.getId());
            registerCompanyThemeResultReceiver();
            isCompanyDataAvailable = true;
        } else {
            isAccessTokenAvailable = false;
        }
        return isCompanyDataAvailable;
    }

    private void sendRegistrationToServer(String token) {
        // ANDROID_ID identifies the device for push registration; when it is null, nothing is
        // sent.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            registerPushServiceCall(token, deviceId);
        }
    }

    /**
     * Hands the push token and device id to MobileRegistrationService as the extras "device_token"
     * and "device_id".
     */
    private void registerPushServiceCall(String device_Token, String deviceId) {
        Log.d("mobile registration", "service called");
        Intent mobileRegistrationService = new Intent(LauncherActivity.this, MobileRegistrationService.class);
        mobileRegistrationService.putExtra("device_token", device_Token);
        mobileRegistrationService.putExtra("device_id", deviceId);
        startService(mobileRegistrationService);
    }

    /**
     * Every unregister helper follows one pattern: the null check lets onPause call it when
     * nothing is registered, and nulling the field marks the receiver as released.
     */
    private void unregisterBirthday_AnniversaryResultReceiver() {
        if (birthday_anniversaryServiceResultReceiver != null) {
            LocalBroadcastManager.getInstance(LauncherActivity.this).unregisterReceiver
                    (birthday_anniversaryServiceResultReceiver);
            birthday_anniversaryServiceResultReceiver = null;
        }
    }

    /**
     * Every register helper creates a fresh receiver and listens through LocalBroadcastManager for
     * one action string; here the action is "BIRTHDAY_ANNIVERSARY".
     */
    private void registerBirthday_AnniversaryResultReceiver() {
        birthday_anniversaryServiceResultReceiver = new Birthday_AnniversaryServiceResultReceiver();
        IntentFilter intentFilter = new IntentFilter("BIRTHDAY_ANNIVERSARY");
        LocalBroadcastManager.getInstance(LauncherActivity.this).registerReceiver
                (birthday_anniversaryServiceResultReceiver, intentFilter);
    }

    private void unregisterCompanyInfoReceiver() {
        if (companyInfoReceiver != null) {
            LocalBroadcastManager.getInstance(LauncherActivity.this).unregisterReceiver(companyInfoReceiver);
            companyInfoReceiver = null;
        }
    }

    private void registerCompanyInfoResultReceiver() {
        companyInfoReceiver = new CompanyInfoReceiver();
        IntentFilter intentFilter = new IntentFilter("Get_Feature_Status");
        LocalBroadcastManager.getInstance(LauncherActivity.this).registerReceiver(companyInfoReceiver,
                intentFilter);
    }

    private void registerCompanyThemeResultReceiver() {
        companyThemeReceiver = new CompanyThemeReceiver();
        IntentFilter intentFilter = new IntentFilter("Get_Company_Theme");
        LocalBroadcastManager.getInstance(LauncherActivity.this).registerReceiver(companyThemeReceiver,
                intentFilter);
    }

    private void unregisterCompanyThemeResultReceiver() {
        if (companyThemeReceiver != null) {
            LocalBroadcastManager.getInstance(LauncherActivity.this).unregisterReceiver(companyThemeReceiver);
            companyThemeReceiver = null;
        }
    }

    private void unregisterUserSignInServiceResultReceiver() {
        if (userSignInReceiver != null) {
            LocalBroadcastManager.getInstance(LauncherActivity.this).unregisterReceiver(userSignInReceiver);
            userSignInReceiver = null;
        }
    }

    private void registerUserSignServiceResultReceiver() {
        userSignInReceiver = new UserSignInServiceResultReceiver();
        IntentFilter intentFilter = new IntentFilter("SIGN_IN");
        LocalBroadcastManager.getInstance(LauncherActivity.this).registerReceiver(userSignInReceiver,
                intentFilter);
    }

    /**
     * Overrides only the two-argument persistable variant; with no super call, nothing is written
     * to outPersistentState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        //Do nothing
    }

    /**
     * Title priority is a non-empty program name, then the company subdomain, then the login
     * string. The last case also removes the stored certificate alias preference and clears the
     * alias in the session.
     */
    public void setTitle() {
        YeiSessionData yeiSessionData = YeiSessionData.getSessionDataInstance();
        String domain = YeiSessionData.retrieveCompanySubDomainFromPreference();
        String program_name = yeiSessionData.retrieveProgramNameFromPreference();

        if (program_name != null && !program_name.equals("")) {
            mTitle.setText(program_name);
        } else if (domain != null) {
            mTitle.setText(domain);
        } else {
            mTitle.setText(getStringResource(R.string.la_login));
            YEIApplication.getAppContext().getSharedPreferences(YeiSessionData
                    .YEI_APP_CERTIFICATE_ALIAS, Context
                    .MODE_PRIVATE)
                    .edit()
                    .remove
                            (YeiSessionData.SHPREF_KEY_ALIAS)
                    .apply();
            yeiSessionData.setAliasForCertification(null);
        }
    }

    /**
     * This method will return the cookies set for the given location
     *
     * @param mCookieManager cookie manager to read from
     * @param oAuthLocation  location whose cookies are read
     * @return the cookies split by ';', or an empty array
     */
    public String[] getCookie(CookieManager mCookieManager, String oAuthLocation) {
        // Splits on ';' and keeps the spaces, so "a=1; b=2" becomes ["a=1", " b=2"]. A null cookie
        // string gives an empty array.
        String cookies = mCookieManager.getCookie(oAuthLocation), cArray[] = new String[]{};
        if (cookies != null) {
            cArray = cookies.split(";");
        }
        return cArray;
    }

    /**
     * This method will create a oAuth and send proper cookie to API call for OAuth transaction
     *
     * @return the oAuth url
     */
    public String oAuth() {
        // Builds the authorization URL from the environment's auth URL, client id and redirect
        // URL, then keeps only selected cookies for the OAuth web flow.
        CookieSyncManager.createInstance(LauncherActivity.this);
        CookieManager mCookieManager = CookieManager.getInstance();
        try {
            //Generating the oAuth
            request = OAuthClientRequest.authorizationLocation(YEIApplication.getEnvSettings().getAuthenticationUrl())
                    .setClientId(YEIApplication.getEnvSettings().getClientId()).setRedirectURI(YEIApplication
                            .getEnvSettings().getRedirectUrl())
                    .buildQueryMessage();
            // The builder's query message gets "&response_type=code" appended;
            // Uri.parse(...).toString() then normalises the string.
            oAuthUrl = request.getLocationUri() + "&response_type=code";
            oAuthUrl = Uri.parse(oAuthUrl).toString();

            // Retrieving the current cookies for the location created for GET Method
            String cookies[] = getCookie(mCookieManager, oAuthUrl);
            //Removing all cookie
            mCookieManager.removeAllCookie();
            //value iteration
            for (String cookie : cookies) {
                // Matching uses contains, so any cookie string holding these substrings is re-set
                // on the fixed domain; all other cookies stay removed.
                if (cookie.contains("_gid")) {
                    //Setting the google cookie
                    mCookieManager.setCookie(".acmerewards.example", cookie);
                }
                if (cookie.contains("_ga")) {
                    //Setting google analytics cookie
                    mCookieManager.setCookie(".acmerewards.example", cookie);
                }
                if (cookie.contains("login_id")) {
                    //Setting session if for the node api call
                    mCookieManager.setCookie(".acmerewards.example", cookie);
                }
                // flush needs API 21 (Lollipop) or later; CookieSyncManager.sync covers older
                // releases. Both run once per cookie.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mCookieManager.flush();
                }
                CookieSyncManager.getInstance().sync();
            }
        } catch (OAuthSystemException e) {
            // On failure the error is logged and the previous oAuthUrl is returned.
            Log.e(TAG, e);
        }
        return oAuthUrl;
    }

    /**
     * This method will redirect to appropiate screen based on session
     */
    private void redirectToHomeActivity() {
        // Clears the internal log file and rebuilds the shortcuts first. userDataModel is
        // dereferenced here, so user data must already be in the session.
        deleteInternalFile();
        loadAppShortcuts();
        UserDataModel userDataModel = YeiSessionData.getUserData();
        // Terms take priority unless the EULA is hidden; the post_type and post_id fields are
        // passed to TermsAndServicesActivity as they are at this point.
        if (!YeiSessionData.isHideEulaEnabled() && userDataModel.isShowTermsAndConditions()) {
            showTermsActivity();
        } else {
            // Read from the intent that launched this activity, which includes the shortcut
            // intents built in loadAppShortcuts.
            post_type = getIntent().getStringExtra("post_type");
            post_id = getIntent().getStringExtra("post_id");
            // Either way the outcome is the same: with a post_type the redirection switch runs,
            // and without one the feed or user profile opens.
            if (notificationPopupDataModelArrayList != null && notificationPopupDataModelArrayList.size() > 0) {
                if (post_type != null) {
                    notificationOrShortcutRedirection();
                } else {
                    feedsOrUserProfileActivity();
                }
            } else {
                notificationOrShortcutRedirection();
            }
        }
    }

    private void notificationOrShortcutRedirection() {
        // Each case opens its screen with CLEAR_TOP and CLEAR_TASK flags. A value matching no case
        // starts nothing, but the activity still finishes below.
        if (post_type != null) {
            switch (post_type) {
                case "NOTIFICATION_POST":
                    Intent notification = new Intent(LauncherActivity.this, NotificationsActivity.class);
                    notification.putExtra("post_type", post_type);
                    notification.putExtra("post_id", post_id);
                    notification.putExtra("title", getString(R.string.smf_notifications));
                    notification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(notification);
                    // Only the notification case removes the extras, so a later redirect from this
                    // intent does not reopen the notification.
                    getIntent().removeExtra("post_type");
                    getIntent().removeExtra("post_id");
                    break;
                case "USERPROFILE":
                    // The current user's model is passed under USER_PROFILE_DATA, with
                    // "CurrentUser" as the message extra.
                    UserDataModel userDataModel = YeiSessionData.getUserData();
                    Intent profilesIntent = new Intent(LauncherActivity.this, UserProfileActivity.class);
                    profilesIntent.putExtra("USER_PROFILE_DATA", userDataModel);
                    profilesIntent.putExtra("message", "CurrentUser");
                    profilesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(profilesIntent);
                    break;
                case "BONUS":
                    Intent behaviorBonusIntent = new Intent(LauncherActivity.this, RewardsActivity.class);
                    behaviorBonusIntent.putExtra("title", getStringResource(R.string.rf_rtt_behavior_bonus));
                    behaviorBonusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(behaviorBonusIntent);
                    break;
                case "REWARDS":
                    Intent rewardsIntent = new Intent(LauncherActivity.this, RewardsActivity.class);
                    rewardsIntent.putExtra("title", getStringResource(R.string.smf_rewards));
                    rewardsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rewardsIntent);
                    break;
                case "RECOGNITION":
                    Intent recognitionIntent = new Intent(LauncherActivity.this, SendRecognitionActivity.class);
                    recognitionIntent.putExtra("redicectingFromScreen", "SEND_RECOGNITION");
                    recognitionIntent.putExtra("SEND_RECOGNITION", true);
                    recognitionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(recognitionIntent);
                    break;
            }
            // Finishes for every non-null post_type, whether or not a screen was started.
            finish();
        } else {
            feedsOrUserProfileActivity();
        }
    }

    private void feedsOrUserProfileActivity() {
        // The company feed setting chooses between FeedsActivity, which finishes this activity,
        // and launchUserProfile.
        if (YeiSessionData.isCompanyFeedEnabled()) {
            Intent openHomeIntent = new Intent(LauncherActivity.this, FeedsActivity.class);
            startActivity(openHomeIntent);
            finish();
        } else {
            launchUserProfile();
        }
    }

    private void showTermsActivity() {
        // Forwards any deep-link target to the terms screen and then finishes this activity.
        Intent terms_service = new Intent(LauncherActivity.this, TermsAndServicesActivity.class);
        terms_service.putExtra("post_type", post_type);
        terms_service.putExtra("post_id", post_id);
        startActivity(terms_service);
        finish();
    }

    /**
     * This method will display error dialogs to user while login failed or
     * Generic network error
     *
     * @param message error message to show
     * @param title   dialog title
     */
    @Override
    public void showErrorDialog(final String message, final String title) {
        // The dialog is not cancelable, so the Cancel button is the only way out of it.
        try {
            if (errorDialog == null) {
                errorDialog = new Dialog(this, 0);
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setContentView(R.layout.error_dialog_layout);
                errorDialog.setCancelable(false);
            }
            TextView errorContent = (TextView) errorDialog.findViewById(R.id.t_error_dlg_content);
            errorContent.setText(message);
            // The listener is replaced on each call so that it captures the current message.
            errorDialog.findViewById(R.id.tv_error_dlg_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                    String userInActive = getStringResource(R.string.user_inactive);
                    // A message containing the user_inactive text wipes the session, user JSON and
                    // tables and returns to login; any other message finishes the activity.
                    if (message.contains(userInActive)) {
                        YeiSessionData.clearingData();
                        YeiSessionData.setUserJsonData(null);
                        yeiDataSource.purgeTableData();
                        imageLayout.setVisibility(View.GONE);
                        loadFragment(new LoginFragment(), R.id.lyt_home_content, "Login");
                    } else {
                        finish();
                    }
                }
            });
            // The dialog stays hidden when the message equals the e_no_internet_access string,
            // although the listener is still set.
            if (!message.contentEquals(getStringResource(R.string.e_no_internet_access))) {
                errorDialog.show();
            }
        } catch (Exception e) {
            // Exceptions are only logged, so a failure here leaves the error unshown.
            Log.e(TAG, e);
        }
    }


    /***
     * This code will clear all the dynamic shortcuts when user logged out from app for ANDROID N
     */

    private void removeAppShortcuts() {
        // ShortcutManager exists from API 25 (N_MR1), so older devices skip this.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            mShortcutManager.removeAllDynamicShortcuts();
        }
    }

    /**
     * Custom app shortcuts for ANDROID API 25
     */
    @TargetApi(25)
    private void loadAppShortcuts() {
        //This is available for andriod n or abpve devices
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            Intent intent = new Intent(this, LauncherActivity.class);
            intent.setAction(Intent.ACTION_VIEW);

            //First shortcut - Profile
            String userName = YeiSessionData.getUserData().getFirstName();
            if (YeiSessionData.getUserData().getLastName() != null && YeiSessionData.getUserData().getLastName()
                    .length() > 0) {
                userName += " " + YeiSessionData.getUserData().getLastName().substring(0, 1);
            }
            // Setting Post type to shortcut items intent
            intent.putExtra("post_type", "USERPROFILE");
            ShortcutInfo userProfileShortcut = new ShortcutInfo.Builder(this, "USERPROFILE")
                    .setShortLabel(userName).setLongLabel(userName)
                    .setIcon(Icon.createWithResource(this, R.drawable.app_shortcut_profile))
                    .setIntent(intent).build();

            //Second shortcut - Behavior Bonuses
            intent.putExtra("post_type", "BONUS");
            ShortcutInfo behaviorBonusShortcut = new ShortcutInfo.Builder(this, "BONUS")
                    .setShortLabel(getStringResource(R.string.app_shortcut_bonus))
                    .setIcon(Icon.createWithResource(this, R.drawable.app_shortcut_rewards))
                    .setLongLabel(getStringResource(R.string.app_shortcut_bonus)).setIntent(intent).build();

            //third shortcut - Redeem Rewards
            intent.putExtra("post_type", "REWARDS");
            ShortcutInfo redeemRewardsShortcut = new ShortcutInfo.Builder(this, "REWARDS")
                    .setShortLabel(getStringResource(R.string.app_shortcut_rewards))
                    .setIcon(Icon.createWithResource(this, R.drawable.app_shortcut_rewards))
                    .setLongLabel(getStringResource(R.string.app_shortcut_rewards)).setIntent(intent).build();

            //Fourth shortcut - send recognition
            intent.putExtra("post_type", "RECOGNITION");
            ShortcutInfo sendRecognitionShortcut = new ShortcutInfo.Builder(this, "RECOGNITION")
                    .setShortLabel(getStringResource(R.string.app_shortcut_recognition))
                    .setIcon(Icon.createWithResource(this, R.drawable.app_shortcut_giving))
                    .setLongLabel(getStringResource(R.string.app_shortcut_recognition)).setIntent(intent)
                    .build();
            // Setting the shortcuts
            mShortcutManager.setDynamicShortcuts(Arrays.asList(userProfileShortcut, behaviorBonusShortcut,
                    redeemRewardsShortcut, sendRecognitionShortcut));
        }
    }

    /**
     * The receiver is registered before the request goes out, so the reply broadcast has a
     * listener waiting for it.
     */
    private void getCompanyWideAlerts() {
        registerCompanyWideAlertsReceiver();
        CompanyWideAlertsService companyWideAlertsService = new CompanyWideAlertsService(LauncherActivity.this);
        companyWideAlertsService.getCompanyWideAlerts();
    }

    private void registerCompanyWideAlertsReceiver() {
        getCompanyWideAlertsReceiver = new GetCompanyWideAlertsReceiver();
        IntentFilter intentFilter = new IntentFilter("Get_Company_Alerts");
        LocalBroadcastManager.getInstance(LauncherActivity.this).registerReceiver(getCompanyWideAlertsReceiver,
                intentFilter);
    }

    private void unregisterCompanyWideAlertsReceiver() {
        if (getCompanyWideAlertsReceiver != null) {
            LocalBroadcastManager.getInstance(LauncherActivity.this).unregisterReceiver(getCompanyWideAlertsReceiver);
            getCompanyWideAlertsReceiver = null;
        }
    }

    private void showCompanyWideAlerts() {
        CompanyWideAlertDataModel companyWideAlertDataModel = YeiSessionData.getSessionDataInstance()
                .getCompanyWideAlertDataModel();
        // Expects the alert model in the session; onResume checks this before calling, and the
        // alerts receiver calls it only on success.
        notificationPopupDataModelArrayList = companyWideAlertDataModel.getNotificationPopupDataModelArrayList();
        redirectToHomeActivity();
    }

    /**
     * Registers the PENDING_NOTIFICATIONS_COUNT receiver and then starts the count request; its
     * result only unregisters the receiver here.
     */
    private void registerGetPendingNotificationsCountService() {
        getPendingNotificationsCountResultReceiver = new GetPendingNotificationsCountResultReceiver();
        IntentFilter intentFilter = new IntentFilter("PENDING_NOTIFICATIONS_COUNT");
        LocalBroadcastManager.getInstance(LauncherActivity.this).registerReceiver
                (getPendingNotificationsCountResultReceiver, intentFilter);
        NotificationsService notificationsService = new NotificationsService(LauncherActivity.this);
        notificationsService.getPendingNotificationsCount();
    }

    private void unregisterGetPendingNotificationsCountResultReceiver() {
        if (getPendingNotificationsCountResultReceiver != null) {
            LocalBroadcastManager.getInstance(LauncherActivity.this).unregisterReceiver
                    (getPendingNotificationsCountResultReceiver);
            getPendingNotificationsCountResultReceiver = null;
        }
    }

    private void sendFile() {
        // Non-cancelable prompt: Share goes through the permission check to sendFileToEmail, and
        // the other button deletes the internal log.
        AlertDialog.Builder dialog = new AlertDialog.Builder(LauncherActivity.this).setTitle("Alert")
                .setMessage("Do you want to share the debug log with Acme Rewards?")
                .setPositiveButton(getString(R.string.share), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkPermission();
                    }
                })
                .setNegativeButton(getString(R.string.delete_log), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteInternalFile();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Does not check requestCode. The first result that is not PERMISSION_DENIED while
        // isPermission is set sends the log, then the flag blocks further sends.
        int index = 0;
        int len = permissions.length;
        while (index < len) {
            if (grantResults[index] != PackageManager.PERMISSION_DENIED) {
                if (isPermission) {
                    isPermission = false;
                    sendFileToEmail();
                }
            }
            index++;
        }

    }

    private void checkPermission() {
        // PERMISSIONS is checked, but the request explicitly asks for write and read external
        // storage with code 100; when already granted, the log is sent at once.
        if (!BaseFragment.hasPermissions(LauncherActivity.this, PERMISSIONS)) {
            isPermission = true;
            ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);
        } else {
            Log.i(TAG, "External permission has already been granted. Displaying camera preview.");
            sendFileToEmail();
        }
    }

    private void registerGetAllSurvyesService() {
        IntentFilter intentFilter = new IntentFilter("GET_ALL_LIVE_SURVEYS");
        getAllSurvyesServiceResultReceiver = new GetAllSurvyesServiceResultReceiver();
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(getAllSurvyesServiceResultReceiver,
                intentFilter);
        // Asks for live surveys with the arguments 0 and "invited"; both register and unregister
        // use getBaseContext so they reach the same LocalBroadcastManager.
        SurveyServiceV2 sService = new SurveyServiceV2(getBaseContext());
        sService.getAllLiveSurvyes(0, "invited");
    }

    private void unRegisterGetAllSurvyesService() {
        if (getAllSurvyesServiceResultReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(getAllSurvyesServiceResultReceiver);
            getAllSurvyesServiceResultReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1102 with RESULT_OK continues through redirectToFeed. Request SECURITY_SETTINGS_PERMISSION_REQUEST_CODE only
        // dismisses the settings dialog if it is showing.
        if (resultCode == RESULT_OK && requestCode == 1102) {
            imageLayout.setVisibility(View.VISIBLE);
            redirectToFeed();
        } else if (requestCode == AppConstants.SECURITY_SETTINGS_PERMISSION_REQUEST_CODE && settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }
    }

    /**
     * Survey step of the chain: on success it starts the birthday and anniversary request without
     * reading the survey result here; on failure it passes ERROR to handleError.
     */
    public class GetAllSurvyesServiceResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unRegisterGetAllSurvyesService();
            boolean status = intent.getBooleanExtra("SUCCESS", false);
            if (status) {
                registerBirthday_AnniversaryResultReceiver();
                BirthdayOrAnniversaryService birthdayOrAnniversaryService = new BirthdayOrAnniversaryService
                        (LauncherActivity.this);
                birthdayOrAnniversaryService.getBirthdayAnniversaries();
            } else {
                String error = intent.getStringExtra("ERROR");
                handleError(error);
            }
        }
    }

    /**
     * Only releases itself; the count itself is not read in this activity.
     */
    private class GetPendingNotificationsCountResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                unregisterGetPendingNotificationsCountResultReceiver();
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * On success it redirects home through showCompanyWideAlerts and then starts the
     * pending-notifications count; on failure it hands ERROR to handleError.
     */
    private class GetCompanyWideAlertsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterCompanyWideAlertsReceiver();
            boolean status = intent.getBooleanExtra("SUCCESS", false);
            if (status) {
                showCompanyWideAlerts();
                registerGetPendingNotificationsCountService();
            } else {
                String error = intent.getStringExtra("ERROR");
                handleError(error);
            }
        }
    }

    /**
     * Applies the custom theme only when the theme model has one, then continues to company-wide
     * alerts even if no theme was returned.
     */
    private class CompanyThemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterCompanyThemeResultReceiver();
            CompanyDataModel companyTheme = YeiSessionData.getCompanyTheme();
            if (companyTheme != null) {
                if (companyTheme.getCustomTheme() != null) {
                    Theming.setTheming();
                }
            }
            getCompanyWideAlerts();
        }
    }

    /**
     * Continues only when the session holds a token; it logs the login event when company and user
     * data both exist, marks features as retrieved, requests company settings, then moves on to
     * the theme step.
     */
    private class CompanyInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterCompanyInfoReceiver();
            accessToken = YeiSessionData.getAccessToken();
            if (accessToken != null) {
                CompanyDataModel companyData = YeiSessionData.getCompanyDataModel();
                UserDataModel userData = YeiSessionData.getUserData();
                if (companyData != null && userData != null) {
                    sendEventInfo("Login");
                    Log.d("company subdomain", companyData.getSubdomain());
                }
                YeiSessionData.featuresRetrieved = true;
                CompanyInfoService companyInfoService = new CompanyInfoService(LauncherActivity.this);
                companyInfoService.getCompanySettings(10);
                retrieveCompanyTheme();
            }
        }
    }

    /**
     * Any exception, including from dismissing progressDlg, is only logged. On failure this
     * receiver stays registered until onPause.
     */
    private class Birthday_AnniversaryServiceResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                progressDlg.dismiss();
                boolean status = intent.getBooleanExtra("SUCCESS", false);
                if (status) {
                    unregisterBirthday_AnniversaryResultReceiver();
                    UserDataModel userDataModel = YeiSessionData.getUserData();
                    if (userDataModel != null) {
                        registerCompanyInfoResultReceiver();
                        CompanyInfoService companyInfoService = new CompanyInfoService(LauncherActivity.this);
                        companyInfoService.getCompanyDetails();
                    }
                } else {
                    String error = intent.getStringExtra("ERROR");
                    handleError(error);
                }
            } catch (Exception e) {
                Log.e(TAG, e);
            }

        }
    }

    /**
     * Profile result step of the chain. Any exception, including from dismissing progressDlg, is
     * only logged and skips the remaining steps.
     */
    private class UserSignInServiceResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                progressDlg.dismiss();
                boolean status = intent.getBooleanExtra("SUCCESS", false);
                if (status) {
                    unregisterUserSignInServiceResultReceiver();
                    UserDataModel userDataModel = YeiSessionData.getUserData();
                    // A success without user data shows the splash fragment and registers again,
                    // because the receiver was just unregistered and must wait for the next
                    // SIGN_IN.
                    if (userDataModel == null) {
                        loadFragment(new LauncherFragment(), R.id.lyt_home_content, "Splash");
                        registerUserSignServiceResultReceiver();
                    } else {
                        setLocale();

                        if (!isFinishing()) {
                            // Reapplies the primary color, which the profile may have changed,
                            // unless the activity is finishing.
                            setPrimaryColor();
                        }

                        String deviceToken = YeiSessionData.getSessionDataInstance().getDeviceToken(LauncherActivity
                                .this);
                        String deviceTokenSent = YeiSessionData.getSessionDataInstance().getDeviceTokenSent
                                (LauncherActivity.this);
                        // The push token is sent only when it differs from the last token recorded
                        // as sent, e.g. a new token after reinstall.
                        if (deviceToken != null && !deviceToken.equals(deviceTokenSent)) {
                            sendRegistrationToServer(deviceToken);
                        }
                        // A no-op after the unregister above, since the field is already null.
                        unregisterUserSignInServiceResultReceiver();
                        registerGetAllSurvyesService();
                    }
                } else {
                    String error = intent.getStringExtra("ERROR");
                    if (error != null) {
                        // NOT_AUTHENTICATED shows login, invalid_grant clears all user data, other
                        // errors go to handleError, and a missing error shows the generic network
                        // dialog.
                        if ("NOT_AUTHENTICATED".equalsIgnoreCase(error)) {
                            imageLayout.setVisibility(View.GONE);
                            loadFragment(new LoginFragment(), R.id.lyt_home_content, "Login");
                        } else if (error.equalsIgnoreCase("invalid_grant")) {
                            clearAllUserData();
                        } else {
                            handleError(error);
                        }
                    } else {
                        showErrorDialog(getStringResource(R.string.net_error), getStringResource(R.string
                                .error_dialog_title));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }
}
