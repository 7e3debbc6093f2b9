/*
 * Dialog button that confirms an order; the offer and area are fixed when the dialog is built.
 */
package net.weltedor.vaya.features.did;

import android.content.DialogInterface;

/**
 * Buys the offer, in the area when one was chosen.
 */
class OrderConfirmListener implements DialogInterface.OnClickListener {
    final DidActivity activity;
    final DidOffer offer;
    final DidArea area;

    OrderConfirmListener(DidActivity activity, DidOffer offer, DidArea area) {
        this.activity = activity;
        this.offer = offer;
        this.area = area;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress();
        // A null area means none was chosen, so the order goes through the activity's buyOffer;
        // otherwise it goes straight to the service.
        if (area != null) {
            activity.didService.buyOfferInArea(offer, area);
        } else {
            activity.buyOffer(offer);
        }
    }
}
