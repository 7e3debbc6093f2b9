/*
 * Tells the screen whether its list is idle, which decides if updates apply now or wait.
 */
package net.weltedor.vaya.messages;

import android.widget.AbsListView;

/**
 * List updates are applied at once only while the list is not scrolling.
 */
class MessagesScrollListener implements AbsListView.OnScrollListener {

    final MessagesActivity activity;

    MessagesScrollListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every other state, touch scrolling or flinging, counts as busy.
        activity.setListIdle(scrollState == SCROLL_STATE_IDLE);
    }

    /**
     * Left empty: only the scroll state is used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
