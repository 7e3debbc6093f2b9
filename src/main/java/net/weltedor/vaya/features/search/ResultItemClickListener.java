/*
 * Item click handler that takes the tapped number from the results adapter and starts a number
 * search for it.
 */
package net.weltedor.vaya.features.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * A listed number opens the contact picker for it.
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final UserAddActivity activity;

    ResultItemClickListener(UserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because SearchResultsAdapter stores only strings.
        activity.startNumberSearch((String) activity.resultsAdapter.getItem(position));
    }
}
