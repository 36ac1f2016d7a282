/*
 * MainActivity implements both methods: onSuccess stores the dates and onFailure only logs.
 */
package app.net.holiday;

import app.net.data.HolidayData;

/**
 * Told on the main thread of the holiday dates or of a failure.
 */
public interface HolidayCallback {

    void onSuccess(HolidayData data);

    void onFailure(int code, String message);
}
