/*
 * Stores ChatMessage rows in one SQLite table and rebuilds conversations from them on demand;
 * there is no in-memory cache, so every read queries the file. Writes follow one order: change the
 * row, tell each listener, then find the conversation's position for onThreadUpdated. getThreads
 * groups rows by type and address, while getMessages matches either address or login.
 */
package com.jalvatra.messaging;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.VippieApplication;

/**
 * The message store: messages in SQLite, conversations grouped by type and peer address, and the
 * listeners told of every change. onStateChanged: 0 = messages added or removed, 1 = a
 * conversation removed.
 */
public class MessageEventRegistry {

    private static final String TABLE = "messages";
    /**
     * The order fixes the indices 0 to 10 that fromCursor reads, and must match the table's
     * columns.
     */
    private static final String[] COLUMNS = {
        "_id", "type", "direction", "address", "login", "body", "message_id", "date", "read", "sent", "status",
    };

    private final CopyOnWriteArraySet<MessageEventListener> listeners = new CopyOnWriteArraySet<MessageEventListener>();
    private MessageDatabase database;

    public void addListener(MessageEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessageEventListener listener) {
        listeners.remove(listener);
    }

    /** Stores a new message and gives it its id. */
    public void addMessage(ChatMessage message) {
        // Starts from read, sent and status, then adds the fields that never change after the
        // insert.
        ContentValues values = toValues(message);
        values.put("type", message.type);
        values.put("direction", message.direction);
        values.put("address", message.address);
        values.put("login", message.login);
        values.put("body", message.body);
        values.put("message_id", message.messageId);
        values.put("date", message.date);
        // insert returns the new row id, or -1 when no row was written, and that value becomes the
        // message's id.
        message.id = getDatabase().insert(TABLE, null, values);
        for (MessageEventListener listener : listeners) {
            listener.onMessageEvent(message);
            listener.onStateChanged(0);
        }
        notifyThread(message.type, message.address);
    }

    /** Writes the message's read, sent and delivery state. */
    public void updateMessage(ChatMessage message) {
        // Writes only read, sent and status; the fields stored at insert stay as they are.
        getDatabase().update(TABLE, toValues(message), "_id = ?", new String[] {String.valueOf(message.id)});
        for (MessageEventListener listener : listeners) {
            listener.onMessageUpdated(message);
        }
        notifyThread(message.type, message.address);
    }

    /**
     * Records the server's answer to a sent message: a code below 300 marks it sent (and
     * delivered when 2xx), any other code as failed.
     */
    public void setDeliveryStatus(String messageId, int code) {
        ChatMessage message = null;
        // Takes the first row with this message id; an unknown id changes nothing and fires no
        // events.
        Cursor cursor = getDatabase().query(TABLE, COLUMNS, "message_id = ?", new String[] {messageId}, null, null, null);
        if (cursor.moveToFirst()) {
            message = fromCursor(cursor);
        }
        cursor.close();
        if (message != null) {
            message.status = code;
            // A code of 200 makes the message sent and delivered, 180 makes it sent but not
            // delivered, and 408 marks it failed with sent cleared.
            message.sent = code < 300;
            updateMessage(message);
        }
    }

    public void deleteMessage(int type, long id) {
        // Listeners get onStateChanged(0) but no thread position, unlike after an add or an
        // update.
        getDatabase().delete(TABLE, "type = ? AND _id = ?", new String[] {String.valueOf(type), String.valueOf(id)});
        for (MessageEventListener listener : listeners) {
            listener.onStateChanged(0);
        }
    }

    public void deleteThread(int type, ChatMessage message) {
        deleteThread(type, message.address);
    }

    public void deleteThread(int type, MessageThread thread) {
        deleteThread(type, thread.getAddress());
    }

    /** The conversation's messages, oldest first; the key is the peer's login or its address with or without a scheme. */
    public Vector<ChatMessage> getMessages(int type, String address) {
        Vector<ChatMessage> messages = new Vector<ChatMessage>();
        // "sip:ann@host" and "ann@host" both look up "ann@host"; only one leading scheme is
        // removed.
        String key = address.replaceFirst("^(sip|xmpp):", "");
        Cursor cursor = getDatabase().query(TABLE, COLUMNS, "type = ? AND (address = ? OR login = ?)",
                new String[] {String.valueOf(type), key, key}, null, null, "date, _id");
        while (cursor.moveToNext()) {
            messages.add(fromCursor(cursor));
        }
        cursor.close();
        return messages;
    }

    /** The conversations, the one with the newest message first. */
    public List<MessageThread> getThreads() {
        Map<String, List<ChatMessage>> grouped = new LinkedHashMap<String, List<ChatMessage>>();
        // Rows come newest first, so each group's first row is its newest message, and
        // LinkedHashMap keeps the groups in the order of their newest messages.
        Cursor cursor = getDatabase().query(TABLE, COLUMNS, null, null, null, null, "date DESC, _id DESC");
        while (cursor.moveToNext()) {
            ChatMessage message = fromCursor(cursor);
            // The type is part of the key, so the same address over SIP and over XMPP gives two
            // conversations.
            String key = message.type + "/" + message.address;
            List<ChatMessage> list = grouped.get(key);
            if (list == null) {
                list = new ArrayList<ChatMessage>();
                grouped.put(key, list);
            }
            list.add(message);
        }
        cursor.close();
        List<MessageThread> threads = new ArrayList<MessageThread>();
        for (List<ChatMessage> list : grouped.values()) {
            ChatMessage last = list.get(0);
            String login = "";
            int unread = 0;
            for (ChatMessage message : list) {
                if (!message.read) {
                    unread++;
                }
                // Because the list runs newest first, the newest non-empty login is the one kept.
                if (login.length() == 0) {
                    login = message.login;
                }
            }
            threads.add(new MessageThread(last.type, last.address, login, last, unread));
        }
        return threads;
    }

    private void deleteThread(int type, String address) {
        // Matches the stored address exactly.
        getDatabase().delete(TABLE, "type = ? AND address = ?", new String[] {String.valueOf(type), address});
        for (MessageEventListener listener : listeners) {
            listener.onStateChanged(1);
        }
    }

    /** Tells the listeners the position of the conversation in getThreads(). */
    private void notifyThread(int type, String address) {
        // Avoids the full-table read of getThreads when nobody listens.
        if (listeners.isEmpty()) {
            return;
        }
        List<MessageThread> threads = getThreads();
        for (int i = 0; i < threads.size(); i++) {
            MessageThread thread = threads.get(i);
            if (thread.getType() == type && thread.getAddress().equals(address)) {
                for (MessageEventListener listener : listeners) {
                    listener.onThreadUpdated(i);
                }
                return;
            }
        }
    }

    private static ContentValues toValues(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("read", message.read ? 1 : 0);
        values.put("sent", message.sent ? 1 : 0);
        values.put("status", message.status);
        return values;
    }

    private static ChatMessage fromCursor(Cursor cursor) {
        ChatMessage message = new ChatMessage(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4),
                cursor.getString(5), cursor.getString(6), cursor.getLong(7), cursor.getInt(9) != 0);
        message.id = cursor.getLong(0);
        message.read = cursor.getInt(8) != 0;
        message.status = cursor.getInt(10);
        return message;
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; getWritableDatabase runs
     * on every use and opens the file when needed.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            database = new MessageDatabase(VippieApplication.getInstance());
        }
        return database.getWritableDatabase();
    }
}
