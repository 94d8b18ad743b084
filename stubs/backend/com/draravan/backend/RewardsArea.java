// Stands in for the backend's rewards: categories, catalogue, details, redeeming, shipping addresses, countries.
package com.draravan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.draravan.backend.BackendServer.*;

/**
 * The rewards screens' calls, in the shapes the app reads: categories as {"categories":[...]} and
 * {"behavior_bonus_categories":[...]}, rewards as a JSON array (12 a page) or {"item":{...}}
 * (RewardsDataModel, computed for the user), the multipart redeem answered {"result":"..."},
 * countries keyed by code, and the user calls of the shipping address editor. A reward's kind is
 * reward, pooling or give_back (spend points) or behavior_bonus (earn points); spend kinds take
 * their points from the redemption balance, a behaviour bonus pays on approval. Each redemption
 * is "pending" and gets its "redeem_points" post.
 */
class RewardsArea implements BackendServer.Area {

    private static final int PER_PAGE = 12;
    private static final Set<String> NOT_COUNTED = new HashSet<>(List.of("canceled", "disapproved"));
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.api("GET", "/api/v3/categories", r -> categories(r, false));
        s.api("GET", "/api/v3/behavior_bonus_categories", r -> categories(r, true));
        s.api("GET", "/api/2/rewards", this::rewards);
        s.api("GET", "/api/2/rewards/{id}", this::reward);
        s.api("POST", "/api/2/rewards/{id}/redeem", this::redeem);
        s.api("GET", "/api/v3/country_subregions", this::countries);
    }

    /** A behaviour bonus: the user earns its points, where the other kinds spend them. */
    static boolean isEarn(JsonObject reward) {
        return "behavior_bonus".equals(str(reward, "kind"));
    }

    /** The categories of one side (spend or earn); only_associated=true keeps those with an active reward. */
    private Res categories(Req r, boolean earn) {
        boolean associated = "true".equals(r.query("only_associated"));
        JsonArray out = new JsonArray();
        for (JsonObject c : objects(s.list("reward_categories"))) {
            if (!str(c, "kind").equals(earn ? "earn" : "spend")) {
                continue;
            }
            boolean used = false;
            for (JsonObject reward : objects(s.list("rewards"))) {
                used |= bool(reward, "active") && isEarn(reward) == earn && strings(reward, "category_ids").contains(str(c, "id"));
            }
            if (used || !associated) {
                out.add(obj("id", str(c, "id"), "name", str(c, "name"), "description", str(c, "description")));
            }
        }
        return ok(obj(earn ? "behavior_bonus_categories" : "categories", out));
    }

    /**
     * The active rewards of one side by name: api_filter=behavior_bonus for the earn side;
     * category_id "" or BEHAVIOR_BONUS for all; search in the name and the description.
     */
    private Res rewards(Req r) {
        boolean earn = "behavior_bonus".equals(r.query("api_filter"));
        String category = r.query("category_id") == null ? "" : r.query("category_id");
        String search = r.query("search") == null ? "" : r.query("search").trim().toLowerCase();
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject reward : objects(s.list("rewards"))) {
            String text = (str(reward, "name") + " " + str(reward, "display_name") + " "
                    + str(reward, "description").replaceAll("<[^>]*>", " ")).toLowerCase();
            if (bool(reward, "active") && isEarn(reward) == earn && text.contains(search)
                    && (category.isEmpty() || category.equals("BEHAVIOR_BONUS") || strings(reward, "category_ids").contains(category))) {
                matching.add(reward);
            }
        }
        matching.sort(Comparator.comparing((JsonObject o) -> str(o, "display_name").toLowerCase()));
        JsonArray out = new JsonArray();
        for (JsonObject reward : page(matching, r.queryInt("page", 1), r.queryInt("per_page", PER_PAGE))) {
            out.add(rewardJson(s, reward, r.userId()));
        }
        return ok(out);
    }

    private Res reward(Req r) {
        JsonObject reward = s.find("rewards", r.param("id"));
        if (reward == null) {
            return error(404, "Reward not found");
        }
        return ok(obj("item", rewardJson(s, reward, r.userId())));
    }

    /** The redemptions that count for a reward (not canceled or disapproved), of one user when userId is not null. */
    private static List<JsonObject> redemptionsOf(BackendServer s, String rewardId, String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject red : objects(s.list("redemptions"))) {
            if (rewardId.equals(str(red, "reward_id")) && !NOT_COUNTED.contains(str(red, "status"))
                    && (userId == null || userId.equals(str(red, "user_id")))) {
                list.add(red);
            }
        }
        return list;
    }

    /** The start of the time frame after the current one (month, quarter or year, UTC); null without a frame. */
    private static ZonedDateTime nextTimeFrame(String frame) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime month = now.withDayOfMonth(1).toLocalDate().atStartOfDay(ZoneOffset.UTC);
        if ("month".equals(frame)) {
            return month.plusMonths(1);
        } else if ("quarter".equals(frame)) {
            return month.withMonth((now.getMonthValue() - 1) / 3 * 3 + 1).plusMonths(3);
        } else if ("year".equals(frame)) {
            return month.withMonth(1).plusYears(1);
        }
        return null;
    }

    /**
     * A reward as RewardsDataModel reads it, for one user: the pool's totals from its
     * contributions, the self-reporting limit from the user's claims in the current time frame.
     */
    static JsonObject rewardJson(BackendServer s, JsonObject reward, String userId) {
        String id = str(reward, "id");
        boolean pooling = "pooling".equals(str(reward, "kind"));
        long cum = 0;
        Set<String> givers = new HashSet<>();
        for (JsonObject red : redemptionsOf(s, id, null)) {
            cum += num(red, "contribution_amount");
            givers.add(str(red, "user_id"));
        }
        String endTime = str(reward, "pooling_end_time");
        boolean ended = endTime != null && instant(endTime).isBefore(Instant.now());
        long daysToGo = endTime == null || ended ? 0 : (Duration.between(Instant.now(), instant(endTime)).toHours() + 23) / 24;
        boolean completed = pooling && (cum >= num(reward, "points") || ended);
        String frame = str(reward, "redemption_time_frame");
        ZonedDateTime next = nextTimeFrame(frame);
        int claims = 0;
        for (JsonObject red : redemptionsOf(s, id, userId)) {
            claims += next == null || !instant(str(red, "created_at")).isBefore(next.minusMonths(frameMonths(frame)).toInstant()) ? 1 : 0;
        }
        boolean limited = reward.has("redemption_limit") && !reward.get("redemption_limit").isJsonNull();
        boolean reached = limited && claims >= num(reward, "redemption_limit");
        JsonArray categories = new JsonArray();
        for (String categoryId : strings(reward, "category_ids")) {
            JsonObject c = s.find("reward_categories", categoryId);
            if (c != null) {
                categories.add(obj("id", categoryId, "name", str(c, "name")));
            }
        }
        String image = str(reward, "image_url");
        return obj("id", id, "name", str(reward, "name"), "display_name", str(reward, "display_name"),
                "description", str(reward, "description") == null ? "" : str(reward, "description"),
                "image_url", image, "image_medium_url", image, "image_small_url", image, "web_link", str(reward, "web_link"),
                "categories", categories, "points", num(reward, "points"), "kind", str(reward, "kind"),
                "documentation_required", bool(reward, "documentation_required"),
                "documentation_label", str(reward, "documentation_label"), "required_proof", str(reward, "documentation_label"),
                "times_redeemed", redemptionsOf(s, id, userId).size(), "redemption_time_frame", str(reward, "redemption_time_frame"),
                "self_reporting", bool(reward, "self_reporting"),
                "reached_self_reporting_redemption_limit", reached,
                "beginning_of_next_time_frame", reached && next != null ? ISO.format(next) : null,
                "pooling", pooling, "pooling_minimum_contribution", num(reward, "pooling_minimum_contribution"),
                "pooling_end_time", endTime, "days_to_go", daysToGo,
                "points_to_go", pooling ? Math.max(0, num(reward, "points") - cum) : 0,
                "pooling_points_cum", pooling ? cum : 0, "pooling_givers_count", pooling ? givers.size() : 0,
                "can_be_redeemed", bool(reward, "can_be_redeemed") && bool(reward, "active") && !completed,
                "default_privacy", str(reward, "default_privacy") == null ? "public" : str(reward, "default_privacy"),
                "shipping_required", bool(reward, "shipping_required"), "give_back", bool(reward, "give_back"),
                "give_back_bonus", num(reward, "give_back_bonus"));
    }

    private static long frameMonths(String frame) {
        return "month".equals(frame) ? 1 : "quarter".equals(frame) ? 3 : 12;
    }

    /** The text fields and the file names of a multipart/form-data body. */
    private static Map<String, String> multipart(Req r) {
        Map<String, String> fields = new LinkedHashMap<>();
        String type = r.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            throw new HttpError(400, "A multipart/form-data body is required");
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
        for (String part : r.body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher m = PART.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (m.find()) {
                String value = part.substring(headerEnd + 4).replaceFirst("\r\n$", "");
                fields.put(m.group(1), m.group(2) != null ? m.group(2) : value);
            }
        }
        return fields;
    }

    /**
     * Redeems or contributes to a reward, or claims a behaviour bonus, with the checks the server
     * makes (balance, pool minimum, self-reporting limit, documentation, shipping address); a
     * failed check is a 422 and changes nothing.
     */
    private Res redeem(Req r) {
        JsonObject reward = s.find("rewards", r.param("id"));
        if (reward == null) {
            return error(404, "Reward not found");
        }
        JsonObject item = rewardJson(s, reward, r.userId());
        if (!bool(item, "can_be_redeemed")) {
            return error(422, "This reward can't be redeemed");
        }
        Map<String, String> form = multipart(r);
        String kind = str(reward, "kind");
        long balance = num(r.user, "redemption_balance");
        String visibility = form.getOrDefault("visibility", str(item, "default_privacy"));
        if (!List.of("public", "private", "restricted").contains(visibility)) {
            return error(422, "visibility must be public, private or restricted");
        }
        long points = num(reward, "points");
        Long contribution = null;
        if (kind.equals("pooling")) {
            try {
                contribution = Long.parseLong(form.getOrDefault("reward[contribution_amount]", ""));
            } catch (NumberFormatException e) {
                return error(422, "contribution_amount must be a number");
            }
            long toGo = num(item, "points_to_go");
            long minimum = str(reward, "pooling_end_time") == null ? Math.min(num(reward, "pooling_minimum_contribution"), toGo)
                    : num(reward, "pooling_minimum_contribution");
            if (contribution < minimum || contribution > toGo) {
                return error(422, "The contribution must be between " + minimum + " and " + toGo + " points");
            }
            points = contribution;
        } else if (kind.equals("behavior_bonus")) {
            if (bool(item, "reached_self_reporting_redemption_limit")) {
                return error(422, "You have reached the redemption limit for this reward");
            }
            if (bool(reward, "documentation_required") && form.get("self_reporting_file") == null) {
                return error(422, "A supporting file is required");
            }
        }
        if (!kind.equals("behavior_bonus") && points > balance) {
            return error(422, "Not enough points in your redemption balance");
        }
        String addressType = form.get("address_type");
        JsonElement address = null;
        if (bool(reward, "shipping_required") && !kind.equals("behavior_bonus")) {
            if ("profile".equals(addressType)) {
                address = r.user.get("shipping_address");
            } else if ("company".equals(addressType)) {
                address = s.company().get("address");
            } else if ("custom".equals(addressType)) {
                address = customAddress(r.user, form);
            }
            if (address == null || address.isJsonNull()) {
                return error(422, "A shipping address is required");
            }
            if ("1".equals(form.get("save_address"))) {
                r.user.add("shipping_address", address.deepCopy());
            }
        }
        if (!kind.equals("behavior_bonus")) {
            r.user.addProperty("redemption_balance", balance - points);
        }
        String file = form.get("self_reporting_file");
        String redemptionId = s.nextId("redemptions");
        JsonObject red = obj("id", redemptionId, "user_id", r.userId(), "reward_id", str(reward, "id"), "points", points,
                "status", "pending", "status_message", null, "visibility", visibility, "contribution_amount", contribution,
                "behavior_bonus_comment", form.get("reward[behavior_bonus_comment]"), "documentation_filename", file,
                "documentation_url", file == null ? null : "http://" + r.host + "/uploads/redemptions/" + redemptionId + "/" + file,
                "address_type", address == null ? null : addressType, "address", address == null ? null : address.deepCopy(),
                "order_details", null, "notes", new JsonArray(), "created_at", now(), "updated_at", now());
        s.list("redemptions").add(red);
        s.list("posts").add(obj("id", s.nextId("posts"), "type", "redeem_points", "from_id", r.userId(), "to_ids", new JsonArray(),
                "points", points, "privacy", visibility, "hidden", false, "source", "android", "special_event", null,
                "company_tag_id", null, "skill_ids", new JsonArray(), "redemption_id", redemptionId, "message", "",
                "high_five_ids", new JsonArray(), "flags", new JsonArray(), "comments", new JsonArray(), "created_at", now()));
        String name = str(reward, "display_name");
        return ok(obj("result", kind.equals("pooling") ? "Thank you for contributing " + points + " points to " + name + "."
                : kind.equals("behavior_bonus") ? "Your claim for " + name + " was sent for approval."
                : "Your redemption of " + name + " was sent for approval."));
    }

    /** The address[...] fields as an address, or null when one is missing or the country or state is unknown. */
    private JsonObject customAddress(JsonObject user, Map<String, String> form) {
        JsonObject address = obj("name", fullName(user));
        for (String key : List.of("street_1", "street_2", "city", "state", "zip", "country", "phone")) {
            String value = form.get("address[" + key + "]");
            if (value == null && !key.equals("street_2") && !key.equals("phone")) {
                return null;
            }
            address.addProperty(key.equals("phone") ? "phone_number" : key, value);
        }
        return validAddress(s, address) ? address : null;
    }

    private static boolean validAddress(BackendServer s, JsonObject address) {
        for (JsonObject country : objects(s.list("countries"))) {
            if (str(country, "code").equals(str(address, "country"))) {
                for (JsonObject state : objects(country.getAsJsonArray("subregions"))) {
                    if (str(state, "code").equals(str(address, "state"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** {"US":{"name":"United States","subregions":[{"code":"CA","name":"California"},...]},...} */
    private Res countries(Req r) {
        JsonObject out = new JsonObject();
        for (JsonObject country : objects(s.list("countries"))) {
            out.add(str(country, "code"), obj("name", str(country, "name"), "subregions", country.get("subregions")));
        }
        return ok(out);
    }

    /**
     * PUT v3/users/{id} with one's own shipping address
     * ({"shipping_address":{name,street_1,street_2,city,state,zip,country,phone_number}}); null when
     * the body holds none.
     */
    static Res updateShippingAddress(BackendServer s, Req r, JsonObject body) {
        JsonElement address = body.get("shipping_address");
        if (address == null) {
            return null;
        }
        if (!r.param("id").equals(r.userId())) {
            return error(403, "You can only change your own account");
        }
        {
            if (!address.isJsonObject() || strings(r.user, "locked_fields").contains("shipping_address")) {
                return error(422, "The shipping address can't be changed");
            }
            JsonObject a = address.getAsJsonObject();
            for (String key : List.of("name", "street_1", "city", "zip")) {
                if (str(a, key) == null || str(a, key).trim().isEmpty()) {
                    return error(422, key + " can't be blank");
                }
            }
            if (!validAddress(s, a)) {
                return error(422, "Unknown country or state");
            }
            r.user.add("shipping_address", a.deepCopy());
        }
        return ok(s.userJson(r.user, true));
    }
}
