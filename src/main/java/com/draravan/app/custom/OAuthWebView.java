/*
 * Drives the in-app OAuth sign-in page shown by LauncherActivity, reacting to each URL the WebView
 * starts, loads or finishes. A redirect carrying an authorization code hands that code to
 * UserService, while an error redirect broadcasts a local SIGN_IN intent with SUCCESS set to
 * false; other sign-in pages only report screen views to the analytics tracker. It also answers
 * HTTP auth prompts, SSL errors and client-certificate requests, the last through the Android
 * KeyChain, with the chosen alias kept in session data. setContext must be called with the
 * LauncherActivity before the WebView fires any callback, since nearly every callback casts the
 * context to it. The clickedOnDomain and resetDomain flags carry domain-reset state between the
 * URL callbacks and onPageFinished.
 */
package com.draravan.app.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.activities.BaseActivity;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.UserService;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.Utils;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class OAuthWebView extends WebViewClient implements KeyChainAliasCallback {

    private static final String TAG = "OAuthWebView";
    /**
     * The URL most recently started; later callbacks use it only in their log lines.
     */
    private String url;
    private WebView webView;
    private Context context;
    private FrameLayout flBackground;
    private Tracker tracker;
    /**
     * clickedOnDomain turns true the first time getoAuthUrl runs, and nothing in this class resets
     * it; while it is true, shouldOverrideUrlLoading stops loading URLs itself and onPageFinished
     * skips the toolbar change. resetDomain keeps the background frame visible through the next
     * finished page.
     */
    private boolean clickedOnDomain, resetDomain;
    private ProgressDialog progressDialog;
    /**
     * A null subdomain makes onPageFinished clear resetDomain without touching the toolbar.
     */
    private String companySubdomain = null;
    /**
     * One intent instance is reused, so extras put on it persist into any later broadcast.
     */
    private Intent broadcastIntent = new Intent("SIGN_IN");
    /**
     * Saved together with webView when a certificate request arrives, so the asynchronous alias
     * callback can answer it later.
     */
    private ClientCertRequest clientCertRequest;


    /**
     * The context is not taken here; setContext must follow before the WebView calls back.
     */
    public OAuthWebView(FrameLayout flBackground, ProgressDialog progressDialog, String companySubdomain) {
        this.flBackground = flBackground;
        this.progressDialog = progressDialog;
        this.companySubdomain = companySubdomain;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Set true by the caller to keep the background frame up while the next page finishes loading.
     */
    public void setResetDomain(boolean flag) {
        resetDomain = flag;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.url = url;

        // The tracker is fetched on each page start, and sendScreenInfo relies on it, so no screen
        // can be reported before the first page has started.
        YEIApplication application = (YEIApplication) context.getApplicationContext();
        tracker = application.getTracker(YEIApplication.TrackerName.APP_TRACKER);
        Log.d("webviewUrl", "<>" + url);
        ((LauncherActivity) context).writeToFile("Page started: " + url, context);
        try {
            // The progress dialog appears only after the background frame has been hidden, so a
            // load behind that frame shows none; the catch stops a failure to show the dialog from
            // breaking the load.
            if (flBackground.getVisibility() == View.GONE) {
                progressDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        ((LauncherActivity) context).writeToFile("Should override url loading: " + url, context);
        Log.d("webviewUrl", "<>" + url);
        boolean handled = false;
        // Checks run top to bottom and only the first match acts. Returning true stops the WebView
        // from loading the URL itself, keeping it off the redirect target. For a URL ending in
        // "/?code=abc" the split yields "abc" as the code; a second "code=" in the URL would cut
        // the value there.
        if (url.startsWith(YEIApplication.getEnvSettings().getRedirectUrl() + "/?code=")) {
            String code[] = url.split("code=");
            UserService userService = new UserService(view.getContext());
            userService.getAccessToken(code[1]);
            handled = true;
        } else if (url.startsWith(YEIApplication.getEnvSettings().getRedirectUrl() + "/?error=")) {
            // The SUCCESS and ERROR extras tell the sign-in listener that authorization failed.
            broadcastIntent.putExtra("SUCCESS", false);
            broadcastIntent.putExtra("ERROR", Utils.getStringResource(R.string.auth_failed));
            LocalBroadcastManager.getInstance(YEIApplication.getAppContext()).sendBroadcast(broadcastIntent);
            handled = true;
        } else if (url.endsWith("eula") || url.endsWith("privacy")) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            handled = true;
        }
        else if(url.contains("login") && url.contains("sign_in")){
            sendScreenInfo("Company Domain Screen");
        }
        else if (!url.contains("login")  && url.contains("sign_in") ){
            sendScreenInfo("Sign In Screen");
        }
        else if (url.contains("mailto:support@company.example")) {
            composeEmail();
            return true;
        } else if (flBackground.getVisibility() == View.GONE && !clickedOnDomain) {
            view.loadUrl(url);
        }
        return handled;

    }

    public void sendScreenInfo(String val){
        Log.d("screenName", val);
        // Screen names get a prefix, so "Sign In Screen" is sent as "WV_Sign In Screen".
        String screenName = "WV_"+val;
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.d("webviewUrl","<>"+url);
        ((LauncherActivity)context).writeToFile("Load resource: "+url,context);
        // Runs for every resource a page requests, not just top-level pages. A request to the
        // reset-domain endpoint replaces the page with a fresh OAuth URL after wiping the stored
        // domain.
        if(url.contains("sessions/reset_domain")){
            view.loadUrl(getoAuthUrl());
        }
        else if(url.contains("users/password")){
            sendScreenInfo("Forgot Password Screen");
        }
        else if(url.contains("sessions/forgot_domain")){
            sendScreenInfo("Find Your Domain Screen");
        }
        else if(!url.contains("login")  && url.contains("sign_in")){
            sendScreenInfo("Sign In Screen");
        }
    }

    // reset domain
    private String getoAuthUrl() {
        // The reset is flagged first so the other callbacks see it before the new URL loads; the
        // URL itself comes from the activity's oAuth method, and onPostExecute calls this only for
        // its side effects.
        clickedOnDomain = true;
        YeiSessionData yeiSessionData = YeiSessionData.getSessionDataInstance();
        Context ctx = YEIApplication.getAppContext();

        // Clearing the three preference files drops the stored company details, certificate alias
        // and login data.
        ctx.getSharedPreferences(YeiSessionData.YEI_APP_COMPANY_DETAILS, Context.MODE_PRIVATE).edit().clear().apply();
        ctx.getSharedPreferences(YeiSessionData.YEI_APP_CERTIFICATE_ALIAS, Context.MODE_PRIVATE).edit().clear().apply();
        ctx.getSharedPreferences(YeiSessionData.YEI_APP_LOGIN, Context.MODE_PRIVATE).edit().clear().apply();
        // Clearing the COMPANY_SUBDOMAIN data from the shared preferences
        ctx.getSharedPreferences(YeiSessionData.YEI_APP_LOGIN, Context.MODE_PRIVATE).edit().remove(YeiSessionData.SHPREF_KEY_COMPANY_SUB_DOMAIN).apply();
        // Clearing the ALIAS data from the shared preferences
        ctx.getSharedPreferences(YeiSessionData.YEI_APP_CERTIFICATE_ALIAS, Context.MODE_PRIVATE).edit().remove(YeiSessionData.SHPREF_KEY_ALIAS).apply();
        // Nulling the in-memory alias makes the next certificate request open the picker again.
        yeiSessionData.setAliasForCertification(null);

        return ((LauncherActivity) context).oAuth();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ((LauncherActivity)context).writeToFile("Page finished: "+url,context);
        Log.d("page finished url","Finished loading page");
        try {
            // Unless a reset is in progress, the background frame is hidden once any page
            // finishes, and the progress dialog is dismissed. With a subdomain and no domain click
            // the toolbar returns and the fingerprint icon is hidden; otherwise the reset flag is
            // dropped, so the following page hides the frame normally.
            if(!resetDomain)
                flBackground.setVisibility(View.GONE);
            progressDialog.dismiss();
            if(companySubdomain != null) {
                if (!clickedOnDomain) {
                    ((LauncherActivity) context).showToolbar();
                    ((LauncherActivity) context).ivFingerPrint.setVisibility(View.GONE);
                } else {
                    resetDomain = false;
                }
            } else {
                resetDomain = false;
            }

        } catch (Exception e) {
            Log.e(TAG, e);
        }

        // On the company-domain page the toolbar is hidden and the stored fingerprint access token
        // is discarded.
        if (url.contains("login")  && url.contains("sign_in")) {
            ((LauncherActivity) context).hideToolbar();
            YeiSessionData.clearTouchIDAccessToken();
        }

        // On the password sign-in page the fingerprint icon appears when the device has sensors,
        // and the fingerprint dialog opens only if a token is saved and a sensor is detected.
        if (!url.contains("login")  && url.contains("sign_in")) {
            if (YeiSessionData.isFingerPrintSensors()) {
                ((LauncherActivity) context).showToolbar();
                ((LauncherActivity) context).ivFingerPrint.setVisibility(View.VISIBLE);
            }
            if (YeiSessionData.getTouchid_access_token() != null &&
                    ((BaseActivity) context).detectFingerPrintSensors(context)) {
                ((LauncherActivity) context).showFingerprintDialog().show();
            }
        }
        super.onPageFinished(view, url);
        // CookieSyncManager needs createInstance before getInstance. On Lollipop and later, flush
        // writes the cookies to storage, and the older sync call persists them on earlier
        // releases.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
        CookieSyncManager.getInstance().sync();

    }

    private void composeEmail() {
        String mailId = "mailto:support@company.example";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(mailId);
        intent.setData(data);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles mail links, so the tap does nothing.
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {

        ((LauncherActivity)context).writeToFile("Http Auth request: "+url,context);
        // The handler is answered only from the dialog: OK proceeds with the typed credentials,
        // and Cancel cancels the request.
        HttpAuthenticationDialog dialog = new HttpAuthenticationDialog(context, host, realm);
        dialog.setOkListener(new HttpAuthenticationDialog.OkListener() {
            @Override
            public void onOk(String username, String pwd) {
                handler.proceed(username, pwd);
            }
        });
        dialog.setCancelListener(new HttpAuthenticationDialog.CancelListener() {
            @Override
            public void onCancel() {
                handler.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        ((LauncherActivity)context).writeToFile("Received ssl error: "+url,context);
        String message = "SSL Certificate error.";
        // Error codes not listed here keep the generic message.
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }
        Log.d("onReceivedSslError", "onReceivedSslError " + message);
        // The base WebViewClient cancels the load on an SSL error, so the dialog only informs the
        // user, and its OK button has nothing more to do.
        super.onReceivedSslError(view, handler, error);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.nf_alert_text);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        // A dialog is not shown for an activity that is already finishing.
        if(!((LauncherActivity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ((LauncherActivity)context).writeToFile("Received error: "+url,context);
        // Shows the WebView's own description of the load failure.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Error").setMessage(description).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alertDialog = builder.create();
        if(!((LauncherActivity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Handle a request for client certificates.
     * Uses the stored certificate alias, or asks the user to choose one.
     */
    @Override
    public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
        ((LauncherActivity) context).writeToFile("Received client cert request: " + url, context);
        // The request and view are kept so alias can finish the request later. With no stored
        // alias, the system picker opens with no key-type, issuer or host filter and no preset
        // choice, and it reports the user's pick back through alias.
        clientCertRequest = request;
        webView = view;
        String alias = YeiSessionData.getSessionDataInstance().retrieveAliasForCertification();
        if(alias == null) {
            KeyChain.choosePrivateKeyAlias((LauncherActivity) context, OAuthWebView.this, new String[0], null, null, -1, null);
        }
        else {
            alias(alias);
        }

    }

    @Override
    public void alias(final String alias) {

        ((LauncherActivity) context).writeToFile("Alias: "+alias,context);
        // The work is posted to the UI thread because an AsyncTask must be executed there, while
        // the KeyChain lookups themselves must run off the main thread, in doInBackground.
        Log.d("Alias","Thread: "+Thread.currentThread().getName());
        final Context ctx = context;
        Runnable r = new Runnable() {
            public void run() {
                try {
                    AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                        private Exception error;
                        PrivateKey privateKey;
                        X509Certificate[] x509Certificate;

                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected Void doInBackground(Void... arg0) {
                            try {

                                // Any failure here is kept in error for onPostExecute; the subject
                                // and issuer names of each certificate are only logged.
                                privateKey = KeyChain.getPrivateKey(ctx, alias);

                                x509Certificate = KeyChain.getCertificateChain(ctx, alias);
                                if (x509Certificate != null) for (X509Certificate x509Cert : x509Certificate) {
                                    Log.d(TAG, "Subject DN: " + x509Cert.getSubjectDN().getName());
                                    Log.d(TAG, "Issuer DN: " + x509Cert.getIssuerDN().getName());
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error using private key", e);
                                error = e;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // On failure the stored domain and alias are wiped, resetDomain keeps
                            // the background frame up, and the reset-domain page is loaded;
                            // resetDomain is set after getoAuthUrl but before the load.
                            if (error != null) {
                                getoAuthUrl();
                                resetDomain = true;
                                webView.loadUrl(YEIApplication.getEnvSettings().getReset_domain());
                            } else {
                                // With neither key nor chain, the picker opens again with the same
                                // alias preselected; otherwise the saved request proceeds with
                                // them. In both cases the alias is saved for the next request.
                                if (privateKey == null && x509Certificate == null) {
                                    KeyChain.choosePrivateKeyAlias((LauncherActivity) context, OAuthWebView.this, new String[0], null, null, -1, alias);
                                } else {
                                    clientCertRequest.proceed(privateKey, x509Certificate);
                                }
                                YeiSessionData.getSessionDataInstance().setAliasForCertification(alias);
                            }
                        }

                    };

                    asyncTask.execute();
                } catch (Exception e) {
                    Log.e(TAG, "Error getting private key.", e);
                }
            }
        };

        ((Activity) ctx).runOnUiThread(r);
    }



}
