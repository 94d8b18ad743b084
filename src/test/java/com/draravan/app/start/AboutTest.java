/*
 * Opens Settings from the home drawer and taps the "About This Version" row. It checks that the
 * row starts a SettingsActivity, starts that screen and compares its version and company name
 * texts.
 */
package com.draravan.app.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.SettingsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** About this app, opened from the Settings list. */
public class AboutTest extends StartAreaTest {

    @Test
    public void aboutThisAppShowsTheVersionAndTheCompanysName() throws Exception {
        Activity settings = start(DrawerTest.open(signInToHome(USER), "Settings"));
        ListView list = (ListView) settings.findViewById(R.id.settings_listView);
        int about = 0;
        // Finds the row's position by adapter item. If the label is missing, the index runs past
        // the end and the adapter lookup throws.
        while (!"About This Version".equals(list.getAdapter().getItem(about))) {
            about++;
        }

        // The click passes a null view and uses the position as the item id.
        list.performItemClick(null, about, about);
        Intent intent = nextStartedActivity(settings);
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = start(intent);

        assertEquals("Version: 1.0", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
        assertEquals("Acme Rewards, Inc.", ((TextView) screen.findViewById(R.id.about_company_name)).getText().toString());
    }
}
