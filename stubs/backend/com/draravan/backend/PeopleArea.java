// Stands in for the backend's people: profiles, follow, followers and following, editing a profile, the directory, user search.
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.draravan.backend.BackendServer.*;

/**
 * The user calls in the shapes the app reads: a user alone on /v3/users/{id} (UserDataModel), the
 * users lists as {"users":[...],"meta":{...}} (SearchUsersResponse), the follow lists paged as
 * Marshaller reads them, and an edit answered with the user (EditUserService reads image70).
 */
class PeopleArea implements BackendServer.Area {

    private static final int ABOUT_MAX = 140;

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/v3/users/{id}", this::user);
        s.api("PUT", "/api/v3/users/{id}", this::edit);
        s.api("PUT", "/api/2/user_profiles/{id}/toggle_follow", this::toggleFollow);
        s.api("GET", "/api/2/following_users", this::followList);
        s.api("GET", "/api/v3/users/search", this::search);
        s.api("GET", "/api/v3/users", this::users);
        s.page("GET", "/uploads/users/{id}/{file}", this::picture);
    }

    /**
     * One user. Others see an inactive user's profile, or any coworker's while the company feed
     * is off, only as admins: otherwise 406, the code the app reads as "profile not visible".
     */
    private Res user(Req r) {
        JsonObject u = s.userById(r.param("id"));
        if (u == null) {
            return error(422, "User not found");
        }
        boolean own = u == r.user;
        boolean admin = strings(r.user, "roles").contains("admin");
        boolean feed = bool(s.company().getAsJsonObject("settings"), "company_feed");
        if (!own && !admin && (!"active".equals(str(u, "status")) || !feed)) {
            return error(406, "This profile is not visible");
        }
        JsonObject o = viewed(u, r);
        NotificationsArea.addSettings(s, r, u, o);
        return ok(o);
    }

    /** A user as the signed-in user sees them: nobody can recognise themselves or an inactive user. */
    private JsonObject viewed(JsonObject u, Req r) {
        JsonObject o = s.userJson(u, u == r.user);
        o.getAsJsonObject("permissions").addProperty("giveable", u != r.user && "active".equals(str(u, "status")));
        return o;
    }

    /**
     * One field of one's own profile per request, as EditUserProfileFragment sends it. Locked
     * fields, an about over 140 characters, an unknown manager, a date in the future or not
     * yyyy-MM-dd, a non-admin changing a date already set, and a picture that is no PNG or JPEG
     * are refused with 422.
     */
    private Res edit(Req r) {
        JsonObject u = s.userById(r.param("id"));
        if (u != r.user) {
            return error(403, "You can only edit your own profile");
        }
        JsonObject body = r.json();
        Res settings = NotificationsArea.updateUserSettings(s, r, u, body);
        if (settings == null) {
            settings = RewardsArea.updateShippingAddress(s, r, body);
        }
        if (settings != null) {
            return settings;
        }
        if (body.size() == 0) {
            return error(422, "Nothing to update");
        }
        List<String> locked = strings(u, "locked_fields");
        boolean admin = strings(u, "roles").contains("admin");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = e.getKey();
            JsonElement value = e.getValue();
            if (locked.contains(key)) {
                return error(422, key + " is locked");
            }
            switch (key) {
                case "job_title":
                    u.addProperty("job_title", value.getAsString().trim());
                    break;
                case "about":
                    if (value.getAsString().trim().length() > ABOUT_MAX) {
                        return error(422, "About is too long (maximum is " + ABOUT_MAX + " characters)");
                    }
                    u.addProperty("about", value.getAsString().trim());
                    break;
                case "report_to":
                    String managerId = value.getAsString();
                    JsonObject manager = s.userById(managerId);
                    if (!managerId.isEmpty() && (manager == null || manager == u || !"active".equals(str(manager, "status")))) {
                        return error(422, "Manager must be an active coworker");
                    }
                    u.addProperty("manager_id", managerId.isEmpty() ? null : managerId);
                    break;
                case "start_date":
                case "birth_date":
                    String date = value.getAsString();
                    try {
                        if (LocalDate.parse(date).isAfter(today())) {
                            return error(422, key + " can't be in the future");
                        }
                    } catch (java.time.format.DateTimeParseException ex) {
                        return error(422, key + " must be yyyy-MM-dd");
                    }
                    if (!admin && str(u, key) != null) {
                        return error(422, key + " can only be changed by an admin");
                    }
                    u.addProperty(key, date);
                    break;
                case "display_start_date_in_profile":
                    u.addProperty("exclude_start_date", !value.getAsBoolean());
                    break;
                case "display_dob_in_profile":
                    u.addProperty("exclude_birth_date", !value.getAsBoolean());
                    break;
                case "image":
                    byte[] bytes;
                    try {
                        bytes = Base64.getMimeDecoder().decode(value.getAsString());
                    } catch (IllegalArgumentException ex) {
                        bytes = new byte[0];
                    }
                    String type = pictureType(bytes);
                    if (type == null) {
                        return error(422, "The picture must be a PNG or JPEG image");
                    }
                    String file = randomId().substring(0, 12) + "." + type;
                    u.addProperty("image_data", Base64.getEncoder().encodeToString(bytes));
                    u.addProperty("image_url", "http://" + r.host + "/uploads/users/" + str(u, "id") + "/" + file);
                    break;
                default:
                    return error(422, "Unknown field: " + key);
            }
        }
        return ok(viewed(u, r));
    }

    private static String pictureType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        return null;
    }

    /** The uploaded picture at the URL an edit gave it (pictures load without a token). */
    private Res picture(Req r) {
        JsonObject u = s.userById(r.param("id"));
        String url = str(u, "image_url");
        if (url == null || !url.endsWith("/" + r.param("file"))) {
            return error(404, "No such picture");
        }
        Res res = new Res(200, r.param("file").endsWith("png") ? "image/png" : "image/jpeg", "");
        res.bytes = Base64.getDecoder().decode(str(u, "image_data"));
        return res;
    }

    /** Follows the user, or stops following them; -> whether the signed-in user now follows them. */
    private Res toggleFollow(Req r) {
        JsonObject other = s.userById(r.param("id"));
        if (other == null || other == r.user) {
            return error(422, other == null ? "User not found" : "You can't follow yourself");
        }
        List<String> following = strings(r.user, "following");
        boolean follows = !following.remove(str(other, "id"));
        if (follows) {
            following.add(str(other, "id"));
        }
        r.user.add("following", toJson(following));
        return ok(obj("following", follows, "following_ids", following));
    }

    /** type=followers|following of the signed-in user, by name, per_page a page (page 0 is page 1). */
    private Res followList(Req r) {
        String type = r.query("type");
        if (!"followers".equals(type) && !"following".equals(type)) {
            return error(422, "type must be followers or following");
        }
        List<JsonObject> people = new ArrayList<>();
        for (String id : type.equals("followers") ? s.followersOf(r.userId()) : strings(r.user, "following")) {
            JsonObject u = s.userById(id);
            if (u != null) {
                people.add(u);
            }
        }
        people.sort(BY_NAME);
        int page = Math.max(r.queryInt("page", 1), 1);
        int perPage = r.queryInt("per_page", 10);
        JsonArray data = new JsonArray();
        for (JsonObject u : page(people, page, perPage)) {
            data.add(obj("id", str(u, "id"), "first_name", str(u, "first_name"), "last_name", str(u, "last_name"),
                    "profile_pic", str(u, "image_url"), "profile_email", str(u, "email")));
        }
        return ok(obj("data", data, "page", page, "page_count", (people.size() + perPage - 1) / Math.max(perPage, 1),
                "page_size", perPage, "count", people.size()));
    }

    private static final Comparator<JsonObject> BY_NAME = Comparator
            .comparing((JsonObject u) -> str(u, "first_name").toLowerCase())
            .thenComparing(u -> str(u, "last_name").toLowerCase());

    /** Active users whose first, last or full name starts with the term (any case), by name. */
    private Res search(Req r) {
        String term = r.query("term") == null ? "" : r.query("term").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : objects(s.list("users"))) {
            if ("active".equals(str(u, "status")) && (str(u, "first_name").toLowerCase().startsWith(term)
                    || str(u, "last_name").toLowerCase().startsWith(term) || fullName(u).toLowerCase().startsWith(term))) {
                found.add(u);
            }
        }
        found.sort(BY_NAME);
        return list(r, found);
    }

    /**
     * The directory: active users whose name holds name_search, sorted by sort_by (first_name,
     * last_name, start_date; users without a start date last) and sort_dir. ids[] picks users by id
     * instead; without_pagination=true gives them all.
     */
    private Res users(Req r) {
        List<String> ids = r.queries("ids[]");
        String search = r.query("name_search") == null ? "" : r.query("name_search").trim().toLowerCase();
        String sortBy = r.query("sort_by") == null ? "first_name" : r.query("sort_by");
        if (!sortBy.equals("first_name") && !sortBy.equals("last_name") && !sortBy.equals("start_date")) {
            return error(422, "sort_by must be first_name, last_name or start_date");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject u : objects(s.list("users"))) {
            if (ids.isEmpty() ? "active".equals(str(u, "status")) && fullName(u).toLowerCase().contains(search)
                    : ids.contains(str(u, "id"))) {
                found.add(u);
            }
        }
        Comparator<JsonObject> order = sortBy.equals("last_name")
                ? Comparator.comparing((JsonObject u) -> str(u, "last_name").toLowerCase()).thenComparing(BY_NAME)
                : sortBy.equals("start_date")
                ? Comparator.comparing((JsonObject u) -> visibleStart(u)).thenComparing(BY_NAME) : BY_NAME;
        if ("desc".equals(r.query("sort_dir"))) {
            order = order.reversed();
        }
        found.sort(order);
        if (sortBy.equals("start_date")) {
            // Whichever the direction, the users without a start date come last.
            List<JsonObject> undated = new ArrayList<>();
            for (JsonObject u : found) {
                if (visibleStart(u).isEmpty()) {
                    undated.add(u);
                }
            }
            found.removeAll(undated);
            found.addAll(undated);
        }
        return list(r, found);
    }

    private static String visibleStart(JsonObject u) {
        return str(u, "start_date") == null || bool(u, "exclude_start_date") ? "" : str(u, "start_date");
    }

    /** {"users":[...],"meta":{"pagination":...}}: per_page (50) a page, or all with without_pagination=true. */
    private Res list(Req r, List<JsonObject> found) {
        int page = r.queryInt("page", 1);
        int perPage = "true".equals(r.query("without_pagination")) ? Math.max(found.size(), 1) : r.queryInt("per_page", 50);
        JsonArray out = new JsonArray();
        for (JsonObject u : page(found, page, perPage)) {
            out.add(viewed(u, r));
        }
        return ok(obj("users", out, "meta", obj("pagination", pagination(page, perPage, found.size()))));
    }
}
