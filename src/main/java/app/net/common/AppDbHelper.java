/*
 * Opens hykb_fcm.db at schema version 1. onCreate builds both single-column date tables only when
 * the file is new. onUpgrade is empty, so raising the version would leave the old tables as they
 * are.
 */
package app.net.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The holiday dates: days off in fcm_holiday_info, working days in fcm_rest_info.
 */
public class AppDbHelper extends SQLiteOpenHelper {

    public AppDbHelper(Context context) {
        super(context, "hykb_fcm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fcm_holiday_info (date TEXT)");
        db.execSQL("CREATE TABLE fcm_rest_info (date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
