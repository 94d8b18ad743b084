/*
 * Tests the per-user and per-tag post lists of UserProfileIndividualActivityFeeds, opened with the
 * intents that fromProfile builds. The post_type extra picks the list, the spinner picks its
 * filter, and api_version picks which server lists are read. The last test leaves api_version out,
 * so the session's feed version decides. After those lists have loaded, that version reads 2.
 */
package com.draravan.app.feed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.activities.UserProfileIndividualActivityFeeds;
import com.draravan.app.datamodels.TagsDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class UserFeedsTest extends FeedScreens {

    private static final String JONAS = "jonas.weber@acme.example";
    /**
     * The tag is parsed from JSON into the model the tag screen passes, with id 11 and the name
     * that the cards show.
     */
    private static final TagsDataModel TEAMWORK = new Gson().fromJson(
            "{\"id\":\"11\",\"name\":\"Teamwork\",\"type\":\"PreferredTag\",\"count\":2}", TagsDataModel.class);

    @Test
    public void theRecognitionsAndRedemptionsOfAUserWithTheirFilters() throws Exception {
        signIn(USER);
        UserProfileIndividualActivityFeeds recognitions = start(fromProfile("postfilter_recognition", null));
        RecyclerView list = recognitions.findViewById(R.id.rv_feeds);
        waitUntil("her recognitions", () -> ids(list).equals(Arrays.asList("206", "201", "202", "203", "204")));
        assertEquals("Recognition", ((TextView) recognitions.findViewById(R.id.toolbar_title)).getText().toString());
        Spinner filter = recognitions.findViewById(R.id.spn_filter);
        // Position 1 keeps only the recognitions the user sent and position 2 only those she
        // received; together they make up the unfiltered list.
        filter.setSelection(1, false);
        waitUntil("the ones she sent", () -> ids(list).equals(Arrays.asList("204")));
        filter.setSelection(2, false);
        waitUntil("the ones she received", () -> ids(list).equals(Arrays.asList("206", "201", "202", "203")));

        UserProfileIndividualActivityFeeds redemptions = start(fromProfile("postfilter_redemptions", null));
        RecyclerView redeemed = redemptions.findViewById(R.id.rv_feeds);
        waitUntil("her redemptions", () -> ids(redeemed).equals(Arrays.asList("220", "222")));
        ((Spinner) redemptions.findViewById(R.id.spn_filter)).setSelection(2, false);
        // The redemptions list has nothing under this filter, so it shows the quiet-feed message
        // in a dialog and no rows.
        waitUntil("no behaviour bonus", () -> "It's quiet in here. Be the first to recognize a coworker!".equals(dialogText()));
        assertEquals(0, ids(redeemed).size());
    }

    @Test
    public void aTagsPostsAreListedPageByPage() throws Exception {
        addPosts(55);
        signIn(JONAS);
        UserProfileIndividualActivityFeeds tag = start(fromProfile("Getsingletag", TEAMWORK));
        RecyclerView list = tag.findViewById(R.id.rv_feeds);
        // The tag list pages at 50 like the feed. The second page brings it to 56, and the last
        // row, at index 55, is the last added post, 1054.
        waitForPosts(list, 50);
        assertEquals("201", ids(list).get(0));
        scrollToEnd(list);
        waitForPosts(list, 56);
        assertEquals("1054", ids(list).get(55));
    }

    @Test
    public void listsOpenedBeforeAnyFeedComeFromTheOlderLists() throws Exception {
        signIn(JONAS);
        // A version of 0 means no feed has set the session's version yet.
        assertEquals(0, YeiSessionData.getFeedApiVersion());
        // as TagsFragment opens it: no api_version, so the session's (none yet) decides
        Intent fromTags = fromProfile("Getsingletag", TEAMWORK);
        // Without the extra, the screen takes the session's version, which is why the older lists
        // are read.
        fromTags.removeExtra("api_version");
        UserProfileIndividualActivityFeeds tag = start(fromTags);
        RecyclerView list = tag.findViewById(R.id.rv_feeds);
        waitUntil("the tag's posts", () -> ids(list).equals(Arrays.asList("201")));
        assertEquals("Alice Morgan recognized Isla Brown and 1 other", text(list, 0, R.id.recognition_post_user_info));
        assertEquals("Teamwork", text(list, 0, R.id.tv_feed_tag));
        assertEquals("Java", text(list, 0, R.id.tv_skill_tag));

        // a birthday row's recognitions, on the same older lists
        UserProfileIndividualActivityFeeds isla = start(new Intent(RuntimeEnvironment.getApplication(), UserProfileIndividualActivityFeeds.class)
                .putExtra("post_type", "BIRORANN").putExtra("user_id", "9"));
        RecyclerView hers = isla.findViewById(R.id.rv_feeds);
        waitUntil("her recognitions", () -> ids(hers).equals(Arrays.asList("206", "201", "202", "203", "204")));
        ((Spinner) isla.findViewById(R.id.spn_filter)).setSelection(1, false);
        waitUntil("the ones she sent", () -> ids(hers).equals(Arrays.asList("204")));
        // Once these lists have loaded, the session's feed version has become 2.
        assertEquals(2, YeiSessionData.getFeedApiVersion());
    }

    /** The intent UserProfileFragment opens a list of the signed-in user's with. */
    private static Intent fromProfile(String postType, TagsDataModel tag) {
        // Reads the signed-in user from the session, so each test signs in before calling it. Both
        // the user model and its id are passed along.
        return new Intent(RuntimeEnvironment.getApplication(), UserProfileIndividualActivityFeeds.class)
                .putExtra("post_type", postType).putExtra("user_id", YeiSessionData.getUserData().getId())
                .putExtra("USER_PROFILE_DATA", YeiSessionData.getUserData()).putExtra("message", "CurrentUser")
                .putExtra("TAGS_DATA", tag).putExtra("api_version", 3);
    }
}
