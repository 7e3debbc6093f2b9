/*
 * Builds and starts the intents that spread the invite text. invite opens an SMS compose screen,
 * the share methods target one app package with a chooser as fallback, and start launches the
 * result from any context. show keeps its dialog so the choice listener can close it through
 * dismiss.
 */
package net.weltedor.vaya.features.tellfriend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;

/**
 * Tells friends about the app: an SMS invite to a number, or a share through a social app. show()
 * offers the three ways in a dialog that dismiss() closes.
 */
public class TellFriendSender {
    final Context context;
    /**
     * Set by show and cleared by dismiss; it is null while no dialog is open.
     */
    private Dialog dialog;

    public TellFriendSender(Context context) {
        this.context = context;
    }

    /**
     * Opens the chooser dialog: SMS invite, Twitter, Facebook.
     */
    public void show() {
        String[] items = { context.getString(R.string.tell_friend_sms), context.getString(R.string.tell_friend_twitter),
                context.getString(R.string.tell_friend_facebook) };
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.tell_friend_title)
                .setItems(items, new TellFriendChoiceListener(this))
                .create();
        dialog.show();
    }

    /**
     * Opens the SMS app with the invite text for the number (empty lets the user pick).
     */
    public void invite(String number) {
        // A null number becomes an empty smsto: address, just as an empty one does.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        // The messaging app reads the sms_body extra to prefill the message text.
        intent.putExtra("sms_body", getInviteText());
        start(intent);
    }

    public void shareOnTwitter() {
        share("com.twitter.android");
    }

    public void shareOnFacebook() {
        share("com.facebook.katana");
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a later show starts fresh.
        dialog = null;
    }

    /**
     * Shares through the given app, or through any app that takes text when it is missing.
     */
    private void share(String appPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getInviteText());
        intent.setPackage(appPackage);
        // When no installed activity handles the send for that package, a chooser over every app
        // that accepts text is shown instead.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            // The package must be cleared before wrapping, or the chooser would offer only the
            // missing app.
            intent.setPackage(null);
            intent = Intent.createChooser(intent, context.getString(R.string.tell_friend_title));
        }
        start(intent);
    }

    private String getInviteText() {
        // The app name fills the format argument of the invite string.
        return context.getString(R.string.tell_friend_text, context.getString(R.string.app_name));
    }

    private void start(Intent intent) {
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.warn("TellFriendSender: no app for " + intent.getAction());
        }
    }
}
