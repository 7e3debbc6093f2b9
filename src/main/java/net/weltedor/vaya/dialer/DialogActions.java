/*
 * Four callbacks, one per dialog button, each called by its own listener.
 */
package net.weltedor.vaya.dialer;

/**
 * Callback of dialog buttons
 */
public interface DialogActions {
	public void performFirstAction();
	public void performSecondAction();
	public void performThirdAction();
	public void performFourthAction();
}
