// Stands in for the backend's acting on a post: comments, high fives, editing, flagging, privacy.
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.draravan.backend.BackendServer.*;

/**
 * The calls made on one post (CreateComment, UpdateComment, DeleteComment, HighFive, UpdateFeed,
 * RetrieveSinglePost v2) and the two user calls they lean on (users by ids, user search for
 * mentions) plus the follow toggle of the high-fivers list. Rule breaks are answered 422
 * {"errors":[...]}, which the app shows; a second flag by the same user is 412. No 404 here: the
 * app's services crash on it.
 */
class PostArea implements BackendServer.Area {

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/2/posts/{id}", r -> ok(obj("post", postJson(post(r), r.userId()))));
        s.api("POST", "/api/2/posts/{id}/create_comment", this::createComment);
        s.api("PUT", "/api/2/posts/{id}/update_comment/{comment}", this::updateComment);
        s.api("DELETE", "/api/2/posts/{id}/delete_comment/{comment}", this::deleteComment);
        s.api("POST", "/api/2/posts/{id}/high_five", this::highFive);
        s.api("PUT", "/api/2/posts/{id}/update_recognition", this::updateMessage);
        s.api("PUT", "/api/2/posts/{id}/toggle_privacy", this::togglePrivacy);
        s.api("POST", "/api/2/flags", this::flag);
    }

    private JsonObject post(Req r) {
        JsonObject p = s.find("posts", r.param("id"));
        if (p == null || bool(p, "hidden") && !isAdmin(r.user)) {
            throw new HttpError(422, "Post not found");
        }
        return p;
    }

    private static boolean isAdmin(JsonObject user) {
        return strings(user, "roles").contains("admin");
    }

    private static boolean takesPart(JsonObject p, String userId) {
        return userId.equals(str(p, "from_id")) || strings(p, "to_ids").contains(userId);
    }

    /** The sender's own recognition: {"post":{"message":html}}; mention links are kept as sent. */
    private Res updateMessage(Req r) {
        JsonObject p = post(r);
        if (!r.userId().equals(str(p, "from_id")) || !"recognition".equals(str(p, "type"))) {
            return error(422, "Only the sender can edit this recognition");
        }
        String message = message(r.json().get("post"));
        if (message == null) {
            return error(422, "Message can't be blank");
        }
        p.addProperty("message", message);
        p.addProperty("updated_at", now());
        return ok(obj("post", postJson(p, r.userId())));
    }

    /** Public <-> private, by the sender or an admin; restricted posts stay as they are. */
    private Res togglePrivacy(Req r) {
        JsonObject p = post(r);
        if (!r.userId().equals(str(p, "from_id")) && !isAdmin(r.user)) {
            return error(422, "Only the sender or an admin can change the privacy of this post");
        }
        if ("restricted".equals(str(p, "privacy"))) {
            return error(422, "The privacy of this post can't be changed");
        }
        p.addProperty("privacy", "private".equals(str(p, "privacy")) ? "public" : "private");
        return ok(obj("post", postJson(p, r.userId())));
    }

    /** {"content_id":postId,"message":reason}; one flag per user and post (412 on a second). */
    private Res flag(Req r) {
        JsonElement id = r.json().get("content_id");
        JsonObject p = id == null || id.isJsonNull() ? null : s.find("posts", id.getAsString());
        if (p == null) {
            return error(422, "Post not found");
        }
        JsonArray flags = p.getAsJsonArray("flags");
        for (JsonObject f : objects(flags)) {
            if (r.userId().equals(str(f, "user_id"))) {
                return error(412, "You have already flagged this post");
            }
        }
        JsonElement reason = r.json().get("message");
        JsonObject f = obj("user_id", r.userId(), "message", reason == null || reason.isJsonNull() ? "" : reason.getAsString(),
                "created_at", now());
        flags.add(f);
        p.addProperty("needs_review", true);
        return json(201, obj("flag", f));
    }

    private Res createComment(Req r) {
        JsonObject p = post(r);
        if ("private".equals(str(p, "privacy")) && !takesPart(p, r.userId())) {
            return error(422, "Only the sender and the recipients can comment on a private post");
        }
        String message = message(r.json().get("comment"));
        if (message == null) {
            return error(422, "Message can't be blank");
        }
        long max = 0;
        for (JsonObject post : objects(s.list("posts"))) {
            for (JsonObject c : objects(post.getAsJsonArray("comments"))) {
                max = Math.max(max, Long.parseLong(str(c, "id")));
            }
        }
        p.getAsJsonArray("comments").add(obj("id", String.valueOf(max + 1), "from_id", r.userId(), "message", message,
                "hidden", false, "created_at", now()));
        return json(201, obj("post", postJson(p, r.userId())));
    }

    private Res updateComment(Req r) {
        JsonObject c = ownComment(r);
        String message = message(r.json().get("comment"));
        if (message == null) {
            return error(422, "Message can't be blank");
        }
        c.addProperty("message", message);
        c.addProperty("updated_at", now());
        return ok(obj("comment", commentJson(c)));
    }

    private Res deleteComment(Req r) {
        JsonObject c = ownComment(r);
        post(r).getAsJsonArray("comments").remove(c);
        return ok(new JsonObject());
    }

    /** The comment of the path, when it is the current user's own. */
    private JsonObject ownComment(Req r) {
        for (JsonObject c : objects(post(r).getAsJsonArray("comments"))) {
            if (r.param("comment").equals(str(c, "id"))) {
                if (!r.userId().equals(str(c, "from_id"))) {
                    throw new HttpError(422, "You can only change your own comments");
                }
                return c;
            }
        }
        throw new HttpError(422, "Comment not found");
    }

    /** The trimmed "message" of {"message":...}, or null when it is missing or blank (tags and spaces only). */
    private static String message(JsonElement wrapper) {
        JsonElement m = wrapper == null || !wrapper.isJsonObject() ? null : wrapper.getAsJsonObject().get("message");
        String text = m == null || m.isJsonNull() ? "" : m.getAsString().trim();
        return text.replaceAll("<[^>]*>|&nbsp;|\\s", "").isEmpty() ? null : text;
    }

    /**
     * Gives the company's high-five points to each active recipient other than the current user,
     * from the current user's giving balance. Without consent in the query the server asks for it
     * (result false): HIGH_FIVE_VIRGIN for a user's first high five, HIGH_FIVE_MULTI_CONSENT when
     * the points go to several people. High-fiving twice, or a post where one would only pay
     * oneself, is refused the same way.
     */
    private Res highFive(Req r) {
        JsonObject p = post(r);
        String me = r.userId();
        if ("private".equals(str(p, "privacy")) && !takesPart(p, me)) {
            return error(422, "Only the sender and the recipients can high five a private post");
        }
        if (strings(p, "high_five_ids").contains(me)) {
            return highFiveAnswer(false, "ALREADY_HIGH_FIVED");
        }
        List<JsonObject> paid = new ArrayList<>();
        for (String id : strings(p, "to_ids")) {
            JsonObject u = s.userById(id);
            if (u != null && !id.equals(me) && "active".equals(str(u, "status"))) {
                paid.add(u);
            }
        }
        if (paid.isEmpty()) {
            return highFiveAnswer(false, "HIGH_FIVE_YOURSELF");
        }
        long each = num(s.company(), "high_five_points");
        if (each * paid.size() > num(r.user, "giving_balance")) {
            return highFiveAnswer(false, "API_ERROR");
        }
        boolean consent = "true".equals(r.query("high_five_consent")) || "true".equals(r.query("high_five_multi_consent"));
        if (!consent && !hasHighFived(me)) {
            return highFiveAnswer(false, "HIGH_FIVE_VIRGIN");
        }
        if (!consent && paid.size() > 1) {
            return highFiveAnswer(false, "HIGH_FIVE_MULTI_CONSENT");
        }
        r.user.addProperty("giving_balance", num(r.user, "giving_balance") - each * paid.size());
        for (JsonObject u : paid) {
            u.addProperty("redemption_balance", num(u, "redemption_balance") + each);
        }
        p.getAsJsonArray("high_five_ids").add(me);
        return highFiveAnswer(true, null);
    }

    private boolean hasHighFived(String userId) {
        for (JsonObject p : objects(s.list("posts"))) {
            if (strings(p, "high_five_ids").contains(userId)) {
                return true;
            }
        }
        return false;
    }

    private static Res highFiveAnswer(boolean result, String message) {
        return ok(obj("result", result, "messages", message == null ? arr() : arr(message)));
    }

    private JsonObject postJson(JsonObject p, String me) {
        return FeedArea.postJson(s, p, me);
    }

    private JsonObject commentJson(JsonObject c) {
        return obj("id", str(c, "id"), "message", str(c, "message"), "created_at", str(c, "created_at"),
                "from_id", str(c, "from_id"), "from", s.userJson(s.userById(str(c, "from_id"))),
                "hidden", bool(c, "hidden"), "parent", null);
    }
}
