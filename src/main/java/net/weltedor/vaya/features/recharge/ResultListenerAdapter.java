/*
 * Receives rates events and posts each one, wrapped in a ResultRunnable, to the activity's handler
 * so updateRates runs on the handler's thread.
 */
package net.weltedor.vaya.features.recharge;

import net.weltedor.vaya.features.rates.RatesData;
import net.weltedor.vaya.features.rates.RatesListener;

class ResultListenerAdapter implements RatesListener {
    final RechargeActivity activity;

    ResultListenerAdapter(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(final RatesData event) {
        activity.handler.post(new ResultRunnable(this, event));
    }
}
