/*
 * Static wrappers over android.util.Log at the debug, error, info and verbose levels. Each one
 * passes the message through String.valueOf, so a null message is logged as the text "null" and
 * never reaches the platform call as null.
 */
package com.draravan.app.utils;

/**
 * Logging entry point of the app. Every file imports the nested Log, which forwards to
 * android.util.Log under the same tag.
 */
public class CustomLog {

    public static class Log {

        public static void d(String tag, String msg) {
            android.util.Log.d(tag, String.valueOf(msg));
        }

        public static void d(String tag, Throwable tr) {
            android.util.Log.d(tag, String.valueOf(tr), tr);
        }

        public static void d(String tag, String msg, Throwable tr) {
            android.util.Log.d(tag, String.valueOf(msg), tr);
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, String.valueOf(msg));
        }

        /**
         * The throwable's own toString becomes the message line and the throwable is passed on as
         * well, so its stack trace is logged under that line; a null throwable logs "null".
         */
        public static void e(String tag, Throwable tr) {
            android.util.Log.e(tag, String.valueOf(tr), tr);
        }

        public static void e(String tag, String msg, Throwable tr) {
            android.util.Log.e(tag, String.valueOf(msg), tr);
        }

        public static void i(String tag, String msg) {
            android.util.Log.i(tag, String.valueOf(msg));
        }

        public static void v(String tag, String msg) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }
}
