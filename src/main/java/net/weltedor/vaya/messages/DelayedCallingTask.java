/*
 * Runnable that focuses the message input, then shows the keyboard; focus comes first so typing
 * goes to that field.
 */
package net.weltedor.vaya.messages;

class DelayedCallingTask implements Runnable {

    final MessagesActivityCalling activity;

    DelayedCallingTask(MessagesActivityCalling activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageInput.requestFocus();
        activity.showKeyboard();
    }
}
