// Stand-in for Google Analytics (its POM doesn't resolve): accepts the calls the app makes.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Logger getLogger() {
        return new Logger();
    }

    public static class Logger {
        public void setLogLevel(int level) {
        }
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
