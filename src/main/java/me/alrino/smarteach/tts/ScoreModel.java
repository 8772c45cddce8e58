package me.alrino.smarteach.tts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The results of one learning language, a database per language code. Every answer of the
 * all-groups mode and every finished one-group session is a row of results; errs keeps the wrong
 * positions of each group's last session.
 */
public class ScoreModel extends SQLiteOpenHelper {

    public ScoreModel(Context context, String lang) {
        super(context, "score_" + lang + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE results (grp INTEGER, grp2 INTEGER, game INTEGER, level INTEGER, answers INTEGER, errors INTEGER, old_level INTEGER)");
        db.execSQL("CREATE TABLE errs (grp INTEGER PRIMARY KEY, err_list TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** One answer of the all-groups mode: errors is 1 for a wrong answer, else 0. */
    public void addAnswer(int group, int group2, int answers, int errors) {
        ContentValues values = new ContentValues();
        values.put("grp", group);
        values.put("grp2", group2);
        values.put("answers", answers);
        values.put("errors", errors);
        getWritableDatabase().insert("results", null, values);
    }

    /** A finished one-group session of the given game. */
    public void addSession(int group, int game, int level, int score, int errors, int oldLevel) {
        ContentValues values = new ContentValues();
        values.put("grp", group);
        values.put("game", game);
        values.put("level", level);
        values.put("answers", score);
        values.put("errors", errors);
        values.put("old_level", oldLevel);
        getWritableDatabase().insert("results", null, values);
    }

    /** The positions of the wrong answers of the group's last session. */
    public void saveErrors(int group, String errList) {
        ContentValues values = new ContentValues();
        values.put("grp", group);
        values.put("err_list", errList);
        getWritableDatabase().insertWithOnConflict("errs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * {answers, errors, percent right} over the group's rows, or over all rows when the group is
     * -2. With no answers the percentage is "-".
     */
    public String[] getResults(int group) {
        Cursor c = group == -2
                ? getReadableDatabase().rawQuery("SELECT SUM(answers), SUM(errors) FROM results", null)
                : getReadableDatabase().rawQuery("SELECT SUM(answers), SUM(errors) FROM results WHERE grp = ?", new String[]{String.valueOf(group)});
        c.moveToFirst();
        int answers = c.getInt(0), errors = c.getInt(1);
        c.close();
        return new String[]{"" + answers, "" + errors, answers > 0 ? "" + (answers - errors) * 100 / answers : "-"};
    }
}
