/*
 * Callbacks that the profile loader and its tasks call, some of them from background threads such
 * as PasswordThread.
 */
package net.weltedor.vaya.features.profile;

/**
 * What the profile loader reports to the profile screen.
 */
public interface ProfileView {
    void showProgress();

    void hideProgress();

    void onLoadFailed();

    void setRefreshing(boolean isRefreshing);

    void onSaveSucceeded();

    void onSaveFailed();

    void onDataLoaded();

    void onUpdateComplete();

    void onBackPressed();
}
