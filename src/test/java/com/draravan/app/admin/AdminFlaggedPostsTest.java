/*
 * Checks the admin screen's third tab, the flagged posts list, against the fake backend's JSON
 * state. The static helpers fall into two groups: awaitingReview and hidden read the backend,
 * while badge, shows and card read the views. flagged opens the tab and waits until the adapter
 * count and the badge both equal the backend's count of posts awaiting review, so every test
 * starts from a settled list. Each test then clicks cards, dialogs or select-all and polls with
 * waitUntil until the backend and the screen agree.
 */
package com.draravan.app.admin;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.AdminActivity;
import com.draravan.app.activities.CommentsHighFivesActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The flag badge, the flagged posts tab, dismissing a flag, hiding and showing posts. */
public class AdminFlaggedPostsTest extends AdminTest {

    /** Whether a post of the backend has a flag no one has dismissed. */
    static boolean awaitingReview(String postId) {
        // One flag without dismissed_at is enough. A post whose flags array is empty never awaits
        // review. For example, flags [{dismissed_at…}, {}] returns true at the second entry.
        for (JsonElement flag : record("posts", postId).getAsJsonArray("flags")) {
            if (!flag.getAsJsonObject().has("dismissed_at")) {
                return true;
            }
        }
        return false;
    }

    static int awaitingReview() {
        // Counts every post in the backend, hidden ones included. The list and the badge are
        // compared against this total.
        int count = 0;
        for (JsonElement p : backend.state().getAsJsonArray("posts")) {
            count += awaitingReview(p.getAsJsonObject().get("id").getAsString()) ? 1 : 0;
        }
        return count;
    }

    static boolean hidden(String postId) {
        return record("posts", postId).get("hidden").getAsBoolean();
    }

    static String badge(AdminActivity admin) {
        // The badge lives in the custom view of the tab at index 2, so the tab layout must hold at
        // least three tabs.
        View tab = ((TabLayout) admin.findViewById(R.id.tab_layout)).getTabAt(2).getCustomView();
        // When the badge container is not VISIBLE the result is "", so a hidden badge never equals
        // a number's text.
        return tab.findViewById(R.id.fl_flag_count).getVisibility() == View.VISIBLE ? text(tab, R.id.flagCount) : "";
    }

    static boolean shows(View view, String text) {
        // Only visible TextViews match, by substring. A GONE or INVISIBLE TextView never matches,
        // even when it holds the text.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString().contains(text);
        }
        // Walks the tree depth-first and stops at the first match. The visibility of the groups
        // themselves is not checked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The card showing the text, or null. */
    static View card(RecyclerView list, String text) {
        // Lays the list out first so its children exist. Only attached children are searched, so a
        // card outside the laid-out area gives null.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the flagged posts tab as the admin once its list and badge are in. */
    static RecyclerView flagged(AdminActivity admin) {
        RecyclerView list = (RecyclerView) tab(admin, 2).findViewById(R.id.redemption_recyclerview);
        // Both conditions must hold, so both the list load and the badge load have finished. With
        // three posts awaiting review, that means 3 adapter items and the badge "3".
        waitUntil("the flagged posts", () -> list.getAdapter().getItemCount() == awaitingReview()
                && badge(admin).equals(String.valueOf(awaitingReview())));
        return list;
    }

    /**
     * Card texts the tests use to find each flagged post's card.
     */
    static final String MIA = "Mia spotted a privacy problem";
    static final String HOODIE = "Acme Hoodie";
    static final String DUPLICATE = "Daniel Okafor";

    @Test
    public void theFlaggedTabListsThePostsAwaitingReviewWithTheBadgeSearchAndACardsFlags() throws Exception {
        AdminActivity admin = openFromDrawer(ADMIN, "Admin");
        RecyclerView list = flagged(admin);
        assertEquals("3", badge(admin));
        for (String post : new String[]{MIA, HOODIE, DUPLICATE}) {
            // Each of the three cards reports one note.
            assertTrue(post, shows(card(list, post), "Notes (1)"));
        }
        // A hidden post offers only Show and says it is hidden.
        View hiddenCard = card(list, DUPLICATE);
        // A hidden card shows "Hidden" in its points slot and keeps only the Show toggle.
        assertEquals("Hidden", text(hiddenCard, R.id.tv_feed_pts));
        assertEquals(View.GONE, hiddenCard.findViewById(R.id.dismiss_or_cancel_text).getVisibility());
        assertEquals("Show Post", text(hiddenCard, R.id.show_or_hide_text));
        assertEquals("Dismiss Flag", text(card(list, MIA), R.id.dismiss_or_cancel_text));

        // Search runs through the activity's search field and the IME search action, and should
        // narrow the list to the one matching card.
        admin.findViewById(R.id.action_serach).performClick();
        admin.getSearchText().setText("Mia Rossi");
        admin.getSearchText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> list.getAdapter().getItemCount() == 1 && card(list, MIA) != null);

        // The card's notes: who flagged the post and why.
        card(list, MIA).findViewById(R.id.notes_text).performClick();
        // The notes click starts another activity. start launches the captured intent so its flags
        // list can be read.
        CommentsHighFivesActivity notes = start(nextStartedActivity(admin));
        RecyclerView flags = (RecyclerView) notes.findViewById(R.id.rv_commented_users);
        waitUntil("the flags", () -> card(flags, "Jonas Weber") != null);
        assertTrue(shows(card(flags, "Jonas Weber"), "It names a customer."));
    }

    @Test
    public void aCardsDismissTakesThatPostOffTheListLeavesItVisibleAndRefreshesTheBadge() throws Exception {
        AdminActivity admin = openFromDrawer(ADMIN, "Admin");
        RecyclerView list = flagged(admin);
        // Another post is selected: the card's button still acts on its own post.
        card(list, MIA).findViewById(R.id.itemCheck).performClick();
        // Clicks the HOODIE card's own dismiss area while a different card is checked.
        card(list, HOODIE).findViewById(R.id.dismiss_layout).performClick();
        // The badge should drop from 3 to 2 once the card leaves.
        waitUntil("the dismissal", () -> card(list, HOODIE) == null && badge(admin).equals("2"));
        // The dismissed post no longer awaits review yet stays unhidden, and the checked card's
        // post still awaits review.
        assertFalse(awaitingReview("221"));
        assertFalse(hidden("221"));
        assertTrue(awaitingReview("204"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void hidingAndShowingOnePostOrSeveral() throws Exception {
        AdminActivity admin = openFromDrawer(ADMIN, "Admin");
        RecyclerView list = flagged(admin);

        // On an unhidden card, show_layout opens a confirmation dialog whose button reads "Hide
        // Post".
        card(list, MIA).findViewById(R.id.show_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Hide Post", ((TextView) confirm.findViewById(R.id.approve_or_deny_txt)).getText().toString());
        confirm.findViewById(R.id.approve_or_deny_txt).performClick();
        waitUntil("the hidden post", () -> hidden("204") && "Hidden".equals(text(card(list, MIA), R.id.tv_feed_pts)));
        // Only the clicked card's post was hidden.
        assertFalse(hidden("221"));
        // On a hidden card the "Hidden" label itself shows the post again, and no dialog is
        // confirmed here.
        card(list, MIA).findViewById(R.id.tv_feed_pts).performClick();
        waitUntil("the shown post", () -> !hidden("204") && "Dismiss Flag".equals(text(card(list, MIA), R.id.dismiss_or_cancel_text)));

        // Select-all, then hide-all, then confirm in the dialog.
        tab(admin, 2).findViewById(R.id.checkbox_text).performClick();
        admin.findViewById(R.id.hide_all_redemptions).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.approve_or_deny_txt).performClick();
        waitUntil("the hidden posts", () -> hidden("204") && hidden("221") && hidden("207"));
        // This card carries the label in tv_feed_redeemed_pts, a different view id from the MIA
        // card's tv_feed_pts.
        waitUntil("their cards", () -> "Hidden".equals(text(card(list, HOODIE), R.id.tv_feed_redeemed_pts)));

        // Select-all is clicked again before show-all, and no dialog is confirmed for showing.
        tab(admin, 2).findViewById(R.id.checkbox_text).performClick();
        admin.findViewById(R.id.show_all_redemptions).performClick();
        waitUntil("the shown posts", () -> !hidden("204") && !hidden("221") && !hidden("207"));
        // Hiding never settles a flag: the posts still await review.
        assertEquals(3, awaitingReview());
    }
}
