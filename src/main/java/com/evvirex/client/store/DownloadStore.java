/*
 * Keeps download records in one SQLite table where every field is stored as text. insert and
 * update build their rows through toValues, while findByDownloadId and findByState both read
 * through query, which rebuilds records from the cursor in insertion order. COLUMNS fixes the
 * column order that onCreate, toValues and query all depend on.
 */
package com.evvirex.client.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvirex.client.model.DownloadRecord;
import com.evvirex.client.state.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录的 SQLite 存储。记录的状态保存在 createdAt 字段，下载文件路径保存在 status 字段。
 */
public final class DownloadStore extends SQLiteOpenHelper {
    private static final String TABLE = "download_record";
    /**
     * Positions here must match the cursor indexes in query and the values array in toValues, so
     * adding a column means changing all three together.
     */
    private static final String[] COLUMNS = { "downloadId", "appName", "url", "filePath", "md5", "status",
            "createdAt", "version", "packageName", "installedAt" };

    public DownloadStore(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.join puts " TEXT, " between names and the final " TEXT" closes the list, giving
        // "downloadId TEXT, appName TEXT, ..., installedAt TEXT" after the _id key.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    /**
     * The database stays at version 1 and nothing migrates on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final void insert(DownloadRecord record) {
        getWritableDatabase().insert(TABLE, null, toValues(record));
    }

    /**
     * 按 downloadId 更新记录
     */
    public final void update(DownloadRecord record) {
        // Every row with this downloadId gets all ten fields overwritten, nulls included; if no
        // row matches, nothing is written.
        getWritableDatabase().update(TABLE, toValues(record), "downloadId = ?",
                new String[] { record.getDownloadId() });
    }

    /**
     * @return 该系统下载 id 的记录，没有时返回 null
     */
    public final DownloadRecord findByDownloadId(String downloadId) {
        List<DownloadRecord> records = query("downloadId = ?", downloadId);
        // With duplicate ids the earliest inserted row wins, because query sorts by _id.
        return records.isEmpty() ? null : records.get(0);
    }

    public final List<DownloadRecord> findByState(DownloadState state) {
        // The enum name, such as "SUCCESS", is matched against the createdAt column.
        return query("createdAt = ?", state.toString());
    }

    private List<DownloadRecord> query(String selection, String value) {
        List<DownloadRecord> records = new ArrayList<>();
        // Sorting by _id returns rows in insertion order, and try-with-resources closes the cursor
        // even if reading fails.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, new String[] { value },
                null, null, "_id")) {
            while (cursor.moveToNext()) {
                DownloadRecord record = new DownloadRecord();
                record.setDownloadId(cursor.getString(0));
                record.setAppName(cursor.getString(1));
                record.setUrl(cursor.getString(2));
                record.setFilePath(cursor.getString(3));
                record.setMd5(cursor.getString(4));
                record.setStatus(cursor.getString(5));
                record.setCreatedAt(cursor.getString(6));
                record.setVersion(cursor.getString(7));
                record.setPackageName(cursor.getString(8));
                record.setInstalledAt(cursor.getString(9));
                records.add(record);
            }
        }
        return records;
    }

    private static ContentValues toValues(DownloadRecord record) {
        String[] values = { record.getDownloadId(), record.getAppName(), record.getUrl(), record.getFilePath(),
                record.getMd5(), record.getStatus(), record.getCreatedAt(), record.getVersion(),
                record.getPackageName(), record.getInstalledAt() };
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            contentValues.put(COLUMNS[i], values[i]);
        }
        return contentValues;
    }
}
