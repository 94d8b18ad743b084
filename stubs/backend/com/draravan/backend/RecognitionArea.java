// Stands in for the backend's sending recognition: tags, skills, creating a recognition post, tag stats.
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.draravan.backend.BackendServer.*;

/**
 * The send-recognition screen's calls: the company's core values (a bare array, RedemptionTagsData),
 * the skill search ({"skills":[SkillItem]}) and creating a recognition post from the body
 * SendRecognitionDataModel writes, with its balance moves; and the top receivers of each tag for
 * the admin stats. The coworker search the screen also uses is GET v3/users/search, served with the
 * people area; a user's tags with counts are the tag_stats (core values, then skills) the core
 * renders with every user.
 */
class RecognitionArea implements BackendServer.Area {

    private static final int MAX_SKILLS = 3;

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/2/tags", r -> ok(tags("tags", null)));
        s.api("GET", "/api/v3/skills", this::skills);
        s.api("POST", "/api/v3/posts", this::createPost);
    }

    /** The collection's tags whose name holds the search text (any case), by name. */
    private JsonArray tags(String collection, String search) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : objects(s.list(collection))) {
            if (search == null || str(t, "name").toLowerCase().contains(search.trim().toLowerCase())) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing((JsonObject t) -> str(t, "name").toLowerCase()));
        JsonArray out = new JsonArray();
        for (JsonObject t : found) {
            out.add(obj("id", str(t, "id"), "name", str(t, "name"), "description", str(t, "description"),
                    "type", str(t, "type")));
        }
        return out;
    }

    /** search (optional), page, per_page (default 25). */
    private Res skills(Req r) {
        List<JsonElement> found = new ArrayList<>();
        tags("skills", r.query("search")).forEach(found::add);
        int page = r.queryInt("page", 1);
        int perPage = r.queryInt("per_page", 25);
        return ok(obj("skills", page(found, page, perPage), "meta", obj("pagination", pagination(page, perPage, found.size()))));
    }

    /**
     * A recognition from the current user: points per recipient, taken times the recipients from
     * the sender's giving balance and added to each recipient's redemption balance. Skills go by
     * id, or by name (a new name becomes a skill). 422 {"errors":[...]} when a rule is broken.
     */
    private Res createPost(Req r) {
        JsonObject body = r.json();
        List<String> toIds = strings(body, "to_ids");
        if (toIds.isEmpty()) {
            return error(422, "Add at least one recipient");
        }
        List<JsonObject> recipients = new ArrayList<>();
        for (String id : toIds) {
            JsonObject u = s.userById(id);
            if (u == null || !"active".equals(str(u, "status")) || recipients.contains(u)) {
                return error(422, "A recipient can't be recognized");
            }
            if (u == r.user) {
                return error(422, "You can't recognize yourself");
            }
            recipients.add(u);
        }
        long points;
        try {
            points = Long.parseLong(str(body, "points").trim());
        } catch (RuntimeException e) {
            return error(422, "Points must be a number");
        }
        if (points < 0 || points == 0 && !bool(s.company().getAsJsonObject("settings"), "allow_zero_point_recognition")) {
            return error(422, "Points must be greater than 0");
        }
        String message = str(body, "message");
        if (message == null || message.trim().isEmpty()) {
            return error(422, "Message can't be blank");
        }
        long total = points * recipients.size();
        if (total > num(r.user, "giving_balance")) {
            return error(422, "You don't have enough points to give");
        }
        String tagId = str(body, "company_tag_id");
        if (tagId != null && s.find("tags", tagId) == null) {
            return error(422, "Core value not found");
        }
        JsonArray skills = body.has("skills") && body.get("skills").isJsonArray() ? body.getAsJsonArray("skills") : new JsonArray();
        if (skills.size() > MAX_SKILLS) {
            return error(422, "At most " + MAX_SKILLS + " skills");
        }
        for (JsonObject skill : objects(skills)) {
            String id = str(skill, "id");
            String name = str(skill, "name");
            if (id != null ? s.find("skills", id) == null : name == null || name.trim().isEmpty()) {
                return error(422, "Skill not found");
            }
        }
        List<String> skillIds = new ArrayList<>();
        for (JsonObject skill : objects(skills)) {
            skillIds.add(skillId(skill));
        }
        String event = str(body, "event_type");
        String privacy = "private".equals(str(body, "privacy")) ? "private" : "public";
        JsonObject post = obj("id", s.nextId("posts"), "type", "recognition", "from_id", r.userId(), "to_ids", toIds,
                "points", points, "privacy", privacy, "hidden", false, "source", str(body, "source"),
                "special_event", "birthday".equals(event) || "anniversary".equals(event) ? event : null,
                "company_tag_id", tagId, "skill_ids", skillIds, "redemption_id", null, "message", message,
                "high_five_ids", new JsonArray(), "flags", new JsonArray(), "created_at", now(), "comments", new JsonArray());
        s.list("posts").add(post);
        r.user.addProperty("giving_balance", num(r.user, "giving_balance") - total);
        for (JsonObject u : recipients) {
            u.addProperty("redemption_balance", num(u, "redemption_balance") + points);
        }
        return json(201, obj("post", post));
    }

    /** The id of a {"id":..} skill, or of the skill named by a {"name":..} one (created when new). */
    private String skillId(JsonObject skill) {
        String name = str(skill, "name");
        if (str(skill, "id") != null) {
            return str(skill, "id");
        }
        for (JsonObject known : objects(s.list("skills"))) {
            if (name.trim().equalsIgnoreCase(str(known, "name"))) {
                return str(known, "id");
            }
        }
        JsonObject created = obj("id", s.nextId("skills"), "name", name.trim(), "description", null, "type", "Skill");
        s.list("skills").add(created);
        return str(created, "id");
    }
}
