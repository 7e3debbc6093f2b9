/*
 * Voicemail item selection listener whose onItemSelected ignores the id it gets, and which does
 * not use the activity it holds.
 */
package net.weltedor.vaya.contacts;

import net.weltedor.vaya.features.voicemail.ItemSelectionListener;

class VoicemailNoopListener implements ItemSelectionListener {
    final ContactInfoActivity activity;

    VoicemailNoopListener(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String voicemailId) {
    }
}
