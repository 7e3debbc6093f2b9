/*
 * A screen with no layout of its own that either shows the feedback dialog or finishes at once.
 * The dialog's dismiss listener finishes the activity, so it never outlives its dialog.
 */
package net.weltedor.vaya.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.dialer.FeedbackActivity;

/**
 * Shows a notice that the app raises on its own (action ACTION_PUSH_NOTIFICATION_INTENT, int
 * extra push_notification_type) over whatever is on screen. Type 5 asks the user for feedback.
 */
public class PushNotificationActivity extends Activity {

	public static final int TYPE_FEEDBACK_REQUEST = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent without the extra reads as 0 and so finishes straight away, like any type
		// other than 5.
		int type = getIntent().getIntExtra("push_notification_type", 0);
		AppLog.debug("PushNotificationActivity type " + type);
		if (type == TYPE_FEEDBACK_REQUEST) {
			showFeedbackRequest();
		} else {
			finish();
		}
	}

	private void showFeedbackRequest() {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.push_feedback_title)
			.setMessage(R.string.push_feedback_message)
			.setPositiveButton(R.string.push_feedback_send, new FeedbackClickListener(this))
			.setNegativeButton(R.string.push_feedback_later, null)
			.create();
		// Every way the dialog closes, either button or back, ends in this dismiss listener, so
		// the activity also finishes after the feedback screen has been started.
		dialog.setOnDismissListener(new FinishDismissListener(this));
		dialog.show();
	}

	/**
	 * Opens the feedback screen.
	 */
	static final class FeedbackClickListener implements DialogInterface.OnClickListener {
		final Activity activity;

		FeedbackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The feedback screen is started from this activity, which finishes right after, when
			// the dialog dismisses.
			activity.startActivity(new Intent(activity, FeedbackActivity.class));
		}
	}

	/**
	 * Closes this screen with its dialog.
	 */
	static final class FinishDismissListener implements DialogInterface.OnDismissListener {
		final Activity activity;

		FinishDismissListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			activity.finish();
		}
	}
}
