/*
 * Ties one HolidayRequest to its callback. onFailure may be called from the network thread and
 * reposts to the main thread. report delivers directly and is what the posted tasks call, so call
 * it only on the main thread. A null callback drops the result.
 */
package app.net.holiday;

import app.net.common.JsonCallback;
import app.net.common.TaskRunner;

public class RequestHolder implements JsonCallback {
    public final HolidayRequest task;

    public RequestHolder(HolidayRequest task) {
        this.task = task;
    }

    /**
     * Called off the main thread; the task's callback hears of it on the main thread.
     */
    public void onFailure(final int code, final String message) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                report(code, message);
            }
        });
    }

    public void report(int code, String message) {
        if (task.callback != null) {
            task.callback.onFailure(code, message);
        }
    }
}
