/*
 * Data access for the channel table: each method opens the writable database through SQLHelper and
 * runs one insert, delete, update or query. row() turns query results into string maps using the
 * fixed column list, so callers never handle a Cursor.
 */
package com.zalvitro.szzj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvitro.szzj.bean.NewsClassify;
import com.zalvitro.szzj.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel table (see SQLHelper). Rows come back as maps from column name to text: id, name,
 * orderId, selected, slide, newsList. Selections take their values as parameters.
 */
public class ChannelDao implements ChannelDaoInface {
    /**
     * The columns returned by both queries. The table's own _id is not among them, so it never
     * appears in the maps.
     */
    private static final String[] COLUMNS = {SQLHelper.ID, SQLHelper.NAME, SQLHelper.ORDERID,
            SQLHelper.SELECTED, SQLHelper.SLIDE, SQLHelper.NEWSLIST};

    private final SQLHelper helper;

    public ChannelDao(Context context) {
        helper = new SQLHelper(context);
    }

    @Override
    public boolean addCache(NewsClassify fb) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.ID, fb.getId());
        values.put(SQLHelper.NAME, fb.getTitle());
        values.put(SQLHelper.ORDERID, fb.getOrderId());
        values.put(SQLHelper.SELECTED, fb.getSelected());
        values.put(SQLHelper.SLIDE, fb.getSlide());
        values.put(SQLHelper.NEWSLIST, fb.getnewsList());
        // SQLiteDatabase.insert returns -1 on failure, so false means the row was not written.
        return db().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
    }

    @Override
    public boolean deleteCache(String selection, String[] selectionArgs) {
        // True only when at least one row was deleted. A selection that matches nothing gives
        // false, and a null selection deletes every row.
        return db().delete(SQLHelper.TABLE_CHANNEL, selection, selectionArgs) > 0;
    }

    @Override
    public boolean updateCache(ContentValues recordsFavarite, String selection, String[] whereArgs) {
        return db().update(SQLHelper.TABLE_CHANNEL, recordsFavarite, selection, whereArgs) > 0;
    }

    @Override
    public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Cursor cursor = db().query(SQLHelper.TABLE_CHANNEL, COLUMNS, selection, selectionArgs,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(row(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public Map<String, String> viewCache(String selection, String[] selectionArgs) {
        // With limit "1", at most one row is read even if more match. With no order given, SQLite
        // decides which row that is.
        Cursor cursor = db().query(SQLHelper.TABLE_CHANNEL, COLUMNS, selection, selectionArgs,
                null, null, null, "1");
        try {
            // No match gives an empty map rather than null, so callers test isEmpty.
            return cursor.moveToFirst() ? row(cursor) : new HashMap<String, String>();
        } finally {
            cursor.close();
        }
    }

    @Override
    public void clearFeedTable() {
        db().delete(SQLHelper.TABLE_CHANNEL, null, null);
    }

    /**
     * Called for every operation. SQLiteOpenHelper keeps the opened database, so only the first
     * call opens it and may run SQLHelper.onCreate.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private static Map<String, String> row(Cursor cursor) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // getString returns INTEGER columns as text, e.g. selected 1 becomes "1". A NULL
            // column becomes a null value under its key.
            map.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return map;
    }
}
