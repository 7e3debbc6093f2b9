/*
 * Callback that CallLogManager runs after every add and every successful remove, on the calling
 * thread.
 */
package com.jalvatra.calllog;

/**
 * Told when entries were added to or removed from the call log.
 */
public interface CallLogListener {

    void onCallLogChanged();
}
