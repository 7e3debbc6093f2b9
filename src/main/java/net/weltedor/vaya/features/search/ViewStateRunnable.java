/*
 * Posted task that applies one saved state through ViewStateManager.setViewState when the handler
 * runs it.
 */
package net.weltedor.vaya.features.search;

class ViewStateRunnable implements Runnable {
    final ViewStateManager manager;
    final int state;

    ViewStateRunnable(ViewStateManager manager, int state) {
        this.manager = manager;
        this.state = state;
    }

    @Override
    public void run() {
        manager.setViewState(state);
    }
}
