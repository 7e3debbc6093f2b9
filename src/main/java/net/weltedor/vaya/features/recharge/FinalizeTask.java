/*
 * Runnable that moves purchase data and its signature off the UI thread and hands them to the
 * activity's finalizeTransactions, which blocks on a server call.
 */
package net.weltedor.vaya.features.recharge;

class FinalizeTask implements Runnable{
	final GoogleRechargeActivity activity;
	final String purchaseData;
	final String signature;
	
	FinalizeTask(GoogleRechargeActivity activity, String purchaseData, String signature){
		this.activity = activity;
		this.purchaseData = purchaseData;
		this.signature = signature;
	}
	
	@Override
	public void run(){
		activity.finalizeTransactions(purchaseData, signature);
	}
}
