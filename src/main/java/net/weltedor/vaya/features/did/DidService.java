/*
 * Client for the DID web service behind the DID screen. Each load, buy and number action starts
 * its own new thread and returns at once. The parse and handle methods turn the raw replies into
 * objects and calls on the DidServiceListener: numbers and areas arrive as JSON arrays and become
 * lists, and offers are grouped by code. A buy reply is either a three-character error code or a
 * JSON number.
 */
package net.weltedor.vaya.features.did;

import android.content.Context;

import java.util.ArrayList;
import java.util.TreeMap;

import net.weltedor.vaya.webservice.AuthenticatedFastPostHttp;

import com.jalvatra.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DidService {

    private Context context;
    DidServiceListener listener;

    public DidService(Context context, DidServiceListener listener) {
        this.context  = context;
        this.listener = listener;
    }

    /**
     * Posts the given data to the DID endpoint with an authenticated request and returns the
     * response body as a string.
     */
    public String postDidRequest(ArrayList data) {
        AuthenticatedFastPostHttp post = new AuthenticatedFastPostHttp();
        final String url = "https://webapi.example/did.ashx";
        return post.post(data, url);
    }

    /**
     * Returns at once, so the numbers arrive later from the started thread rather than from this
     * call.
     */
    public void loadNumbers() {
        Thread t = new LoadNumbersThread(this);
        t.start();
    }

    protected ArrayList parseNumbers(String json) throws JSONException {
        AppLog.debug("Dids reposne: " + json);
        ArrayList numbers = new ArrayList();

        JSONArray json_array = new JSONArray(json);
        for(int i = 0; i < json_array.length(); i++) {
            JSONObject json_obj = json_array.getJSONObject(i);
            numbers.add(new DidNumber(json_obj));
        }
        return numbers;
    }

    public void loadOffers() {
        Thread t = new LoadOffersThread(this);
        t.start();
    }

    /**
     * Keeps only the offers whose code DidOffer.isSupported accepts. The TreeMap is keyed by code,
     * so the keys are sorted, and each value is an array of that code's offers in input order. For
     * example, codes X, Y, X give X → [first, third] and Y → [second].
     */
    protected TreeMap parseOffers(String json) throws JSONException {
        TreeMap offersTree = new TreeMap();

        JSONArray json_array = new JSONArray(json);
        for(int i = 0; i < json_array.length(); i++) {
            JSONObject json_obj = json_array.getJSONObject(i);
            DidOffer offer = new DidOffer(json_obj);
            if (DidOffer.isSupported(offer.code)) {
                addOffer(offer, offersTree);
            }
        }
        return offersTree;
    }

    /**
     * The array is rebuilt one element longer for each added offer, so n offers for one code make
     * n array allocations.
     */
    private void addOffer(DidOffer offer, TreeMap offersTree) {
        DidOffer[] offersArray = (DidOffer[]) offersTree.get(offer.code);
        DidOffer[] updatedArray;
        if (offersArray != null) {
            updatedArray = new DidOffer[offersArray.length + 1];
            System.arraycopy(offersArray, 0, updatedArray, 0, offersArray.length);
            updatedArray[offersArray.length] = offer;
            offersTree.put(offer.code, updatedArray);
        } else {
            updatedArray = new DidOffer[1];
            updatedArray[0] = offer;
            offersTree.put(offer.code, updatedArray);            
        }
    }

    public void buyOffer(DidOffer offer) {
        new BuyOfferThread(this, offer).start();
    }

    public void buyOfferInArea(DidOffer offer, DidArea area) {
        BuyOfferWithAreaThread thread = new BuyOfferWithAreaThread(this, offer, area);
        thread.start();
    }

    final void handleBuyResponse(String response) {
        // A reply of exactly three characters is read as a numeric status code; anything else,
        // such as a longer JSON body, is parsed as the bought number.
        if (response.length() == 3) { //Error code
            handleErrorCode(response);
        } else {
            handleBoughtNumber(response);
        }
    }

    private void handleBoughtNumber(String response) {
        try {
            JSONObject json = new JSONObject(response);
            DidNumber number = new DidNumber(json);
            listener.onNumberBought(number);
        } catch (JSONException e) {
            AppLog.error("Error parsing buy response json ", e);
        }
    }

    /**
     * 442 maps to onBuyFailed and 500 to onServerError. Any other number gets no callback, and a
     * non-numeric three-character reply is only logged.
     */
    private void handleErrorCode(String code) {
        try {
            int codeInt = Integer.parseInt(code);
            switch (codeInt) {
                case 442:
                    listener.onBuyFailed();
                    break;
                case 500:
                    listener.onServerError();
                    break;
            }
        } catch (Exception e) {
            AppLog.error("Error parsing buy response code ", e);
        }
    }

    /**
     * Removing and keeping both use NumberActionThread and differ only in the action string passed
     * to it.
     */
    public void removeNumber(DidNumber number) {
        new NumberActionThread(this, "remove", number).start();
    }

    public void keepNumber(DidNumber number) {
        new NumberActionThread(this, "keep", number).start();
    }

    public void loadAreas(String id, boolean isNumberNeeded) {
        LoadAreasThread thread = new LoadAreasThread(this, id, isNumberNeeded);
        thread.start();
    }

    protected void reportError(String message) {
        listener.onError(message);
    }

    protected ArrayList parseAreas(String json) throws JSONException {
        ArrayList areas = new ArrayList();
        JSONArray json_array = new JSONArray(json);
        for(int i = 0; i < json_array.length(); i++) {
            JSONObject json_obj = json_array.getJSONObject(i);
            areas.add(new DidArea(json_obj));
        }
        return areas;
    }
}
