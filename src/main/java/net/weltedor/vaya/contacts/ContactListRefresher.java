/*
 * Runnable that tells the activity's numbers adapter its data changed, so the list redraws.
 */
package net.weltedor.vaya.contacts;

class ContactListRefresher implements Runnable {
    final ContactInfoActivity activity;

    ContactListRefresher(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.numbersAdapter.notifyDataSetChanged();
    }
}
