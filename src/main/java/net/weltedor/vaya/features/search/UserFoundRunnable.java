/*
 * Runs on the UI thread to show a found user. It stores the record, fills the name and country
 * views, prefills the name fields and binds the actions before switching the view state.
 */
package net.weltedor.vaya.features.search;

/**
 * Shows the found user with the free call, video and SMS actions.
 */
class UserFoundRunnable implements Runnable {
    final UserAddActivity activity;
    final ContactInfo contactInfo;

    UserFoundRunnable(UserAddActivity activity, ContactInfo contactInfo) {
        this.activity = activity;
        this.contactInfo = contactInfo;
    }

    @Override
    public void run() {
        // Stored so that the create button later takes the number from this record.
        activity.contactInfo = contactInfo;
        activity.userInfoText.setText(contactInfo.name);
        activity.foundCountryText.setText(contactInfo.country);
        activity.firstNameField.setText(contactInfo.name);
        // The last name is cleared because the whole display name goes into the first name field.
        activity.lastNameField.setText("");
        activity.bindVippieActions(contactInfo.login, contactInfo.name);
        activity.layoutManager.setViewState(ViewStateManager.FOUND_USER);
    }
}
