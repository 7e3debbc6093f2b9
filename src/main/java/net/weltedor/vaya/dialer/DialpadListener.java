/*
 * Reacts to dialpad events for the dialer activity. Number changes become handler messages 7 or 9,
 * which show or hide the add-contact and clear icons. The call button starts a call unless one is
 * already in progress. Rate results become messages 2 or 1 for the free-call dialog. Those
 * messages are held back until 2.5 seconds after the activity's lastCallTime, and they are dropped
 * when the dialog is missing or hidden.
 */
package net.weltedor.vaya.dialer;

import android.os.Message;

import net.weltedor.vaya.R;
import net.weltedor.vaya.dialer.widget.DialpadEventListener;
import net.weltedor.vaya.features.ratecheck.RateInfo;

/**
 * Handle the keypad-pressed event, and display a non vippie info message, and rate number while
 * typing.
 */
class DialpadListener implements DialpadEventListener {
    final DialerActivity activity;

    DialpadListener(final DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumberChanged(final String number, final int length) {
        // Only the number string is checked; the length argument is ignored. Any typed digit shows
        // the icons, and an empty number hides them.
        if (number.length() > 0) {
            activity.uiHandler.sendEmptyMessage(7);
        } else {
            activity.uiHandler.sendEmptyMessage(9);
        }
    }

    @Override
    public void onDialpadEvent() {
        activity.updateDialpadState();
    }

    @Override
    public void onButtonClicked(final int id) {
        if (id == R.id.dialpad_btn_dialer_call) {
            // Presses while a call is in progress are ignored, so a second tap does not start
            // another call.
            if (!activity.isCalling()) {
                activity.callFromDialpad();
            }
        }
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onDialpadShown() {
    }

    @Override
    public void onDialpadHidden() {
    }

    @Override
    public void onEnabledChanged(final boolean enabled) {
    }

    @Override
    public void onRateInfo(final RateInfo info) {
        if (activity.freeCallDialog != null) {
            // Builds the non-member message from the app name, the rate with a dollar prefix and
            // the rate suffix.
            String msg = String.format(activity.getString(R.string.dialer_msg_number_non_vippie),
                    activity.getString(R.string.app_name), "$" + info.rate,
                    activity.getResources().getString(R.string.dialpad_rate_suffix));
            msg = String.format(msg);

            Message message = new Message();
            message.what = 2;
            message.obj = msg;
            sendDelayed(message);
        }
    }

    @Override
    public void onRateCheck(final boolean enabled) {
        // A rate check is reported to the dialog only when checking is enabled and the dialog is
        // on screen.
        if (enabled && activity.freeCallDialog != null && activity.freeCallDialog.isShowing()) {
            Message msg = new Message();
            msg.what = 1;
            sendDelayed(msg);
        }
    }

    private void sendDelayed(final Message msg) {
        if (activity.freeCallDialog != null && activity.freeCallDialog.isShowing()) {
            // The delay is measured from the last call. For example, a call 1000 ms ago gives 1500
            // ms, and a call 3000 ms ago gives -500, which is clamped to 0 so the message is sent
            // at once.
            final long delay = 2500L - (System.currentTimeMillis() - activity.lastCallTime);
            activity.freeCallDialog.getHandler().sendMessageDelayed(msg, delay > 0 ? delay : 0);
        }
    }
}
