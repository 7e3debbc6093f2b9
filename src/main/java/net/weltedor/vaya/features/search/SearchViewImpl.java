/*
 * Moves lookup results from the lookup thread onto the activity's handler, where the matching
 * runnable updates the views.
 */
package net.weltedor.vaya.features.search;

/**
 * Hands lookup results to the search screen's handler.
 */
class SearchViewImpl implements SearchView {
    final UserAddActivity activity;

    SearchViewImpl(UserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserFound(ContactInfo contactInfo) {
        // Posting is needed because views may only be changed on the thread that created them.
        activity.handler.post(new UserFoundRunnable(activity, contactInfo));
    }

    @Override
    public void onUserNotFound(String query) {
        activity.handler.post(new UserNotFoundRunnable(activity, query));
    }
}
