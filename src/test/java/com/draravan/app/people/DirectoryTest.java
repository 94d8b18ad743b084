/*
 * Drives the people directory through its RecyclerView and reads the loaded rows back as names
 * through the adapter's sections. Each test signs in as USER and opens the directory from the
 * drawer. One test pages through a longer list, re-sorts it by last name, searches and opens a
 * profile. Another recognises a swiped row and then a reviewed bulk selection, and the last checks
 * the bulk selection cap. Coworkers from addUsers must go into the fake backend's state before
 * openDirectory, since the directory's fetches read that state.
 */
package com.draravan.app.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.draravan.app.R;
import com.draravan.app.activities.PeopleDirectoryActivity;
import com.draravan.app.activities.SendRecognitionActivity;
import com.draravan.app.activities.UserProfileActivity;
import com.draravan.app.adapters.DirectorySectionsAdapter;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.fragments.UsersSelectedFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DirectoryTest extends PeopleTest {

    @Test
    public void everyoneSortedInSectionsPageByPageSearchedAndOpened() throws Exception {
        // The 45 added coworkers push the list past one page: the first fetch shows 50 names and
        // the second brings the total to 57.
        addUsers(45);
        PeopleDirectoryActivity directory = openDirectory();
        RecyclerView list = (RecyclerView) directory.findViewById(R.id.directory_recyclerView);
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(50, users(list).size());
        // row fails the test when no row carries this text, so these calls assert that the A and O
        // section headers exist.
        row(list, R.id.section_title, "A");
        assertEquals("HR Director", text(row(list, R.id.username, "Alice Morgan"), R.id.user_role));
        row(list, R.id.section_title, "O");

        // The huge scroll carries the laid-out list to its end, where the next page is fetched.
        laidOut(list, 470).scrollBy(0, 100000);
        waitUntil("the second page", () -> users(list).size() == 57);
        // The list ends with the added coworker numbered 45, at index 56, the last of 57; zero
        // padding keeps the added names in numeric order.
        assertEquals("Olivia Tan 45", users(list).get(56));

        ((Spinner) directory.findViewById(R.id.spn_filter)).setSelection(1);
        // Picking the spinner's second entry re-sorts by last name, so the first name now comes
        // from the B section.
        waitUntil("sorted by last name", () -> users(list).get(0).equals("Isla Brown"));
        assertEquals("B", ((DirectorySectionsAdapter) list.getAdapter()).getSections().get(0).getHeader());
        assertEquals("Ben Carter", users(list).get(1));

        ((EditText) directory.findViewById(R.id.autocomplete_search_people)).setText("nguy");
        // Advancing the main looper's clock by 700 ms lets any search posted with a delay run
        // before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitUntil("the search", () -> users(list).equals(Arrays.asList("Chloe Nguyen")));
        // Tapping the row's root layout opens the profile and passes the user's id as a string
        // extra.
        row(list, R.id.username, "Chloe Nguyen").findViewById(R.id.item_root_lyt).performClick();
        Intent chloe = nextStartedActivity(directory);
        assertEquals(UserProfileActivity.class.getName(), chloe.getComponent().getClassName());
        assertEquals("3", chloe.getStringExtra("user_id"));
    }

    @Test
    public void aSwipedRowRecognisesOnePersonAndSelectedRowsRecogniseThemTogether() throws Exception {
        PeopleDirectoryActivity directory = openDirectory();
        RecyclerView list = (RecyclerView) directory.findViewById(R.id.directory_recyclerView);
        waitUntil("the directory", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        View ben = row(list, R.id.username, "Ben Carter");
        View row = ben.findViewById(R.id.item_root_lyt);
        // A left swipe slides the row's front layout past its left edge, which the negative left
        // confirms, and exposes the recognition action tapped next.
        swipeLeft(ben.findViewById(R.id.swipe_layout));
        assertTrue(row.getLeft() < 0);
        ben.findViewById(R.id.rel_sendRecognition).performClick();
        Intent single = nextStartedActivity(directory);
        assertEquals(SendRecognitionActivity.class.getName(), single.getComponent().getClassName());
        // The single recipient travels as a serialized UserDataModel, and id 2 belongs to this
        // row's user.
        assertEquals("2", ((UserDataModel) single.getSerializableExtra("send recognition to user")).getId());

        // After the floating bulk-selection button is tapped, row taps add people to the selection
        // counted in tv_user.
        directory.findViewById(R.id.float_bulk_selction).performClick();
        for (String name : new String[]{"Ben Carter", "Chloe Nguyen", "Mia Rossi", "Isla Brown"}) {
            row(list, R.id.username, name).findViewById(R.id.item_root_lyt).performClick();
        }
        // Four rows are tapped but only three are counted, shown with two digits; the ids checked
        // at the end show that the Isla Brown tap added nobody.
        assertEquals("03", text(directory, R.id.tv_user));
        directory.findViewById(R.id.rel_view_selections).performClick();
        // Idling commits the fragment transaction started by the tap, so the review fragment is in
        // the container.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment review = directory.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(review instanceof UsersSelectedFragment);
        assertEquals(3, ((RecyclerView) review.getView().findViewById(R.id.recyclerview_usersselected)).getAdapter().getItemCount());
        // Popping the back stack returns to the directory with the selection kept for Next.
        directory.getSupportFragmentManager().popBackStackImmediate();

        directory.findViewById(R.id.rel_next).performClick();
        Intent together = nextStartedActivity(directory);
        List<String> ids = new ArrayList<>();
        for (Object user : (List<?>) together.getSerializableExtra("send recognition to user list")) {
            ids.add(((UserDataModel) user).getId());
        }
        // The list extra carries the three chosen ids in the order their rows were tapped.
        assertEquals(Arrays.asList("2", "3", "13"), ids);
    }

    @Test
    public void moreThanFiftySelectedStopsNext() throws Exception {
        addUsers(45);
        PeopleDirectoryActivity directory = openDirectory();
        RecyclerView list = (RecyclerView) directory.findViewById(R.id.directory_recyclerView);
        waitUntil("the first page", () -> list.getAdapter() != null && users(list).size() == 50);
        laidOut(list, 470).scrollBy(0, 100000);
        // All 57 names must be loaded before users(list) can supply the first 52.
        waitUntil("the second page", () -> users(list).size() == 57);
        directory.findViewById(R.id.float_bulk_selction).performClick();
        // 52 rows, oneself among them: nobody can recognise themselves, so 51 are selected.
        for (String name : users(list).subList(0, 52)) {
            row(list, R.id.username, name).findViewById(R.id.item_root_lyt).performClick();
        }
        // The count of 51 is one over fifty, so the error message shows and Next stops taking
        // taps.
        assertEquals("51", text(directory, R.id.tv_user));
        assertEquals(View.VISIBLE, directory.findViewById(R.id.rel_error_message).getVisibility());
        assertFalse(directory.findViewById(R.id.rel_next).isClickable());
    }

    /** A finger drawn from the row's right edge to its left. */
    private static void swipeLeft(View view) {
        // Every event shares this down time, and each move is stamped 10 ms after the one before.
        long time = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        // The finger starts 10 px inside the right edge at half height; ten moves of 25 px each,
        // then the release, leave it 250 px to the left.
        int right = view.getWidth() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, right - i * 25, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, right - 250, y, 0));
        // Idling runs whatever the gesture posted to the main looper, so the row's new position
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PeopleDirectoryActivity openDirectory() throws Exception {
        // feed(USER) gives the signed-in user's home screen, and its drawer's People row starts
        // the directory, which start launches and returns.
        Activity home = feed(USER);
        drawerRow(home, "People").performClick();
        return start(nextStartedActivity(home));
    }

    /** Coworkers "Olivia Tan 01" ... with no start date, job title or picture. */
    private static void addUsers(int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject u = new JsonObject();
            // Ids start at 101 and every email carries the number, so each added coworker is
            // distinct.
            u.addProperty("id", String.valueOf(100 + i));
            u.addProperty("email", "olivia.tan" + i + "@acme.example");
            u.addProperty("first_name", "Olivia");
            // Zero padding makes the last names sort as numbers: Tan 09 comes before Tan 10, while
            // Tan 9 would sort after it.
            u.addProperty("last_name", String.format("Tan %02d", i));
            u.addProperty("status", "active");
            u.add("roles", new JsonArray());
            u.add("following", new JsonArray());
            // The fetches list whatever is in the fake backend's users array, so appending here
            // adds rows to the directory.
            backend.state().getAsJsonArray("users").add(u);
        }
    }

    /** The names the directory lists, in order. */
    private static List<String> users(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Sections are walked in order and their users flattened, so the size counts the rows
        // loaded so far and the order is the screen's.
        for (DirectorySectionsAdapter.Section section : ((DirectorySectionsAdapter) list.getAdapter()).getSections()) {
            for (UserDataModel user : section.getUsersList()) {
                names.add(user.getName());
            }
        }
        return names;
    }
}
