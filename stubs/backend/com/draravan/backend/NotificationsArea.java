// Stands in for the backend's notifications and the user's settings: the list, dismissing, clearing, notification settings, language, password.
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.draravan.backend.BackendServer.*;

/**
 * The user's notifications, newest first and never the dismissed ones: a page as a JSON array on
 * /2/notifications (NotificationDataModel), the unseen count in meta.pagination.total_count on
 * /v3/notifications. The user settings written through PUT /v3/users/{id} (password, notification
 * switches, locale) and the "settings" a user carries when expanded.
 */
class NotificationsArea implements BackendServer.Area {

    /** The locales the app offers (LanguageSettingsFragment). */
    static final List<String> LOCALES = Arrays.asList("de", "en", "es", "fr-CA", "it", "pt-BR", "zh-CN");
    static final int PASSWORD_MIN = 8;

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/2/notifications", this::listPage);
        s.api("GET", "/api/v3/notifications", this::notifications);
        s.api("POST", "/api/2/notifications/{id}/dismiss", this::dismiss);
        s.api("POST", "/api/2/notifications/clear", this::clear);
        s.api("PUT", "/api/v3/notifications/update_all", this::updateAll);
        // GET and PUT v3/users/{id} are PeopleArea's: its GET adds the settings (addSettings), its
        // PUT hands password, settings and locale to updateUserSettings.
    }

    /** The user's notifications that are not dismissed, newest first; status unseen|seen (else all). */
    private List<JsonObject> mine(Req r, String status) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : objects(s.list("notifications"))) {
            boolean seen = str(n, "seen_at") != null;
            if (r.userId().equals(str(n, "user_id")) && str(n, "dismissed_at") == null
                    && (status == null || status.equals("all") || status.equals("unseen") != seen)) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")).reversed());
        return mine;
    }

    /** One page as a bare array, the way the v2 list is read. */
    private Res listPage(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject n : BackendServer.page(mine(r, null), r.queryInt("page", 1), r.queryInt("per_page", 10))) {
            out.add(notificationJson(s, n));
        }
        return ok(out);
    }

    /** status=unseen|seen (default all); the count is meta.pagination.total_count. */
    private Res notifications(Req r) {
        List<JsonObject> mine = mine(r, r.query("status"));
        int page = r.queryInt("page", 1);
        int perPage = r.queryInt("per_page", 10);
        JsonArray out = new JsonArray();
        for (JsonObject n : BackendServer.page(mine, page, perPage)) {
            out.add(notificationJson(s, n));
        }
        return ok(obj("notifications", out, "meta", obj("pagination", pagination(page, perPage, mine.size()))));
    }

    /** A notification as NotificationDataModel reads it. */
    static JsonObject notificationJson(BackendServer s, JsonObject n) {
        JsonObject by = s.userById(str(n, "notified_by_id"));
        return obj("id", str(n, "id"), "type", str(n, "type"), "message", str(n, "message"), "post_id", str(n, "post_id"),
                "created_at", str(n, "created_at"), "seen_at", str(n, "seen_at"),
                "notified_by", by == null ? null : s.userJson(by));
    }

    /** Another user's or an already dismissed notification is a 422 (the app reads no 404 here). */
    private Res dismiss(Req r) {
        JsonObject n = s.find("notifications", r.param("id"));
        if (n == null || !r.userId().equals(str(n, "user_id")) || str(n, "dismissed_at") != null) {
            return error(422, "Notification not found");
        }
        n.addProperty("dismissed_at", now());
        return ok(obj("notification", notificationJson(s, n)));
    }

    private Res clear(Req r) {
        List<JsonObject> mine = mine(r, null);
        for (JsonObject n : mine) {
            n.addProperty("dismissed_at", now());
        }
        return ok(obj("cleared", mine.size()));
    }

    /** Marks every unseen notification seen at seen_at (now when absent); none is dropped. */
    private Res updateAll(Req r) {
        JsonElement at = r.json().get("seen_at");
        String seenAt = at == null || at.isJsonNull() ? now() : at.getAsString();
        List<JsonObject> unseen = mine(r, "unseen");
        for (JsonObject n : unseen) {
            n.addProperty("seen_at", seenAt);
        }
        return ok(obj("updated", unseen.size()));
    }

    /** With expand[]=settings, the user's own settings as NotificationSettingsDataModel reads them. */
    static void addSettings(BackendServer s, Req r, JsonObject user, JsonObject out) {
        if (user != r.user || !r.queries("expand[]").contains("settings")) {
            return;
        }
        JsonObject own = user.has("notification_settings") ? user.getAsJsonObject("notification_settings") : new JsonObject();
        JsonObject notifications = new JsonObject();
        for (Map.Entry<String, JsonElement> e : s.state().getAsJsonObject("notification_setting_defaults").entrySet()) {
            boolean notify = own.has(e.getKey()) ? own.get(e.getKey()).getAsBoolean() : e.getValue().getAsBoolean();
            notifications.add(e.getKey(), obj("notify", notify));
        }
        out.add("settings", obj("notifications", notifications,
                "display_dob_in_profile", !bool(user, "exclude_birth_date"),
                "display_start_date_in_profile", !bool(user, "exclude_start_date"),
                "created_at", str(user, "created_at")));
    }

    /**
     * PUT /v3/users/{id} with "password" {current, new, confirm}, "settings" {notifications:
     * {tag: {notify}}} or "locale": one's own only; a wrong current password, a new one shorter
     * than 8 or unlike its confirmation, an unknown tag or locale are refused with 422. Answers the
     * user (with its settings when expanded), or null when the body holds none of these keys.
     */
    static Res updateUserSettings(BackendServer s, Req r, JsonObject user, JsonObject body) {
        if (!body.has("password") && !body.has("settings") && !body.has("locale")) {
            return null;
        }
        if (user == null || user != r.user) {
            return error(403, "You can only change your own settings");
        }
        if (body.has("password")) {
            JsonObject p = body.getAsJsonObject("password");
            if (!String.valueOf(str(p, "current")).equals(str(user, "password"))) {
                return error(422, "Current password is incorrect");
            }
            String fresh = str(p, "new");
            if (fresh == null || fresh.length() < PASSWORD_MIN) {
                return error(422, "New password is too short (minimum is " + PASSWORD_MIN + " characters)");
            }
            if (!fresh.equals(str(p, "confirm"))) {
                return error(422, "Password confirmation doesn't match");
            }
            user.addProperty("password", fresh);
        }
        if (body.has("settings")) {
            JsonObject defaults = s.state().getAsJsonObject("notification_setting_defaults");
            JsonElement changes = body.getAsJsonObject("settings").get("notifications");
            if (changes != null && changes.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : changes.getAsJsonObject().entrySet()) {
                    if (!defaults.has(e.getKey()) || !e.getValue().isJsonObject() || !e.getValue().getAsJsonObject().has("notify")) {
                        return error(422, "Unknown notification setting " + e.getKey());
                    }
                }
                if (!user.has("notification_settings")) {
                    user.add("notification_settings", new JsonObject());
                }
                for (Map.Entry<String, JsonElement> e : changes.getAsJsonObject().entrySet()) {
                    user.getAsJsonObject("notification_settings").addProperty(e.getKey(), bool(e.getValue().getAsJsonObject(), "notify"));
                }
            }
        }
        if (body.has("locale")) {
            String locale = str(body, "locale");
            if (!LOCALES.contains(locale)) {
                return error(422, "Locale is not supported");
            }
            user.addProperty("locale", locale);
        }
        JsonObject o = s.userJson(user, true);
        addSettings(s, r, user, o);
        return ok(o);
    }
}
