/*
 * Adds one row per date, with rest choosing fcm_rest_info and otherwise fcm_holiday_info. A null
 * list inserts nothing. The tables have no key, so a repeated date is stored again.
 */
package app.net.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Writes holiday dates; the caller opens database first.
 */
public class HolidayDao {
    public Context context;
    public SQLiteDatabase database;

    public HolidayDao(Context context) {
        this.context = context;
    }

    public void insert(List<String> dates, boolean rest) {
        if (dates == null) {
            return;
        }
        for (String date : dates) {
            ContentValues values = new ContentValues();
            values.put("date", date);
            // The database field must already be set here, or the first date throws.
            database.insert(rest ? "fcm_rest_info" : "fcm_holiday_info", null, values);
        }
    }
}
