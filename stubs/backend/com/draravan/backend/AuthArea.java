// Stands in for the backend's sign-in web pages and OAuth server (company domain, sign-in, authorize, token).
package com.draravan.backend;

import com.google.gson.JsonObject;

import java.net.URLEncoder;

import static com.draravan.backend.BackendServer.*;

/**
 * The pages the app's login WebView loads and the token endpoint it posts to.
 * Pages (host decides): login.localhost/users/sign_in is the company-domain page (its URL holds
 * "login" and "sign_in"); <subdomain>.localhost/users/sign_in is the company's sign-in page (no
 * "login" in its URL: the pending authorisation travels as an opaque "auth" id);
 * /sessions/reset_domain leads back to the domain page; /oauth/authorize redirects to
 * "<redirect_uri>/?code=<code>" once signed in, or "<redirect_uri>/?error=access_denied" when the
 * user cancels; POST /oauth/token exchanges a code or a refresh token.
 */
class AuthArea implements BackendServer.Area {

    private static final String SESSION_COOKIE = "_draravan_session";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final long PENDING_LIFETIME_MS = 60 * 60 * 1000;

    private BackendServer s;

    @Override
    public void register(BackendServer server) {
        s = server;
        s.page("GET", "/users/sign_in", this::signInPage);
        s.page("POST", "/users/sign_in", this::signIn);
        s.page("GET", "/sessions/reset_domain", this::resetDomain);
        s.page("GET", "/oauth/authorize", this::authorize);
        s.page("GET", "/oauth/authorize/deny", this::deny);
        s.page("POST", "/oauth/token", this::token);
        s.page("GET", "/oauth/callback", r -> page(200, "Signed in", "<p>You are signed in. Return to the app.</p>"));
    }

    /** The first label of the host ("acme" in acme.localhost:8347), or null for a bare host. */
    private static String subdomain(Req r) {
        String name = r.host.replaceFirst(":\\d+$", "");
        int dot = name.indexOf('.');
        return dot < 0 || name.matches("[\\d.]+") ? null : name.substring(0, dot);
    }

    private String origin(Req r, String subdomain) {
        String name = r.host.replaceFirst(":\\d+$", "");
        int dot = name.indexOf('.');
        String base = dot < 0 || name.matches("[\\d.]+") ? "localhost" : name.substring(dot + 1);
        return "http://" + subdomain + "." + base + ":" + s.port();
    }

    private JsonObject companyOf(String subdomain) {
        JsonObject company = s.company();
        return subdomain != null && subdomain.equalsIgnoreCase(str(company, "subdomain")) ? company : null;
    }

    private Res signInPage(Req r) {
        String sub = subdomain(r);
        if (sub == null || sub.equals("login")) {
            return domainPage(r, r.query("auth"), null, "");
        }
        if (companyOf(sub) == null) {
            return page(404, "Unknown company", "<p>No company uses the domain " + esc(sub) + ".</p>"
                    + "<p><a href=\"" + origin(r, "login") + "/users/sign_in\">Enter your company's domain</a></p>");
        }
        return companyPage(r, r.query("auth"), null, "");
    }

    private Res signIn(Req r) {
        String sub = subdomain(r);
        String auth = r.formValue("auth");
        if (sub == null || sub.equals("login")) {
            String entered = r.formValue("subdomain") == null ? "" : r.formValue("subdomain").trim().toLowerCase();
            String wanted = entered.replaceFirst("\\..*$", "");
            if (companyOf(wanted) == null) {
                return domainPage(r, auth, entered.isEmpty() ? "Enter your company's domain."
                        : "We couldn't find a company with the domain \"" + entered + "\".", entered);
            }
            return redirect(origin(r, wanted) + "/users/sign_in?auth=" + pending(auth, true));
        }
        if (companyOf(sub) == null) {
            return signInPage(r);
        }
        String email = r.formValue("email") == null ? "" : r.formValue("email").trim();
        JsonObject user = s.userByEmail(email);
        if (user == null || !String.valueOf(r.formValue("password")).equals(str(user, "password"))) {
            return companyPage(r, auth, "Invalid email or password.", email);
        }
        if (!"active".equals(str(user, "status"))) {
            return companyPage(r, auth, "Your account is not active. Contact your program administrator.", email);
        }
        user.addProperty("last_login", now());
        String session = randomId();
        s.webSessions.put(session, str(user, "id"));
        String id = pending(auth, true);
        s.pendingAuths.get(id).addProperty("user_id", str(user, "id"));
        return redirect(origin(r, sub) + "/oauth/authorize?auth=" + id)
                .header("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly; SameSite=Lax");
    }

    private Res resetDomain(Req r) {
        String session = r.cookie(SESSION_COOKIE);
        if (session != null) {
            s.webSessions.remove(session);
        }
        return redirect(origin(r, "login") + "/users/sign_in")
                .header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    private Res domainPage(Req r, String auth, String error, String value) {
        return page(200, "Sign in", "<p>Enter your company's domain to sign in.</p>" + errorHtml(error)
                + "<form method=\"post\" action=\"" + origin(r, "login") + "/users/sign_in\">"
                + hidden(auth)
                + "<label for=\"subdomain\">Company domain</label>"
                + "<div class=\"row\"><input id=\"subdomain\" name=\"subdomain\" autocapitalize=\"none\" value=\"" + esc(value)
                + "\"><span>.localhost</span></div>"
                + "<button type=\"submit\">Continue</button></form>");
    }

    private Res companyPage(Req r, String auth, String error, String email) {
        JsonObject company = s.company();
        String origin = origin(r, str(company, "subdomain"));
        String cancel = auth != null && s.pendingAuths.containsKey(auth)
                ? "<p><a href=\"" + origin + "/oauth/authorize/deny?auth=" + esc(auth) + "\">Cancel</a></p>" : "";
        return page(200, esc(str(company, "program_name")), "<p>Sign in to " + esc(str(company, "name")) + "</p>"
                + errorHtml(error)
                + "<form method=\"post\" action=\"" + origin + "/users/sign_in\">" + hidden(auth)
                + "<label for=\"email\">Email</label><input id=\"email\" name=\"email\" type=\"email\" autocapitalize=\"none\" value=\""
                + esc(email) + "\">"
                + "<label for=\"password\">Password</label><input id=\"password\" name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button></form>" + cancel
                + "<p><a href=\"" + origin + "/sessions/reset_domain\">Not " + esc(str(company, "name"))
                + "? Change company</a></p>");
    }

    private static String hidden(String auth) {
        return auth == null ? "" : "<input type=\"hidden\" name=\"auth\" value=\"" + esc(auth) + "\">";
    }

    private static String errorHtml(String error) {
        return error == null ? "" : "<p class=\"error\" role=\"alert\">" + esc(error) + "</p>";
    }

    private static Res page(int status, String title, String body) {
        return html(status, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:0;background:#f4f5f7}main{max-width:420px;margin:40px auto;"
                + "background:#fff;padding:24px;border-radius:8px}label{display:block;margin-top:12px}"
                + "input{width:100%;box-sizing:border-box;padding:10px;font-size:16px}.row{display:flex;align-items:center}"
                + ".row span{padding-left:6px}button{margin-top:16px;width:100%;padding:12px;font-size:16px;background:#1565c0;"
                + "color:#fff;border:0;border-radius:4px}.error{color:#c62828}</style></head><body><main><h1>" + title
                + "</h1>" + body + "</main></body></html>");
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** The registered client with that id, its redirect URI filled with the server's port. */
    private JsonObject client(String clientId) {
        for (JsonObject c : objects(s.list("oauth_clients"))) {
            if (c.get("client_id").getAsString().equals(clientId)) {
                JsonObject copy = c.deepCopy();
                copy.addProperty("redirect_uri", str(c, "redirect_uri").replace("{port}", String.valueOf(s.port())));
                return copy;
            }
        }
        return null;
    }

    /** The id of a live pending authorisation: the given one, or (when allowed) a new one for the app's client. */
    private String pending(String id, boolean createDefault) {
        JsonObject p = id == null ? null : s.pendingAuths.get(id);
        if (p != null && System.currentTimeMillis() - num(p, "created") < PENDING_LIFETIME_MS) {
            return id;
        }
        if (!createDefault) {
            return null;
        }
        JsonObject c = objects(s.list("oauth_clients")).get(0);
        return newPending(str(c, "client_id"), client(str(c, "client_id")).get("redirect_uri").getAsString(), null);
    }

    private String newPending(String clientId, String redirectUri, String state) {
        String id = randomId();
        s.pendingAuths.put(id, obj("client_id", clientId, "redirect_uri", redirectUri, "state", state,
                "created", System.currentTimeMillis()));
        return id;
    }

    private Res authorize(Req r) {
        String id;
        if (r.query("auth") != null) {
            id = pending(r.query("auth"), false);
            if (id == null) {
                return page(400, "Sign-in expired", "<p>This sign-in has expired. Start again from the app.</p>");
            }
        } else {
            JsonObject client = client(r.query("client_id"));
            if (client == null) {
                return page(400, "Sign-in error", "<p>Unknown client.</p>");
            }
            String redirectUri = r.query("redirect_uri");
            if (redirectUri == null || !redirectUri.equals(str(client, "redirect_uri"))) {
                return page(400, "Sign-in error", "<p>The redirect URI is not registered for this client.</p>");
            }
            if (!"code".equals(r.query("response_type"))) {
                return redirect(withState(redirectUri + "/?error=unsupported_response_type", r.query("state")));
            }
            id = newPending(r.query("client_id"), redirectUri, r.query("state"));
        }
        JsonObject p = s.pendingAuths.get(id);
        String sub = subdomain(r);
        if (companyOf(sub) == null) {
            return redirect(origin(r, "login") + "/users/sign_in?auth=" + id);
        }
        String userId = str(p, "user_id");
        if (userId == null && r.cookie(SESSION_COOKIE) != null) {
            userId = s.webSessions.get(r.cookie(SESSION_COOKIE));
        }
        JsonObject user = s.userById(userId);
        if (user == null || !"active".equals(str(user, "status"))) {
            return redirect(origin(r, sub) + "/users/sign_in?auth=" + id);
        }
        s.pendingAuths.remove(id);
        String code = randomId();
        s.codes.put(code, obj("user_id", userId, "client_id", str(p, "client_id"), "redirect_uri", str(p, "redirect_uri"),
                "expires", System.currentTimeMillis() + CODE_LIFETIME_MS));
        return redirect(withState(str(p, "redirect_uri") + "/?code=" + code, str(p, "state")));
    }

    private Res deny(Req r) {
        String id = pending(r.query("auth"), false);
        if (id == null) {
            return page(400, "Sign-in expired", "<p>This sign-in has expired. Start again from the app.</p>");
        }
        JsonObject p = s.pendingAuths.remove(id);
        return redirect(withState(str(p, "redirect_uri") + "/?error=access_denied", str(p, "state")));
    }

    private static String withState(String url, String state) {
        try {
            return state == null ? url : url + "&state=" + URLEncoder.encode(state, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Res token(Req r) {
        String clientId = r.formValue("client_id");
        JsonObject client = client(clientId);
        if (client == null || !str(client, "client_secret").equals(r.formValue("client_secret"))) {
            return oauthError(400, "invalid_client", "Client authentication failed.");
        }
        String grant = String.valueOf(r.formValue("grant_type"));
        Token token;
        if (grant.equals("authorization_code")) {
            JsonObject code = r.formValue("code") == null ? null : s.codes.remove(r.formValue("code"));
            if (code == null || num(code, "expires") < System.currentTimeMillis()
                    || !clientId.equals(str(code, "client_id"))
                    || !str(code, "redirect_uri").equals(r.formValue("redirect_uri"))) {
                return oauthError(401, "invalid_grant", "The authorization code is invalid, expired or already used.");
            }
            token = s.issueToken(str(code, "user_id"), clientId);
        } else if (grant.equals("refresh_token")) {
            Token old = null;
            for (Token t : s.tokens.values()) {
                if (t.refresh.equals(r.formValue("refresh_token")) && !t.refreshUsed && t.clientId.equals(clientId)) {
                    old = t;
                }
            }
            JsonObject user = old == null ? null : s.userById(old.userId);
            if (user == null || !"active".equals(str(user, "status"))) {
                return oauthError(401, "invalid_grant", "The refresh token is invalid.");
            }
            old.refreshUsed = true;
            token = s.issueToken(old.userId, clientId);
        } else {
            return oauthError(400, "unsupported_grant_type", "Grant type " + grant + " is not supported.");
        }
        return ok(obj("access_token", token.access, "token_type", "Bearer", "expires_in", s.tokenLifetimeSeconds,
                "refresh_token", token.refresh, "scope", "api", "created_at", System.currentTimeMillis() / 1000));
    }

    private static Res oauthError(int status, String error, String description) {
        return json(status, obj("error", error, "error_description", description));
    }
}
