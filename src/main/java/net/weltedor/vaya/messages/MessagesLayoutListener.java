/*
 * Runs on every global layout of the messages screen, guessing whether the keyboard is open from
 * how much shorter the activity's root view is than the window's root, and re-shows a visible
 * attachment popup so it is placed again.
 */
package net.weltedor.vaya.messages;

import android.view.ViewTreeObserver;

import com.jalvatra.util.AppLog;

class MessagesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MessagesActivity activity;

    /**
     * Holds the previous pass's result, because it is updated only after the popup check.
     */
    private boolean keyboardOpen;

    MessagesLayoutListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        final int heightDiff = activity.rootView.getRootView().getHeight() - activity.rootView.getHeight();

        AppLog.debug("MessagesActivity onGlobalLayout called, heightDiff: " + heightDiff);

        if (activity.attachmentPopup != null && activity.attachmentPopup.isShowing()) {
            // For example a 1920 pixel window over a 1100 pixel root view gives 820, which set
            // keyboardOpen true on the last pass, so the popup is dismissed and shown again at
            // addAttachButton.
            if (keyboardOpen && activity.canSend()) {

                activity.attachmentPopup.dismiss();
                activity.showAttachmentPopup(activity.activityContext, activity.addAttachButton);
            }
        }

        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...

            keyboardOpen = true;
        } else {

            keyboardOpen = false;
        }
    }
}
