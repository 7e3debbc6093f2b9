/*
 * Opens or creates messages.db and creates its single table on first use. The column order matches
 * COLUMNS in MessageEventRegistry, which reads rows by index, so the two must change together. _id
 * autoincrements, and its value becomes ChatMessage's id.
 */
package com.jalvatra.messaging;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite file of the message store: one table, "messages".
 */
class MessageDatabase extends SQLiteOpenHelper {

    private static final String NAME = "messages.db";
    private static final int VERSION = 1;

    MessageDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, direction INTEGER, "
                + "address TEXT, login TEXT, body TEXT, message_id TEXT, date INTEGER, read INTEGER, sent INTEGER, "
                + "status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
