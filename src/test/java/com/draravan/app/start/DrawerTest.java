/*
 * Checks the home drawer. titles reads the row labels from the drawer's RecyclerView. open taps a
 * row and returns the intent it starts, without starting the screen, so the home screen stays
 * usable for the next tap. The tests compare the list of row titles with each row's target class
 * and "title" extra. The second test first turns company features off in the backend state, then
 * signs in users with different roles.
 */
package com.draravan.app.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.activities.FeedsActivity;
import com.draravan.app.activities.GeneralSettingsActivity;
import com.draravan.app.activities.NotificationsActivity;
import com.draravan.app.activities.PeopleDirectoryActivity;
import com.draravan.app.activities.RewardsActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.SurveyV2Activity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.activities.UsersSearchActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The drawer of the home screen: its rows by features and roles, and where each leads. */
public class DrawerTest extends StartAreaTest {

    static List<String> titles(Activity home) {
        List<String> titles = new ArrayList<>();
        // Titles come in the order that rows() returns the attached row views.
        for (View row : rows((RecyclerView) home.findViewById(R.id.rv_drawer_list))) {
            titles.add(text(row, R.id.nav_item_txt));
        }
        return titles;
    }

    /** Taps a row and returns the intent of the screen it starts. */
    static Intent open(Activity home, String title) {
        drawerRow(home, title).performClick();
        return nextStartedActivity(home);
    }

    private static void assertOpens(Intent intent, Class<?> screen, String title) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        Activity home = signInToHome(ADMIN);
        // An admin sees all ten rows, including Admin.
        assertEquals(Arrays.asList("Activity Feed", "Send Recognition", "Surveys", "Rewards", "Behavior Bonus", "People",
                "Notifications", "Admin", "Settings", "Sign Out"), titles(home));

        assertOpens(open(home, "Activity Feed"), FeedsActivity.class, "Activity Feed");
        assertOpens(open(home, "Send Recognition"), SendRecognitionActivity.class, "Send Recognition");
        assertOpens(open(home, "Surveys"), SurveyV2Activity.class, "Surveys");
        assertOpens(open(home, "Rewards"), RewardsActivity.class, "Rewards");
        // Rewards and Behavior Bonus open the same activity and differ only in their "title"
        // extra.
        assertOpens(open(home, "Behavior Bonus"), RewardsActivity.class, "Behavior Bonus");
        assertOpens(open(home, "People"), PeopleDirectoryActivity.class, "People");
        assertOpens(open(home, "Notifications"), NotificationsActivity.class, "Notifications");
        assertOpens(open(home, "Admin"), AdminActivity.class, "Admin");
        assertOpens(open(home, "Settings"), GeneralSettingsActivity.class, "Settings");
        // The header opens the profile screen, which is told that it shows the signed-in user
        // through the "CurrentUser" message extra.
        home.findViewById(R.id.nav_header).performClick();
        Intent profile = nextStartedActivity(home);
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("CurrentUser", profile.getStringExtra("message"));
    }

    @Test
    public void rowsFollowTheCompanysFeaturesAndTheUsersRole() throws Exception {
        // The backend state is changed before sign-in, so the app reads the reduced feature set
        // when it signs in.
        JsonObject features = backend.state().getAsJsonObject("company").getAsJsonObject("features");
        features.addProperty("rewards", false);
        features.addProperty("surveys_v2", false);
        features.addProperty("directory", false);
        features.addProperty("manager_dashboard", false);

        Activity home = signInToHome("emma.schultz@acme.example");
        // With these features off, Rewards and Surveys disappear, People becomes Search People,
        // and this user gets no Admin row. Behavior Bonus stays.
        assertEquals(Arrays.asList("Activity Feed", "Send Recognition", "Behavior Bonus", "Search People",
                "Notifications", "Settings", "Sign Out"), titles(home));
        Intent search = open(home, "Search People");
        assertEquals(UsersSearchActivity.class.getName(), search.getComponent().getClassName());

        // Signs out and signs in a second user. Even with manager_dashboard off, that user gets a
        // Dashboard row that opens AdminActivity.
        home = start(signInAgain(signOut(home), "grace.lee@acme.example"));
        assertOpens(open(home, "Dashboard"), AdminActivity.class, "Dashboard");
    }
}
