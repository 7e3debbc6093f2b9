/*
 * Clears the activity's loading state, then refreshes its list.
 */
package net.weltedor.vaya.contacts;

class RefreshRunnable implements Runnable {
	final ContactsActivity activity;
	
	RefreshRunnable(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.setLoading(false);
		activity.refreshList();
	}
}
