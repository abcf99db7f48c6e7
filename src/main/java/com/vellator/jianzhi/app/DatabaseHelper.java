/*
 * Shares one SQLite connection to mydata.db across callers by counting opens. The first
 * getReadableDatabase2 or getWritableDatabase2 call opens the database, later calls reuse it, and
 * closeDatabase closes it only when the count returns to zero. No schema is created here: onCreate
 * and onUpgrade do nothing, and AppConfig creates its own table.
 */
package com.vellator.jianzhi.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final static int version = 1;
    private final static String DB_NAME = "mydata.db";
    private static DatabaseHelper mInstance = null;
    SQLiteDatabase mDatabase = null;
    /**
     * Counts the current borrowers of mDatabase. Each get call must be matched by exactly one
     * closeDatabase.
     */
    AtomicInteger mOpenCounter = new AtomicInteger(0);

    DatabaseHelper(final Context context) {
        super(context, DB_NAME, null, version);
    }

    public static DatabaseHelper getInstance(Context ctx) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            DatabaseHelper.init(ctx);
        }
        return mInstance;
    }

    /**
     * Keeps the application context, so no activity is held by the singleton.
     */
    public synchronized static void init(Context context) {
        mInstance = new DatabaseHelper(context.getApplicationContext());
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Only the call that raises the count to 1 opens the database. Whichever open call comes first
     * sets the object that all later callers share.
     */
    public synchronized SQLiteDatabase getReadableDatabase2() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = this.getReadableDatabase();
        }
        return this.mDatabase;
    }

    public synchronized SQLiteDatabase getWritableDatabase2() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = this.getWritableDatabase();
        }
        return this.mDatabase;
    }

    /**
     * Example with two borrowers: the count goes 2→1 and the database stays open, then 1→0 and it
     * is closed.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            if (this.mDatabase != null) {
                // Closing database
                this.mDatabase.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
