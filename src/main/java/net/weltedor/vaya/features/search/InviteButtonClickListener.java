/*
 * Click handler that opens an SMS invite addressed to the searched text through TellFriendSender.
 */
package net.weltedor.vaya.features.search;

import android.view.View;

import net.weltedor.vaya.features.tellfriend.TellFriendSender;

/**
 * Invites the searched number to the app.
 */
class InviteButtonClickListener implements View.OnClickListener {
    final UserAddActivity activity;

    InviteButtonClickListener(UserAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses activity.query as stored by the last search, not the field's current text.
        new TellFriendSender(activity).invite(activity.query);
    }
}
