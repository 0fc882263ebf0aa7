/*
 * SQLiteOpenHelper for database.db, which holds the single channel table. Its column-name
 * constants are shared with ChannelDao so both sides use the same names.
 */
package com.zalvitro.szzj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. It holds the news channel table that ChannelDao reads and writes: one row a
 * channel, with the fields of NewsClassify.
 */
public class SQLHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "database.db";
    /**
     * Raising this makes the next open run onUpgrade.
     */
    public static final int VERSION = 1;

    public static final String TABLE_CHANNEL = "channel";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ORDERID = "orderId";
    public static final String SELECTED = "selected";
    public static final String SLIDE = "slide";
    public static final String NEWSLIST = "newsList";

    private final Context context;

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. _id is the table's own key, separate
        // from the channel id column, so the id column may hold duplicates.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER, " + NAME + " TEXT, "
                + ORDERID + " INTEGER, " + SELECTED + " INTEGER, " + SLIDE + " TEXT, "
                + NEWSLIST + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with all saved channels and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
        onCreate(db);
    }
}
