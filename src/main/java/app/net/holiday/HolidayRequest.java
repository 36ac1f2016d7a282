/*
 * Builds the address as url, then "?", then the query that NetUtils makes from the current year.
 * It opens the connection and lets handleResponse deliver through a RequestHolder. Any exception
 * on the way becomes failure -4001, posted to the main thread. The finally block closes the
 * connection in every case.
 */
package app.net.holiday;

import android.app.Activity;

import app.net.util.NetUtils;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the holiday server for this year's dates; run it on a background thread. The answer is
 * stored and handed to callback by NetUtils.handleResponse.
 */
public class HolidayRequest implements Runnable {
    public final Activity activity;
    public final String url;
    public final HolidayCallback callback;

    public HolidayRequest(Activity activity, String url, HolidayCallback callback) {
        this.activity = activity;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        RequestHolder holder = new RequestHolder(this);
        try {
            Map<String, Object> params = new HashMap<>();
            // The year comes from a calendar in the default time zone at the moment the request
            // runs.
            params.put("year", Calendar.getInstance().get(Calendar.YEAR));
            connection = NetUtils.createConnection(url + "?" + NetUtils.buildQueryString(params));
            NetUtils.handleResponse(connection, holder);
        } catch (Exception e) {
            holder.onFailure(-4001, "网络连接异常");
        } finally {
            // Runs after both success and failure. The connection is still null if
            // createConnection threw.
            NetUtils.closeConnection(connection);
        }
    }
}
