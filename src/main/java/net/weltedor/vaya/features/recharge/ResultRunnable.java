/*
 * Posted task that delivers one rates event to the recharge activity's updateRates, reaching the
 * activity through the adapter that created it.
 */
package net.weltedor.vaya.features.recharge;

import net.weltedor.vaya.features.rates.RatesData;

class ResultRunnable implements Runnable {
    final ResultListenerAdapter adapter;
    final RatesData event;

    ResultRunnable(ResultListenerAdapter adapter, RatesData event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void run() {
        adapter.activity.updateRates(event);
    }
}
