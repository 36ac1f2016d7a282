/*
 * One main-looper Handler for the whole app. isMainThread compares loopers, so it is false on any
 * thread whose looper is not the main one.
 */
package app.sdk.core.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
