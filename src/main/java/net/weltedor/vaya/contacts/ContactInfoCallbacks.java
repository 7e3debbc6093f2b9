package net.weltedor.vaya.contacts;

/**
 * start opens number info; stop offers the tell-a-friend choices of tellFriendHelper.
 */
class ContactInfoCallbacks implements ContactInfoCallback {
    final ContactInfoActivity activity;

    ContactInfoCallbacks(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        activity.openNumberInfo();
    }

    @Override
    public void stop() {
        activity.tellFriendHelper.show();
    }
}
