/*
 * Hosts one settings screen, picked by the "Fragment Tag" intent extra, and serves as the
 * SettingsInterface callback target for its fragments. Most requests follow the same path: show
 * the progress dialog, register a LocalBroadcastManager receiver on an action string, then call
 * UserService, CountriesAndStatesService or CoWorkerService. The matching inner receiver
 * unregisters itself, then updates a fragment, shows a dialog or hands the "ERROR" extra to
 * handleError. Receiver references are kept in fields so that a receiver can remove itself and
 * onDestroy can release any still registered. A language change chains two requests: the update,
 * then a profile reload that applies the locale and restarts the activity.
 */
package com.draravan.app.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.datamodels.CompanyAddressDataModel;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.AboutThisAppFragment;
import com.draravan.app.fragments.EditShippingAddressFragment;
import com.draravan.app.fragments.LanguageSettingsFragment;
import com.draravan.app.fragments.NotificationSettingsFragment;
import com.draravan.app.fragments.UpdatePasswordFragment;
import com.draravan.app.interfaces.SettingsInterface;
import com.draravan.app.network.CoWorkerService;
import com.draravan.app.network.CountriesAndStatesService;
import com.draravan.app.network.UserService;
import com.draravan.app.utils.Theming;

import java.util.HashMap;

/**
 * Setting Activity is used to change specific information
 * in line with uses and users.
 * <p/>
 */
public class SettingsActivity extends BaseActivity implements SettingsInterface {
    private static final String TAG = "SettingsActivity";
    /**
     * Created in onCreate but only attached to the container by NotificationSettingsReceiver,
     * after the settings request succeeds.
     */
    private NotificationSettingsFragment notificationSettingsFragment;
    /**
     * Non-null only while a notification-settings fetch is waiting for its broadcast.
     */
    private NotificationSettingsReceiver notificationSettingsReceiver;
    private LanguageSettingsFragment languageSettingsFragment;
    private LanguageSettingsReceiver languageSettingsReceiver;
    private UpdatePasswordFragment updatePasswordFragment;
    /**
     * Titles indexed by position; onCreate only selects positions 1 to 5, so entries 0 and 6 are
     * never shown by this class.
     */
    private String[] settingTitles;
    private RegisterUpdatePasswordResultReceiver registerUpdatePasswordResultReceiver;
    private UpdateNotificationSettingsReceiver updateNotificationSettingsReceiver;
    /**
     * Stays null when the intent has no tag or an unrecognised one.
     */
    private String title;
    /**
     * Index into settingTitles remembered so back navigation can restore the title of the screen
     * opened in onCreate.
     */
    private int titleCurrentPos;
    private EditShippingAddressFragment editShippingAddressFragment;
    private CountriesStatesReceiver countriesStatesReceiver;
    private UserSignInServiceResultReceiver userSignInServiceResultReceiver;
    private UpdateShippingAddressReceiver updateShippingAddressReceiver;
    /**
     * Read once from the intent in onCreate; it decides which fragment, title and screen name are
     * used.
     */
    private String selectedFragmentTag;

    /**
     * OnCreate is used to replace a fragment according to tag name.
     *
     * @param savedInstanceState Used to represent previously stored
     *                           data by the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Setup Action Bar
        toolBarLayout = (FrameLayout) findViewById(R.id.toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        // Toolbar background and title colours come from Theming rather than the layout, so they
        // follow the active theme.
        toolbar.setBackgroundColor(Theming.getColor("action_bar_active"));
        mTitle = (TextView) toolBarLayout.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(Theming.getColor("action_bar_text"));

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // SettingTitles contains title list for every fragment of this activity.
        settingTitles = new String[]{
                getStringResource(R.string.sf_sl_edit_your_profile),        // 0
                getStringResource(R.string.sf_sl_update_password),          // 1
                getStringResource(R.string.sf_sl_notification_settings),    // 2
                getStringResource(R.string.saf_shipping_address_title_text),  // 3
                getStringResource(R.string.sf_sl_language_settings),        // 4
                getStringResource(R.string.sf_sl_about_this_version),       // 5
                getStringResource(R.string.sf_sl_clear_data)                // 6
        };


        // Cached session user; its id is sent with the notification-settings fetch and the
        // shipping-address update.
        userData = YeiSessionData.getUserData();


        Intent intent = getIntent();
        // The extra key must match exactly; without it selectedFragmentTag stays null and no
        // fragment is loaded.
        if (intent.hasExtra("Fragment Tag")) {
            selectedFragmentTag = intent.getStringExtra("Fragment Tag");
        }
        if (selectedFragmentTag != null) {
            // Each case sets the title, records its index and loads its fragment into
            // R.id.container; the notification case instead defers loading until the server
            // replies.
            switch (selectedFragmentTag) {
                case "UpdatePassword Fragment Tag":
                    sendScreenInfo("Update Password Screen");
                    title = settingTitles[1];
                    titleCurrentPos = 1;
                    updatePasswordFragment = UpdatePasswordFragment.newInstance();
                    loadFragment(updatePasswordFragment, R.id.container,
                            "UpdatePassword Fragment Tag");
                    break;
                case "NotifiationSettings Fragment Tag":
                    sendScreenInfo("Notification Settings Screen");
                    title = settingTitles[2];
                    titleCurrentPos = 2;
                    notificationSettingsFragment = NotificationSettingsFragment.newInstance();
                    // Fetches the settings first, so the notification fragment appears only once
                    // NotificationSettingsReceiver reports success.
                    registerAndGetUserNotificationSettings();
                    break;
                case "Shipping Address Tag":
                    sendScreenInfo("Shipping Address Tag");
                    title = settingTitles[3];
                    titleCurrentPos = 3;
                    editShippingAddressFragment = EditShippingAddressFragment.newInstance();
                    loadFragment(editShippingAddressFragment, R.id.container, "Shipping Address Tag");
                    break;
                case "Language Settings Tag":
                    sendScreenInfo("Language Settings Tag");
                    title = settingTitles[4];
                    titleCurrentPos = 4;
                    languageSettingsFragment = LanguageSettingsFragment.newInstance();
                    loadFragment(languageSettingsFragment, R.id.container, "Language Settings Tag");
                    break;
                case "AboutThisApp Tag":
                    sendScreenInfo("AboutThisApp screen");
                    title = settingTitles[5];
                    titleCurrentPos = 5;
                    AboutThisAppFragment aboutThisAppFragment = AboutThisAppFragment.newInstance();
                    loadFragment(aboutThisAppFragment, R.id.container, "AboutThisApp Tag");
                    break;
            }
        }
        // If no case matched, title is still null here and the container stays empty.
        mTitle.setText(title);
    }

    private void registerAndGetUserNotificationSettings() {
        // Shown before the request; NotificationSettingsReceiver dismisses it when the reply
        // arrives.
        progressDlg.show();
        // Registering before the service call ensures the receiver is listening before any reply
        // can be broadcast.
        registerToGetNotificationSettings();
        UserService userService = new UserService(this);
        userService.getUserNotificationSettings(userData.getId());
    }

    private void registerToGetNotificationSettings() {
        notificationSettingsReceiver = new NotificationSettingsReceiver();
        IntentFilter notificationSettingsIntentFilter = new IntentFilter("Notification Settings");
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationSettingsReceiver, notificationSettingsIntentFilter);
    }

    private void unRegisterToGetNotificationSettings() {
        // Null check lets onDestroy call this whether or not a fetch was ever started; clearing
        // the field marks the receiver as released.
        if (notificationSettingsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationSettingsReceiver);
            notificationSettingsReceiver = null;
        }
    }

    @Override
    public void changeLanguage(HashMap<String, String> parametersMap, String userId) {
        // Starts the first step of the language chain; the reply lands in
        // LanguageSettingsReceiver.
        registerChangeLanguage(parametersMap, userId);
    }

    @Override
    public void getUserById() {
        // Passing false asks for the coworker profile; its reply only refreshes the locale and the
        // shipping fragment, with no dialog.
        getUserInformation(false, "Update Shipping Address");
    }

    private void registerChangeLanguage(HashMap<String, String> parametersMap, String userId) {
        progressDlg.show();
        // Listens on the same string used as the language fragment tag; it must match the action
        // the UserService language update broadcasts.
        IntentFilter intentFilter = new IntentFilter("Language Settings Tag");
        languageSettingsReceiver = new LanguageSettingsReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(languageSettingsReceiver, intentFilter);
        UserService userService = new UserService(this);
        userService.updateLanguage(parametersMap, userId);
    }

    private void unRegisterLanguageSettings() {
        if (languageSettingsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(languageSettingsReceiver);
            languageSettingsReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Pops fragments pushed on top of the initial one, then restores the initial title, e.g.
        // an activity opened with "Language Settings Tag" has titleCurrentPos 4 and gets the
        // language settings title back.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            mTitle.setText(settingTitles[titleCurrentPos]);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * sendUpdatePwdRequest registers for the result and sends the
     * update password request through the user service.
     *
     * @param parametersMap List of parameters.
     * @param id            Id passed to the update password request.
     */
    @Override
    public void sendUpdatePwdRequest(HashMap<String, String> parametersMap, String id) {
        // Delegates to registerUpdatePasswordService, which registers the result receiver before
        // sending.
        registerUpdatePasswordService(parametersMap, id);
    }

    private void registerUpdatePasswordService(HashMap<String, String> parametersMap, String id) {
        progressDlg.show();
        // A new receiver replaces the field on every call; only the latest one is reachable for
        // unregistering.
        registerUpdatePasswordResultReceiver = new RegisterUpdatePasswordResultReceiver();
        IntentFilter intentFilter = new IntentFilter("UPDATE_PASSWORD_FILTER");
        LocalBroadcastManager.getInstance(this).registerReceiver(registerUpdatePasswordResultReceiver, intentFilter);
        UserService userService = new UserService(this);
        // The reply arrives as an "UPDATE_PASSWORD_FILTER" broadcast handled by
        // RegisterUpdatePasswordResultReceiver.
        userService.updatePassword(parametersMap, id);
    }

    private void unregisterUpdatePasswordResultReceiver() {
        if (registerUpdatePasswordResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(registerUpdatePasswordResultReceiver);
            registerUpdatePasswordResultReceiver = null;
        }
    }

    private void showUpdatePwdSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getStringResource(R.string.upf_pwd_successfully_changed_msg))
                .setTitle(getStringResource(R.string.success))
                .setPositiveButton(getStringResource(R.string.rwdtls_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On OK the three password fields are emptied, then user data and the
                        // touch ID access token are cleared, but only when the password fragment
                        // was created in onCreate.
                        if (dialog != null) {
                            dialog.cancel();
                            if (updatePasswordFragment != null) {
                                updatePasswordFragment.currentPwdText.setText("");
                                updatePasswordFragment.newPwdText.setText("");
                                updatePasswordFragment.confirmPwdText.setText("");

                                clearAllUserData();
                                YeiSessionData.clearTouchIDAccessToken();
                            }
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showSuccessDialog(String message, final String from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setTitle(getStringResource(R.string.success))
                .setPositiveButton(getStringResource(R.string.rwdtls_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            // Only after a language update is the activity finished and relaunched
                            // with its own intent; the intent still holds the "Fragment Tag"
                            // extra, so onCreate reopens the same screen under the new locale.
                            if (from.equals("Update Language Settings")) {
                                finish();
                                startActivity(getIntent());
                            }
                            // For other callers, such as the shipping address update, OK just
                            // closes the dialog.
                            dialog.cancel();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * updateUserNotificationSettings is used to set user notification settings.
     * This method takes id, notification setting and isNotify to set notification
     * settings.
     *
     * @param userId              Current user`s id.
     * @param notificationSetting Notification setting.
     * @param isNotify            Notification flag for the setting.
     */
    @Override
    public void updateUserNotificationSettings(String userId, String notificationSetting, boolean isNotify) {
        // Unlike the other requests, no progress dialog is shown, and success is silent; only a
        // failure reaches the user through handleError.
        registerToUpdateNotificationSettings();
        UserService userService = new UserService(this);
        userService.updateUserNotificationSettings(userId, notificationSetting, isNotify);
    }

    private void registerToUpdateNotificationSettings() {
        // Removes a receiver left from an earlier toggle, so repeated changes never leave more
        // than one listening on "Update Notification Settings".
        unRegisterToUpdateNotificationSettings();
        updateNotificationSettingsReceiver = new UpdateNotificationSettingsReceiver();
        IntentFilter notificationSettingsIntentFilter = new IntentFilter("Update Notification Settings");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateNotificationSettingsReceiver, notificationSettingsIntentFilter);
    }

    private void unRegisterToUpdateNotificationSettings() {
        if (updateNotificationSettingsReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateNotificationSettingsReceiver);
            updateNotificationSettingsReceiver = null;
        }
    }

    /**
     * onOptionsItemSelected handles the home button: it pops the fragment
     * back stack if possible, otherwise finishes the activity.
     *
     * @param item The menu item that was selected.
     * @return the result of the superclass implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard through the current-password field, which only exists when the
            // password screen was opened.
            if (updatePasswordFragment != null) {
                hideKeyBoard(updatePasswordFragment.currentPwdText);
            }
            // Same pop-and-restore-title logic as onBackPressed, except that an empty back stack
            // finishes the activity directly.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                mTitle.setText(settingTitles[titleCurrentPos]);
            } else {
                finish();
            }
        }
        // The superclass result is returned for every item, including the home button already
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void sendCountriesAndStatesService() {
        // Called by the shipping address fragment; the reply triggers updateCountriesList on that
        // fragment.
        retrieveStatesFromService();
    }

    private void retrieveStatesFromService() {
        progressDlg.show();
        registerCountriesStatesReceiver();
        // Uses the base context for the service and for the receiver, and
        // unregisterCountriesStatesReceiver uses the same context so it removes the same
        // registration.
        CountriesAndStatesService countriesAndStatesService = new CountriesAndStatesService(getBaseContext());
        countriesAndStatesService.getCountriesAndStates();
    }

    private void registerCountriesStatesReceiver() {
        // Action string must match the one CountriesAndStatesService broadcasts.
        IntentFilter intentFilter = new IntentFilter("CountriesAndStates");
        countriesStatesReceiver = new CountriesStatesReceiver();
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(countriesStatesReceiver, intentFilter);
    }

    private void unregisterCountriesStatesReceiver() {
        if (countriesStatesReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(countriesStatesReceiver);
            countriesStatesReceiver = null;
        }
    }

    @Override
    public void updateShippingAddress(CompanyAddressDataModel companyAddressDataModel) {
        registerUpdateShippingAddress(companyAddressDataModel);
    }

    private void registerUpdateShippingAddress(CompanyAddressDataModel companyAddressDataModel) {
        progressDlg.show();
        // Shares its string with the shipping fragment tag; the broadcast carries "SUCCESS" and
        // optionally "ERROR".
        IntentFilter intentFilter = new IntentFilter("Shipping Address Tag");
        updateShippingAddressReceiver = new UpdateShippingAddressReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(updateShippingAddressReceiver, intentFilter);
        UserService userService = new UserService(this);
        // Sends the address with the cached session user id, not the id from a fresh profile.
        userService.updateUserShippingAddress(companyAddressDataModel, userData.getId());
    }

    private void unregisterUpdateShippingAddressReceiver() {
        if (updateShippingAddressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateShippingAddressReceiver);
            updateShippingAddressReceiver = null;
        }
    }

    /**
     * getUserInformation requests the user's own profile or the
     * coworker profile of the current user.
     *
     * @param from                 Used to take request name to compare during service call.
     * @param selfUserProfile      Used to take value for self user or coworker.
     */
    public void getUserInformation(final boolean selfUserProfile, final String from) {
        // Both branches share one receiver field; a second call before a reply replaces the
        // reference to the first receiver.
        progressDlg.show();
        userSignInServiceResultReceiver = new UserSignInServiceResultReceiver(selfUserProfile, from);
        // True loads the signed-in user's profile via "SIGN_IN"; false loads the coworker profile
        // for the session user's id via "CoworkerProfileFilter".
        if (selfUserProfile) {
            IntentFilter intentFilter = new IntentFilter("SIGN_IN");
            LocalBroadcastManager.getInstance(this).registerReceiver(userSignInServiceResultReceiver, intentFilter);
            UserService userService = new UserService(this);
            userService.getUserProfile();
        } else {
            IntentFilter intentFilter = new IntentFilter("CoworkerProfileFilter");
            LocalBroadcastManager.getInstance(this).registerReceiver(userSignInServiceResultReceiver, intentFilter);
            // Reads the session user afresh instead of the userData cached in onCreate.
            final UserDataModel currentUser = YeiSessionData.getUserData();
            CoWorkerService coWorkerService = new CoWorkerService(this);
            coWorkerService.getCoWorkerProfile(currentUser.getId());
        }
    }

    /**
     * unregister userSignInServiceResultReceiver
     */
    private void unregisterUserResultReceiver() {
        if (userSignInServiceResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userSignInServiceResultReceiver);
            userSignInServiceResultReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        // All receivers stay registered and still deliver their replies while the activity is
        // paused; they are released in onDestroy.
        super.onPause();
        // Dismissing here keeps the dialog from outliving the visible window; a reply arriving
        // while paused calls dismiss again.
        progressDlg.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Each helper null-checks its receiver, so calling all seven is harmless even for requests
        // never started.
        unregisterCountriesStatesReceiver();
        unregisterUpdateShippingAddressReceiver();
        unregisterUpdatePasswordResultReceiver();
        unRegisterLanguageSettings();
        unRegisterToGetNotificationSettings();
        unRegisterToUpdateNotificationSettings();
        unregisterUserResultReceiver();
        super.onDestroy();
    }

    /**
     * UserSignInServiceResultReceiver receives the user profile response,
     * refreshes the locale, and updates the language and shipping
     * address fragments.
     */
    private class UserSignInServiceResultReceiver extends BroadcastReceiver {
        boolean isSelfUserProfile;
        /**
         * Compared with literal strings in onReceive; callers in this class always pass non-null
         * literals.
         */
        String from = "";

        public UserSignInServiceResultReceiver(boolean selfUserProfile, String from) {
            isSelfUserProfile = selfUserProfile;
            this.from = from;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver removes itself first, so only the first reply per request is handled.
            progressDlg.dismiss();
            unregisterUserResultReceiver();
            // Applies the locale from the freshly loaded user data before the language fragment is
            // refreshed with it.
            setLocale();
            if (languageSettingsFragment != null) {
                languageSettingsFragment.updateLocale(YeiSessionData.getUserData().getLocale());
            }
            // The dialog appears only for the self-profile reply that follows a language update;
            // the coworker-profile reply requested by getUserById reaches this receiver with
            // isSelfUserProfile false and only refreshes locale and fragment data.
            if (isSelfUserProfile == true && from.equals("Update Language Settings")) {
                if (!isFinishing()) {
                    showSuccessDialog(getStringResource(R.string.upf_lang_successfully_changed_msg), "Update Language Settings");
                }
                // Marks the session so later screens can tell the language screen was just used.
                YeiSessionData.setIsLanguageScreen(true);
            }
            // Refreshes the shipping form from the reloaded user data whenever that fragment
            // exists, whatever the request origin.
            if (editShippingAddressFragment != null) {
                editShippingAddressFragment.setData();
            }
        }
    }

    /**
     * Handles the reply to updateShippingAddress: on "SUCCESS" it shows a dialog with origin
     * "Update Shipping Address", so OK only closes it.
     */
    public class UpdateShippingAddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            progressDlg.dismiss();
            unregisterUpdateShippingAddressReceiver();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                // Skips the dialog if the activity is already closing.
                if (!isFinishing()) {
                    showSuccessDialog(getStringResource(R.string.shipping_address_successfully_changed_msg),
                            "Update Shipping Address");
                }
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class CountriesStatesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            progressDlg.dismiss();
            unregisterCountriesStatesReceiver();

            // A missing "SUCCESS" extra counts as failure because the default is false.
            boolean success = intent.getBooleanExtra(
                    "SUCCESS", false);

            if (success) {
                // Rebuilds the country list in the shipping fragment, which created this request
                // through sendCountriesAndStatesService.
                editShippingAddressFragment.updateCountriesList();
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class UpdateNotificationSettingsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes itself on any reply; success needs no further action because the fragment
            // already holds the chosen value.
            unRegisterToUpdateNotificationSettings();
            if (!intent.getBooleanExtra("SUCCESS", false)) {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class RegisterUpdatePasswordResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before acting so a repeated broadcast cannot show a second dialog.
            unregisterUpdatePasswordResultReceiver();
            progressDlg.dismiss();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                // Success shows the dialog whose OK button clears the password fields and the
                // stored user data.
                showUpdatePwdSuccessDialog();
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class NotificationSettingsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            unRegisterToGetNotificationSettings();
            progressDlg.dismiss();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                // The fragment is attached only here, after the settings arrive; on failure the
                // container stays empty under the notification title.
                loadFragment(notificationSettingsFragment, R.id.container, "NotifiationSettings Fragment Tag");
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }

    private class LanguageSettingsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            unRegisterLanguageSettings();
            progressDlg.dismiss();
            if (intent.getBooleanExtra("SUCCESS", false)) {
                // Second step of the language chain: reloads the user's own profile so
                // UserSignInServiceResultReceiver can apply the new locale and show the success
                // dialog.
                getUserInformation(true, "Update Language Settings");
            } else {
                handleError(intent.getStringExtra("ERROR"));
            }
        }
    }
}
