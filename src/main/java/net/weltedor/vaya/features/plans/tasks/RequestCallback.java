/*
 * Two outcomes of a plans request. A task with a callback calls exactly one of them when it
 * finishes.
 */
package net.weltedor.vaya.features.plans.tasks;

/**
 * Receives the answer of a plans request on the UI thread.
 */
public interface RequestCallback {
    void onSuccess(String answer);

    /**
     * code is a three-character error body of the service, or "999" when no answer came.
     */
    void onError(String code);
}
