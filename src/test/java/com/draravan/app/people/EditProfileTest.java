/*
 * Edits one's own profile and checks both the fake backend's user record and the profile screen
 * afterwards. Each test opens the profile from the drawer and taps its editing button to start the
 * editor. It then changes a field through save or a dialog and waits with answered before reading
 * the record. The controller kept by ownProfile lets comeBack return to the profile once the
 * editor finishes, where the new values must show. An admin's start and birth dates, a field
 * without an edit button and the 140-character about limit are covered too.
 */
package com.draravan.app.people;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.draravan.app.R;
import com.draravan.app.activities.EditProfileActivity;
import com.draravan.app.activities.UserProfileActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileTest extends PeopleTest {

    @Test
    public void jobTitleAboutAndManagerAreSavedAndShownOnTheProfile() throws Exception {
        // The controller is kept so comeBack can later return to the profile from the editor
        // through its lifecycle.
        ActivityController<UserProfileActivity> profile = ownProfile(USER);
        waitUntil("the profile", () -> "Software Engineer".equals(text(profile.get(), R.id.tv_job_title)));
        // The profile's action_serach button is what opens the profile editor.
        profile.get().findViewById(R.id.action_serach).performClick();
        Intent editing = nextStartedActivity(profile.get());
        EditProfileActivity edit = start(editing);

        save(edit, R.id.position_header_layout, R.id.user_position_text, "Staff Engineer");
        // save only taps send; answered waits until the progress dialog closes, so the record is
        // read after the request has finished.
        answered(edit);
        // Record 9 is the signed-in USER's own.
        assertEquals("Staff Engineer", record("users", "9").get("job_title").getAsString());
        save(edit, R.id.about_yourself_header_layout, R.id.about_yourself_text, "Ships code, climbs rocks.");
        answered(edit);
        assertEquals("Ships code, climbs rocks.", record("users", "9").get("about").getAsString());

        View manager = edit.findViewById(R.id.manager_info_header_layout);
        AutoCompleteTextView name = (AutoCompleteTextView) edit.findViewById(R.id.manager_info_text);
        // A typed name that is not picked from the list leaves the manager as it was.
        manager.findViewById(R.id.ep_edit_icon_text).performClick();
        name.setText("Chl");
        manager.findViewById(R.id.tv_send).performClick();
        answered(edit);
        assertEquals("5", record("users", "9").get("manager_id").getAsString());

        manager.findViewById(R.id.ep_edit_icon_text).performClick();
        // Clearing the field and then typing one letter at a time, as a keyboard would, lets the
        // coworker search run on the typed text.
        name.setText("");
        for (char c : "Chl".toCharArray()) {
            name.append(String.valueOf(c));
        }
        // Exactly one coworker matches, so row 0 below is that match.
        waitUntil("the coworkers found", () -> name.getAdapter() != null && name.getAdapter().getCount() == 1);
        // In touch mode a list has no selection: the row is tapped.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView rows = ((ListPopupWindow) popup.get(name)).getListView();
        // Clicking the item fills the field with the picked coworker's full name, and send then
        // saves that pick.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        assertEquals("Chloe Nguyen", name.getText().toString());
        manager.findViewById(R.id.tv_send).performClick();
        answered(edit);
        // Id 3 belongs to the picked coworker and replaces manager 5.
        assertEquals("3", record("users", "9").get("manager_id").getAsString());

        edit.finish();
        // The profile shows the saved values once it comes back, even with a cancelled result and
        // no data.
        comeBack(profile, editing, Activity.RESULT_CANCELED, null);
        assertEquals("Staff Engineer", text(profile.get(), R.id.tv_job_title));
        assertEquals("Ships code, climbs rocks.", text(profile.get(), R.id.tv_user_desc));
    }

    @Test
    public void anAdminSetsTheStartDateAndHidesTheBirthDate() throws Exception {
        ActivityController<UserProfileActivity> profile = ownProfile(ADMIN);
        waitUntil("the profile", () -> "HR Director".equals(text(profile.get(), R.id.tv_job_title)));
        // Checked here so that the INVISIBLE at the end shows the effect of hiding the birth date.
        assertEquals(View.VISIBLE, profile.get().findViewById(R.id.rl_user_info).getVisibility());
        profile.get().findViewById(R.id.action_serach).performClick();
        Intent editing = nextStartedActivity(profile.get());
        EditProfileActivity edit = start(editing);

        edit.findViewById(R.id.start_date_layout).performClick();
        // Idling lets the date picker dialog show before it is fetched as the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is saved as 03 and appears first in the
        // displayed text.
        picker.updateDate(2019, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answered(edit);
        assertEquals("2019-03-04", record("users", "1").get("start_date").getAsString());
        assertEquals("03/04/2019", text(edit.findViewById(R.id.start_date_layout), R.id.date_text));

        ((SwitchCompat) edit.findViewById(R.id.birth_date_layout).findViewById(R.id.show_hide_date)).setChecked(true);
        // Toggling the switch sends a request of its own; nothing else is tapped.
        answered(edit);
        assertTrue(record("users", "1").get("exclude_birth_date").getAsBoolean());

        edit.finish();
        comeBack(profile, editing, Activity.RESULT_CANCELED, null);
        assertEquals("03/04/2019", text(profile.get(), R.id.tv_start_date));
        assertEquals(View.INVISIBLE, profile.get().findViewById(R.id.rl_user_info).getVisibility());
    }

    @Test
    public void aLockedFieldHasNoEditButtonAndAnAboutOver140CharactersIsRefused() throws Exception {
        // This account's record is id 4, a Sales Director whose position row is locked.
        UserProfileActivity profile = ownProfile("daniel.okafor@acme.example").get();
        waitUntil("the profile", () -> "Sales Director".equals(text(profile, R.id.tv_job_title)));
        profile.findViewById(R.id.action_serach).performClick();
        EditProfileActivity edit = start(nextStartedActivity(profile));

        // A locked field's edit button is gone entirely, not merely disabled.
        assertEquals(View.GONE, editButton(edit, R.id.position_header_layout).getVisibility());
        assertEquals(View.VISIBLE, editButton(edit, R.id.manager_info_header_layout).getVisibility());
        assertEquals(View.VISIBLE, editButton(edit, R.id.about_yourself_header_layout).getVisibility());

        // A new char array holds 141 NUL characters, and replace turns them into 141 letters, one
        // over the limit.
        String tooLong = new String(new char[141]).replace('\0', 'a');
        save(edit, R.id.about_yourself_header_layout, R.id.about_yourself_text, tooLong);
        assertEquals("About You can be at most 140 characters long.",
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.t_error_dlg_content));
        // No answered wait is needed here: the refusal comes as an error dialog, and the record
        // keeps its earlier about.
        assertEquals("Customers first, always.", record("users", "4").get("about").getAsString());
    }

    private static View editButton(Activity edit, int row) {
        return edit.findViewById(row).findViewById(R.id.ep_edit_icon_text);
    }

    private static void save(Activity edit, int row, int field, String value) {
        // Opens the row's editor, types the value and taps send, without waiting for the answer.
        edit.findViewById(row).findViewById(R.id.ep_edit_icon_text).performClick();
        ((EditText) edit.findViewById(field)).setText(value);
        edit.findViewById(row).findViewById(R.id.tv_send).performClick();
    }
}
