/*
 * Both sync events post message 3 to the thread list's handler so the reload runs on its thread;
 * the changed number is ignored and the whole list reloads.
 */
package net.weltedor.vaya.messages;

import net.weltedor.vaya.sip.SipEventListener;

/**
 * App-user changes from the contact sync reload the thread list on the UI thread.
 */
class SipRegistrationListenerImpl implements SipEventListener {

    final MsgThreadsActivity activity;

    SipRegistrationListenerImpl(MsgThreadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVippieContactChanged(String number) {
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onSyncFinished() {
        activity.handler.sendEmptyMessage(3);
    }
}
