/*
 * BottomBar.setEventHandler asks for the layout, then the button ids, then calls onBarReady;
 * clicks arrive later.
 */
package net.weltedor.vaya.widget;

/**
 * Supplies a BottomBar's layout and button ids, and handles its button clicks.
 */
public interface BottomBarCallback {

    void onButtonClick(MainButton button);

    int[] getButtonIds();

    int getLayoutId();

    /**
     * Called once the bar's layout is inflated and its buttons are wired.
     */
    void onBarReady(BottomBar bar);
}
