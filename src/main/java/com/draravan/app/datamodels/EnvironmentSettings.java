/*
 * Holds environment endpoints and OAuth client settings from JSON and builds full URLs from them
 * on request. Every URL getter puts the stored protocall prefix in front of a host value. Outside
 * the TEST environment, the OAuth and redirect hosts get a "login." subdomain, the authentication
 * host gets the subdomain stored in session preferences, and the EULA address depends on several
 * session flags. companySubdomain is scratch state that these getters overwrite. Each getter that
 * uses it reads it fresh from preferences first, so no getter's result depends on another getter
 * having run.
 */
package com.draravan.app.datamodels;

import com.google.gson.annotations.SerializedName;
import com.draravan.app.YEIApplication;

import java.io.Serializable;

public class EnvironmentSettings implements Serializable {
    @SerializedName("analytics_tracking_id")
    private String analytics_tracking_id;
    @SerializedName("base_url")
    private String baseUrl;
    @SerializedName("oauth_url")
    private String oauthUrl;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("client_secret")
    private String clientSecret;
    @SerializedName("redirect_uri")
    private String redirectUrl;
    @SerializedName("authenticationUrl")
    private String authenticationUrl;
    @SerializedName("reset_domain")
    private String reset_domain;
    /**
     * This field has no SerializedName, and getCustom_eula_url overwrites it on every call, so any
     * value deserialized into it is never returned.
     */
    private String custom_eula_url;
    @SerializedName("protocall")
    private String protocall;

    private String companySubdomain;

    public String getAnalytics_tracking_id() {
        return analytics_tracking_id;
    }

    public void setAnalytics_tracking_id(String analytics_tracking_id) {
        this.analytics_tracking_id = analytics_tracking_id;
    }

    /**
     * The result is plain concatenation with no separator: a protocall P and a baseUrl H give P +
     * H. This means protocall must already end with the scheme delimiter.
     */
    public String getBaseUrl() {
        return protocall + baseUrl;
    }


    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * When YEIApplication.env is TEST the stored host is used as-is. Otherwise "login." is inserted,
     * giving protocall + "login." + oauthUrl.
     */
    public String getOauthUrl() {
        if (YEIApplication.env == YEIApplication.TEST)
            return protocall + oauthUrl;
        else
            return protocall + "login." + oauthUrl;
    }

    public void setOauthUrl(String oauthUrl) {
        this.oauthUrl = oauthUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * In the TEST environment it returns protocall + redirectUrl. Otherwise it fixes
     * companySubdomain to "login" without consulting preferences, giving P + "login." +
     * redirectUrl for protocall P.
     */
    public String getRedirectUrl() {
        if (YEIApplication.env == YEIApplication.TEST)
            return protocall + redirectUrl;
        else {
            companySubdomain = "login";
            return protocall + companySubdomain + "." + redirectUrl;
        }
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getAuthenticationUrl() {
        if (YEIApplication.env == YEIApplication.TEST)
            return protocall + authenticationUrl;
        else {
            // A stored subdomain s gives P + s + "." + authenticationUrl. With nothing stored
            // (null) it falls back to "login", matching the OAuth host.
            companySubdomain = YeiSessionData.retrieveCompanySubDomainFromPreference();
            if (companySubdomain == null)
                companySubdomain = "login";
            return protocall + companySubdomain + "." + authenticationUrl;
        }
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }

    public String getReset_domain() {
        return protocall + reset_domain;
    }

    public void setReset_domain(String reset_domain) {
        this.reset_domain = reset_domain;
    }

    /**
     * Recomputed on every call from session data, so results can change between calls as
     * preferences change.
     */
    public String getCustom_eula_url() {
        custom_eula_url = protocall;
        companySubdomain = YeiSessionData.retrieveCompanySubDomainFromPreference();

        // All four conditions must hold for the per-company address: custom EULA enabled, a stored
        // subdomain, a non-empty custom message and a company id. It is built as protocall +
        // subdomain + "." + environment + the vendor host path, with the company id as the id
        // query value. If any condition fails, the fixed fallback address replaces the protocall
        // prefix set above.
        if (YeiSessionData.isCustomEulaEnabled()
                && companySubdomain != null
                && YeiSessionData.getCustomEulaMessage() != null && YeiSessionData.getCustomEulaMessage().length() > 0
                && YeiSessionData.getCompanyId() != null)
            custom_eula_url = custom_eula_url + companySubdomain + "." + YEIApplication.getEnvironment() + ".vendor.example/eula?id=" + YeiSessionData.getCompanyId();
        else
            custom_eula_url = "https://vendor.example/eula";

        return custom_eula_url;
    }
}
