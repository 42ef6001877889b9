/*
 * Stores reminders and their alarms in a SQLite database named reminders, schema version 2, with
 * remindertable keyed by rid and alarmtable keyed by aid and holding rid as its link. Most methods
 * open the writable database, run one statement or query and close it before returning. Reminder
 * reads join each reminder to one aggregated alarm row, while alarm reads return raw rows.
 * Removing a reminder takes both deleteReminder and deleteAlarms, since no constraint ties
 * alarmtable to remindertable.
 */
package com.quamerel.pro.appgame.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamerel.pro.appgame.model.Alarm;
import com.quamerel.pro.appgame.model.Reminder;

import java.io.File;
import java.util.ArrayList;

public class ReminderDatabase extends SQLiteOpenHelper {

    /**
     * Column names a backup's remindertable must contain for isValidBackup to accept it;
     * alarmtable columns are not checked.
     */
    private String[] columns = {"rid", "name", "phone", "email", "message", "rtype", "complete"};

    public ReminderDatabase(Context context) {
        // Version 2 makes onUpgrade run for databases created at version 1, adding the complete,
        // month and isprimary columns.
        super(context, "reminders", null, 2);
    }

    public int insertAlarm(int rid, long time, int atype, int interval, int advanced, int unit,
                           String month, int isprimary) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("rid", rid);
        values.put("time", time);
        values.put("atype", atype);
        values.put("interval", interval);
        values.put("advanced", advanced);
        values.put("unit", unit);
        values.put("month", month);
        values.put("isprimary", isprimary);
        // insert returns the new row id, or -1 on failure; aid is INTEGER PRIMARY KEY, so this is
        // the generated aid, narrowed from long to int.
        int alarmID = (int) db.insert("alarmtable", null, values);
        db.close();
        return alarmID;
    }

    public int insertReminder(String name, String phone, String email, String message, int rtype) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", name);
        initialValues.put("phone", phone);
        initialValues.put("email", email);
        initialValues.put("message", message);
        initialValues.put("rtype", rtype);
        // New reminders always start pending; updateComplete changes this later.
        initialValues.put("complete", 0);
        int id = (int) (db.insert("remindertable", null, initialValues));
        db.close();
        return id;
    }

    public ArrayList<Reminder> getPendingReminders() {
        ArrayList<Reminder> reminders = new ArrayList<Reminder>();
        SQLiteDatabase db = getWritableDatabase();
        // The subquery groups alarms by rid and takes MIN(time), so each reminder appears once
        // with its earliest alarm time, and in SQLite the other bare columns come from that same
        // minimum row. For example, alarms at 500 and 300 for rid 7 yield one row with time 300
        // and that alarm's aid. Reminders with no alarm are dropped by the INNER JOIN, and only
        // complete = 0 rows are kept.
        Cursor cursor = db.rawQuery(
                "SELECT r.*, a.* FROM remindertable as r INNER JOIN (SELECT aid, rid, atype, MIN (time) as time, interval, advanced, unit, month, isprimary FROM alarmtable GROUP BY rid) a ON r.rid = a.rid AND r.complete = 0",
                null);
        if (cursor.moveToFirst()) {
            do {
                Reminder r = new Reminder();
                // r.* and a.* both contribute a rid column; the join makes them equal, so
                // whichever one getColumnIndex picks gives the same value.
                r.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                r.setName(cursor.getString(cursor.getColumnIndex("name")));
                r.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                r.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                r.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                r.setRtype(cursor.getInt(cursor.getColumnIndex("rtype")));
                r.setComplete(cursor.getInt(cursor.getColumnIndex("complete")));
                r.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                r.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                r.setAdvanced(cursor.getInt(cursor.getColumnIndex("advanced")));
                r.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
                r.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
                r.setAtype(cursor.getInt(cursor.getColumnIndex("atype")));
                r.setMonth(cursor.getString(cursor.getColumnIndex("month")));
                r.setIsprimary(cursor.getInt(cursor.getColumnIndex("isprimary")));
                reminders.add(r);
            } while (cursor.moveToNext());
        }
        // Cursor then database are closed before returning, so the caller holds no open resources.
        if (!cursor.isClosed()) cursor.close();
        db.close();
        return reminders;
    }

    public void deleteReminder(int rid) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes only the reminder row; its alarms stay in alarmtable until deleteAlarms runs for
        // the same rid, and meanwhile the reminder queries never show them because the join finds
        // no reminder.
        db.delete("remindertable", "rid = ?", new String[]{String.valueOf(rid)});
        db.close();
    }

    public void updateComplete(int id, int complete) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("complete", complete);
        // complete is stored as given; the pending and completed queries match only 0 and 1, so
        // any other value hides the reminder from both.
        db.update("remindertable", cv, "rid = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void updateAlarm(int aid, long time, String month) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("time", time);
        cv.put("month", month);
        // Only time and month change; the alarm's rid, type and repeat settings are kept.
        db.update("alarmtable", cv, "aid = ?", new String[]{String.valueOf(aid)});
        db.close();
    }

    /**
     * A file is treated as a valid backup only if it opens read-only and remindertable has every
     * name in columns. Any exception returns false, with the cursor and database closed.
     */
    public boolean isValidBackup(File file) {
        boolean isValid = false;
        try {
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(file.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            try {
                // Distinct query over the whole table with no selection; only the cursor's column
                // names are used, so an empty table still passes.
                Cursor c = checkDB.query(true, "remindertable", null, null, null, null, null, null, null);
                try {
                    for (String col : columns)
                        c.getColumnIndexOrThrow(col);
                } finally {
                    c.close();
                }
            } finally {
                checkDB.close();
            }
            // Reached only when every column exists and both closes succeed.
            isValid = true;
        } catch (IllegalArgumentException e) {

        } catch (SQLiteException e) {

        } catch (Exception e) {

        }
        return isValid;
    }

    public Reminder getReminder(int rid) {
        Reminder r = new Reminder();
        // The subquery keeps the earliest alarm for this rid, and LIMIT 0,1 caps it at one row;
        // the outer ON tests only r.rid, so the result has at most one row. complete is not
        // filtered, so pending and completed reminders are both found.
        String sql = "SELECT r.*, a.* FROM remindertable as r INNER JOIN " +
                "(SELECT aid, rid, atype, MIN (time) as time, interval, advanced, unit, month, isprimary " +
                "FROM alarmtable WHERE rid = " + rid + " GROUP BY rid LIMIT 0,1) a " +
                "ON r.rid = " + rid;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        // If the reminder or all its alarms are missing, no row comes back and the fresh Reminder
        // is returned with its defaults, rid 0 included, rather than null.
        if (cursor.moveToFirst()) {
            do {
                r.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                r.setName(cursor.getString(cursor.getColumnIndex("name")));
                r.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                r.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                r.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                r.setRtype(cursor.getInt(cursor.getColumnIndex("rtype")));
                r.setComplete(cursor.getInt(cursor.getColumnIndex("complete")));
                r.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                r.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                r.setAdvanced(cursor.getInt(cursor.getColumnIndex("advanced")));
                r.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
                r.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
                r.setAtype(cursor.getInt(cursor.getColumnIndex("atype")));
                r.setMonth(cursor.getString(cursor.getColumnIndex("month")));
                r.setIsprimary(cursor.getInt(cursor.getColumnIndex("isprimary")));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) cursor.close();
        db.close();
        return r;
    }

    public ArrayList<Reminder> getCompletedReminders() {
        ArrayList<Reminder> reminders = new ArrayList<Reminder>();
        SQLiteDatabase db = getWritableDatabase();
        // Same join as getPendingReminders but keeps only complete = 1 rows, so the two lists
        // never overlap.
        Cursor cursor = db.rawQuery(
                "SELECT r.*, a.* FROM remindertable as r INNER JOIN (SELECT aid, rid, atype, MIN (time) as time, interval, advanced, unit, month, isprimary FROM alarmtable GROUP BY rid) a ON r.rid = a.rid AND r.complete = 1",
                null);
        if (cursor.moveToFirst()) {
            do {
                Reminder r = new Reminder();
                r.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                r.setName(cursor.getString(cursor.getColumnIndex("name")));
                r.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                r.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                r.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                r.setRtype(cursor.getInt(cursor.getColumnIndex("rtype")));
                r.setComplete(cursor.getInt(cursor.getColumnIndex("complete")));
                r.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                r.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                r.setAdvanced(cursor.getInt(cursor.getColumnIndex("advanced")));
                r.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
                r.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
                r.setAtype(cursor.getInt(cursor.getColumnIndex("atype")));
                r.setMonth(cursor.getString(cursor.getColumnIndex("month")));
                r.setIsprimary(cursor.getInt(cursor.getColumnIndex("isprimary")));
                reminders.add(r);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) cursor.close();
        db.close();
        return reminders;
    }

    /**
     * Reads every alarm, then closes the cursor and the database like the reminder queries.
     */
    public ArrayList<Alarm> getAllAlarms() {
        ArrayList<Alarm> alarms = new ArrayList<Alarm>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM alarmtable", null);
        if (cursor.moveToFirst()) {
            do {
                Alarm a = new Alarm();
                a.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                a.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                a.setAtype(cursor.getInt(cursor.getColumnIndex("atype")));
                a.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                a.setAdvanced(cursor.getInt(cursor.getColumnIndex("advanced")));
                a.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
                a.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
                // Alarm keeps month as an int, so the TEXT month value is converted by getInt.
                a.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                a.setIsprimary(cursor.getInt(cursor.getColumnIndex("isprimary")));
                alarms.add(a);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return alarms;
    }

    public void deleteAlarms(int rid) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every alarm linked to rid; paired with deleteReminder, the order does not matter
        // since no constraint ties the tables.
        db.delete("alarmtable", "rid = ?", new String[]{String.valueOf(rid)});
        db.close();
    }

    public ArrayList<Alarm> getAlarmsForReminder(int rid) {
        ArrayList<Alarm> alarms = new ArrayList<Alarm>();
        // Unlike getAllAlarms, month and isprimary are not copied, so those fields stay 0 in the
        // returned Alarms.
        String sql = "SELECT * FROM alarmtable WHERE rid = " + rid;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                Alarm a = new Alarm();
                a.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                a.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                a.setAtype(cursor.getInt(cursor.getColumnIndex("atype")));
                a.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                a.setAdvanced(cursor.getInt(cursor.getColumnIndex("advanced")));
                a.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
                a.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
                alarms.add(a);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alarms;
    }

    public ArrayList<Alarm> getPrimaryAlarms(int rid) {
        ArrayList<Alarm> alarms = new ArrayList<Alarm>();
        // Same as getAlarmsForReminder but keeps only rows with isprimary = 1; rows from before
        // the version 2 upgrade got isprimary 0 from the column default and are not returned.
        String sql = "SELECT * FROM alarmtable WHERE rid = " + rid + " AND isprimary = 1";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                Alarm a = new Alarm();
                a.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                a.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                a.setAtype(cursor.getInt(cursor.getColumnIndex("atype")));
                a.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                a.setAdvanced(cursor.getInt(cursor.getColumnIndex("advanced")));
                a.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
                a.setInterval(cursor.getInt(cursor.getColumnIndex("interval")));
                alarms.add(a);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alarms;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the version 2 schema directly; onUpgrade runs only for older files, so the two
        // must agree on the complete, month and isprimary columns.
        String reminderTableSql = "CREATE TABLE remindertable("
                + "rid INTEGER PRIMARY KEY," + "name TEXT," + "phone TEXT," + "email TEXT,"
                + "message TEXT," + "rtype INTEGER," + "complete INTEGER DEFAULT 0" + ")";
        // time is declared LONG, which SQLite gives numeric affinity, so whole-number values are
        // stored as 64-bit integers.
        String alarmTableSql = "CREATE TABLE alarmtable(" + "aid INTEGER PRIMARY KEY," +
                "rid INTEGER," + "time LONG," + "atype INTEGER," + "interval INTEGER," +
                "advanced INTEGER," + "unit INTEGER," + "month TEXT DEFAULT ''," +
                "isprimary INTEGER DEFAULT 0)";
        db.execSQL(reminderTableSql);
        db.execSQL(alarmTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database lacks the three columns added here; their defaults give old
        // reminders complete 0, so they count as pending, and give old alarms an empty month and
        // isprimary 0.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE remindertable ADD COLUMN complete INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE alarmtable ADD COLUMN month TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE alarmtable ADD COLUMN isprimary INTEGER DEFAULT 0");
        }
    }
}
