/*
 * Runs when posted to the profile activity's handler after a successful avatar upload, and asks
 * that activity to refresh its avatar.
 */
package net.weltedor.vaya.features.profile;

class AvatarUploadDoneRunnable implements Runnable {

    final AvatarUploadRunnable uploadTask;
    
    AvatarUploadDoneRunnable(AvatarUploadRunnable uploadTask){
        this.uploadTask = uploadTask;
    }
    
    public void run() {
        uploadTask.activity.refreshAvatar();
    }
}
