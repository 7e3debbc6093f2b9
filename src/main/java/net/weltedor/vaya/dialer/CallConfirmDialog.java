/*
 * Builds the confirm dialog once: the constructor inflates the layout, caches the message view and
 * binds four action buttons and a close button to listeners that hold this dialog. Other code
 * changes its text and visibility by sending messages to getHandler rather than calling it
 * directly.
 */
package net.weltedor.vaya.dialer;

import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import net.weltedor.vaya.R;

/**
 * Asks what to do with the dialed number: call, the two messaging modes or an invite. Its handler
 * shows it for a number that is no app user (0), switches to the free-call text (1) or sets the
 * given text (2).
 */
public class CallConfirmDialog extends Dialog {

    final DialerActivity activity;
    final DialogActions actions;
    private final TextView messageView;
    /**
     * Created with the no-argument Handler constructor, so it uses the constructing thread's
     * looper; the dialog must be built on a thread that has one, and messages run there.
     */
    private final Handler handler = new CallConfirmHandler(this);

    public CallConfirmDialog(DialerActivity activity, DialogActions actions) {
        super(activity);
        this.activity = activity;
        this.actions = actions;
        setContentView(R.layout.call_confirm_dialog);
        setTitle(R.string.app_name);
        messageView = (TextView) findViewById(R.id.call_confirm_message);
        findViewById(R.id.call_confirm_action_first).setOnClickListener(new FirstActionClickListener(this));
        findViewById(R.id.call_confirm_action_second).setOnClickListener(new SecondActionClickListener(this));
        findViewById(R.id.call_confirm_action_third).setOnClickListener(new ThirdActionClickListener(this));
        findViewById(R.id.call_confirm_action_fourth).setOnClickListener(new FourthActionClickListener(this));
        findViewById(R.id.call_confirm_close).setOnClickListener(new DismissClickListener(this));
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Package-private, so code outside this package changes the text only through the handler.
     */
    final void setMessage(CharSequence text) {
        messageView.setText(text);
    }
}
