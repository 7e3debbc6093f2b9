/*
 * Dialog item handler that runs the chosen share action, then closes the dialog through the
 * sender.
 */
package net.weltedor.vaya.features.tellfriend;

import android.content.DialogInterface;

/**
 * Item 0 invites by SMS, 1 shares on Twitter, 2 on Facebook.
 */
class TellFriendChoiceListener implements DialogInterface.OnClickListener {
    final TellFriendSender sender;

    TellFriendChoiceListener(TellFriendSender sender) {
        this.sender = sender;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // An empty number leaves the choice of recipient to the user.
                sender.invite("");
                break;
            case 1:
                sender.shareOnTwitter();
                break;
            // Any index other than 0 or 1 is treated as the Facebook choice.
            default:
                sender.shareOnFacebook();
                break;
        }
        // Dismissing through the sender also clears its stored dialog reference.
        sender.dismiss();
    }
}
