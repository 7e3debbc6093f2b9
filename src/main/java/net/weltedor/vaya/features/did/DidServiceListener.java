/*
 * Result callbacks that DidService makes from its worker threads, so an implementation has to move
 * to the UI thread itself before it touches views.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Results of DidService, called on its threads.
 */
public interface DidServiceListener {
    void onNumbersLoaded(ArrayList numbers);

    /** Offers by dial code; each value is a DidOffer[]. */
    void onOffersLoaded(TreeMap offers);

    void onAreasLoaded(ArrayList areas);

    void onNumberBought(DidNumber number);

    /** The account cannot pay for the number. */
    void onBuyFailed();

    void onServerError();

    void onError(String message);
}
