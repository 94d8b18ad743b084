// Stands in for the app's REST backend and OAuth sign-in server: core (HTTP, routing, JSON, tokens, seeded state).
package com.draravan.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 that keeps the backend's state in memory, loaded from
 * stubs/backend/seed.json at start and on reset(). Each area of the app registers its routes from
 * its own class (see areas()); every answer is computed from the state and the request.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8347;
    public static final String SEED_PATH = "stubs/backend/seed.json";
    public static final long DEFAULT_TOKEN_LIFETIME_SECONDS = 7200;

    /** The areas whose routes are served; adding an area is one line here. */
    interface Area {
        void register(BackendServer server);
    }

    /** A new instance of every area (each server registers its own). */
    private static Area[] areas() {
        return new Area[]{
                new AuthArea(),
                new StartupArea(),
                new FeedArea(),
                new PostArea(),
                new RecognitionArea(),
                new RewardsArea(),
                new AdminArea(),
                new SurveyArea(),
                new PeopleArea(),
                new NotificationsArea(),
        };
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern RELATIVE_DATE = Pattern.compile("@(now|today)((?:[+-]\\d+[smhdwy])*)");
    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)([smhdwy])");

    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    boolean verbose;

    /** The whole mutable state: the seed's collections, changed by writes. */
    JsonObject state;
    /** Access tokens by their value; OAuth codes, pending authorisations and web sessions by id. */
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, JsonObject> codes = new HashMap<>();
    final Map<String, JsonObject> pendingAuths = new HashMap<>();
    final Map<String, String> webSessions = new HashMap<>();
    long tokenLifetimeSeconds = DEFAULT_TOKEN_LIFETIME_SECONDS;

    static final class Token {
        String access;
        String refresh;
        String userId;
        String clientId;
        long expiresAt;
        boolean refreshUsed;
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        for (Area area : areas()) {
            area.register(this);
        }
        reset();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with the seed loaded. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Backend could not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = start(port);
        server.verbose = true;
        String lifetime = System.getProperty("backend.token.lifetime");
        if (lifetime != null) {
            server.setTokenLifetime(Long.parseLong(lifetime));
        }
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port() + " (seed " + SEED_PATH + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Puts every collection back to the seed and forgets all tokens, codes and web sessions. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(SEED_PATH)), StandardCharsets.UTF_8);
            state = resolveDates(JsonParser.parseString(text)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SEED_PATH + " (run from the project root)", e);
        }
        tokens.clear();
        codes.clear();
        pendingAuths.clear();
        webSessions.clear();
        tokenLifetimeSeconds = DEFAULT_TOKEN_LIFETIME_SECONDS;
    }

    /** The state as it is now, for tests to check what the backend holds. */
    public synchronized JsonObject state() {
        return state;
    }

    /** Lifetime, in seconds, of the access tokens issued from now on. */
    public synchronized void setTokenLifetime(long seconds) {
        tokenLifetimeSeconds = seconds;
    }

    /** Makes every access token issued so far expired. */
    public synchronized void expireAllTokens() {
        for (Token token : tokens.values()) {
            token.expiresAt = System.currentTimeMillis() - 1000;
        }
    }

    /** Issues a token pair for a seeded user (for the app's client), as the token endpoint would after a sign-in. */
    public synchronized String tokenFor(String email) {
        JsonObject user = userByEmail(email);
        if (user == null) {
            throw new IllegalArgumentException("No user " + email);
        }
        return issueToken(str(user, "id"), str(objects(list("oauth_clients")).get(0), "client_id")).access;
    }

    Token issueToken(String userId, String clientId) {
        Token token = new Token();
        token.access = randomId();
        token.refresh = randomId();
        token.userId = userId;
        token.clientId = clientId;
        token.expiresAt = System.currentTimeMillis() + tokenLifetimeSeconds * 1000;
        tokens.put(token.access, token);
        return token;
    }

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean api;
        final Handler handler;
        final int literals;
        /** Query parameters the request must carry ("/api/v3/posts?for_review=true"); each counts as a literal. */
        final Map<String, List<String>> required;

        Route(String method, String pattern, boolean api, Handler handler) {
            this.method = method;
            this.required = parseForm(pattern.contains("?") ? pattern.substring(pattern.indexOf('?') + 1) : null);
            this.segments = split(pattern.contains("?") ? pattern.substring(0, pattern.indexOf('?')) : pattern);
            this.api = api;
            this.handler = handler;
            int n = 0;
            for (String s : segments) {
                if (!s.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n + required.size();
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    /**
     * An API route: "/api/..." pattern with {name} segments, and optionally "?key=value&..." query
     * parameters the request must carry; a valid bearer token is required.
     */
    void api(String method, String pattern, Handler handler) {
        add(new Route(method, pattern, true, handler), pattern);
    }

    /** A route without the bearer check (web pages, the token endpoint). */
    void page(String method, String pattern, Handler handler) {
        add(new Route(method, pattern, false, handler), pattern);
    }

    /** Two areas serving the same method, pattern and required query is a mistake: it stops the start. */
    private void add(Route route, String pattern) {
        for (Route r : routes) {
            if (r.method.equals(route.method) && r.required.equals(route.required)
                    && String.join("/", r.segments).replaceAll("\\{[^}]*}", "{}")
                    .equals(String.join("/", route.segments).replaceAll("\\{[^}]*}", "{}"))) {
                throw new IllegalStateException("Route registered twice: " + route.method + " " + pattern);
            }
        }
        routes.add(route);
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                parts.add(decode(s.replace("+", "%2B")));
            }
        }
        return parts.toArray(new String[0]);
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            res = dispatch(new Req(ex, this));
        } catch (HttpError e) {
            res = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            res = error(500, "Internal error: " + e);
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + res.status);
        }
        for (Map.Entry<String, List<String>> h : res.headers.entrySet()) {
            ex.getResponseHeaders().put(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        byte[] body = res.bytes != null ? res.bytes : res.body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private Res dispatch(Req req) throws Exception {
        String[] path = split(req.path);
        Route best = null;
        Map<String, String> bestParams = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(path);
            if (params == null || !req.query.entrySet().containsAll(route.required.entrySet())) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(req.method) && (best == null || route.literals > best.literals)) {
                best = route;
                bestParams = params;
            }
        }
        if (best == null) {
            return error(pathKnown ? 405 : 404, "No route for " + req.method + " " + req.path);
        }
        req.params = bestParams;
        synchronized (this) {
            if (best.api) {
                authenticate(req);
            }
            return best.handler.handle(req);
        }
    }

    /** The bearer check: a missing, unknown or expired token is answered with 401 {"errors":[...]}. */
    private void authenticate(Req req) {
        String header = req.header("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7) || header.substring(7).trim().isEmpty()) {
            throw new HttpError(401, "You need to sign in before continuing.");
        }
        Token token = tokens.get(header.substring(7).trim());
        if (token == null) {
            throw new HttpError(401, "The access token is invalid.");
        }
        if (token.expiresAt <= System.currentTimeMillis()) {
            throw new HttpError(401, "The access token expired.");
        }
        JsonObject user = userById(token.userId);
        if (user == null || !"active".equals(str(user, "status"))) {
            throw new HttpError(401, "The user is inactive.");
        }
        req.token = token;
        req.user = user;
    }

    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Req {
        final String method;
        final String path;
        final String host;
        final Map<String, List<String>> query;
        final String body;
        private final HttpExchange ex;
        Map<String, String> params;
        Token token;
        JsonObject user;
        private JsonObject json;

        Req(HttpExchange ex, BackendServer server) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "localhost:" + server.port() : hostHeader.toLowerCase();
            query = parseForm(ex.getRequestURI().getRawQuery());
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }

        String param(String name) {
            return params.get(name);
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> queries(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        int queryInt(String name, int fallback) {
            String value = query(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Parameter " + name + " must be a number");
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String cookie(String name) {
            List<String> headers = ex.getRequestHeaders().get("Cookie");
            if (headers != null) {
                for (String header : headers) {
                    for (String part : header.split(";")) {
                        String[] kv = part.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals(name)) {
                            return kv[1];
                        }
                    }
                }
            }
            return null;
        }

        /** The form fields of a url-encoded body. */
        Map<String, List<String>> form() {
            return parseForm(body);
        }

        String formValue(String name) {
            List<String> values = form().get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The JSON body as an object ({} when empty); anything else is a 400. */
        JsonObject json() {
            if (json == null) {
                if (body.trim().isEmpty()) {
                    json = new JsonObject();
                } else {
                    try {
                        JsonElement parsed = JsonParser.parseString(body);
                        if (!parsed.isJsonObject()) {
                            throw new HttpError(400, "The body must be a JSON object");
                        }
                        json = parsed.getAsJsonObject();
                    } catch (com.google.gson.JsonParseException e) {
                        throw new HttpError(400, "Malformed JSON body");
                    }
                }
            }
            return json;
        }

        String userId() {
            return str(user, "id");
        }
    }

    static final class Res {
        final int status;
        final String contentType;
        final String body;
        final Map<String, List<String>> headers = new LinkedHashMap<>();
        /** A binary body (a picture), sent instead of body when set. */
        byte[] bytes;

        Res(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Res header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    static Res ok(JsonElement body) {
        return json(200, body);
    }

    /** An error as the app reads it: {"errors":["message"]}. */
    static Res error(int status, String message) {
        return json(status, obj("errors", arr(message)));
    }

    static Res html(int status, String html) {
        return new Res(status, "text/html; charset=utf-8", html);
    }

    static Res redirect(String location) {
        return new Res(302, "text/html; charset=utf-8", "").header("Location", location);
    }

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            map.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String randomId() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** An object from key, value pairs; values may be JsonElement, String, Number, Boolean, Collection or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], toJson(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            a.add(toJson(v));
        }
        return a;
    }

    static JsonElement toJson(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof String) {
            return new JsonPrimitive((String) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) v) {
                a.add(toJson(item));
            }
            return a;
        }
        throw new IllegalArgumentException("Not JSON: " + v);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Items [(page-1)*perPage, page*perPage) of a list; page 0 is taken as page 1, past the end is empty. */
    static <T> List<T> page(List<T> list, int page, int perPage) {
        int from = (Math.max(page, 1) - 1) * perPage;
        if (perPage <= 0 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }

    static JsonObject pagination(int page, int perPage, int total) {
        int pages = perPage <= 0 ? 0 : (total + perPage - 1) / perPage;
        return obj("current_page", Math.max(page, 1), "per_page", perPage, "total_pages", pages, "total_count", total);
    }

    /** A top-level collection of the state (created empty when the seed has none). */
    JsonArray list(String key) {
        if (!state.has(key) || !state.get(key).isJsonArray()) {
            state.add(key, new JsonArray());
        }
        return state.getAsJsonArray(key);
    }

    JsonObject find(String collection, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : list(collection)) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The next free numeric id of a collection, as a string. */
    String nextId(String collection) {
        long max = 0;
        for (JsonElement e : list(collection)) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "id")));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part
            }
        }
        return String.valueOf(max + 1);
    }

    JsonObject company() {
        return state.getAsJsonObject("company");
    }

    JsonObject userById(String id) {
        return find("users", id);
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : objects(list("users"))) {
            if (email != null && email.trim().equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    /** Ids of the users who follow the given user. */
    List<String> followersOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject u : objects(list("users"))) {
            if (strings(u, "following").contains(userId)) {
                ids.add(str(u, "id"));
            }
        }
        return ids;
    }

    static String fullName(JsonObject u) {
        return (str(u, "first_name") + " " + str(u, "last_name")).trim();
    }

    static String initials(JsonObject u) {
        String first = str(u, "first_name");
        String last = str(u, "last_name");
        return ((first == null || first.isEmpty() ? "" : first.substring(0, 1))
                + (last == null || last.isEmpty() ? "" : last.substring(0, 1))).toUpperCase();
    }

    /**
     * A user in the shape the app's user models read (UserDataModel, SenderDataModel,
     * BirthdayOrAnniversaryItem, ManagerDataModel): every key they bind, computed from the state.
     * The user's own fields (shipping address, terms flag, locked fields, last login) only when own.
     */
    JsonObject userJson(JsonObject u) {
        return userJson(u, false);
    }

    JsonObject userJson(JsonObject u, boolean own) {
        String id = str(u, "id");
        String image = str(u, "image_url");
        String birth = own || !bool(u, "exclude_birth_date") ? str(u, "birth_date") : null;
        String start = own || !bool(u, "exclude_start_date") ? str(u, "start_date") : null;
        boolean active = "active".equals(str(u, "status"));
        List<String> following = strings(u, "following");
        List<String> followers = followersOf(id);
        JsonObject manager = userById(str(u, "manager_id"));
        JsonArray groups = new JsonArray();
        for (String groupId : strings(u, "group_ids")) {
            JsonObject g = find("groups", groupId);
            if (g != null) {
                groups.add(obj("id", groupId, "name", str(g, "name")));
            }
        }
        JsonObject permissions = obj("viewable", true, "giveable", active, "created_at", str(u, "created_at"));
        JsonObject o = obj(
                "id", id, "first_name", str(u, "first_name"), "last_name", str(u, "last_name"),
                "name", fullName(u), "initials", initials(u),
                "login_email", str(u, "email"), "profile_email", str(u, "email"), "notification_email", str(u, "email"),
                "image", image, "image30", image, "image50", image, "image70", image, "image160", image,
                "profile_pic_small", image, "user_pic_small", image, "is_default_user_image", image == null,
                "status", str(u, "status"), "active", active,
                "job_title", str(u, "job_title") == null ? "" : str(u, "job_title"),
                "about", str(u, "about") == null ? "" : str(u, "about"),
                "employee_id", str(u, "employee_id"), "locale", str(u, "locale"), "roles", u.get("roles"),
                "start_date", start, "birth_date", birth,
                "birth_month", birth == null ? 0 : Integer.parseInt(birth.substring(5, 7)),
                "birth_day", birth == null ? 0 : Integer.parseInt(birth.substring(8, 10)),
                "exclude_start_date", bool(u, "exclude_start_date"), "exclude_birth_date", bool(u, "exclude_birth_date"),
                "has_start_date_restricted", bool(u, "exclude_start_date"), "has_dob_restricted", bool(u, "exclude_birth_date"),
                "following", following, "following_ids", following, "followers", followers, "follower_ids", followers,
                "giving_balance", num(u, "giving_balance"), "redemption_balance", num(u, "redemption_balance"),
                "giving_account", obj("balance", num(u, "giving_balance")),
                "redemption_account", obj("balance", num(u, "redemption_balance")),
                "permissions", permissions, "groups", groups,
                "manager", manager == null ? null : obj("id", str(manager, "id"), "first_name", str(manager, "first_name"),
                        "last_name", str(manager, "last_name"), "name", fullName(manager), "initials", initials(manager),
                        "status", str(manager, "status"), "image50", str(manager, "image_url")),
                "report_to", manager == null ? null : fullName(manager),
                "created_at", str(u, "created_at"));
        if (own) {
            o.add("locked_fields", u.has("locked_fields") ? u.get("locked_fields") : new JsonArray());
            o.add("shipping_address", u.get("shipping_address"));
            o.addProperty("show_terms_conditions_modal", bool(u, "show_terms_conditions_modal"));
            o.addProperty("last_login", str(u, "last_login"));
        }
        JsonArray tagStats = tagStats(id, "company_tag_id", "tags");
        JsonArray skillStats = tagStats(id, "skill_ids", "skills");
        o.add("tag_stats", tagStats);
        o.add("skill_stats", skillStats);
        JsonArray tags = tagStats.deepCopy();
        tags.addAll(skillStats);
        o.add("tags", tags);
        return o;
    }

    /** How often the user received each core value (or skill) in recognitions, most first. */
    private JsonArray tagStats(String userId, String postKey, String collection) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject p : objects(list("posts"))) {
            if (!strings(p, "to_ids").contains(userId) || bool(p, "hidden")) {
                continue;
            }
            JsonElement value = p.get(postKey);
            List<String> ids = new ArrayList<>();
            if (value != null && value.isJsonArray()) {
                ids = strings(p, postKey);
            } else if (value != null && !value.isJsonNull()) {
                ids.add(value.getAsString());
            }
            for (String tagId : ids) {
                counts.merge(tagId, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : entries) {
            JsonObject tag = find(collection, e.getKey());
            if (tag != null) {
                out.add(obj("id", e.getKey(), "name", str(tag, "name"), "description", str(tag, "description"),
                        "type", str(tag, "type"), "count", e.getValue()));
            }
        }
        return out;
    }

    /** Now as the API writes times: "yyyy-MM-dd'T'HH:mm:ss'Z'" (UTC). */
    static String now() {
        return ISO.format(Instant.now());
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    /** A time written by the API or the seed ("yyyy-MM-dd'T'HH:mm:ss'Z'" or a plain date) as an Instant. */
    static Instant instant(String text) {
        if (text.length() == 10) {
            return LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant();
        }
        return Instant.parse(text);
    }

    /** Replaces the seed's relative dates: "@now-2h" becomes a UTC time, "@today-30y" a local date. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDates(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                return new JsonPrimitive(relativeDate(m.group(1).equals("now"), m.group(2)));
            }
        }
        return e;
    }

    private static String relativeDate(boolean time, String offsets) {
        Instant instant = Instant.now();
        LocalDate date = today();
        Matcher m = OFFSET.matcher(offsets);
        while (m.find()) {
            long n = Long.parseLong(m.group(1));
            ChronoUnit unit;
            switch (m.group(2)) {
                case "s": unit = ChronoUnit.SECONDS; break;
                case "m": unit = ChronoUnit.MINUTES; break;
                case "h": unit = ChronoUnit.HOURS; break;
                case "d": unit = ChronoUnit.DAYS; break;
                case "w": unit = ChronoUnit.WEEKS; break;
                default: unit = ChronoUnit.YEARS; break;
            }
            if (time) {
                instant = unit == ChronoUnit.YEARS || unit == ChronoUnit.WEEKS
                        ? instant.atZone(ZoneOffset.UTC).plus(n, unit).toInstant() : instant.plus(n, unit);
            } else {
                date = date.plus(n, unit.isDateBased() ? unit : ChronoUnit.DAYS);
            }
        }
        return time ? ISO.format(instant) : date.toString();
    }
}
