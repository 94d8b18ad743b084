/*
 * Hosts the settings fragment in the base navigation layout, titled from an optional title extra.
 * On each resume it hides the soft keyboard; when the session flag shows a return from the
 * language screen, it resets the title to the settings string, clears the flag and has the
 * fragment apply the language change.
 */
package com.draravan.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.draravan.app.R;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.fragments.SettingsFragment;

/**
 * GeneralSettingsActivity
 * This activity will handle all the general settings activities.
 *
 */

public class GeneralSettingsActivity extends BaseNavigationActivity {

    //Members
    private SettingsFragment settingsFragment;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenInfo("Settings Screen");
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
            mTitle.setText(title);
        }

        settingsFragment = SettingsFragment.newInstance();
        // title is null here when no title extra was passed.
        if (settingsFragment != null)
            loadFragment(settingsFragment, R.id.container_body, title);

    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (YeiSessionData.isLanguageScreen() && settingsFragment != null) {
            mTitle.setText(getStringResource(R.string.sf_settings_title));
            // Clearing the flag before changeLanguage makes the update run once per return from
            // the language screen.
            YeiSessionData.setIsLanguageScreen(false);
            settingsFragment.changeLanguage();
        }
    }
}
