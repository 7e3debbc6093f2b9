/*
 * Click handler that saves the trimmed search text as the activity's query and starts a lookup.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

/**
 * Starts a lookup of the typed text.
 */
class SearchButtonClickListener implements View.OnClickListener {
    final UserAddActivity activity;

    SearchButtonClickListener(UserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored first so that later actions, such as invite or create, reuse the same text.
        activity.query = activity.searchText.getText().toString().trim();
        activity.searchPresenter.search(activity.query);
    }
}
