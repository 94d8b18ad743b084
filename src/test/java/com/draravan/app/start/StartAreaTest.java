package com.draravan.app.start;

import android.app.Activity;
import android.content.Intent;

import com.draravan.app.AppTest;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.datamodels.YeiSessionData;

import org.junit.Before;

/** The sign-in area's tests: each starts as a new process would, without the last test's session in memory. */
public abstract class StartAreaTest extends AppTest {

    @Before
    public void startAsANewProcess() {
        freshProcess();
    }

    /** Forgets what the app keeps in memory only, as a restart of its process does. */
    protected static void freshProcess() {
        YeiSessionData.getSessionDataInstance().setCompanyWideAlertDataModel(null);
    }

    /** Signs out from the drawer of a home screen and returns the login screen it opens. */
    protected static LauncherActivity signOut(Activity home) {
        drawerRow(home, "Sign Out").performClick();
        freshProcess();
        return start(nextStartedActivity(home));
    }

    /** Signs in again on the company's sign-in page that the login screen shows after a sign-out. */
    protected static Intent signInAgain(LauncherActivity launcher, String email) throws Exception {
        loginPage(launcher).submit("email", email, "password", PASSWORD);
        return nextStartedActivity(launcher);
    }
}
