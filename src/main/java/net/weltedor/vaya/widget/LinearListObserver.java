/*
 * Both kinds of adapter notice lead to the same full rebuild of the view's children.
 */
package net.weltedor.vaya.widget;

import android.database.DataSetObserver;

/**
 * Rebuilds a LinearListView when its adapter's data changes.
 */
class LinearListObserver extends DataSetObserver {

    final LinearListView view;

    LinearListObserver(LinearListView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.rebuild();
    }

    @Override
    public void onInvalidated() {
        view.rebuild();
    }
}
