/*
 * Sits between the lookup and the view. Each search creates a new NumberLookup that reports back
 * here, and both outcomes are forwarded unchanged to the view.
 */
package net.weltedor.vaya.features.search;

/**
 * Runs user lookups and passes their results to the view.
 */
class SearchPresenter implements NumberLookupListener {
    final SearchView view;

    SearchPresenter(SearchView view) {
        this.view = view;
    }

    void search(String query) {
        new NumberLookup(this).lookupNumber(query);
    }

    @Override
    public void onNumberNotVippie(String query) {
        view.onUserNotFound(query);
    }

    @Override
    public void onVippieFound(ContactInfo contactInfo) {
        view.onUserFound(contactInfo);
    }
}
