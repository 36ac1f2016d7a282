/*
 * Exposes ThreadHelper's main-looper Handler, so both helpers post to one queue.
 */
package app.fcm.common;

import android.os.Handler;

import app.sdk.core.util.ThreadHelper;

public class TaskRunner {
    public static final Handler handler = ThreadHelper.handler;
}
