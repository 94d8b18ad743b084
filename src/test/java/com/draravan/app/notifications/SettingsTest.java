/*
 * Tests the settings screens reached from the drawer's Settings row: which rows show and what each
 * opens, the notification switches, the language choice, and the password update. The openSetting
 * helper taps a row, starts the screen, and waits until its progress dialog closes. Checks on the
 * backend read the stored user records after each save, and successDialog tells the result dialog
 * apart from the progress dialog.
 */
package com.draravan.app.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.draravan.app.R;
import com.draravan.app.activities.GeneralSettingsActivity;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.activities.SettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows, notification settings, language, update password; the shipping address is EditShippingAddressTest's. */
public class SettingsTest extends NotificationsTest {

    /** Opens a settings screen from the drawer's Settings row. */
    private static SettingsActivity openSetting(String email, String label) throws Exception {
        // tapRow returns the intent of the row, which is then started. The wait lets the screen's
        // first load finish.
        SettingsActivity screen = start(tapRow(openFromDrawer(email, "Settings"), label));
        waitUntil("the screen loaded", () -> !screen.progressDlg.isShowing());
        return screen;
    }

    private static List<String> tags(GeneralSettingsActivity settings) {
        List<String> tags = new ArrayList<>();
        for (String label : labels(settings)) {
            Intent opened = tapRow(settings, label);
            // Rows that open a fragment carry a Fragment Tag extra. Others are named by the short
            // class name, which starts with a dot inside the app package.
            tags.add(opened.hasExtra("Fragment Tag") ? opened.getStringExtra("Fragment Tag") : opened.getComponent().getShortClassName());
        }
        return tags;
    }

    @Test
    public void theRowsFollowTheSignInTypeAndUserInfoAndEachOpensItsScreen() throws Exception {
        GeneralSettingsActivity settings = openFromDrawer(ADMIN, "Settings");
        assertEquals(Arrays.asList("Edit Your Profile", "Update Password", "Notification Settings", "Shipping Address",
                "Language Settings", "About This Version"), labels(settings));
        assertEquals(Arrays.asList(".activities.EditProfileActivity", "UpdatePassword Fragment Tag", "NotifiationSettings Fragment Tag",
                "Shipping Address Tag", "Language Settings Tag", "AboutThisApp Tag"), tags(settings));

        JsonObject company = backend.state().getAsJsonObject("company").getAsJsonObject("settings");
        // With SAML sign-in and user_info off, the profile and password rows disappear and the
        // other four stay in order.
        company.addProperty("auth_type", "saml");
        company.addProperty("user_info", false);
        signOut();
        GeneralSettingsActivity sso = openFromDrawer(ADMIN, "Settings");
        assertEquals(Arrays.asList("Notification Settings", "Shipping Address", "Language Settings", "About This Version"), labels(sso));
        assertEquals(Arrays.asList("NotifiationSettings Fragment Tag", "Shipping Address Tag", "Language Settings Tag", "AboutThisApp Tag"), tags(sso));
    }

    private static SwitchCompat settingSwitch(Activity screen, int rowId) {
        return (SwitchCompat) screen.findViewById(rowId).findViewById(R.id.item_switchbtn);
    }

    @Test
    public void notificationSettingsShowTheRowsOfTheRolesAndFeaturesAndSaveEachSwitch() throws Exception {
        // This user sees the direct-report row but not the points-redeemed or flagged-post rows
        // that the admin sees.
        SettingsActivity screen = openSetting("emma.schultz@acme.example", "Notification Settings");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.someone_direct_report_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.points_redeemed_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.post_flagged_layout).getVisibility());
        assertEquals("Someone I follow receives points", text(screen.findViewById(R.id.following_receive_points_layout), R.id.item_text));
        assertFalse(settingSwitch(screen, R.id.following_receive_points_layout).isChecked());
        assertTrue(settingSwitch(screen, R.id.receive_points_layout).isChecked());

        // Each switch is clicked once, and each change is saved on its own under that user's
        // notification_settings.
        settingSwitch(screen, R.id.following_receive_points_layout).performClick();
        settingSwitch(screen, R.id.receive_points_layout).performClick();
        JsonObject saved = record("users", "5").getAsJsonObject("notification_settings");
        // The wait needs both keys, because the two saves can reach the server at different times.
        waitUntil("both saved", () -> saved.has("receives_points") && saved.get("following_receives").getAsBoolean());
        assertFalse(saved.get("receives_points").getAsBoolean());

        signOut();
        SettingsActivity admin = openSetting(ADMIN, "Notification Settings");
        assertEquals(View.VISIBLE, admin.findViewById(R.id.points_redeemed_layout).getVisibility());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.post_flagged_layout).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.someone_direct_report_layout).getVisibility());
    }

    @Test
    public void aChosenLanguageIsSavedAndTheScreenRestartsInItWithEnglishWhereNoTranslationExists() throws Exception {
        SettingsActivity screen = openSetting(USER, "Language Settings");
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_btn_english)).isChecked());
        ((RadioButton) screen.findViewById(R.id.radio_btn_german)).setChecked(true);
        screen.findViewById(R.id.save_btn).performClick();
        AlertDialog done = successDialog();
        assertEquals("de", record("users", "9").get("locale").getAsString());
        assertEquals("Your language has been updated.", shadowOf(done).getMessage().toString());
        // Confirming the dialog finishes the screen, and the next started intent restarts it in
        // the new language.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        SettingsActivity restarted = start(nextStartedActivity(screen));
        assertEquals("de", restarted.getResources().getConfiguration().locale.getLanguage());
        assertTrue(((RadioButton) restarted.findViewById(R.id.radio_btn_german)).isChecked());
        // The title is still English, since no German translation exists for it.
        assertEquals("Language Settings", restarted.mTitle.getText().toString());
    }

    /** The dialog a screen shows on success (the progress dialog is an AlertDialog too). */
    private static AlertDialog successDialog() {
        // ProgressDialog is a subclass of AlertDialog, so the latest alert dialog could be the
        // progress one. The wait skips it.
        waitUntil("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void submitPasswords(Activity screen, String current, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.et_current_pwd)).setText(current);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        screen.findViewById(R.id.update_btn).performClick();
    }

    @Test
    public void aNewPasswordIsCheckedSavedAndSignsOutAndTheNextSignInTakesIt() throws Exception {
        SettingsActivity screen = openSetting(USER, "Update Password");
        submitPasswords(screen, PASSWORD, "Sunflower42", "Sunflower24");
        // A mismatched confirmation is caught on the device and shown as an error on the confirm
        // field.
        assertEquals("The passwords do not match.", ((EditText) screen.findViewById(R.id.et_confirm_pwd)).getError().toString());
        submitPasswords(screen, "short", "Sunflower42", "Sunflower42");
        // A current password shorter than 8 characters is rejected on the device, and the stored
        // password stays unchanged.
        assertEquals("Passwords must be at least 8 characters long.", ((EditText) screen.findViewById(R.id.et_current_pwd)).getError().toString());
        assertEquals(PASSWORD, record("users", "9").get("password").getAsString());

        submitPasswords(screen, "Password321", "Sunflower42", "Sunflower42");
        // A wrong current password is rejected by the server, and its message is shown in the
        // error dialog.
        waitUntil("the error", () -> !screen.progressDlg.isShowing() && ShadowDialog.getLatestDialog() != null);
        assertEquals("Current password is incorrect", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.t_error_dlg_content));
        assertEquals(PASSWORD, record("users", "9").get("password").getAsString());

        submitPasswords(screen, PASSWORD, "Sunflower42", "Sunflower42");
        AlertDialog done = successDialog();
        assertEquals("Your password has been updated.", shadowOf(done).getMessage().toString());
        assertEquals("Sunflower42", record("users", "9").get("password").getAsString());
        // Confirming success signs the user out and starts the launcher.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent signedOut = nextStartedActivity(screen);
        assertEquals(LauncherActivity.class.getName(), signedOut.getComponent().getClassName());

        LauncherActivity launcher = launch();
        // The next sign-in with the new password reaches the feed.
        loginPage(launcher).submit("subdomain", "acme").submit("email", USER, "password", "Sunflower42");
        assertEquals("com.draravan.app.activities.FeedsActivity", nextStartedActivity(launcher).getComponent().getClassName());
    }
}
