package me.alrino.smarteach.tts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored settings: one row per id, read back by getSettings() as [0] language code,
 * [1] translation code, [2] smart, [3] notifications, [4] speech rate, [5] dark.
 */
public class SettModel extends SQLiteOpenHelper {
    static final String[] COLUMNS = {"lang", "lang_t", "smart", "notif", "rate", "dark"};

    public SettModel(Context context) {
        super(context, "settings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE settings (id INTEGER PRIMARY KEY, lang TEXT, lang_t TEXT, smart TEXT, notif TEXT, rate TEXT, dark TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores or replaces the row with that id. */
    public void saveSettings(int id, String lang, String langT, String smart, String notif, String rate, String dark) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        String[] data = {lang, langT, smart, notif, rate, dark};
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], data[i]);
        }
        getWritableDatabase().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The first stored row, or six nulls when nothing is stored. */
    public String[] getSettings() {
        String[] res = new String[COLUMNS.length];
        Cursor c = getReadableDatabase().query("settings", COLUMNS, null, null, null, null, "id", "1");
        if (c.moveToFirst()) {
            for (int i = 0; i < COLUMNS.length; i++) {
                res[i] = c.getString(i);
            }
        }
        c.close();
        return res;
    }
}
