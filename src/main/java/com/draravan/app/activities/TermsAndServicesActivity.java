/*
 * Shows the terms agreement in a dialog the user cannot cancel, and moves on only after the server
 * records acceptance. onCreate builds the dialog, fills its web view with an HTML agreement list,
 * then themes the toolbar and title behind it. Tapping accept checks connectivity and calls
 * UserService.updateTerms. The result comes back as a "SIGN_IN" local broadcast, whose receiver
 * exists only between onResume and onPause. On success the dialog closes and the user goes to
 * notifications, feeds or the profile screen. Tapping disagree clears the user's data instead.
 */
package com.draravan.app.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.custom.EulaWebView;
import com.draravan.app.datamodels.UserDataModel;
import com.draravan.app.datamodels.YeiSessionData;
import com.draravan.app.network.UserService;
import com.draravan.app.utils.ConnectionDetector;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.CustomTabsPackageHelper;
import com.draravan.app.utils.Theming;
import com.draravan.app.utils.Utils;

/**
 * Terms and Services activity
 **/
public class TermsAndServicesActivity extends BaseActivity implements View.OnClickListener, EulaWebView.OnBottomReachedListener {

    private EulaWebView webView_terms;
    private TextView tv_accept;
    private TextView tv_disagree;
    private UserDataModel userDataModel;
    private Dialog termsAndServicesDialog;
    private String termsAndConditionsFilePath = "file:///android_asset/Terms_of_service.html";
    private UserSignInServiceResultReceiver userSignInReceiver;
    private ConnectionDetector connectionDetector;
    /**
     * Delays the offline error dialog in checkNetworkConnection.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    private TextView tvTitle;
    private ImageView splashScreenImage;
    private View toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_services);
        userDataModel = YeiSessionData.getUserData();
        // The dialog is built first, and its views are looked up from the dialog's own layout, so
        // it does not depend on the activity views set up below.
        showTermsAndServicesDialog();
        splashScreenImage = (ImageView) findViewById(R.id.image_logo);
        toolBar = findViewById(R.id.toolbar);
        // Two toolbar views are looked up: toolBar is the one that gets colored, and toolbar
        // becomes the action bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        toolBar.setBackgroundColor(Theming.getColor("action_bar_active"));
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setTextColor(Theming.getColor("action_bar_text"));
        setSupportActionBar(toolbar);
        // setTitle and setPrimaryColor must run after mTitle, toolBar and splashScreenImage are
        // found above, or they would dereference null.
        setTitle();
        setPrimaryColor();
        connectionDetector = new ConnectionDetector(this);
    }

    /*** Get primary color and apply on toolbar and splash image background ********/
    private void setPrimaryColor() {
        String primaryColor = YeiSessionData.getPrimaryColor();
        // With no stored primary color, the theme's action bar color is used. Otherwise the stored
        // string goes through Utils.parseColor, replacing the background set in onCreate.
        if (primaryColor == null) {
            toolBar.setBackgroundColor(Theming.getColor("action_bar_active"));
            splashScreenImage.setBackgroundColor(Theming.getColor("action_bar_active"));
        } else {
            toolBar.setBackgroundColor(Utils.parseColor(primaryColor));
            splashScreenImage.setBackgroundColor(Utils.parseColor(primaryColor));
        }
    }

    /*** Bind data to controls ********/
    private void setDataToControls() {
        String termsNconditions;
        // The custom message becomes a second list item only when it is non-null and non-empty. An
        // empty string gets the single-item version.
        if (YeiSessionData.getCustomATMessage() != null && YeiSessionData.getCustomATMessage().length() > 0) {
            termsNconditions = "<html><body><ul style=\"margin: 5;padding: 10;\"><li>I agree to ExampleRewards&#39;s <a href=https://rewards.example/eula>Terms and Conditions</a></li><br/>"
                    + "<li>" + YeiSessionData.getCustomATMessage() + "</li></ul></body></html>";
        } else {
            termsNconditions = "<html><body><ul style=\"margin: 5;padding: 10;\"><li>I agree to ExampleRewards&#39;s <a href=https://rewards.example/eula>Terms and Conditions</a></ul></body></html>";
        }
        // The custom message is inserted into the HTML as it stands, so any markup in it is
        // rendered by the web view.
        webView_terms.loadData(termsNconditions, "text/html", "utf-8");
        tv_accept.setBackgroundResource(R.drawable.tnc_accept_bg);
        // Accept is enabled as soon as the data is bound, even though initialiseControls disabled
        // it just before.
        tv_accept.setEnabled(true);
        String ctv_title_text = Utils.getStringResource(R.string.tnc_welcome);
        // With a first name, the title reads as the welcome string plus ", <first name>!". With
        // none, it is the welcome string plus "!".
        if (userDataModel.getFirstName() != null)
            ctv_title_text += ", " + userDataModel.getFirstName();
        ctv_title_text += "!";
        tvTitle.setText(ctv_title_text);
        webView_terms.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only an exact match with the agreement link in the HTML is intercepted. Any
                // other URL falls through to the default WebViewClient handling.
                if (url.equals("https://rewards.example/eula")) {
                    redirectToDefaultBrowser();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void redirectToDefaultBrowser() {
        // When the helper returns null, no package is set on the intent, so the system picks the
        // app that opens the URL.
        String packageName = CustomTabsPackageHelper.getPackageNameToUse(this);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Theming.getColor("action_bar_active"));
        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();
        if (null != packageName) {
            customTabsIntent.intent.setPackage(packageName);
        }
        // The tab opens the EULA URL from the environment settings, not the URL that was tapped.
        customTabsIntent.launchUrl(this, Uri.parse(YEIApplication.getEnvSettings().getCustom_eula_url()));
    }

    /*** Initiate controls ********/
    private void initialiseControls() {
        webView_terms = (EulaWebView) termsAndServicesDialog.findViewById(R.id.webView_terms);
        tv_accept = (TextView) termsAndServicesDialog.findViewById(R.id.tv_accept);
        tv_disagree = (TextView) termsAndServicesDialog.findViewById(R.id.tv_disagree);
        tvTitle = (TextView) termsAndServicesDialog.findViewById(R.id.ctv_title);
        progressBar = (ProgressBar) termsAndServicesDialog.findViewById(R.id.progressBar);
        tv_disagree.setOnClickListener(this);
        tv_accept.setOnClickListener(this);
        // Accept starts disabled here, and setDataToControls re-enables it on the next call.
        tv_accept.setEnabled(false);
        webView_terms.setOnBottomReachedListener(this);
        // This must run last, because setDataToControls uses the views found above.
        setDataToControls();
    }

    @Override
    public void onBottomReached() {
        Log.d(TAG, "Scroll to Bottom reached");
        tv_accept.setBackgroundResource(R.drawable.tnc_accept_bg);
        tv_accept.setEnabled(true);
    }

    private void setTitle() {
        String sub_domain = YeiSessionData.retrieveCompanySubDomainFromPreference();
        String program_name = YeiSessionData.getSessionDataInstance().retrieveProgramNameFromPreference();
        // Title priority: a non-empty program name first, then the stored sub-domain (even an
        // empty one), then the login string.
        if (program_name != null && !program_name.equals("")) {
            mTitle.setText(program_name);
        } else if (sub_domain != null) {
            mTitle.setText(sub_domain);
        } else {
            mTitle.setText(getStringResource(R.string.la_login));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disagree:
                redirectToLauncherActivity();
                break;
            case R.id.tv_accept:
                checkNetworkConnection();
                break;
        }
    }

    private void checkNetworkConnection() {
        // Offline taps send no request. They only show the error dialog one second later, through
        // handler.
        if (connectionDetector.isConnectingToInternet()) {
            userServiceCall();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showErrorDialog(getStringResource(R.string.no_internet_access),getStringResource(R.string.error_dialog_title));
                }
            }, 1000);
        }
    }

    private void userServiceCall() {
        // The progress bar stays visible until the SIGN_IN receiver hides it, whatever the
        // outcome.
        progressBar.setVisibility(View.VISIBLE);
        UserService userService = new UserService(this);
        userService.updateTerms();
    }

    /*** Redirect to next feeds screen activity ********/
    private void redirectToFeedsActivity() {
        String post_type = getIntent().getStringExtra("post_type");
        String post_id = getIntent().getStringExtra("post_id");
        // Notification extras take priority over feed routing. They are removed from this
        // activity's intent before finishing, so they are not acted on again through it.
        if (post_type != null) {
            Intent intent = new Intent(this, NotificationsActivity.class);
            intent.putExtra("post_type", post_type);
            intent.putExtra("post_id", post_id);
            intent.putExtra("title", getString(R.string.smf_notifications));
            startActivity(intent);
            getIntent().removeExtra("post_type");
            getIntent().removeExtra("post_id");
            finish();
        } else if (YeiSessionData.isCompanyFeedEnabled()) {
            Intent intent = new Intent(this, FeedsActivity.class);
            startActivity(intent);
            finish();
        } else {
            launchUserProfile();
        }
    }

    /*** Redirect to launcher screen for sign out: clearAllUserData starts it ********/
    private void redirectToLauncherActivity() {
        clearAllUserData();
        // Also clears the company-wide alert held in session data, so it does not carry over after
        // sign-out.
        YeiSessionData.getSessionDataInstance().setCompanyWideAlertDataModel(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means a SIGN_IN broadcast sent while the
        // activity is paused is not delivered to it.
        registerUserSignServiceResultReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterUserSignInServiceResultReceiver();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from staying attached after the activity is
        // destroyed.
        if (termsAndServicesDialog != null && termsAndServicesDialog.isShowing()) {
            termsAndServicesDialog.dismiss();
        }
        super.onDestroy();
    }

    /************ Show Terms and services Dialog ****************/
    private void showTermsAndServicesDialog() {
        try {
            termsAndServicesDialog = new Dialog(this, R.style.Theme_CustomDialog);
            termsAndServicesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            termsAndServicesDialog.setContentView(R.layout.terms_and_services);
            // Not cancelable, so back presses and outside touches cannot close the dialog; only
            // accept or disagree moves on.
            termsAndServicesDialog.setCancelable(false);
            // Must follow setContentView, since the lookups in initialiseControls search the
            // dialog's layout.
            initialiseControls();
            termsAndServicesDialog.show();
        } catch (Exception exception) {
            // If anything above throws, the error is only logged. Later code that uses the dialog
            // or its views may then meet null fields.
            Log.e(TAG, exception);
        }
    }

    /**************** Unregister Receiver ********************/
    private void unregisterUserSignInServiceResultReceiver() {
        if (userSignInReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userSignInReceiver);
            userSignInReceiver = null;
        }
    }

    /**************** register Receiver ********************/
    private void registerUserSignServiceResultReceiver() {
        userSignInReceiver = new UserSignInServiceResultReceiver();
        IntentFilter intentFilter = new IntentFilter("SIGN_IN");
        LocalBroadcastManager.getInstance(this).registerReceiver(userSignInReceiver, intentFilter);
    }

    private class UserSignInServiceResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                progressBar.setVisibility(View.GONE);
                if (intent.getBooleanExtra("SUCCESS", false)) {
                    // On success the receiver is removed before navigating. onPause then finds it
                    // null and skips unregistering.
                    unregisterUserSignInServiceResultReceiver();
                    termsAndServicesDialog.dismiss();
                    redirectToFeedsActivity();
                } else {
                    String errorMessage = intent.getStringExtra("ERROR");
                    // On failure the dialog and the receiver both stay in place, so the user can
                    // tap accept again.
                    handleError(errorMessage);
                }
            } catch (Exception exception) {
                Log.e(TAG, exception);
            }
        }
    }
}
