/*
 * Queues work on ThreadHelper's main-looper handler. It runs later and never inline, even when
 * called on the main thread.
 */
package app.net.common;

import app.sdk.core.util.ThreadHelper;

/**
 * Runs tasks on the main thread; the holiday answer arrives on a network thread.
 */
public class TaskRunner {

    public static void execute(Runnable runnable) {
        ThreadHelper.post(runnable);
    }
}
