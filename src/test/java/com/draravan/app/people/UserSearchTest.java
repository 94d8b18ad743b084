/*
 * Drives the people search screen opened from the drawer: a name fragment finds a coworker, who is
 * followed and then opened, and a search with no match shows the empty state. The directory
 * feature is switched off in the backend before the app starts, and each search is fired through
 * the text field's IME search action.
 */
package com.draravan.app.people;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.draravan.app.R;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.activities.UsersSearchActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserSearchTest extends PeopleTest {

    @Test
    public void aNameFindsCoworkersToFollowAndOpenAndNoMatchShowsTheEmptyState() throws Exception {
        // This is changed before feed(USER) starts the app, so the company features the app loads
        // already carry it.
        backend.state().getAsJsonObject("company").getAsJsonObject("features").addProperty("directory", false);
        Activity home = feed(USER);
        drawerRow(home, "Search People").performClick();
        UsersSearchActivity search = start(nextStartedActivity(home));
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_users);

        search(search, "b");
        // The signed-in user's own name also contains "b", so a single result shows that search
        // leaves oneself out.
        waitUntil("the coworkers found, oneself left out", () -> list.getAdapter().getItemCount() == 1);
        View ben = row(list, R.id.ff_username, "Ben Carter");
        assertEquals("People Operations Lead", text(ben, R.id.ff_user_role));
        assertEquals("Follow", text(ben, R.id.tv_follow_unfollow_text));
        ben.findViewById(R.id.tv_follow_unfollow_icon).performClick();
        // The row is looked up again on each check instead of reusing the earlier view, because
        // the row may be rebound after the follow.
        waitUntil("following Ben", () -> "Unfollow".equals(text(row(list, R.id.ff_username, "Ben Carter"), R.id.tv_follow_unfollow_text)));
        // "2" is the id of the coworker just followed, and it is the same id the profile intent
        // carries below.
        assertTrue(following("9").contains("2"));

        row(list, R.id.ff_username, "Ben Carter").findViewById(R.id.ff_username).performClick();
        Intent profile = nextStartedActivity(search);
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("user_id"));

        search(search, "zed");
        waitUntil("the empty state", () -> search.findViewById(R.id.tv_no_data_msg).getVisibility() == View.VISIBLE);
        assertEquals("No results found.", text(search, R.id.tv_no_data_msg));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The search runs from the editor action, so the text is set first and IME_ACTION_SEARCH is
     * then sent to the same field.
     */
    private static void search(UsersSearchActivity search, String name) {
        EditText field = (EditText) search.findViewById(R.id.search_text);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
