/*
 * Runnable that opens the attachment popup anchored to the add-attachment button, for posting when
 * the popup should appear later.
 */
package net.weltedor.vaya.messages;

class DelayedAttachmentMenu implements Runnable {

    final MessagesActivity activity;

    DelayedAttachmentMenu(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showAttachmentPopup(activity.activityContext, activity.addAttachButton);
    }
}
