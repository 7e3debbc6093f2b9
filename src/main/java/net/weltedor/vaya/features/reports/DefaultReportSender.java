/*
 * Accepts every record by returning true, so ReportsManager clears each expired record it hands
 * over.
 */
package net.weltedor.vaya.features.reports;

public class DefaultReportSender implements ReportSender {

	@Override
	public boolean send(ConnectionRecord record) {
		return true;
	}

}
