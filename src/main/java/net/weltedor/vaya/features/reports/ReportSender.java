package net.weltedor.vaya.features.reports;

/**
 * Decides, for each expired record, whether ReportsManager may drop it from stored history.
 */
public interface ReportSender {

	/**
	 * Sends a report for a record whose service has been unavailable for too long.
	 * @param record the unavailable connection
	 * @return true: report should be cleared from storage, false otherwise
	 */
	public boolean send(ConnectionRecord record);
	
}
