/*
 * Carries the loaded number list to the DID number screen's populateNumbers. DidServiceListener
 * posts it to the activity's handler, so the list reaches the views on that handler's thread.
 */
package net.weltedor.vaya.features.profile;

import java.util.ArrayList;

/**
 * Adds the loaded numbers to the radio group on the handler's thread.
 */
class PopulateNumbersRunnable implements Runnable {
    final UserDidNumberActivity activity;
    final ArrayList numbers;

    PopulateNumbersRunnable(UserDidNumberActivity activity, ArrayList numbers) {
        this.activity = activity;
        this.numbers = numbers;
    }

    public void run() {
        activity.populateNumbers(numbers);
    }
}
