/*
 * Redraws the avatar of the task's fragment; AvatarSaveTask posts it to the fragment's handler.
 */
package net.weltedor.vaya.registration.intro;

class RefreshAvatarRunnable implements Runnable {

    final AvatarSaveTask saveTask;

    RefreshAvatarRunnable(AvatarSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.fragment.refreshAvatar();
    }
}
