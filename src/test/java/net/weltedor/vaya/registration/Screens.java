/*
 * Registration tests chain these calls. launch supplies the intent a screen is built from, and
 * awaitDialog and awaitToast then poll the shown UI after clicks. Passing the dialog already
 * handled to awaitDialog makes each wait in a chain return a newer one.
 */
package net.weltedor.vaya.registration;


import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.weltedor.vaya.Main;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launching, waiting (at most 5 s, idling the main looper) and reading dialogs. */
public final class Screens {

    private Screens() {
    }

    /** Launches Main as the launcher does and returns the intent of the screen it starts. */
    public static Intent launch() throws Exception {
        return TestApp.awaitStarted(Robolectric.buildActivity(Main.class).setup().get());
    }



    /** Waits for a shown dialog other than the given one and returns it. */
    public static Dialog awaitDialog(final Dialog previous) throws Exception {
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Compared by reference: a dialog still showing from earlier does not count, so it
                // must be a different instance that is showing.
                return latest != null && latest != previous && latest.isShowing();
            }
        });
        // Read again after the wait; the condition held for this latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a toast with the text. */
    public static void awaitToast(final String text) throws Exception {
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected text is the receiver, so a missing toast compares as false instead
                // of throwing.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static String message(Dialog dialog) {
        // Reads the dialog's message view, the same id the message dialogs use.
        return ((TextView) dialog.findViewById(R.id.message_dialog_text)).getText().toString();
    }
}
