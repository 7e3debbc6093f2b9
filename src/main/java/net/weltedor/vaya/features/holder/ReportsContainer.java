/*
 * Builds one ReportsManager when constructed and keeps it in a private field, with no accessor in
 * this class.
 */
package net.weltedor.vaya.features.holder;

import net.weltedor.vaya.features.reports.ReportsManager;

public class ReportsContainer implements ServiceContainer {
	
	private ReportsManager reportsManager;

	public ReportsContainer() {
		this.reportsManager = new ReportsManager();
	}
	
}
