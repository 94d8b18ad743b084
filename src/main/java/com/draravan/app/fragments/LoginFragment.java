/*
 * Shows the company login page in a WebView and runs the OAuth sign-in through an OAuthWebView
 * client. View creation reads the stored company subdomain and wires clicks from the reset label
 * and from the LauncherActivity's settings and fingerprint icons, then starts the flow. Which page
 * loads depends on the stored subdomain. The reset label wipes the stored company, login and
 * certificate data before restarting the flow. The host must be a LauncherActivity, because its
 * fields and methods are used directly.
 */
package com.draravan.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draravan.app.R;
import com.draravan.app.YEIApplication;
import com.draravan.app.activities.LauncherActivity;
import com.draravan.app.activities.TouchIDActivity;
import com.draravan.app.custom.OAuthWebView;
import com.draravan.app.datamodels.YeiSessionData;

import net.smartam.leeloo.client.request.OAuthClientRequest;

@SuppressLint("SetJavaScriptEnabled")
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private OAuthClientRequest request = null;
    private TextView tvReset;
    private FrameLayout flBackground;
    private String companySubdomain;
    private WebView loginWebView;
    private LauncherActivity launcherActivity;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_login, container, false);
        companySubdomain = YeiSessionData.retrieveCompanySubDomainFromPreference();
        launcherActivity = (LauncherActivity) getActivity();
        loginWebView = (WebView) view.findViewById(R.id.login_webview);
        flBackground = (FrameLayout) view.findViewById(R.id.fl_bg_image);
        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        // These icons belong to the activity, but their taps come here. Any id not handled in
        // onClick falls through the switch and does nothing.
        launcherActivity.ivSettings.setOnClickListener(this);
        launcherActivity.ivFingerPrint.setOnClickListener(this);
        initializeLaunchData(view);
        startOAuthFlow();
        return view;
    }

    private void startOAuthFlow() {
        // The client gets the background frame, the activity's progress dialog and the subdomain
        // held in the field. The page choice below reads the preference again instead of using
        // that field.
        OAuthWebView webViewClient = new OAuthWebView(flBackground,
                ((LauncherActivity) getActivity()).progressDlg,
                companySubdomain);
        webViewClient.setContext(getActivity());
        // Cache and history are cleared before every load, so a restarted flow does not reuse
        // pages from an earlier attempt.
        loginWebView.clearCache(true);
        loginWebView.clearHistory();
        loginWebView.setWebViewClient(webViewClient);
        loginWebView.getSettings().setDatabaseEnabled(true);
        loginWebView.getSettings().setJavaScriptEnabled(true);
        String domain = YeiSessionData.retrieveCompanySubDomainFromPreference();
        // There are three cases. A stored domain other than "login" (compared ignoring case) loads
        // the activity's OAuth URL with resetDomain false. No stored domain loads the
        // environment's reset-domain URL with resetDomain true. A stored "login" loads nothing
        // here.
        if (domain != null) {
            if (!domain.equalsIgnoreCase("login")) {
                webViewClient.setResetDomain(false);
                loginWebView.loadUrl(((LauncherActivity) getActivity()).oAuth());
            }
        } else {
            webViewClient.setResetDomain(true);
            loginWebView.loadUrl(YEIApplication.getEnvSettings().getReset_domain());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fingerprint:
                startTouchIDActivity();
                break;
            case R.id.action_serach:
                // The search action only toggles the reset label between visible and gone.
                if (tvReset.getVisibility() == View.GONE) {
                    tvReset.setVisibility(View.VISIBLE);
                } else {
                    tvReset.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_reset:
                YeiSessionData yeiSessionData = YeiSessionData.getSessionDataInstance();
                String domain = YeiSessionData.retrieveCompanySubDomainFromPreference();
                // The wipe runs only for a stored domain other than "login". It clears the
                // session, empties the company, login and certificate-alias preference files,
                // drops the Touch ID token and the alias, refreshes the title and shows the
                // progress dialog.
                if (domain != null)
                    if (!domain.equalsIgnoreCase("login")) {
                        companySubdomain = null;
                        YeiSessionData.clearingData();
                        getActivity().getSharedPreferences(YeiSessionData.YEI_APP_COMPANY_DETAILS, 0).edit().clear().apply();
                        getActivity().getSharedPreferences(YeiSessionData.YEI_APP_LOGIN, 0).edit().clear().apply();
                        getActivity().getSharedPreferences(YeiSessionData.YEI_APP_LOGIN, 0).edit().
                                remove(YeiSessionData.SHPREF_KEY_COMPANY_SUB_DOMAIN).apply();
                        getActivity().getSharedPreferences(YeiSessionData.YEI_APP_CERTIFICATE_ALIAS, 0).edit().clear().apply();
                        getActivity().getSharedPreferences(YeiSessionData.YEI_APP_CERTIFICATE_ALIAS, 0).edit().
                                remove(YeiSessionData.SHPREF_KEY_ALIAS).apply();
                        YeiSessionData.clearTouchIDAccessToken();
                        yeiSessionData.setAliasForCertification(null);
                        launcherActivity.setTitle();
                        launcherActivity.progressDlg.show();
                    }
                // The flow restarts in every case. Because startOAuthFlow re-reads the preference,
                // a restart after a wipe follows the cleared state. The label and the toolbar are
                // then hidden.
                startOAuthFlow();
                tvReset.setVisibility(View.GONE);
                ((LauncherActivity) getActivity()).hideToolbar();
                break;
        }
    }

    private void startTouchIDActivity() {

        // Opens the Touch ID screen as a separate activity. This fragment stays in place
        // underneath it.
        Intent touchID = new Intent(getActivity(), TouchIDActivity.class);
        startActivity(touchID);
    }
}
