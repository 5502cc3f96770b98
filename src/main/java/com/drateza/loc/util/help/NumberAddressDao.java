/*
 * Finds a number's province, city, carrier and area code by its seven-digit prefix in a bundled
 * SQLite database. The database is opened read-only on each call and closed before returning.
 */
package com.drateza.loc.util.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drateza.loc.HbMyApplication;
import com.drateza.loc.bean.HbNumberAddressBean;
import com.drateza.loc.util.AssetsDBHelp;

/**
 * Home area of a mobile number, from the phone.db shipped in assets.
 */
public class NumberAddressDao {

    private static final String DB_NAME = "phone.db";

    /**
     * Looks up the number's first seven digits. Returns null when the number is shorter or has
     * no row. packageName is the app's package; the database is the app's own copy.
     */
    public static HbNumberAddressBean getLocation(String phone, String packageName) {
        if (phone == null || phone.length() < 7) {
            return null;
        }
        // Runs before every open, so the file at the database path comes from assets before it is
        // queried.
        AssetsDBHelp.copyDB(HbMyApplication.appContext, DB_NAME);
        String path = HbMyApplication.appContext.getDatabasePath(DB_NAME).getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(
                "SELECT province, city, carrier, area_code FROM phone WHERE prefix = ?",
                new String[]{phone.substring(0, 7)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new HbNumberAddressBean()
                    .setProvince(cursor.getString(0))
                    .setCity(cursor.getString(1))
                    .setType(cursor.getString(2))
                    .setArea(cursor.getString(3));
        } finally {
            // The finally runs on both the found and the not-found return, after
            // try-with-resources has already closed the cursor.
            db.close();
        }
    }
}
