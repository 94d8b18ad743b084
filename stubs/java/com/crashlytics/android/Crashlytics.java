// Stand-in for Crashlytics crash reporting (not served): accepts the call the app makes, does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
