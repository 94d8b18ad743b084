/*
 * Drives the login WebView by hand. Each navigation calls the app's WebViewClient with
 * onPageStarted and onLoadResource, then fetches the URL over HttpURLConnection with the cookie
 * stored for its host. Redirects are followed here unless shouldOverrideUrlLoading claims them,
 * and the final page's url and html are stored before onPageFinished. loadLast must run first,
 * because submit and follow parse the html it leaves behind, and each call replaces url and html
 * with the page it reaches.
 */
package com.draravan.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the login WebView's part under Robolectric, which loads no pages: fetches the pages the app
 * loads from the backend, keeps their cookies, submits their forms, and hands each navigation to the
 * app's WebViewClient as a real WebView would.
 */
public class WebViewPlayer {
    /**
     * Captures the action attribute and the form's inner markup; DOTALL lets the markup span
     * lines, and the lazy body ends at the first closing tag, so only the first form on a page is
     * used.
     */
    private static final Pattern FORM = Pattern.compile("<form[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL);
    /**
     * A value is captured only when it follows name within the tag; an input without one leaves
     * group 2 null.
     */
    private static final Pattern INPUT = Pattern.compile("<input[^>]*name=\"([^\"]*)\"[^>]*?(?:value=\"([^\"]*)\")?[^>]*>");

    private final WebView view;
    /**
     * Maps a host to the name=value part of the last Set-Cookie it sent, so each host keeps one
     * cookie, which is sent back on later requests to that host.
     */
    private final Map<String, String> cookies = new HashMap<>();
    /**
     * Together with html, the last page that finished loading; both stay null until navigate
     * completes a page.
     */
    public String url;
    public String html;

    public WebViewPlayer(WebView view) {
        this.view = view;
    }

    private WebViewClient client() {
        return shadowOf(view).getWebViewClient();
    }

    /** Loads the URL the app last asked the WebView for. */
    public WebViewPlayer loadLast() throws Exception {
        navigate(shadowOf(view).getLastLoadedUrl(), null);
        return this;
    }

    /** Fills the page's form with the given fields (its hidden ones kept) and submits it. */
    public WebViewPlayer submit(String... nameValues) throws Exception {
        Matcher form = FORM.matcher(html);
        if (!form.find()) {
            throw new AssertionError("No form on " + url + ": " + html);
        }
        // Insertion order keeps the page's field order in the body, and a later put on an existing
        // name replaces its value in place; for inputs a="x" and b, submit("b", "acme") sends
        // a=x&b=acme.
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher input = INPUT.matcher(form.group(2));
        while (input.find()) {
            fields.put(input.group(1), input.group(2) == null ? "" : input.group(2));
        }
        // Arguments are read as name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            fields.put(nameValues[i], nameValues[i + 1]);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // The action is HTML-escaped, so &amp; is undone first; the non-null body makes navigate
        // send a POST.
        navigate(form.group(1).replace("&amp;", "&"), body.toString());
        return this;
    }

    /** Follows a link on the page whose URL contains the given text. */
    public WebViewPlayer follow(String hrefPart) throws Exception {
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(hrefPart) + "[^\"]*)\"").matcher(html);
        if (!m.find()) {
            throw new AssertionError("No link with " + hrefPart + " on " + url);
        }
        String target = m.group(1).replace("&amp;", "&");
        // The client sees the link first, as on a tap; if it takes the URL, nothing is fetched and
        // url and html keep the previous page.
        if (!client().shouldOverrideUrlLoading(view, target)) {
            navigate(target, null);
        }
        return this;
    }

    private void navigate(String target, String formBody) throws Exception {
        // Runs once for each hop of a redirect chain and ends when a page is read or the client
        // takes a redirect.
        while (target != null) {
            client().onPageStarted(view, target, null);
            client().onLoadResource(view, target);
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            // Redirects are handled in the loop so that each hop passes through the client and
            // picks up cookies.
            c.setInstanceFollowRedirects(false);
            String host = new URL(target).getHost();
            if (cookies.containsKey(host)) {
                c.setRequestProperty("Cookie", cookies.get(host));
            }
            if (formBody != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(formBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            String setCookie = c.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                // Splitting on ";" drops attributes such as Path, keeping only name=value.
                cookies.put(host, setCookie.split(";")[0]);
            }
            // Covers every 3xx status; the body is cleared so the next hop is a GET, and a
            // redirect the client takes leaves url and html unchanged.
            if (status / 100 == 3) {
                String location = c.getHeaderField("Location");
                formBody = null;
                target = client().shouldOverrideUrlLoading(view, location) ? null : location;
                continue;
            }
            // Error pages are read from the error stream so their html is still kept; a null
            // stream gives an empty html.
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            url = target;
            html = bytes.toString("UTF-8");
            client().onPageFinished(view, target);
            target = null;
        }
    }
}
