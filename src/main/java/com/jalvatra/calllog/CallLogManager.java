/*
 * Keeps the log in memory, newest first, guarded by the list's own monitor, and notifies a
 * listener set after each change. addEntry prepends with the next id and removeEntry drops one
 * entry. getAll and the per-login selectors return array copies, so callers never hold the live
 * list.
 */
package com.jalvatra.calllog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The call history of this run, newest first. The SIP service adds an entry when a call ends.
 */
public class CallLogManager {

    private final List<CallLogEntry> entries = new ArrayList<CallLogEntry>();
    private final CopyOnWriteArraySet<CallLogListener> listeners = new CopyOnWriteArraySet<CallLogListener>();
    /**
     * Read and bumped only inside the entries lock, so ids stay unique across threads.
     */
    private long nextId = 1;

    public void addListener(CallLogListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CallLogListener listener) {
        listeners.remove(listener);
    }

    public void addEntry(String login, boolean incoming, long time, long duration) {
        synchronized (entries) {
            // Index 0 keeps the newest call first: adding A, then B, gives getAll() = [B, A].
            entries.add(0, new CallLogEntry(nextId++, login, incoming, time, duration));
        }
        // Runs after the lock is released, so listeners never run while the list is locked.
        notifyListeners();
    }

    public void removeEntry(CallLogEntry entry) {
        boolean removed;
        synchronized (entries) {
            // CallLogEntry does not override equals, so only that same object is removed.
            removed = entries.remove(entry);
        }
        // Listeners hear nothing when the entry was not in the log.
        if (removed) {
            notifyListeners();
        }
    }

    public CallLogEntry[] getAll() {
        synchronized (entries) {
            return entries.toArray(new CallLogEntry[entries.size()]);
        }
    }

    /** The incoming calls with the login, or null when there are none. */
    public CallLogEntry[] getIncoming(String login) {
        return select(login, true);
    }

    /** The outgoing calls to the login, or null when there are none. */
    public CallLogEntry[] getOutgoing(String login) {
        return select(login, false);
    }

    private CallLogEntry[] select(String login, boolean incoming) {
        List<CallLogEntry> selected = new ArrayList<CallLogEntry>();
        synchronized (entries) {
            for (CallLogEntry entry : entries) {
                if (entry.isIncoming() == incoming && entry.getLogin().equals(login)) {
                    selected.add(entry);
                }
            }
        }
        // The result keeps the log's newest-first order.
        return selected.isEmpty() ? null : selected.toArray(new CallLogEntry[selected.size()]);
    }

    private void notifyListeners() {
        for (CallLogListener listener : listeners) {
            listener.onCallLogChanged();
        }
    }
}
