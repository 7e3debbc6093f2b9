/*
 * Click handler that collects the trimmed first and last names and, if the activity accepts them,
 * starts the contact search.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

/**
 * Adds the found user or number as a contact through the contact picker; a name is needed.
 */
class CreateButtonClickListener implements View.OnClickListener {
    final UserAddActivity activity;

    CreateButtonClickListener(UserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String firstName = activity.firstNameField.getText().toString().trim();
        String lastName = activity.lastNameField.getText().toString().trim();
        if (activity.hasName(firstName, lastName)) {
            // After a found user, the number comes from that user's lookup record. Otherwise, such
            // as after searching a number with no account, the stored query is used.
            String number = activity.contactInfo != null ? activity.contactInfo.number : activity.query;
            activity.startContactSearch(firstName, lastName, "", number);
        }
    }
}
