/*
 * Delivers parsed dates on the main thread, passing data on unchanged. It does nothing when there
 * is no callback.
 */
package app.net.holiday;

import app.net.data.HolidayData;

public class HolidayUpdateTask implements Runnable {
    public final HolidayCallback callback;
    public final HolidayData data;

    public HolidayUpdateTask(HolidayCallback callback, HolidayData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
