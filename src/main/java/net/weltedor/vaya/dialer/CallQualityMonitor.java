/*
 * Polls a SIP call's quality on a background thread and posts each reading to the shared content's
 * handler. Every five seconds it reads a fresh CallQuality. If the call is on hold or ended it
 * sends a hide message, otherwise a quality message. Interrupting the thread ends the loop.
 */
package net.weltedor.vaya.dialer;

import android.os.Message;
import com.jalvatra.sip.CallQuality;
import com.jalvatra.sip.SipCall;

class CallQualityMonitor implements Runnable {
	final CallQualityContent content;
	private final SipCall call;

	public CallQualityMonitor(CallQualityContent content, SipCall call) {
		this.content = content;
		this.call = call;
	}

	@Override
	public void run() {
		com.jalvatra.util.AppLog.debug("CallQualityContent Call quality monitor started");

		// With a null call nothing is polled and run returns at once.
		if (call != null) {
			do {
				pauseBriefly();
				// Checked right after the sleep, so an interrupt during the wait sends no further
				// message.
				if (isStopRequested()) break;

				CallQuality quality = new CallQuality();
				call.readQuality(quality);

				if (call.isOnHold() || call.isEnded()) {
					sendHideMessage();
				}
				else {
					sendQualityMessage(quality);
				}
			}
			while (!isStopRequested());
		}

		com.jalvatra.util.AppLog.debug("CallQualityContent Call quality monitor stopped");
	}

	private void pauseBriefly() {
		try {
			Thread.sleep(5000);
		}
		catch (InterruptedException e) {
			// Restores the flag that the exception cleared, so isStopRequested sees it and the
			// loop stops.
			Thread.currentThread().interrupt();
		}
	}

	private void sendQualityMessage(CallQuality quality) {
		Message message = content.handler.obtainMessage(CallQualityHandler.QUALITY_MESSAGE, quality);
		content.handler.sendMessage(message);
	}

	private void sendHideMessage() {
		Message message = content.handler.obtainMessage(CallQualityHandler.HIDE_MESSAGE);
		content.handler.sendMessage(message);
	}

	private boolean isStopRequested() {
		return Thread.currentThread().isInterrupted();
	}
}
