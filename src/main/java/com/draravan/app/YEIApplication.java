/*
 * Application subclass that, at startup, stores itself and its context in static fields, loads
 * settings from a JSON asset chosen by env, then starts Crashlytics and reads the app version
 * name. The parsed settings supply the analytics property ID that getTracker uses to build one
 * cached Tracker per TrackerName, so loadEnvironmentValues must have run before any tracker is
 * requested. attachBaseContext applies the locale from LocaleManager to the base context before
 * onCreate. The static getters return null until onCreate has set their fields.
 */
package com.draravan.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.draravan.app.datamodels.EnvironmentSettings;
import com.draravan.app.utils.CustomLog.Log;
import com.draravan.app.utils.LocaleManager;
import com.draravan.app.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class YEIApplication extends Application {

    /**
     * Environment codes matched by the switch in loadEnvironmentValues; only STAGE and TEST are
     * public.
     */
    public static final int STAGE = 1;
    public static final int TEST = 2;
    private static final String TAG = "YEIApplication";
    private static final int PROD = 0;
    private static final int SANDBOX = 3;
    private static final int PREPROD = 4;
    /**
     * Read once in onCreate, so changing it later does not reload settings; the PROD default reads
     * app_settings_prod.json.
     */
    public static int env = PROD;
    private static Context appContext;
    private static YEIApplication instance;
    private static EnvironmentSettings envSettings;
    public static String environment;
    public static String version;
    /**
     * Taken from the parsed settings' analytics tracking ID; it stays null if the asset failed to
     * load.
     */
    private String PROPERTY_ID;
    /**
     * Trackers cached by TrackerName; access goes through the synchronized getTracker.
     */
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public static YEIApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    private static void setAppContext(Context mAppContext) {
        appContext = mAppContext;
    }

    public static EnvironmentSettings getEnvSettings() {
        return envSettings;
    }

    public static String getEnvironment() {
        return environment;
    }

    public static void setEnvironment(String environment) {
        YEIApplication.environment = environment;
    }

    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        YEIApplication.setAppContext(getApplicationContext());
        // Must run before any getTracker call, because it fills PROPERTY_ID.
        loadEnvironmentValues();

        Utils.loadEmojisFromAsset();

        try {
            // A failure to start Crashlytics is only logged, so the app keeps running without
            // crash reporting.
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        try {
            // If the lookup fails, version keeps its previous value, which is null on a first
            // start.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception ex) {
            Log.e(TAG, ex);
        }

    }

    private void loadEnvironmentValues() {
        //Reading the app_settings json from assets based on the selected environment
        Log.v(TAG, "loadEnvironmentValues=");
        InputStream iStream = null;
        JsonReader reader = null;
        try {
            String fileName = null;
            // Each case sets both the asset name and the environment label; for example env ==
            // TEST reads app_settings_test.json and labels it test.
            switch (env) {
                case PROD:
                    fileName = "app_settings_prod.json";
                    environment = "prod";
                    break;
                case STAGE:
                    fileName = "app_settings_stage.json";
                    environment = "stage";
                    break;
                case TEST:
                    fileName = "app_settings_test.json";
                    environment = "test";
                    break;
                case SANDBOX:
                    fileName = "app_settings_dev.json";
                    environment = "sandbox";
                    break;
                case PREPROD:
                    fileName = "app_settings_preprod.json";
                    environment = "preprod";
                    break;
            }

            setEnvironment(environment);
            // An IOException from here on is only logged and leaves envSettings and PROPERTY_ID
            // unset.
            iStream = getAssets().open(fileName);
            reader = new JsonReader(new InputStreamReader(iStream));
            Gson gson = new Gson();
            envSettings = gson.fromJson(reader, EnvironmentSettings.class);

            PROPERTY_ID = envSettings.getAnalytics_tracking_id();

            Log.d(TAG, "URL " + getEnvSettings().getBaseUrl() + " " + PROPERTY_ID);

        } catch (IOException e) {
            Log.e(TAG, "Error loading env values", e);
        } finally {
            // The stream and the reader are each closed on their own null check, because either
            // may not exist if open throws.
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                    Log.e("TAG", "Unable to close Input stream");
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("TAG", "Unable to close Reader");
                }
            }
        }
    }

    /**
     * Lazily creates one Tracker per TrackerName on its first request and returns the cached one
     * after that. All trackers share PROPERTY_ID, and synchronized keeps two threads from both
     * creating a tracker for the same key.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.getLogger().setLogLevel(0);
            Tracker t = analytics.newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);

        }
        Log.d(TAG, "tracker size " + mTrackers.size());
        return mTrackers.get(trackerId);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with the locale from LocaleManager before the framework uses it,
        // so resources resolve in that locale.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

}
