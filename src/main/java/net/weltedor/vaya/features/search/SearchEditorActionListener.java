/*
 * Editor action handler that runs the same lookup as the search button, for any IME action.
 */
package net.weltedor.vaya.features.search;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search action starts a lookup of the typed text.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final UserAddActivity activity;

    SearchEditorActionListener(UserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.query = activity.searchText.getText().toString().trim();
        activity.searchPresenter.search(activity.query);
        // Returning true consumes every action, so the keyboard's default handling does not run.
        return true;
    }
}
