/*
 * Builds a multipart/form-data body in memory and sends it with Volley's BasicNetwork directly
 * rather than through a RequestQueue. The call therefore blocks until a reply or failure and
 * returns the reply as a string. multipartRequest makes a random boundary and has buildBody write
 * the text parts and the optional file part with it. It then wraps the bytes in an anonymous
 * Request that supplies the auth headers, the content type with the boundary, and the body.
 */
package com.draravan.app.network.webservices;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.draravan.app.R;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data POST with the bearer token, sent through Volley's network layer on the
 * calling thread, so it must run off the main thread.
 */
public class MultipartRequest {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Sends one text part per "key=value" entry (split at the first "=") and, when file is not
     * null, the file under filePartName. Returns the reply body; an HTTP error or a failed send
     * throws.
     */
    public String multipartRequest(final String accessToken, String url, ArrayList<String> params, File file, String filePartName) throws Exception {
        // UUID text without hyphens is 32 hex characters, so the boundary is 36 characters long.
        // The same value must appear in the content type and in every part delimiter.
        final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        // The whole body, file included, is built before sending, so memory use grows with the
        // file size. A file read error throws here before anything is sent.
        final byte[] body = buildBody(boundary, params, file, filePartName);

        Request<String> request = new Request<String>(Request.Method.POST, url, null) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The Authorization value is the bearer string from resources, a space, then the
                // token.
                headers.put(Utils.getStringResource(R.string.authorization_header), Utils.getStringResource(R.string.bearer) + " " + accessToken);
                headers.put(Utils.getStringResource(R.string.accept_header), Utils.getStringResource(R.string.content_accept_type));
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + boundary;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            protected void deliverResponse(String response) {
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        try {
            // performRequest runs on this thread and applies the retry policy itself. A timed-out
            // attempt is retried once, with its timeout raised from 50000 to 100000 ms.
            NetworkResponse response = new BasicNetwork(new HurlStack()).performRequest(request);
            // The charset comes from the reply's Content-Type header, and UTF-8 is used when none
            // is given.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (VolleyError error) {
            if (error.networkResponse != null) {
                // An HTTP error is logged with its status and body, decoded in the platform
                // default charset, and then rethrown to the caller.
                Log.e("multipart error", error.networkResponse.statusCode + " " + new String(error.networkResponse.data));
            }
            throw error;
        }
    }

    private byte[] buildBody(String boundary, ArrayList<String> params, File file, String filePartName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String param : params) {
            // Each param must contain "=", because without one indexOf returns -1 and substring(0,
            // -1) throws. Example: "a=b=c" gives name "a" and value "b=c".
            int separator = param.indexOf('=');
            String name = param.substring(0, separator);
            String value = param.substring(separator + 1);
            // Each text part is "--" plus the boundary, a Content-Disposition line, a blank line,
            // the value, then CRLF.
            out.write((TWO_HYPHENS + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                    + LINE_END).getBytes("UTF-8"));
            out.write(value.getBytes("UTF-8"));
            out.write(LINE_END.getBytes("UTF-8"));
        }
        if (file != null) {
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            if (contentType == null) {
                // Extensions the platform does not map, and names without an extension, fall back
                // to a generic binary type.
                contentType = "application/octet-stream";
            }
            out.write((TWO_HYPHENS + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + filePartName + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + contentType + LINE_END
                    + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            out.write(LINE_END.getBytes("UTF-8"));
        }
        // The closing delimiter adds "--" after the boundary to end the multipart body.
        out.write((TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END).getBytes("UTF-8"));
        return out.toByteArray();
    }
}
