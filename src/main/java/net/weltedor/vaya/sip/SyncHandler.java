/*
 * Dispatches SipContactsSync's two delayed jobs on the main thread by message code.
 */
package net.weltedor.vaya.sip;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 runs the delayed check for contact changes, message 1 sends the verify counts.
 */
class SyncHandler extends Handler {

	final SipContactsSync sync;

	SyncHandler(SipContactsSync sync) {
		super(Looper.getMainLooper());
		this.sync = sync;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				sync.checkChanges();
				break;
			case 1:
				// The verify counts run on a fresh thread, off the main looper; other codes are
				// ignored.
				new Thread(new VerifyTask(sync)).start();
				break;
		}
	}
}
