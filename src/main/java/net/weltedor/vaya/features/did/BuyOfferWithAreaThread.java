/*
 * Same request as BuyOfferThread with the chosen area's id added as "area". It runs off the main
 * thread and hands the raw reply to DidService.handleBuyResponse, so both kinds of order share one
 * reply handling.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Orders the offer's number in the area.
 */
class BuyOfferWithAreaThread extends Thread {
    final DidService service;
    final DidOffer offer;
    final DidArea area;

    BuyOfferWithAreaThread(DidService service, DidOffer offer, DidArea area) {
        this.service = service;
        this.offer = offer;
        this.area = area;
    }

    @Override
    public void run() {
        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("a", "buy"));
        data.add(new BasicNameValuePair("id", offer.id));
        data.add(new BasicNameValuePair("area", area.id));
        service.handleBuyResponse(service.postDidRequest(data));
    }
}
