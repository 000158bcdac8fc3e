package debug;

import android.util.Log;

/**
 * Log output for the whole app, written through android.util.Log only while LibDebug.IS_LOG_DISP is on.
 */
public class LOG {
    public static void D(String tag, String msg) {
        // The caller builds the message even when logging is off; only the Log call is skipped.
        if (LibDebug.IS_LOG_DISP) Log.d(tag, msg);
    }

    public static void I(String tag, String msg) {
        if (LibDebug.IS_LOG_DISP) Log.i(tag, msg);
    }

    public static void E(String tag, String msg) {
        if (LibDebug.IS_LOG_DISP) Log.e(tag, msg);
    }

    public static void StackTrace(Throwable e) {
        // Stack traces go out at error level under the fixed tag "StackTrace".
        if (LibDebug.IS_LOG_DISP) Log.e("StackTrace", Log.getStackTraceString(e));
    }
}
