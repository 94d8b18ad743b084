/*
 * Exercises the admin screen's redemptions tab against the backend's JSON state: the list filtered
 * by the status spinner, loaded ten at a time, searchable, with per-card and bulk moves and a
 * notes screen. rewardsOf derives the expected list from the backend, and shown maps each card
 * back to one of those expected names, so the two lists compare with equals. Tests change the
 * backend state before opening the screen, act through clicks and dialogs, and poll with waitUntil
 * until statuses, balances, notes and the list agree.
 */
package com.draravan.app.admin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.activities.RedemptionNotesActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The redemptions tab (status by status, page by page, with search), their moves and their notes. */
public class AdminRedemptionsTest extends AdminTest {

    /**
     * Spinner position i selects STATUSES.get(i). setSelection, indexOf and BUTTONS all rely on
     * this order.
     */
    static final List<String> STATUSES = Arrays.asList("pending", "approved", "payment_failure", "paid",
            "order_failure", "ordered", "delivered", "disapproved", "canceled");
    /** The buttons (deny side / approve side) the code gives each status; none for the last four. */
    static final List<String> BUTTONS = Arrays.asList("Deny/Approve", "Cancel/Complete", "Cancel/Approve",
            "Cancel/Complete", "Cancel/Complete", null, null, null, null);

    /** The reward names of the backend's redemptions with the status, newest first, as the list shows them. */
    static List<String> rewardsOf(String status) {
        // Keeps only redemptions whose status string matches exactly.
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : backend.state().getAsJsonArray("redemptions")) {
            if (e.getAsJsonObject().get("status").getAsString().equals(status)) {
                matching.add(e.getAsJsonObject());
            }
        }
        // Sorts newest first by comparing created_at strings in descending order. This works
        // because the timestamps share one ISO-8601 UTC format, so ":21Z" sorts before ":10Z".
        matching.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        List<String> names = new ArrayList<>();
        for (JsonObject r : matching) {
            // Resolves each reward_id to its reward's name.
            names.add(record("rewards", r.get("reward_id").getAsString()).get("name").getAsString());
        }
        return names;
    }

    /** The rewards named on the list's cards, in order. */
    static List<String> shown(RecyclerView list, List<String> expected) {
        laidOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = text(list.getChildAt(i), R.id.redeemed_item_details);
            // Replaces each card's details text with the first expected name it contains, or keeps
            // the whole text. An unexpected card then shows up in a failed equals. If one name
            // contains another, the earlier one in expected wins.
            names.add(expected.stream().filter(text::contains).findFirst().orElse(text));
        }
        return names;
    }

    static RecyclerView redemptions(AdminActivity admin) {
        return (RecyclerView) tab(admin, 1).findViewById(R.id.redemption_recyclerview);
    }

    @Test
    public void eachStatusListsItsRedemptionsPageByPageWithTheButtonsOfTheStatusAndSearch() throws Exception {
        // Twelve more pending redemptions than a page holds.
        for (int i = 0; i < 12; i++) {
            // Copies redemption 403 and keeps its status and reward. Ids run 900 to 911, and
            // timestamps run from second 10 to second 21, so their order is fixed.
            JsonObject extra = record("redemptions", "403").deepCopy();
            extra.addProperty("id", String.valueOf(900 + i));
            extra.addProperty("user_id", "9");
            extra.addProperty("created_at", "2001-01-01T00:00:" + (10 + i) + "Z");
            backend.state().getAsJsonArray("redemptions").add(extra);
        }
        AdminActivity admin = openFromDrawer(ADMIN, "Admin");
        RecyclerView list = redemptions(admin);
        List<String> pending = rewardsOf("pending");
        // The first page holds ten cards.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(pending.subList(0, 10), shown(list, pending));
        // Gives the list a 600-pixel height so that scrolling by a large amount reaches the end
        // and triggers the next page.
        laidOut(list, 600);
        list.scrollBy(0, 100000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == pending.size());

        Spinner status = (Spinner) tab(admin, 1).findViewById(R.id.spn_filter);
        // Starting from the last status means the first selection differs from the current one
        // (pending, index 0). The loop ends back on pending.
        for (int i = STATUSES.size() - 1; i >= 0; i--) {
            status.setSelection(i);
            // After a status change only the first page is expected, which is min(10, count).
            List<String> expected = rewardsOf(STATUSES.get(i)).subList(0, Math.min(10, rewardsOf(STATUSES.get(i)).size()));
            waitUntil(STATUSES.get(i), () -> shown(list, expected).equals(expected));
            // Assumes every status has at least one redemption; otherwise getChildAt(0) is null.
            View card = list.getChildAt(0);
            // The buttons are rendered as "deny text/approve text", or null when the bottom layout
            // is not VISIBLE, to match the BUTTONS entries.
            String buttons = card.findViewById(R.id.card_bottom_layout).getVisibility() == View.VISIBLE
                    ? text(card, R.id.deny_text) + "/" + text(card, R.id.approve_text) : null;
            assertEquals(STATUSES.get(i), BUTTONS.get(i), buttons);
        }

        admin.findViewById(R.id.action_serach).performClick();
        // A lower-case query must still find the capitalised name.
        admin.getSearchText().setText("jonas weber");
        admin.getSearchText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 1
                && text(list.getChildAt(0), R.id.redeemed_item_details).contains("Jonas Weber"));
    }

    static String status(String id) {
        return record("redemptions", id).get("status").getAsString();
    }

    static JsonObject lastNote(String id) {
        com.google.gson.JsonArray notes = record("redemptions", id).getAsJsonArray("notes");
        // Requires at least one note, since index size - 1 fails on an empty array.
        return notes.get(notes.size() - 1).getAsJsonObject();
    }

    /** Confirms the open approve/deny dialog with the note. */
    static void confirm(String note) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_entered_text)).setText(note);
        // The same confirm step serves both the approve dialog and the deny dialog.
        dialog.findViewById(R.id.approve_or_deny_txt).performClick();
    }

    @Test
    public void approveDenyCompleteAndCancelMoveTheRedemptionsOneOrSeveralWithTheirNote() throws Exception {
        AdminActivity admin = openFromDrawer(ADMIN, "Admin");
        RecyclerView list = redemptions(admin);
        // Waits until every pending redemption in the backend is loaded.
        waitUntil("the pending redemptions", () -> list.getAdapter().getItemCount() == rewardsOf("pending").size());

        row(list, R.id.redeemed_item_details, "Visa Gift Card").findViewById(R.id.approve_layout).performClick();
        confirm("Stock confirmed");
        waitUntil("the approval", () -> status("403").equals("approved")
                && findRow(list, R.id.redeemed_item_details, "Visa Gift Card") == null);
        // The dialog's note is stored on the redemption, with the acting user's id as its author.
        assertEquals("Stock confirmed", lastNote("403").get("message").getAsString());
        assertEquals("1", lastNote("403").get("user_id").getAsString());

        // Approving a behaviour-bonus claim pays its points; denying one changes no balance.
        long before = balance("7", "redemption_balance");
        row(list, R.id.redeemed_item_details, "Refer a New Hire").findViewById(R.id.approve_layout).performClick();
        confirm("");
        waitUntil("the claim's approval", () -> status("411").equals("approved")
                && findRow(list, R.id.redeemed_item_details, "Refer a New Hire") == null);
        // Approving adds the claim's 1000 points to user 7's redemption_balance.
        assertEquals(before + 1000, balance("7", "redemption_balance"));

        // Deny needs a reason: without one the dialog stays with the code's message and nothing moves.
        before = balance("13", "redemption_balance");
        row(list, R.id.redeemed_item_details, "Run a 5K").findViewById(R.id.deny_layout).performClick();
        // A single space counts as no reason, so the dialog stays open and redemption 404 stays
        // pending.
        confirm(" ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please enter a reason for denying this redemption.",
                ((EditText) dialog.findViewById(R.id.user_entered_text)).getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals("pending", status("404"));
        // Confirms again on the same dialog, now with a reason.
        confirm("No photo of the finish line");
        waitUntil("the denial", () -> status("404").equals("disapproved"));
        assertEquals(before, balance("13", "redemption_balance"));

        // Several at once: every paid redemption, through select all.
        Spinner spinner = (Spinner) tab(admin, 1).findViewById(R.id.spn_filter);
        // indexOf keeps the spinner position tied to STATUSES.
        spinner.setSelection(STATUSES.indexOf("paid"));
        waitUntil("the paid redemptions", () -> shown(list, rewardsOf("paid")).equals(rewardsOf("paid")));
        // Select-all, then approve-all, which completes the selected paid redemptions.
        tab(admin, 1).findViewById(R.id.checkbox_text).performClick();
        admin.findViewById(R.id.approve_all_redemptions).performClick();
        confirm("");
        waitUntil("the completions", () -> status("406").equals("delivered") && status("412").equals("delivered"));
        // No paid redemptions remain, so the list empties.
        waitUntil("the emptied list", () -> list.getAdapter().getItemCount() == 0);

        // One chosen by a long press, cancelled with a reason: the points go back.
        spinner.setSelection(STATUSES.indexOf("approved"));
        waitUntil("the approved redemptions", () -> shown(list, rewardsOf("approved")).equals(rewardsOf("approved")));
        before = balance("5", "redemption_balance");
        row(list, R.id.redeemed_item_details, "Acme Hoodie").findViewById(R.id.card_layout).performLongClick();
        // Deny-all acts only on the long-pressed card: 402 is cancelled while 403 stays approved.
        admin.findViewById(R.id.deny_all_redemptions).performClick();
        confirm("Size out of stock");
        waitUntil("the cancellation", () -> status("402").equals("canceled"));
        assertEquals("approved", status("403"));
        // Cancelling returns the 3000 points to user 5.
        assertEquals(before + 3000, balance("5", "redemption_balance"));
        waitUntil("the list without it", () -> shown(list, rewardsOf("approved")).equals(rewardsOf("approved")));
    }

    @Test
    public void aRedemptionsNotesAndANewOneThatTheServerKeepsWithItsAuthorAndTime() throws Exception {
        AdminActivity admin = openFromDrawer(ADMIN, "Admin");
        RecyclerView list = redemptions(admin);
        waitUntil("the pending redemptions", () -> list.getAdapter().getItemCount() == rewardsOf("pending").size());
        View card = row(list, R.id.redeemed_item_details, "Visa Gift Card");
        // The card's count matches the two stored notes.
        assertEquals("Notes (2)", text(card, R.id.notes_text));
        card.findViewById(R.id.notes_text).performClick();
        // The intent is kept so the result can be handed back later.
        Intent intent = nextStartedActivity(admin);
        RedemptionNotesActivity notes = start(intent);
        ListView rows = (ListView) notes.findViewById(R.id.notes_listView);
        waitUntil("the notes", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("2 Notes", text(notes, R.id.notes_header_title));
        assertEquals("Ben Carter", text(rows.getAdapter().getView(0, null, rows), R.id.notes_username));

        // The note mixes &, :, +, # and %, and must be stored unchanged.
        String note = "Tom & Jerry: +1 #ok, 100% sure";
        ((EditText) notes.findViewById(R.id.addnote_text)).setText(note);
        notes.findViewById(R.id.sendnote_icon_text).performClick();
        waitUntil("the kept note", () -> record("redemptions", "403").getAsJsonArray("notes").size() == 3);
        assertEquals(note, lastNote("403").get("message").getAsString());
        assertEquals("1", lastNote("403").get("user_id").getAsString());
        // The server stamps created_at itself, so it must fall within the last minute.
        assertTrue(Instant.parse(lastNote("403").get("created_at").getAsString()).isAfter(Instant.now().minusSeconds(60)));
        // The screen asks again 3 s after the reply.
        waitUntil("the reloaded notes", () -> {
            // Each poll advances the main looper 500 ms so that the 3 s reload can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return rows.getAdapter().getCount() == 3;
        });
        assertEquals(note, text(rows.getAdapter().getView(2, null, rows), R.id.expandable_text));

        notes.onBackPressed();
        // The result is delivered to the admin screen by hand, which makes the card's count
        // refresh to 3.
        shadowOf(admin).receiveResult(intent, Activity.RESULT_OK, shadowOf(notes).getResultIntent());
        waitUntil("the new count", () -> text(row(list, R.id.redeemed_item_details, "Visa Gift Card"), R.id.notes_text).equals("Notes (3)"));
    }
}
