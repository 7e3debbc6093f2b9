/*
 * Background request that orders an offer without an area: it posts "a"="buy" with the offer id
 * and passes the raw reply to DidService.handleBuyResponse to be read there.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Orders the offer's number.
 */
class BuyOfferThread extends Thread {
    final DidService service;
    final DidOffer offer;

    BuyOfferThread(DidService service, DidOffer offer) {
        this.service = service;
        this.offer = offer;
    }

    @Override
    public void run() {
        ArrayList data = new ArrayList();
        data.add(new BasicNameValuePair("a", "buy"));
        data.add(new BasicNameValuePair("id", offer.id));
        service.handleBuyResponse(service.postDidRequest(data));
    }
}
