/*
 * Owns the in-call content and a call listener for the activity's whole lifetime. Every call
 * change is posted to uiHandler and ends in updateCalls, which does one of three things: clears a
 * finished call, leaves for the tabs, or hands the calls to the content. Monitoring runs only
 * between onStart and onStop.
 */
package net.weltedor.vaya.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ImageLoader;

/**
 * The in-call screen: hosts ActiveCallContent and feeds it the calls. When the last call is gone it
 * returns to the tabs.
 */
public class HostActivity extends Activity {

    private ActiveCallContent content;
    private SipService sipService;
    final Handler uiHandler = new Handler();
    private final HostCallListener callListener = new HostCallListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_host);
        sipService = VippieApplication.getSipService();
        content = new ActiveCallContent(this, sipService, sipService.getCallManager(), new ImageLoader());
        // Added only after the content exists, because the listener's updates end in
        // content.setCallState.
        sipService.addCallListener(callListener);
    }

    /**
     * Monitoring follows onStart/onStop rather than onPause: the add-call and transfer pickers are
     * popups over this screen, and stopping the content closes them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateCalls();
        // updateCalls may already have finished the activity when no calls remain; monitoring is
        // then not started.
        if (!isFinishing()) {
            content.startMonitoring();
        }
    }

    @Override
    protected void onStop() {
        content.stopMonitoring();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sipService.removeCallListener(callListener);
        // Runs after the listener is removed, so no later call change can reach the content.
        content.refresh();
        super.onDestroy();
    }

    /**
     * Runs on the UI thread. No calls left: back to the tabs, once.
     */
    final void updateCalls() {
        if (isFinishing()) {
            return;
        }
        final SipCall[] calls = sipService.getCalls();
        for (SipCall call : calls) {
            // A call that ended without a failure is cleared (which reports back here); a failed
            // one stays for its retry and close buttons.
            if (call.isEnded() && call.getErrorCode() <= 0) {
                sipService.handleCall(call);
                // Returns after clearing one call, and the callback that follows runs updateCalls
                // again. For example, two calls that ended normally take two passes before the
                // rest goes on.
                return;
            }
        }
        if (calls.length == 0) {
            // Posted, so the tabs are restored on a later turn of the UI loop, after finish has
            // been requested.
            uiHandler.post(new RestoreTabsRunnable(this));
            finish();
            return;
        }
        content.setCallState(calls, sipService.getActiveCall());
    }

    /**
     * A number picked for "add call" (99998) is called; the rest goes to the content.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no data has nothing to call, so it is skipped.
        if (requestCode == 99998 && resultCode == RESULT_OK && data != null) {
            SipUri uri = data.getParcelableExtra("uri");
            if (uri != null) {
                VippieApplication.startCall(this, uri, SipCall.TYPE_AUDIO);
            }
        }
        // The content gets every result as well, including 99998 and the transfer picker's 99999.
        content.handleActivityResult(requestCode, resultCode, data);
    }
}
