/*
 * Builds the settings screen: a touch ID switch row above a list of setting labels, where each row
 * opens the profile editor, clears local data, or opens SettingsActivity with a screen tag.
 * onCreateView themes the background, fills the tag list, then initializeControls binds the switch
 * and builds the labels through initLanguageStrings before creating the adapter. Labels and tags
 * stay linked only by index offsets: labels drop edit profile for non-company users and update
 * password for auth types other than "yei", and redirectToSpecificSettingScreen reverses those
 * drops to pick a tag. changeLanguage rebuilds the labels in place once the view exists.
 */
package com.draravan.app.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.activities.EditProfileActivity;
import com.draravan.app.activities.GeneralSettingsActivity;
import com.draravan.app.activities.SettingsActivity;
import com.draravan.app.adapters.SettingsAdapter;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends BaseFragment {

    /**
     * Row holding the touch ID switch, shown only when the session reports fingerprint sensors.
     */
    private RelativeLayout relTouchId;
    private SwitchCompat scTouchID;
    /**
     * Screen tags read by position in redirectToSpecificSettingScreen; they have no edit-profile
     * entry, so label positions are shifted before lookup.
     */
    private ArrayList<String> screenNameConstants = new ArrayList<>();
    private SettingsAdapter settingsAdapter;
    /**
     * Replaced by a new list on each initLanguageStrings call; the click handler reads its size to
     * find the last row, so it must match what the adapter shows.
     */
    private List<String> settingFieldsList;

    /**
     * Public no-argument constructor, which the platform needs to recreate the fragment.
     */
    public SettingsFragment() {
        //empty
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View settingsView = inflater.inflate(R.layout.fragment_settings, container, false);
        applyBgColor(settingsView);
        setScreenNames();
        initializeControls(settingsView);
        return settingsView;
    }

    /**
     * Tags follow the label order without "edit your profile". The clear-data tag is added only
     * when YEIApplication.env is STAGE, which matches the label list. Each call appends to the list.
     */
    private void setScreenNames() {
        screenNameConstants.add("UpdatePassword Fragment Tag");
        screenNameConstants.add("NotifiationSettings Fragment Tag");
        screenNameConstants.add("Shipping Address Tag");
        screenNameConstants.add("Language Settings Tag");
        screenNameConstants.add("AboutThisApp Tag");
        if (YEIApplication.env == YEIApplication.STAGE) {
            screenNameConstants.add("ClearData");
        }
    }

    private void initializeControls(final View settingsView) {
        relTouchId = (RelativeLayout) settingsView.findViewById(R.id.rel_touchid);
        scTouchID = (SwitchCompat) settingsView.findViewById(R.id.touchid_switchbtn);

        // The switch is set from the stored flag before its listener is attached below, so this
        // initial state neither starts fingerprint detection nor clears the token.
        if (YeiSessionData.isUseTouchID()) {
            scTouchID.setChecked(true);
            Utils.changeSwitchColor(scTouchID, true);
        } else {
            scTouchID.setChecked(false);
            Utils.changeSwitchColor(scTouchID, false);
        }

        scTouchID.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                Utils.changeSwitchColor(buttonView, isChecked);
                // Checking hands off to the host's fingerprint detection, which needs the host to
                // be a GeneralSettingsActivity; unchecking drops the stored touch ID access token.
                if (isChecked) {
                    ((GeneralSettingsActivity) getActivity()).detectFingerPrintSensors(getActivity());
                } else {
                    YeiSessionData.clearTouchIDAccessToken();
                }
            }
        });
        final ListView settingsListView = (ListView) settingsView.findViewById(R.id.settings_listView);
        // Divider colour comes from the theme; setDividerHeight takes pixels, so rows are split by
        // 2 px.
        settingsListView.setDivider(new ColorDrawable(Theming.getColor("settings_separator")));
        settingsListView.setDividerHeight(2);
        // Must run before the adapter is built, because settingFieldsList is null until now; the
        // adapter is still null here, so the refresh branch at the end of initLanguageStrings is
        // skipped.
        initLanguageStrings();

        settingsAdapter = new SettingsAdapter(getActivity(), settingFieldsList);
        settingsListView.setAdapter(settingsAdapter);

        // Only the row's visibility follows the sensor flag; the switch keeps its stored state
        // either way.
        if (YeiSessionData.isFingerPrintSensors()) {
            relTouchId.setVisibility(View.VISIBLE);


        } else {
            relTouchId.setVisibility(View.GONE);
        }
        // With env STAGE the last row clears data. Row 0 opens the profile editor for company users.
        // Every other row opens SettingsActivity with a tag.
        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The last row is clear data only in STAGE, since initLanguageStrings removes that
                // label in other environments.
                if (position == (settingFieldsList.size() - 1) && YEIApplication.env == YEIApplication.STAGE) {
                    // The progress dialog belongs to the host activity, so it is shown and
                    // dismissed here but never created.
                    final ProgressDialog progressDialog = ((GeneralSettingsActivity) getActivity()).progressDlg;
                    progressDialog.show();
                    Handler clearData = new Handler();
                    // The Handler is created on the UI thread, so the runnable runs there about
                    // 1000 ms later, leaving the dialog up while session data and the rewards,
                    // categories and spend-point category tables are cleared.
                    clearData.postDelayed(new Runnable() {
                        public void run() {
                            YeiSessionData.getSessionDataInstance().clearStatsData();
                            YeiSessionData.getSessionDataInstance().clearRewardData();
                            yeiDataSource.deleteRewards();
                            yeiDataSource.deleteCategories();
                            yeiDataSource.deleteSpendPointCategories();
                            progressDialog.dismiss();
                            // The fragment may have been detached during the delay; then
                            // getContext() is null and only the toast is skipped.
                            if (getContext() != null) {
                                Toast.makeText(getContext(), "Data deleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 1000);
                } else if (position == 0 && YeiSessionData.getCompanyUserInfo()) {
                    launchEditProfileScreen();
                } else {
                    final Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    // SettingsActivity reads this tag from the "Fragment Tag" extra to choose
                    // which screen to show.
                    intent.putExtra("Fragment Tag", redirectToSpecificSettingScreen(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Turns a row position into a screenNameConstants tag by undoing the label removals. Example:
     * a company user with auth type "yei" or none taps row 2, the notification label, and gets
     * get(1). For any other auth type update password is skipped as well. Position 0 for a company user
     * yields null, but the click handler opens the profile editor for that case before calling
     * this.
     */
    private String redirectToSpecificSettingScreen(int pos) {
        String screenName = null;
        if (pos == 0 && YeiSessionData.getCompanyUserInfo()) {
            screenName = null;
        } else {
            final String authType = YeiSessionData.getShprefKeyAuthType();
            if (authType != null && !authType.equalsIgnoreCase("yei")) {
                // The update password tag (index 0) has no row here.
                screenName = screenNameConstants.get(YeiSessionData.getCompanyUserInfo() ? pos : pos + 1);
            } else {
                if (!YeiSessionData.getCompanyUserInfo()) {
                    screenName = screenNameConstants.get(pos);
                } else {
                    // A company user with auth type "yei" or none sees all labels, so the extra
                    // edit-profile row at 0 is taken off.
                    screenName = screenNameConstants.get(pos - 1);
                }
            }
        }

        return screenName;
    }

    private void launchEditProfileScreen() {
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        final UserDataModel userDataModel = YeiSessionData.getUserData();
        // The display name is built from the session user's first and last name and sent as the
        // "username" extra.
        final String userName=Utils.getUserName(userDataModel.getFirstName(),userDataModel.getLastName());
        intent.putExtra("username", userName);
        startActivity(intent);
    }

    private void applyBgColor(final View settingsView) {
        final RelativeLayout settingslayout = (RelativeLayout) settingsView.findViewById(R.id.settings_rootlayout);
        settingslayout.setBackgroundColor(Theming.getColor("screen_bg"));
    }

    /**
     * Does nothing before onCreateView, since the adapter is still null and the labels will be
     * built then.
     */
    public void changeLanguage() {
        if (settingsAdapter != null) {
            initLanguageStrings();
            settingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts from all seven labels. Index 1 (update password) is removed before index 0 (edit
     * profile) so that index 1 still names update password when it is removed. Outside env STAGE the
     * clear-data label, always last, is dropped: a size of 7, 6 or 5 removes index 6, 5 or 4.
     */
    private void initLanguageStrings() {
        // Array order matters: removals below use fixed indices, and
        // redirectToSpecificSettingScreen relies on the same order.
        final String[] settingFields = {getString(R.string.sf_sl_edit_your_profile), getString(R.string.sf_sl_update_password), getString(R.string.sf_sl_notification_settings),
                getString(R.string.saf_shipping_address_title_text), getString(R.string.sf_sl_language_settings),
                getString(R.string.sf_sl_about_this_version), getString(R.string.sf_sl_clear_data)};

        final String authType = YeiSessionData.getShprefKeyAuthType();
        // Copied into an ArrayList because the list from Arrays.asList is fixed size and remove
        // would throw UnsupportedOperationException.
        settingFieldsList = new ArrayList<>(Arrays.asList(settingFields));
        if (authType != null && !authType.equalsIgnoreCase("yei")) {
            settingFieldsList.remove(1);
        }
        if (!YeiSessionData.getCompanyUserInfo()) {
            settingFieldsList.remove(0);
        }
        if (YEIApplication.env != YEIApplication.STAGE) {
            if (settingFieldsList.size() == 7) {
                settingFieldsList.remove(6);
            } else if (settingFieldsList.size() == 6) {
                settingFieldsList.remove(5);
            } else if (settingFieldsList.size() == 5) {
                settingFieldsList.remove(4);
            }
        }

        // On later calls the adapter was built with an earlier list, so the new list is passed in
        // before the refresh.
        if (settingsAdapter != null) {
            settingsAdapter.setItems(settingFieldsList);
            settingsAdapter.notifyDataSetChanged();
        }
    }
}
/** End of Class **/
