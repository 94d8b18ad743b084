// Stands in for the backend's start-up API: profile, terms, accounts, push registrations, company, features, special events, popups (the surveys list is SurveyArea's, the unseen count NotificationsArea's).
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.draravan.backend.BackendServer.*;

/**
 * The calls LauncherActivity makes after sign-in, in the shapes the app's models read
 * (UserDataModel, MobileRegistrationModel, BirthdaysOrAnniversaries,
 * CompanyDataModel, CompanyWideAlertDataModel).
 */
class StartupArea implements BackendServer.Area {

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/2/user_profiles/me", r -> ok(obj("user_profile", s.userJson(r.user, true))));
        s.api("PUT", "/api/2/user_profiles/me", this::updateMe);
        s.api("GET", "/api/2/user_profiles/accounts", this::accounts);
        s.api("GET", "/api/v3/mobile_registrations", this::registrations);
        s.api("POST", "/api/v3/mobile_registrations", r -> saveRegistration(r, null));
        s.api("PATCH", "/api/v3/mobile_registrations/{id}", r -> saveRegistration(r, r.param("id")));
        s.api("PUT", "/api/v3/mobile_registrations/{id}", r -> saveRegistration(r, r.param("id")));
        s.api("GET", "/api/v3/special_events", this::specialEvents);
        s.api("GET", "/api/2/company", r -> ok(companyJson(false, false)));
        s.api("GET", "/api/2/company_settings/is_feature_enabled", this::feature);
        s.api("GET", "/api/v3/companies/{id}", this::companyById);
        s.api("GET", "/api/v3/notification_popups", this::popups);
        s.api("PUT", "/api/v3/notification_popups/{id}", this::popupSeen);
    }

    /** The terms update: {"user_profile":{"show_terms_conditions_modal":false}} -> the updated profile. */
    private Res updateMe(Req r) {
        JsonElement profile = r.json().get("user_profile");
        if (profile == null || !profile.isJsonObject()) {
            return error(422, "user_profile is required");
        }
        JsonElement terms = profile.getAsJsonObject().get("show_terms_conditions_modal");
        if (terms != null && !terms.isJsonNull()) {
            r.user.addProperty("show_terms_conditions_modal", terms.getAsBoolean());
        }
        return ok(obj("user_profile", s.userJson(r.user, true)));
    }

    private Res accounts(Req r) {
        return ok(obj("giving_account", obj("kind", "giving", "balance", num(r.user, "giving_balance")),
                "redemption_account", obj("kind", "redemption", "balance", num(r.user, "redemption_balance"))));
    }

    /** Every top-level value is an array, as the app reads it (HashMap of lists). */
    private Res registrations(Req r) {
        JsonArray mine = new JsonArray();
        for (JsonObject reg : objects(s.list("mobile_registrations"))) {
            if (r.userId().equals(str(reg, "user_id"))) {
                mine.add(reg);
            }
        }
        return ok(obj("mobile_registrations", mine));
    }

    private Res saveRegistration(Req r, String id) {
        JsonObject body = r.json();
        JsonElement ids = body.get("registration_ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return error(422, "registration_ids can't be blank");
        }
        JsonObject reg;
        if (id == null) {
            reg = obj("id", s.nextId("mobile_registrations"), "user_id", r.userId(), "created_at", now());
            s.list("mobile_registrations").add(reg);
        } else {
            reg = s.find("mobile_registrations", id);
            if (reg == null || !r.userId().equals(str(reg, "user_id"))) {
                return error(404, "Mobile registration not found");
            }
        }
        String deviceType = body.has("device_type") ? body.get("device_type").getAsString() : "android";
        reg.addProperty("registration_type", deviceType.equalsIgnoreCase("ios") ? "ApnsRegistration" : "FirebaseRegistration");
        reg.add("registration_ids", ids);
        reg.addProperty("device_id", body.has("device_id") ? body.get("device_id").getAsString() : null);
        reg.addProperty("device_type", deviceType);
        reg.addProperty("updated_at", now());
        return json(id == null ? 201 : 200, obj("mobile_registration", reg));
    }

    /** Today's birthdays and work anniversaries of the others, and whom this user already recognised for them this year. */
    private Res specialEvents(Req r) {
        LocalDate today = today();
        String monthDay = today.toString().substring(5);
        JsonArray birthdays = new JsonArray();
        JsonArray anniversaries = new JsonArray();
        for (JsonObject u : objects(s.list("users"))) {
            if (u == r.user || !"active".equals(str(u, "status"))) {
                continue;
            }
            String birth = str(u, "birth_date");
            String start = str(u, "start_date");
            if (birth != null && birth.substring(5).equals(monthDay) && !bool(u, "exclude_birth_date")) {
                birthdays.add(s.userJson(u));
            }
            if (start != null && start.substring(5).equals(monthDay) && start.compareTo(today.toString()) < 0
                    && !bool(u, "exclude_start_date")) {
                anniversaries.add(s.userJson(u));
            }
        }
        return ok(obj("birthdays", birthdays, "anniversaries", anniversaries,
                "sent_birthdays", sentFor(r.userId(), "birthday", today), "sent_anniversaries", sentFor(r.userId(), "anniversary", today)));
    }

    private List<String> sentFor(String userId, String event, LocalDate today) {
        List<String> ids = new ArrayList<>();
        for (JsonObject p : objects(s.list("posts"))) {
            if (userId.equals(str(p, "from_id")) && event.equals(str(p, "special_event"))
                    && instant(str(p, "created_at")).atZone(ZoneId.systemDefault()).getYear() == today.getYear()) {
                for (String to : strings(p, "to_ids")) {
                    if (!ids.contains(to)) {
                        ids.add(to);
                    }
                }
            }
        }
        return ids;
    }

    /** CompanyDataModel: id, name, subdomain, program_name, messages, address; settings and custom_theme when expanded. */
    private JsonObject companyJson(boolean settings, boolean theme) {
        JsonObject c = s.company();
        JsonObject o = obj("id", str(c, "id"), "name", str(c, "name"), "subdomain", str(c, "subdomain"),
                "program_name", str(c, "program_name"), "custom_eula_message", str(c, "custom_eula_message"),
                "custom_at_message", str(c, "custom_at_message"), "address", c.get("address"));
        if (settings) {
            o.add("settings", c.get("settings"));
        }
        if (theme) {
            o.add("custom_theme", c.get("custom_theme"));
        }
        return o;
    }

    private Res companyById(Req r) {
        if (!r.param("id").equals(str(s.company(), "id"))) {
            return error(404, "Company not found");
        }
        List<String> expand = r.queries("expand[]");
        return ok(companyJson(expand.contains("settings"), expand.contains("custom_theme")));
    }

    /** {"<feature>": true|false}; a feature the company does not list is off. */
    private Res feature(Req r) {
        String name = r.query("feature");
        if (name == null || name.isEmpty()) {
            return error(422, "feature is required");
        }
        return ok(obj(name, bool(s.company().getAsJsonObject("features"), name)));
    }

    /** The company-wide alerts this user has not yet marked seen, oldest first. */
    private Res popups(Req r) {
        List<JsonObject> unseen = new ArrayList<>();
        for (JsonObject p : objects(s.list("notification_popups"))) {
            if (bool(p, "active") && !p.getAsJsonObject("seen_by").has(r.userId())) {
                unseen.add(p);
            }
        }
        unseen.sort(Comparator.comparing((JsonObject o) -> str(o, "created_at")));
        int page = r.queryInt("page", 1);
        int perPage = r.queryInt("per_page", 25);
        JsonArray out = new JsonArray();
        for (JsonObject p : page(unseen, page, perPage)) {
            out.add(obj("id", str(p, "id"), "message", str(p, "message"), "created_at", str(p, "created_at")));
        }
        return ok(obj("notification_popups", out, "meta", obj("pagination", pagination(page, perPage, unseen.size()))));
    }

    private Res popupSeen(Req r) {
        JsonObject p = s.find("notification_popups", r.param("id"));
        if (p == null) {
            return error(404, "Notification popup not found");
        }
        String seenAt = r.json().has("seen_at") ? r.json().get("seen_at").getAsString() : now();
        p.getAsJsonObject("seen_by").addProperty(r.userId(), seenAt);
        return ok(obj("notification_popup", obj("id", str(p, "id"), "message", str(p, "message"), "seen_at", seenAt)));
    }
}
