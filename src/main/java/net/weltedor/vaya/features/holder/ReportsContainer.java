package net.weltedor.vaya.features.holder;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.reports.RegistrationReportListener;
import net.weltedor.vaya.features.reports.ReportsManager;

/**
 * Builds its own ReportsManager and feeds it the SIP registration results. The manager has no
 * fields, so all its state lives in settings.
 */
public class ReportsContainer implements ServiceContainer {
	
	private ReportsManager reportsManager;

	public ReportsContainer() {
		this.reportsManager = new ReportsManager();
		VippieApplication.getSipManager().addListener(new RegistrationReportListener(reportsManager));
	}
	
}
