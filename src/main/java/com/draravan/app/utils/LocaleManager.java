package com.draravan.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Applies the signed-in user's language to a base context. It runs from attachBaseContext,
 * before YEIApplication.onCreate, so it reads the stored user through the context it is given.
 */
public class LocaleManager {

    // The preference file and key under which YeiSessionData keeps the user JSON.
    private static final String PREFS_AUTHENTICATION = "YEI_AUTHENTICATION";
    private static final String KEY_USER_OBJECT = "SHPREF_KEY_USER_OBJECT";

    /**
     * Returns a context whose resources use the stored user's language ("fr-CA" gives "fr"), or
     * the base context itself when no user or locale is stored.
     */
    public static Context setLocale(Context base) {
        String language = getStoredLanguage(base);
        if (language == null) {
            return base;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        if (language.equals(config.locale.getLanguage())) {
            return base;
        }
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    private static String getStoredLanguage(Context base) {
        try {
            SharedPreferences prefs = base.getSharedPreferences(PREFS_AUTHENTICATION, Context.MODE_PRIVATE);
            String json = prefs.getString(KEY_USER_OBJECT, null);
            if (json == null) {
                return null;
            }
            JSONObject user = new JSONObject(json);
            if (user.isNull("locale")) {
                return null;
            }
            String locale = user.getString("locale").trim();
            return locale.length() >= 2 ? locale.substring(0, 2).toLowerCase(Locale.US) : null;
        } catch (Exception e) {
            CustomLog.Log.e("LocaleManager", e);
            return null;
        }
    }
}
