/*
 * Callbacks for moving forward, back, finishing or cancelling the registration flow.
 */
package net.weltedor.vaya.registration;

public interface RegistrationFlowListener {
	public void onNext();
	public void onBack();
	public void onFinish();
	public void onCancel();
}
