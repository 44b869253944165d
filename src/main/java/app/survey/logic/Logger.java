/*
 * Thin wrappers over android.util.Log at debug, error and info level, all switched off together by
 * the enabled flag.
 */
package app.survey.logic;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    /**
     * Public and mutable; clearing it silences every method.
     */
    public static boolean enabled = true;

    public static void debug(String tag, String msg) {
        if (enabled) {
            // An empty or null message is replaced with a fixed placeholder, so each enabled call
            // logs visible text.
            msg = TextUtils.isEmpty(msg) ? "日志为空":msg;
            Log.d(tag, msg);
        }
    }


    public static void error(String tag, String error) {
        if (enabled) {
            error = TextUtils.isEmpty(error) ? "日志为空":error;
            Log.e(tag, error);
        }
    }

    public static void info(String tag, String info) {
        if (enabled) {
            info = TextUtils.isEmpty(info) ? "日志为空":info;
            Log.i(tag, info);
        }
    }
}
