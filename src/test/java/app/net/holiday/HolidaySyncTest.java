/*
 * Checks HolidayRequest end to end against a local TestServer. The test class is itself the
 * HolidayCallback, so each callback becomes a string in heard that starts with whether it ran on
 * the main looper. Each request runs on a worker thread that is joined, and then the main looper
 * is idled. The stored dates are then read back from the AppDbHelper tables.
 */
package app.net.holiday;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;

import app.net.common.AppDbHelper;
import app.net.data.HolidayData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HolidaySyncTest implements HolidayCallback {
    /**
     * A code 1000 answer with two holiday dates and one rest date, which the first test expects to
     * land in separate tables.
     */
    static final String DATES = "{\"code\":1000,\"data\":{\"holiday\":[\"2026-10-01\",\"2026-10-02\"],\"rest\":[\"2026-10-10\"]}}";
    TestServer server;
    Activity activity;
    List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the OS choose a free port, and url() reads back the port that was bound.
        server = new TestServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    @Override
    public void onSuccess(HolidayData data) {
        // Writing "true" or "false" for the thread first lets the assertions also prove that the
        // result was handed to the main thread.
        heard.add((Looper.myLooper() == Looper.getMainLooper()) + " " + data.holiday + " " + data.rest);
    }

    @Override
    public void onFailure(int code, String message) {
        heard.add((Looper.myLooper() == Looper.getMainLooper()) + " " + code + " " + message);
    }

    void request(String url) throws Exception {
        Thread thread = new Thread(new HolidayRequest(activity, url, this));
        thread.start();
        thread.join();
        // Robolectric's main looper runs posted tasks only when it is idled, so without this the
        // callbacks would not yet be in heard even though the worker has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> dates(String table) {
        List<String> dates = new ArrayList<>();
        // Rows come back sorted by the date column, so the assertions can compare exact lists;
        // try-with-resources closes the cursor.
        try (Cursor cursor = new AppDbHelper(activity).getReadableDatabase().query(table, new String[]{"date"}, null, null, null, null, "date")) {
            while (cursor.moveToNext()) {
                dates.add(cursor.getString(0));
            }
        }
        return dates;
    }

    @Test
    public void datesAreStoredAndHandedOnOnTheMainThread() throws Exception {
        server.answer = DATES;
        request(server.url());
        // The request must carry a year parameter in its query string; only the "20" prefix is
        // checked, so the test does not depend on the current year.
        assertTrue(server.query.startsWith("year=20"));
        assertEquals(Arrays.asList("true [2026-10-01, 2026-10-02] [2026-10-10]"), heard);
        assertEquals(Arrays.asList("2026-10-01", "2026-10-02"), dates("fcm_holiday_info"));
        assertEquals(Arrays.asList("2026-10-10"), dates("fcm_rest_info"));

        // Another code changes nothing and tells nobody.
        server.answer = "{\"code\":1001,\"data\":{\"holiday\":[\"2027-01-01\"],\"rest\":[]}}";
        request(server.url());
        // Still one entry: the 1001 answer produced neither callback.
        assertEquals(1, heard.size());
        assertEquals(Arrays.asList("2026-10-01", "2026-10-02"), dates("fcm_holiday_info"));
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        server.status = 500;
        request(server.url());
        server.status = 200;
        server.answer = "not json";
        request(server.url());
        request(TestServer.refusedUrl());
        assertEquals(3, heard.size());
        // For an HTTP error status, the status code and its reason phrase are passed on.
        assertEquals("true 500 Internal Server Error", heard.get(0));
        // An unparsable body gives -4000; only that prefix is checked, not the message text.
        assertTrue(heard.get(1), heard.get(1).startsWith("true -4000 "));
        assertEquals("true -4001 网络连接异常", heard.get(2));
    }
}
