/*
 * Balance listener that posts each new balance string to the dialer's UI handler as message 5. The
 * button text is then changed on the handler's thread, not the caller's.
 */
package net.weltedor.vaya.dialer;

import net.weltedor.vaya.features.balance.BalanceListener;

/**
 * Forwards balance updates to the UI handler.
 */
class DialerMessageSender implements BalanceListener {
    final DialerActivity activity;

    DialerMessageSender(final DialerActivity self) {
        this.activity = self;
    }

    @Override
    public void onBalanceUpdate(final String balance) {
        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(5, balance));
    }
}
