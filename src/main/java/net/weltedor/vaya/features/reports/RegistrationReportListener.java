/*
 * Turns SIP registration callbacks into connection records for ReportsManager. Each record is
 * stamped with the configured SIP server and the current time.
 */
package net.weltedor.vaya.features.reports;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;

/**
 * Feeds the SIP registration results to the reports: a final failure is recorded against the SIP
 * server, a success clears it and hands older failures to the report sender. 1xx codes are still
 * running and are skipped.
 */
public class RegistrationReportListener implements SipRegistrationListener {

	final ReportsManager reportsManager;

	public RegistrationReportListener(ReportsManager reportsManager) {
		this.reportsManager = reportsManager;
	}

	@Override
	public void onRegistrationChanged(SipUri accountId, int code, String statusText) {
		// Codes under 200 are provisional; for example, 100 returns here without creating a
		// record.
		if (code < 200) {
			return;
		}
		ConnectionRecord record = new ConnectionRecord("sip", VippieApplication.getAccountCredentials().getServer(), System.currentTimeMillis());
		// Only exactly 200 counts as connected. Every other final code, such as 403 or 503, goes
		// to reportFailed.
		if (code == 200) {
			reportsManager.reportConnected(record);
		} else {
			reportsManager.reportFailed(record);
		}
	}

	/**
	 * Connection and info events carry nothing for the reports, so they are ignored.
	 */
	@Override
	public void onConnectionChanged() {
	}

	@Override
	public void onInfo(SipUri accountId, String text) {
	}
}
