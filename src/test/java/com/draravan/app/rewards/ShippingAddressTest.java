/*
 * Redeems rewards that need a shipping address. Each test opens a reward's details, taps Redeem
 * and fills or chooses an address. It then taps Continue, confirms the dialog and checks what the
 * backend stored. The first test sends a new Canadian address and saves it to the profile. The
 * second checks the form's field errors, confirms that no redemption is sent while they show, and
 * then redeems to the company's address. The select helper idles the main looper so that
 * selections made through setSelection take effect before the next step.
 */
package com.draravan.app.rewards;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.RewardDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ShippingAddressTest extends RewardsAppTest {

    @Test
    public void aNewAddressWithItsCountryAndStateIsSentWithTheRedemptionAndSavedToTheProfile() throws Exception {
        RewardDetailsActivity details = openDetails("REWARDS", USER, "Acme Hoodie");
        tapRedeem(details);
        View form = details.findViewById(R.id.custom_address_details);
        Spinner countries = (Spinner) details.findViewById(R.id.country_spinner).findViewById(R.id.spn_filter);
        // The country list fills asynchronously, so the test waits until all five entries are
        // present.
        waitUntil("the countries", () -> countries.getCount() == 5);
        select(countries, "Canada");
        // The states spinner is looked up only after a country is chosen.
        Spinner states = (Spinner) details.findViewById(R.id.states_spinner).findViewById(R.id.spn_filter);
        select(states, "Ontario");
        type(form, R.id.address1, "77 King Street West");
        type(form, R.id.city, "Toronto");
        type(form, R.id.zip_code, "M5K 1A2");
        // Ticking this box is what makes the backend copy the address to the profile, which the
        // check on shipping_address below relies on.
        details.findViewById(R.id.saveaddr_checkBox).performClick();

        details.findViewById(R.id.continue_text).performClick();
        // confirm presses the positive button and returns the message of the next alert dialog,
        // which is the server's answer.
        assertEquals("Your redemption of Acme Hoodie was sent for approval.", confirm());
        JsonObject redemption = last("redemptions");
        assertEquals("custom", redemption.get("address_type").getAsString());
        JsonObject address = redemption.getAsJsonObject("address");
        assertEquals("77 King Street West", address.get("street_1").getAsString());
        // The country and state are picked by display name but stored as codes.
        assertEquals("CA", address.get("country").getAsString());
        assertEquals("ON", address.get("state").getAsString());
        assertEquals(address, record("users", "9").getAsJsonObject("shipping_address"));
        // This is user 9's redemption balance once this redemption has been recorded.
        assertEquals(2200, balance("9", "redemption_balance"));
    }

    @Test
    public void theFormChecksItsFieldsAsTheCodeDoesAndTheSavedOrTheCompanysAddressCanBeChosen() throws Exception {
        RewardDetailsActivity details = openDetails("REWARDS", USER, "Acme Water Bottle");
        tapRedeem(details);
        View form = details.findViewById(R.id.custom_address_details);
        Spinner countries = (Spinner) details.findViewById(R.id.country_spinner).findViewById(R.id.spn_filter);
        waitUntil("the countries", () -> countries.getCount() == 5);

        details.findViewById(R.id.continue_text).performClick();
        // On an empty form, the error lands on the first address line.
        assertEquals("Please enter your address.", ((EditText) form.findViewById(R.id.address1)).getError().toString());
        type(form, R.id.address1, "12 MG Road");
        type(form, R.id.city, "Bengaluru");
        type(form, R.id.zip_code, "560001");
        select(countries, "India");
        details.findViewById(R.id.continue_text).performClick();
        // The Canadian address above went through without a phone number, so the phone check here
        // follows the chosen country.
        assertEquals("Please enter your phone number.", ((EditText) form.findViewById(R.id.phone_number)).getError().toString());
        // The count stays at 12, which shows that neither failed Continue sent a redemption.
        assertEquals(12, list("redemptions").size());

        View profile = details.findViewById(R.id.profile_address_details);
        assertEquals("450 Mission Street", ((TextView) profile.findViewById(R.id.street_details)).getText().toString());
        details.findViewById(R.id.company_address).performClick();
        details.findViewById(R.id.continue_text).performClick();
        confirm();
        assertEquals("company", last("redemptions").get("address_type").getAsString());
        // The company's address from the backend state is stored on the redemption as it is.
        assertEquals(backend.state().getAsJsonObject("company").get("address"), last("redemptions").get("address"));
        assertEquals(4000, balance("9", "redemption_balance"));
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Builds each adapter row to read its name and selects the matching index. The loop does not
     * stop at a match, so the last match wins. If no name matches, nothing changes and the method
     * does not fail.
     */
    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (text(row, R.id.txt_filter_name).equals(name)) {
                spinner.setSelection(i);
            }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
