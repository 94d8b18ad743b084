// Stands in for the backend's the activity feed: posts lists, filters, search, single posts, a user's and a tag's posts, special events, company-wide alerts.
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static com.draravan.backend.BackendServer.*;

/**
 * The post lists the feed screens read: the v3 list (GET v3/posts, {"posts":[...]}) with its
 * filters, search, ids[] and paging, and the v2 lists (GET 2/posts, a bare array) the user and tag
 * feeds fall back to. Posts come newest first; hidden ones are left out. Every post is rendered by
 * {@link #postJson}, a superset of the v2 and v3 keys (ActivityFeedsData). Special events and the
 * company-wide alerts (list and seen) are served by StartupArea.
 */
class FeedArea implements BackendServer.Area {

    private static final List<String> RECOGNITION_TYPES = List.of("recognition", "auto_award_birthday",
            "auto_award_anniversary", "birthday", "anniversary");

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/v3/posts", this::postsV3);
        s.api("GET", "/api/2/posts", this::postsV2);
    }

    /**
     * post_type_filters[], include_special_events (public|all; without it special-event posts are
     * left out), following_filter, search_text ("[search_str]" is none), user_id_filter with
     * user_post_relation_filter (sent|received), redemption_type_filters[] (rewards|behavior_bonus),
     * core_value_filter, skill_filter, ids[]; page and per_page when a page is asked for.
     */
    private Res postsV3(Req r) {
        List<Predicate<JsonObject>> rules = new ArrayList<>();
        List<String> types = r.queries("post_type_filters[]");
        if (!types.isEmpty()) {
            rules.add(p -> types.contains(str(p, "type")));
        }
        String special = r.query("include_special_events");
        rules.add(p -> !isSpecial(p) || "all".equals(special) || "public".equals(special) && "public".equals(str(p, "privacy")));
        if ("true".equals(r.query("following_filter"))) {
            rules.add(p -> involves(p, strings(r.user, "following")));
        }
        String userId = r.query("user_id_filter");
        if (userId != null) {
            rules.add(relation(userId, r.query("user_post_relation_filter")));
        }
        List<String> kinds = r.queries("redemption_type_filters[]");
        if (!kinds.isEmpty()) {
            rules.add(p -> kinds.contains(isBehaviorBonus(p) ? "behavior_bonus" : "rewards"));
        }
        String coreValue = r.query("core_value_filter");
        if (coreValue != null) {
            rules.add(p -> coreValue.equals(str(p, "company_tag_id")));
        }
        String skill = r.query("skill_filter");
        if (skill != null) {
            rules.add(p -> strings(p, "skill_ids").contains(skill));
        }
        List<String> ids = r.queries("ids[]");
        if (!ids.isEmpty()) {
            rules.add(p -> ids.contains(str(p, "id")));
        }
        List<JsonObject> matching = select(r, rules);
        int perPage = r.queryInt("per_page", 50);
        List<JsonObject> shown = r.query("page") == null ? matching : page(matching, r.queryInt("page", 1), perPage);
        JsonObject body = obj("posts", render(shown, r.userId()));
        if (!"true".equals(r.query("without_pagination"))) {
            body.add("meta", obj("pagination", pagination(r.queryInt("page", 1), perPage, matching.size())));
        }
        return ok(body);
    }

    /**
     * user_profile (posts by or to the user) with filters[] (postfilter_recognition|
     * postfilter_redemptions|postfilter_following|postfilter_all), or user with filter (sent|received|
     * spend_point_redemptions|behavior_bonus_redemptions); tag (a core value or skill id),
     * search_text, page, per_page. A bare array.
     */
    private Res postsV2(Req r) {
        List<Predicate<JsonObject>> rules = new ArrayList<>();
        String profile = r.query("user_profile");
        if (profile != null) {
            rules.add(relation(profile, null));
        }
        for (String filter : r.queries("filters[]")) {
            if (filter.equals("postfilter_recognition")) {
                rules.add(p -> RECOGNITION_TYPES.contains(str(p, "type")));
            } else if (filter.equals("postfilter_redemptions")) {
                rules.add(p -> "redeem_points".equals(str(p, "type")));
            } else if (filter.equals("postfilter_following")) {
                rules.add(p -> involves(p, strings(r.user, "following")));
            }
        }
        String user = r.query("user");
        if (user != null) {
            String filter = r.query("filter") == null ? "" : r.query("filter");
            if (filter.endsWith("_redemptions")) {
                boolean bonus = filter.startsWith("behavior_bonus");
                rules.add(p -> "redeem_points".equals(str(p, "type")) && user.equals(str(p, "from_id")) && isBehaviorBonus(p) == bonus);
            } else {
                rules.add(p -> RECOGNITION_TYPES.contains(str(p, "type")));
                rules.add(relation(user, filter));
            }
        }
        String tag = r.query("tag");
        if (tag != null) {
            rules.add(p -> tag.equals(str(p, "company_tag_id")) || strings(p, "skill_ids").contains(tag));
        }
        List<JsonObject> matching = select(r, rules);
        return ok(render(page(matching, r.queryInt("page", 1), r.queryInt("per_page", 50)), r.userId()));
    }

    /** The visible posts (not hidden) that pass every rule and the search, newest first. */
    private List<JsonObject> select(Req r, List<Predicate<JsonObject>> rules) {
        String search = r.query("search_text");
        String word = search == null || search.trim().isEmpty() || search.equals("[search_str]")
                ? null : search.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject p : objects(s.list("posts"))) {
            if (bool(p, "hidden") || (word != null && !searchText(p).contains(word))
                    || !rules.stream().allMatch(rule -> rule.test(p))) {
                continue;
            }
            matching.add(p);
        }
        matching.sort(Comparator.comparing((JsonObject p) -> instant(str(p, "created_at"))).reversed());
        return matching;
    }

    private JsonArray render(List<JsonObject> posts, String currentUserId) {
        JsonArray out = new JsonArray();
        for (JsonObject p : posts) {
            out.add(postJson(s, p, currentUserId));
        }
        return out;
    }

    /** The message without its markup, the sender's and the recipients' names, lower case. */
    private String searchText(JsonObject p) {
        StringBuilder text = new StringBuilder(str(p, "message") == null ? "" : str(p, "message").replaceAll("<[^>]*>", " "));
        List<String> people = new ArrayList<>(strings(p, "to_ids"));
        people.add(str(p, "from_id"));
        for (String id : people) {
            JsonObject u = s.userById(id);
            if (u != null) {
                text.append(' ').append(fullName(u));
            }
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /** Posts sent by the user (sent), received by them (received), or either (anything else). */
    private static Predicate<JsonObject> relation(String userId, String relation) {
        boolean sent = "sent".equals(relation);
        boolean received = "received".equals(relation);
        return p -> (!received && userId.equals(str(p, "from_id"))) || (!sent && strings(p, "to_ids").contains(userId));
    }

    private static boolean involves(JsonObject p, List<String> userIds) {
        if (userIds.contains(str(p, "from_id"))) {
            return true;
        }
        for (String to : strings(p, "to_ids")) {
            if (userIds.contains(to)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSpecial(JsonObject p) {
        return str(p, "special_event") != null || str(p, "type").startsWith("auto_award_");
    }

    private boolean isBehaviorBonus(JsonObject p) {
        JsonObject redemption = s.find("redemptions", str(p, "redemption_id"));
        JsonObject reward = redemption == null ? null : s.find("rewards", str(redemption, "reward_id"));
        return reward != null && RewardsArea.isEarn(reward);
    }

    /**
     * A post as ActivityFeedsData reads it, with both the v2 keys (to, tags, flagged, high_fived,
     * image_url) and the v3 ones (primary_recipient, to_ids, company_tag, skills, flags, high_five_ids,
     * image_medium_url). Never null: from, type, created_at, message, privacy, source and the lists;
     * company_tag is {} when the post has none. The current user decides high_fived and flagged.
     */
    static JsonObject postJson(BackendServer s, JsonObject post, String currentUserId) {
        JsonArray to = users(s, strings(post, "to_ids"));
        JsonArray highFives = users(s, strings(post, "high_five_ids"));
        JsonObject sender = s.userById(str(post, "from_id"));
        JsonObject companyTag = s.find("tags", str(post, "company_tag_id"));
        JsonArray skills = new JsonArray();
        for (String skillId : strings(post, "skill_ids")) {
            JsonObject skill = s.find("skills", skillId);
            if (skill != null) {
                skills.add(tagJson(skill));
            }
        }
        JsonArray tags = new JsonArray();
        if (companyTag != null) {
            tags.add(tagJson(companyTag));
        }
        tags.addAll(skills);
        JsonArray flags = new JsonArray();
        boolean flagged = false;
        JsonElement postFlags = post.get("flags");
        for (JsonObject f : postFlags == null || !postFlags.isJsonArray() ? new ArrayList<JsonObject>() : objects(postFlags.getAsJsonArray())) {
            flags.add(obj("user_id", str(f, "user_id"), "message", str(f, "message"), "created_at", str(f, "created_at")));
            flagged |= str(f, "user_id").equals(currentUserId);
        }
        JsonArray comments = new JsonArray();
        JsonElement postComments = post.get("comments");
        for (JsonObject c : postComments == null || !postComments.isJsonArray() ? new ArrayList<JsonObject>() : objects(postComments.getAsJsonArray())) {
            JsonObject from = s.userById(str(c, "from_id"));
            comments.add(obj("id", str(c, "id"), "message", str(c, "message"), "created_at", str(c, "created_at"),
                    "from_id", str(c, "from_id"), "from", from == null ? null : s.userJson(from),
                    "hidden", bool(c, "hidden"), "parent", str(c, "parent"), "date", str(c, "created_at")));
        }
        String privacy = str(post, "privacy") == null ? "public" : str(post, "privacy");
        JsonObject o = obj("id", str(post, "id"), "type", str(post, "type"), "created_at", str(post, "created_at"),
                "message", str(post, "message") == null ? "" : str(post, "message"), "points", num(post, "points"),
                "privacy", privacy, "private", privacy.equals("private"), "hidden", bool(post, "hidden"),
                "source", str(post, "source") == null ? "web" : str(post, "source"), "special_event", str(post, "special_event"),
                "from", sender == null ? null : s.userJson(sender),
                "primary_recipient", to.size() > 0 ? to.get(0) : null, "to", to, "to_ids", strings(post, "to_ids"),
                "high_fives", highFives, "high_five_ids", strings(post, "high_five_ids"),
                "high_fived", strings(post, "high_five_ids").contains(currentUserId),
                "flagged", flagged, "flags", flags, "comments", comments,
                "company_tag", companyTag == null ? new JsonObject() : tagJson(companyTag), "skills", skills, "tags", tags,
                "self_reporting_comment", null, "self_reporting_comment_truncated", null,
                "is_behavior_bonus", false, "needs_review", bool(post, "needs_review"), "properties", new JsonObject());
        JsonObject redemption = s.find("redemptions", str(post, "redemption_id"));
        JsonObject reward = redemption == null ? null : s.find("rewards", str(redemption, "reward_id"));
        if (reward != null) {
            o.add("item", RewardsArea.rewardJson(s, reward, currentUserId));
            o.add("item_order", obj("id", str(redemption, "id"), "status", str(redemption, "status"),
                    "status_message", str(redemption, "status_message"), "created_at", str(redemption, "created_at"),
                    "documentation_filename", str(redemption, "documentation_filename"),
                    "documentation_url", str(redemption, "documentation_url"),
                    "notes_count", redemption.getAsJsonArray("notes").size(),
                    "order_details", str(redemption, "user_id").equals(currentUserId) ? redemption.get("order_details") : null));
            o.addProperty("self_reporting_comment", str(redemption, "behavior_bonus_comment"));
            o.addProperty("self_reporting_comment_truncated", str(redemption, "behavior_bonus_comment"));
            o.addProperty("is_behavior_bonus", RewardsArea.isEarn(reward));
        }
        return o;
    }

    private static JsonArray users(BackendServer s, List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject u = s.userById(id);
            if (u != null) {
                out.add(s.userJson(u));
            }
        }
        return out;
    }

    private static JsonObject tagJson(JsonObject tag) {
        return obj("id", str(tag, "id"), "name", str(tag, "name"), "description", str(tag, "description"), "type", str(tag, "type"));
    }
}
