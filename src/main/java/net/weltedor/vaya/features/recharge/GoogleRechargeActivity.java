/*
 * Screen that lists recharge amounts and buys them through the platform's in-app billing service.
 * onCreate binds the billing service through a BillingManager and starts an asynchronous product
 * load; tapping a row calls onProductSelected, which asks the manager to start the buy flow for
 * that item's key. The purchase result arrives in onActivityResult, which starts a FinalizeTask to
 * send the purchase data and signature to the server and then consumes the purchase token.
 * getPurchaseTransactionId and finalizeTransactions both block on runSync, which is why
 * finalizeTransactions runs on its own thread.
 */
package net.weltedor.vaya.features.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Window;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.webservice.ResponseStatus;
import net.weltedor.vaya.webservice.ServerResponse;
import net.weltedor.vaya.widget.LinearListView;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleRechargeActivity extends TitleBarActivity {
	/**
	 * Shared with RechargeListAdapter to print amounts with no decimal part, e.g. 10.0 is shown as
	 * "10".
	 */
	static final DecimalFormat integerFormat = new DecimalFormat("0");
	private Context context;
	LinearListView rechargeList;
	private BillingManager billingConnection;
	
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this comes before
		// setupLayout.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setupLayout();
		
		this.context = this;
		rechargeList = (LinearListView)findViewById(R.id.recharge_list);
		billingConnection = new BillingManager(this);
		// The intent names its package because service intents must be explicit to be bound on
		// current platform releases.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Binding goes through the application context with BIND_AUTO_CREATE, so the service is
		// started if needed and the BillingManager's connection receives the callbacks.
		getApplicationContext().bindService(serviceIntent, billingConnection.connection, Context.BIND_AUTO_CREATE);
		setScreenTitle(R.string.recharge_title);
		
		loadProducts();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// The service is unbound only when the activity is really finishing, not on every pause;
		// any error while unbinding is printed and ignored.
		if(isFinishing()){ //finishing so unsubscribe billing service
			if(billingConnection != null){
				try{
				billingConnection.unbindBillingService();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Calls Async task for loading products.
	 */
	private void loadProducts(){
		new GetRechargeAmountTask(this, this, true).execute(new Void[0]);
	}
	
	/**
	 * The row position from RowClickListener is used as the adapter index; nothing happens if the
	 * list has no adapter yet or the item there is null.
	 */
	final void onProductSelected(int id){
		//get RechargeAmount from item list
		RechargeAmount id_data = null;
		RechargeListAdapter adapter = (RechargeListAdapter)rechargeList.getAdapter();
		if(adapter != null){
			id_data = (RechargeAmount)adapter.getItem(id);
			if(id_data != null){
				billingConnection.startBuyIntentThread(id_data.getKey());
			}
		}
	}
	
	protected void setupLayout() {
		setContentView(R.layout.google_recharge);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		int responseCode = 0;
		String purchaseData = null;
		String signature = null;
		// Only results for request code 1001 are handled; any other request returns before the
		// intent is read.
		if(requestCode != 1001){
			return;
		}
		
		
		// The billing result carries the purchase JSON and its signature as intent extras.
		responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		
		// Only RESULT_OK goes on; the purchase JSON must hold productId and purchaseToken,
		// otherwise a JSONException skips both finalizing and consuming.
		if(resultCode == RESULT_OK){
			try{
				JSONObject jo = new JSONObject(purchaseData);
				String sku = jo.getString("productId");
				String token = jo.getString("purchaseToken");
				
				String piData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String sig = data.getStringExtra("INAPP_DATA_SIGNATURE");
				
				// Finalizing runs on a new thread because finalizeTransactions blocks on a
				// synchronous server call; consuming is requested straight after, without waiting
				// for it.
				new Thread(new FinalizeTask(this, piData, signature)).start();
				billingConnection.consumePurchase(token);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs GooglePaymentListener synchronously and expects exactly one value, parsed as a long; a
	 * non-OK status or zero or several values raise RemoteException, and a non-numeric value makes
	 * Long.parseLong throw NumberFormatException.
	 */
	final long getPurchaseTransactionId() throws RemoteException {
		long transactionId;
		
		GooglePaymentListener r = new GooglePaymentListener(this);
		ServerResponse response = r.runSync(new Void[0]);
		if(!ResponseStatus.OK.equals(response.getStatus())){
			AppLog.warn("BillingService.GetPurchaseInformation Cannot get TransactionId from remote server", response.getException());
			throw new RemoteException();
		}
		
		String[] values = response.getValues();
		if(values == null || values.length != 1){
			AppLog.error("BillingService.GetPurchaseInformation Empty transaction Id");
			throw new RemoteException();
		}
		transactionId = Long.parseLong(values[0]);
		AppLog.debug(String.format("BillingService.GetPurchaseInformation Received unique transactionId: %d from remote server", transactionId));
		return transactionId;
	}
	
	/**
	 * Sends the purchase data and signature to the server and collects the notificationId of each
	 * entry the server marks with status "0"; other entries are logged with their message, and the
	 * list stays empty if the request fails or returns no values.
	 */
	final List finalizeTransactions(String purchaseData, String dataSignature){
		List notificationIds = new ArrayList();
		FinalizeRequest r = new FinalizeRequest(this);
		// Parameters go on the descriptor that createRequest later returns, purchase data first
		// and then the signature.
		r.getFinalizeType().setParams(new String[]{ purchaseData, dataSignature });
		ServerResponse response = r.runSync(new Void[0]);
		if(ResponseStatus.OK.equals(response.getStatus())){
			String[] values = response.getValues();
			if(values != null){
				try{
					// Each value must be a JSON object with status, notificationId and orderId; a
					// parse error stops the loop, so ids already added are kept and later entries
					// are skipped.
					for (String value : values) {
						JSONObject jsonObject = new JSONObject(value);
						String status = jsonObject.getString("status");
						String notificationId = jsonObject.getString("notificationId");
						String orderId = jsonObject.getString("orderId");
						if("0".equals(status)){//If status = 0 we add notificationId from server to response. it will be send to Google Checkout
							notificationIds.add(notificationId);
							AppLog.debug(String.format("BillingService.FinalizeTransaction OK, will send notification to Google Checkout for product orderId:%s, notificationId:%s", 
									orderId, notificationId));
						} else {
							String message = jsonObject.getString("message");
							AppLog.debug(String.format("BillingService.FinalizeTransaction FAIL, product will not notify orderId:%s, notificationId:%s status:%s reason:%s", 
									orderId, notificationId, status, message));
						}
					}
				}catch(JSONException e){
					AppLog.error("BillingService: problem with parsing response", e);
				}
			}
		}else{
			AppLog.warn("BillingService.FinalizeTransaction FAILED", response.getException());
		}
		return notificationIds;
	}
}
