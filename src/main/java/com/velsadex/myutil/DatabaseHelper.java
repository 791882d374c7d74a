/*
 * Opens zhs.db at version 1 through one application-wide helper; onCreate creates the
 * advertisement table when the database file is first made.
 */
package com.velsadex.myutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 本地数据库（单例）：锁屏广告表advertisement
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "zhs.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping only the application context stops the singleton from holding on to
            // whichever Activity asked first.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE advertisement (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, a TEXT, path TEXT, url TEXT, s TEXT, e TEXT, p TEXT, c TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
