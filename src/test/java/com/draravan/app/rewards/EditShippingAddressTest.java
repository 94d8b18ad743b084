/*
 * Tests the shipping address editor reached from Settings. It loads the saved address from the
 * backend, saves edits back to user 9's record, and shows them when reopened. It also disables
 * every control when the server lists the address among the user's locked fields. Both tests reach
 * the editor through the helper that taps the Settings row.
 */
package com.draravan.app.rewards;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.GeneralSettingsActivity;
import com.draravan.app.activities.SettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class EditShippingAddressTest extends RewardsAppTest {

    @Test
    public void theSettingsShippingAddressRowEditsTheSavedAddressOnTheServerAndShowsItNextTime() throws Exception {
        GeneralSettingsActivity settings = openFromDrawer(USER, "Settings");
        SettingsActivity editor = openShippingAddress(settings);
        waitUntil("the saved address", () -> text(editor, R.id.edt_address1).equals("450 Mission Street"));
        // The states and countries spinners are each found inside their own container by the
        // shared spn_filter id.
        Spinner states = (Spinner) editor.findViewById(R.id.states_spinner).findViewById(R.id.spn_filter);
        waitUntil("the states", () -> states.getCount() == 4);
        assertEquals("Isla Brown", text(editor, R.id.edt_name));
        assertEquals("94105", text(editor, R.id.edt_zip_code));
        assertEquals("California", text(states.getSelectedView(), R.id.txt_filter_name));

        ((EditText) editor.findViewById(R.id.edt_address1)).setText("500 Howard Street");
        // The spinner shows state names, but the backend stores a code: the second entry is saved
        // as "NY".
        states.setSelection(1);
        editor.findViewById(R.id.tv_save).performClick();
        // Both checks are needed, the answer dialog showing and the progress dialog gone, so the
        // backend record is read only after the save has finished.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !editor.progressDlg.isShowing());
        assertEquals("Your shipping address has been updated.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        JsonObject saved = record("users", "9").getAsJsonObject("shipping_address");
        assertEquals("500 Howard Street", saved.get("street_1").getAsString());
        assertEquals("NY", saved.get("state").getAsString());
        assertEquals("US", saved.get("country").getAsString());

        // Reopening from the same Settings screen loads the address from the server again.
        SettingsActivity again = openShippingAddress(settings);
        waitUntil("the new address", () -> text(again, R.id.edt_address1).equals("500 Howard Street"));
    }

    @Test
    public void anAddressTheServerLocksCanNotBeEdited() throws Exception {
        // Adding shipping_address to the user's locked_fields on the server locks the whole
        // editor.
        record("users", "9").getAsJsonArray("locked_fields").add("shipping_address");
        SettingsActivity editor = openShippingAddress(openFromDrawer(USER, "Settings"));
        waitUntil("the saved address", () -> text(editor, R.id.edt_address1).equals("450 Mission Street"));
        for (int id : new int[]{R.id.edt_name, R.id.edt_address1, R.id.edt_address2, R.id.edt_city, R.id.edt_zip_code,
                R.id.edt_phone_number, R.id.tv_save}) {
            assertFalse(editor.findViewById(id).isEnabled());
        }
        assertFalse(editor.findViewById(R.id.country_spinner).findViewById(R.id.spn_filter).isEnabled());
        assertFalse(editor.findViewById(R.id.states_spinner).findViewById(R.id.spn_filter).isEnabled());
    }

    private static SettingsActivity openShippingAddress(GeneralSettingsActivity settings) {
        return start(tapRow(settings, "Shipping Address"));
    }
}
