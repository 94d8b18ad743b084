// Stands in for the backend's admin screens: dashboard stats, redemptions by status and their moves, notes, flagged posts.
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.draravan.backend.BackendServer.*;

/**
 * The calls of AdminActivity and RedemptionNotesActivity, in the shapes the app reads
 * (StatsSummary, RedemptionsStatsSummaryData, RedemptionData, FlaggedPostsCount, PostsResponse,
 * the notes' "item_orders"). Every figure is computed from the posts, users and redemptions of the
 * caller's scope: admins and analysts see the company, group admins the members of their groups,
 * managers (with the manager_dashboard feature) their direct reports. Redemptions, notes and
 * flagged posts are for admins and group admins only. Unknown ids are answered 422, not 404: the
 * app's admin services cast a 404 result to VolleyError.
 */
class AdminArea implements BackendServer.Area {

    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter NOTE_DATE =
            DateTimeFormatter.ofPattern("MMMM dd yyyy hh:mm a", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    private static final List<String> STATUSES = Arrays.asList("pending", "approved", "payment_failure", "paid",
            "order_failure", "ordered", "delivered", "disapproved", "canceled");
    /** The statuses each action moves a redemption from, and the status it moves it to. */
    private static final Map<String, List<String>> FROM = new HashMap<>();
    private static final Map<String, String> TO = new HashMap<>();

    static {
        FROM.put("approve", Arrays.asList("pending", "payment_failure"));
        FROM.put("deny", Collections.singletonList("pending"));
        FROM.put("complete", Arrays.asList("approved", "paid", "order_failure"));
        FROM.put("cancel", Arrays.asList("approved", "payment_failure", "paid", "order_failure"));
        TO.put("approve", "approved");
        TO.put("deny", "disapproved");
        TO.put("complete", "delivered");
        TO.put("cancel", "canceled");
    }

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/v3/stats/recognitions", this::recognitionStats);
        s.api("GET", "/api/v3/stats/redemptions", this::redemptionStats);
        s.api("GET", "/api/2/redemptions", this::redemptions);
        for (String action : TO.keySet()) {
            // approve and deny are version-2 templates in the app, complete and cancel version 3.
            String base = "/api/" + (action.equals("approve") || action.equals("deny") ? "2" : "v3") + "/process_redemption/" + action;
            s.api("POST", base, r -> process(r, action, null));
            s.api("POST", base + "/{id}", r -> process(r, action, r.param("id")));
        }
        s.api("GET", "/api/2/redemption/{id}/notes", r -> ok(notes(redemption(r, r.param("id")))));
        s.api("POST", "/api/2/process_redemption/add_note/{id}", this::addNote);
        s.api("GET", "/api/v3/posts?for_review=true", this::review);
        s.api("PATCH", "/api/v3/posts/{id}/flags/dismiss", this::dismiss);
        s.api("PATCH", "/api/v3/posts/{id}", this::hide);
    }

    /**
     * Ids of the users whose figures the caller may see. Moderation (redemptions, flagged posts)
     * is for admins and group admins; the stats also for analysts and dashboard managers.
     */
    private Set<String> scope(JsonObject me, boolean moderation) {
        List<String> roles = strings(me, "roles");
        boolean company = roles.contains("admin") || !moderation && roles.contains("analyst");
        boolean groups = roles.contains("group_admin");
        boolean reports = !moderation && roles.contains("manager")
                && bool(s.company().getAsJsonObject("features"), "manager_dashboard");
        if (!company && !groups && !reports) {
            throw new HttpError(403, "You are not authorized to see this page.");
        }
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject u : objects(s.list("users"))) {
            if (company || groups && !Collections.disjoint(strings(u, "group_ids"), strings(me, "group_ids"))
                    || reports && str(me, "id").equals(str(u, "manager_id"))) {
                ids.add(str(u, "id"));
            }
        }
        return ids;
    }

    /** from_date and to_date (MM/dd/yyyy, inclusive) of the date_range_form. */
    private static LocalDate[] range(Req r) {
        try {
            LocalDate from = LocalDate.parse(String.valueOf(r.query("date_range_form[from_date]")), RANGE);
            LocalDate to = LocalDate.parse(String.valueOf(r.query("date_range_form[to_date]")), RANGE);
            if (!from.isAfter(to)) {
                return new LocalDate[]{from, to};
            }
        } catch (DateTimeParseException ignored) {
            // answered below
        }
        throw new HttpError(422, "date_range_form needs from_date and to_date (MM/dd/yyyy), from before to");
    }

    /** The local day of a time. */
    private static LocalDate day(String time) {
        return instant(time).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static boolean within(String time, LocalDate[] range) {
        return !day(time).isBefore(range[0]) && !day(time).isAfter(range[1]);
    }

    /** Recognitions (not hidden) sent or received in the scope within the range. */
    private Res recognitionStats(Req r) {
        Set<String> scope = scope(r.user, false);
        LocalDate[] range = range(r);
        Map<String, long[]> senders = new HashMap<>();
        Map<String, long[]> receivers = new HashMap<>();
        Map<String, Map<String, long[]>> tags = new LinkedHashMap<>();
        Map<String, Map<String, long[]>> skills = new LinkedHashMap<>();
        Map<String, long[]> byDate = new TreeMap<>();
        long count = 0;
        long points = 0;
        for (JsonObject p : objects(s.list("posts"))) {
            List<String> to = strings(p, "to_ids");
            List<String> toInScope = new ArrayList<>(to);
            toInScope.retainAll(scope);
            String from = str(p, "from_id");
            if (!"recognition".equals(str(p, "type")) || bool(p, "hidden") || !within(str(p, "created_at"), range)
                    || !scope.contains(from) && toInScope.isEmpty()) {
                continue;
            }
            long given = num(p, "points") * to.size();
            count++;
            points += given;
            long[] day = byDate.computeIfAbsent(day(str(p, "created_at")).toString(), k -> new long[3]);
            day[0]++;
            day[1] += given;
            day[2] += strings(p, "high_five_ids").size();
            if (scope.contains(from)) {
                add(senders, from, given);
            }
            for (String id : toInScope) {
                add(receivers, id, num(p, "points"));
                if (str(p, "company_tag_id") != null) {
                    add(tags.computeIfAbsent(str(p, "company_tag_id"), k -> new HashMap<>()), id, 0);
                }
                for (String skill : strings(p, "skill_ids")) {
                    add(skills.computeIfAbsent(skill, k -> new HashMap<>()), id, 0);
                }
            }
        }
        long available = 0;
        for (String id : scope) {
            JsonObject u = s.userById(id);
            available += "active".equals(str(u, "status")) ? num(u, "giving_balance") : 0;
        }
        JsonArray dates = new JsonArray();
        byDate.forEach((d, v) -> dates.add(obj("date", d, "total_recognitions", v[0], "total_points", v[1],
                "total_high_fives_sent", v[2])));
        int perPage = r.queryInt("per_page", 30);
        return ok(obj("recognition_overview", obj("recognitions_sent", count, "points_sent", points,
                        "points_available_to_send", available, "by_date", dates),
                "top_senders", top(senders, perPage, "total_recognitions"),
                "top_receivers", top(receivers, perPage, "total_recognitions"),
                "top_company_tags", topTags(tags, "tags", perPage),
                "top_company_skills", topTags(skills, "skills", perPage)));
    }

    /** Redemptions (not denied or canceled) by the scope within the range; behaviour bonuses apart. */
    private Res redemptionStats(Req r) {
        Set<String> scope = scope(r.user, false);
        LocalDate[] range = range(r);
        Map<String, long[]> rewards = new HashMap<>();
        Map<String, long[]> bonuses = new HashMap<>();
        Map<String, long[]> rewardRedeemers = new HashMap<>();
        Map<String, long[]> bonusRedeemers = new HashMap<>();
        Map<String, long[]> byDate = new TreeMap<>();
        long count = 0;
        long points = 0;
        for (JsonObject red : objects(s.list("redemptions"))) {
            String status = str(red, "status");
            if (!scope.contains(str(red, "user_id")) || status.equals("disapproved") || status.equals("canceled")
                    || !within(str(red, "created_at"), range)) {
                continue;
            }
            boolean bonus = RewardsArea.isEarn(s.find("rewards", str(red, "reward_id")));
            add(bonus ? bonuses : rewards, str(red, "reward_id"), num(red, "points"));
            add(bonus ? bonusRedeemers : rewardRedeemers, str(red, "user_id"), num(red, "points"));
            if (!bonus) {
                count++;
                points += num(red, "points");
                long[] day = byDate.computeIfAbsent(day(str(red, "created_at")).toString(), k -> new long[2]);
                day[0]++;
                day[1] += num(red, "points");
            }
        }
        long available = 0;
        for (String id : scope) {
            JsonObject u = s.userById(id);
            available += "active".equals(str(u, "status")) ? num(u, "redemption_balance") : 0;
        }
        JsonArray dates = new JsonArray();
        byDate.forEach((d, v) -> dates.add(obj("date", d, "total_redemptions", v[0], "total_points", v[1])));
        int perPage = r.queryInt("per_page", 30);
        return ok(obj("redemptions_overview", obj("rewards_redeemed", count, "points_redeemed", points,
                        "points_available", available, "by_date", dates),
                "top_rewards", topRewards(rewards, perPage), "top_behavior_bonuses", topRewards(bonuses, perPage),
                "top_reward_redeemers", top(rewardRedeemers, perPage, "total_redemptions"),
                "top_behavior_bonus_redeemers", top(bonusRedeemers, perPage, "total_redemptions")));
    }

    /** Counts one more item with its points under the key: [count, points]. */
    private static void add(Map<String, long[]> map, String key, long points) {
        long[] v = map.computeIfAbsent(key, k -> new long[2]);
        v[0]++;
        v[1] += points;
    }

    /** Keys by count, then points, most first. */
    private static List<Map.Entry<String, long[]>> ranked(Map<String, long[]> map, int limit) {
        List<Map.Entry<String, long[]>> entries = new ArrayList<>(map.entrySet());
        entries.sort(Comparator.comparing((Map.Entry<String, long[]> e) -> -e.getValue()[0])
                .thenComparing(e -> -e.getValue()[1]).thenComparing(Map.Entry::getKey));
        return entries.subList(0, Math.min(limit, entries.size()));
    }

    private JsonArray top(Map<String, long[]> users, int limit, String countKey) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, long[]> e : ranked(users, limit)) {
            out.add(obj("user", statsUser(e.getKey()), countKey, e.getValue()[0], "total_points", e.getValue()[1]));
        }
        return out;
    }

    /** Each tag with its recognitions and the users who received it most. */
    private JsonArray topTags(Map<String, Map<String, long[]>> tags, String collection, int limit) {
        Map<String, long[]> totals = new HashMap<>();
        tags.forEach((tag, users) -> {
            for (long[] v : users.values()) {
                totals.computeIfAbsent(tag, k -> new long[2])[0] += v[0];
            }
        });
        JsonArray out = new JsonArray();
        for (Map.Entry<String, long[]> e : ranked(totals, limit)) {
            JsonObject tag = s.find(collection, e.getKey());
            JsonArray users = new JsonArray();
            for (Map.Entry<String, long[]> u : ranked(tags.get(e.getKey()), limit)) {
                users.add(obj("user", statsUser(u.getKey()), "tagged_count", u.getValue()[0]));
            }
            out.add(obj("tag", obj("id", e.getKey(), "name", str(tag, "name"), "type", str(tag, "type")),
                    "count", e.getValue()[0], "top_tagged_users", users));
        }
        return out;
    }

    private JsonArray topRewards(Map<String, long[]> rewards, int limit) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, long[]> e : ranked(rewards, limit)) {
            out.add(obj("reward", obj("id", e.getKey(), "name", str(s.find("rewards", e.getKey()), "name")),
                    "total_redemptions", e.getValue()[0], "total_points", e.getValue()[1]));
        }
        return out;
    }

    private JsonObject statsUser(String id) {
        JsonObject u = s.userById(id);
        return obj("id", id, "name", fullName(u), "first_name", str(u, "first_name"), "last_name", str(u, "last_name"),
                "image50", str(u, "image_url"));
    }

    /**
     * status (required), page (10 a page, newest first), search_text (user or reward name);
     * behaviour bonuses only with earn_and_spend=true. A bare array of RedemptionData.
     */
    private Res redemptions(Req r) {
        Set<String> scope = scope(r.user, true);
        String status = r.query("status");
        if (!STATUSES.contains(status)) {
            return error(422, "status must be one of " + STATUSES);
        }
        boolean bonuses = "true".equals(r.query("earn_and_spend"));
        String search = r.query("search_text") == null ? "" : r.query("search_text").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject red : objects(s.list("redemptions"))) {
            JsonObject reward = s.find("rewards", str(red, "reward_id"));
            JsonObject user = s.userById(str(red, "user_id"));
            if (status.equals(str(red, "status")) && scope.contains(str(red, "user_id"))
                    && (bonuses || !RewardsArea.isEarn(reward))
                    && (fullName(user) + " " + str(reward, "name")).toLowerCase(Locale.ROOT).contains(search)) {
                matching.add(red);
            }
        }
        matching.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject red : page(matching, r.queryInt("page", 1), 10)) {
            out.add(redemptionJson(red));
        }
        return ok(out);
    }

    private JsonObject redemptionJson(JsonObject red) {
        JsonObject reward = s.find("rewards", str(red, "reward_id"));
        JsonObject user = s.userById(str(red, "user_id"));
        JsonObject item = RewardsArea.rewardJson(s, reward, str(red, "user_id"));
        String name = str(reward, "display_name") == null ? str(reward, "name") : str(reward, "display_name");
        return obj("id", str(red, "id"), "status", str(red, "status"), "status_message", str(red, "status_message"),
                "created_at", str(red, "created_at"), "updated_at", str(red, "updated_at"),
                "notes_count", red.getAsJsonArray("notes").size(),
                "documentation_url", str(red, "documentation_url"), "documentation_filename", str(red, "documentation_filename"),
                "item", item, "user_profile", s.userJson(user),
                "extra", obj("first_name", str(user, "first_name"), "last_name", str(user, "last_name"),
                        "points", num(red, "points"), "store_id", null, "cost", num(red, "points"),
                        "item_value", num(reward, "points"), "item_name", name,
                        "self_reporting_comment", str(red, "behavior_bonus_comment")));
    }

    /** A redemption the caller may moderate, or 422. */
    private JsonObject redemption(Req r, String id) {
        JsonObject red = s.find("redemptions", id);
        if (red == null || !scope(r.user, true).contains(str(red, "user_id"))) {
            throw new HttpError(422, "Redemption " + id + " not found");
        }
        return red;
    }

    /**
     * Moves one redemption (id in the path) or several ({"ids":[...]}) with ?message=; deny and
     * cancel need a message and give a spent redemption's points back, approve pays a behaviour-bonus
     * claim's points. All or none: any id that can't move is a 422.
     * The message is kept as the status message and as a note of the caller's.
     */
    private Res process(Req r, String action, String id) {
        List<String> ids = id != null ? Collections.singletonList(id) : strings(r.json(), "ids");
        if (ids.isEmpty()) {
            return error(422, "ids can't be blank");
        }
        String message = r.query("message") == null ? "" : r.query("message").trim();
        if (message.isEmpty() && (action.equals("deny") || action.equals("cancel"))) {
            return error(422, "A message is required to " + action + " a redemption");
        }
        List<JsonObject> moving = new ArrayList<>();
        for (String each : ids) {
            JsonObject red = redemption(r, each);
            if (!FROM.get(action).contains(str(red, "status"))) {
                return error(422, "Redemption " + each + " is " + str(red, "status") + " and can't be moved by " + action);
            }
            moving.add(red);
        }
        JsonArray msg = new JsonArray();
        for (JsonObject red : moving) {
            red.addProperty("status", TO.get(action));
            red.addProperty("status_message", message.isEmpty() ? null : message);
            red.addProperty("updated_at", now());
            boolean bonus = RewardsArea.isEarn(s.find("rewards", str(red, "reward_id")));
            if (bonus ? action.equals("approve") : action.equals("deny") || action.equals("cancel")) {
                JsonObject user = s.userById(str(red, "user_id"));
                user.addProperty("redemption_balance", num(user, "redemption_balance") + num(red, "points"));
            }
            if (!message.isEmpty()) {
                addNote(red, r.userId(), message);
            }
            msg.add(arr(str(red, "id"), TO.get(action)));
        }
        return ok(obj("msg", msg));
    }

    /** {"item_orders":[{"item_orders":[date, text, author name]}, ...]}, oldest first. */
    private JsonObject notes(JsonObject red) {
        List<JsonObject> notes = objects(red.getAsJsonArray("notes"));
        notes.sort(Comparator.comparing(n -> str(n, "created_at")));
        JsonArray out = new JsonArray();
        for (JsonObject n : notes) {
            out.add(obj("item_orders", arr(NOTE_DATE.format(instant(str(n, "created_at"))), str(n, "message"),
                    fullName(s.userById(str(n, "user_id"))))));
        }
        return obj("item_orders", out);
    }

    private Res addNote(Req r) {
        JsonObject red = redemption(r, r.param("id"));
        String message = r.query("message") == null ? "" : r.query("message").trim();
        if (message.isEmpty()) {
            return error(422, "message can't be blank");
        }
        addNote(red, r.userId(), message);
        return ok(notes(red));
    }

    private void addNote(JsonObject red, String userId, String message) {
        long max = 0;
        for (JsonObject other : objects(s.list("redemptions"))) {
            for (JsonObject n : objects(other.getAsJsonArray("notes"))) {
                max = Math.max(max, Long.parseLong(str(n, "id")));
            }
        }
        red.getAsJsonArray("notes").add(obj("id", String.valueOf(max + 1), "user_id", userId, "message", message,
                "created_at", now()));
        red.addProperty("updated_at", now());
    }

    /** A post with a flag that no one has dismissed yet. */
    private static boolean awaitingReview(JsonObject post) {
        for (JsonObject flag : objects(post.getAsJsonArray("flags"))) {
            if (str(flag, "dismissed_at") == null) {
                return true;
            }
        }
        return false;
    }

    /** The posts awaiting review whose sender or a recipient is in scope; count_only gives {"count":n}. */
    private Res review(Req r) {
        Set<String> scope = scope(r.user, true);
        List<String> types = r.queries("post_type_filters[]");
        String search = r.query("search_text") == null ? "" : r.query("search_text").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject p : objects(s.list("posts"))) {
            List<String> people = new ArrayList<>(strings(p, "to_ids"));
            people.add(str(p, "from_id"));
            if (awaitingReview(p) && !Collections.disjoint(people, scope)
                    && (types.isEmpty() || types.contains(str(p, "type")))
                    && searchText(p).contains(search)) {
                matching.add(p);
            }
        }
        if ("true".equals(r.query("count_only"))) {
            return ok(obj("count", matching.size()));
        }
        matching.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        int page = r.queryInt("page", 1);
        int perPage = r.queryInt("per_page", 50);
        JsonArray out = new JsonArray();
        for (JsonObject p : page(matching, page, perPage)) {
            out.add(FeedArea.postJson(s, p, r.userId()));
        }
        return ok(obj("posts", out, "meta", obj("pagination", pagination(page, perPage, matching.size()))));
    }

    /** Message text, sender, recipients and reward, lower case, for search_text. */
    private String searchText(JsonObject p) {
        StringBuilder text = new StringBuilder(String.valueOf(str(p, "message")).replaceAll("<[^>]*>", ""));
        List<String> people = new ArrayList<>(strings(p, "to_ids"));
        people.add(str(p, "from_id"));
        for (String id : people) {
            text.append(' ').append(fullName(s.userById(id)));
        }
        JsonObject red = s.find("redemptions", str(p, "redemption_id"));
        if (red != null) {
            text.append(' ').append(str(s.find("rewards", str(red, "reward_id")), "name"));
        }
        return text.toString().toLowerCase(Locale.ROOT);
    }

    /** A post the caller may moderate, or 422. */
    private JsonObject post(Req r) {
        JsonObject p = s.find("posts", r.param("id"));
        List<String> people = p == null ? new ArrayList<>() : new ArrayList<>(strings(p, "to_ids"));
        people.add(str(p, "from_id"));
        if (p == null || Collections.disjoint(people, scope(r.user, true))) {
            throw new HttpError(422, "Post " + r.param("id") + " not found");
        }
        return p;
    }

    /** Marks the post's flags dismissed: it leaves the review list and stays as visible as it was. */
    private Res dismiss(Req r) {
        JsonObject p = post(r);
        if (!awaitingReview(p)) {
            return error(422, "Post " + r.param("id") + " has no flags to dismiss");
        }
        for (JsonObject flag : objects(p.getAsJsonArray("flags"))) {
            if (str(flag, "dismissed_at") == null) {
                flag.addProperty("dismissed_at", now());
                flag.addProperty("dismissed_by", r.userId());
            }
        }
        return ok(obj("post", FeedArea.postJson(s, p, r.userId())));
    }

    /** {"hidden":"true"|"false"} (string or boolean): a hidden post leaves the feeds of everyone. */
    private Res hide(Req r) {
        JsonObject p = post(r);
        JsonElement hidden = r.json().get("hidden");
        String value = hidden == null || hidden.isJsonNull() ? "" : hidden.getAsString();
        if (!value.equals("true") && !value.equals("false")) {
            return error(422, "hidden must be true or false");
        }
        p.addProperty("hidden", Boolean.parseBoolean(value));
        return ok(obj("post", FeedArea.postJson(s, p, r.userId())));
    }
}
