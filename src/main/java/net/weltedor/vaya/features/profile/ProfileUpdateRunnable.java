/*
 * Posted by ProfileUpdateListener on completion. When the handler runs it, it refreshes the avatar
 * of the listener's activity.
 */
package net.weltedor.vaya.features.profile;

class ProfileUpdateRunnable implements Runnable {
    
    final ProfileUpdateListener listener;
    
    ProfileUpdateRunnable(ProfileUpdateListener listener){
        this.listener = listener;
    }

    public void run() {
        listener.activity.refreshAvatar();
    }
}
