/*
 * SQLite helper for history.db, which holds one history table of calculator name and text record,
 * keyed by an autoincrement id. It reads the records of one calculator in id order and deletes
 * them.
 */
package saket.bjg.allinonecalculator.processes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SAKET_DBHelper extends SQLiteOpenHelper {

    public SAKET_DBHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, calc_name TEXT, record TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored record and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }

    // The records of one calculator, oldest first
    public ArrayList<String> showHistory(String calcName) {
        ArrayList<String> list = new ArrayList<>();
        // The name is bound as a parameter, not spliced into the SQL; ordering by the
        // autoincrement id gives insertion order.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT record FROM history WHERE calc_name = ? ORDER BY id", new String[]{calcName});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    public void deleteRecords(String calcName) {
        // Removes every row with this name; when there are none, nothing changes.
        getWritableDatabase().delete("history", "calc_name = ?", new String[]{calcName});
    }
}
