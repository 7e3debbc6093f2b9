/*
 * Runs the dial-pad screen. onCreate finds the views, attaches click listeners, refills the pad
 * with the last number and subscribes to balance updates. onResume and onPause flip the active
 * flag, attach or detach the SIP and XMPP listeners, and switch key sounds and vibration on or
 * off. While the screen is inactive, refresh requests are recorded in pendingRefresh instead of
 * being posted. A call request uses the dial pad's lookup result for the number to choose between
 * calling at once and going through the confirmation dialog.
 */
package net.weltedor.vaya.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.text.DecimalFormat;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactInfoActivity;
import net.weltedor.vaya.dialer.widget.Dialpad;
import net.weltedor.vaya.dialer.widget.StatusBar;
import net.weltedor.vaya.features.balance.BalanceEvent;
import net.weltedor.vaya.features.balance.BalanceListener;
import net.weltedor.vaya.features.balance.BalanceSource;
import net.weltedor.vaya.features.recharge.RechargeActivity;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.widget.MainButton;

public class DialerActivity extends DialerBaseActivity implements DialogInterface.OnDismissListener {

    StatusBar statusBar;
    Dialpad dialpad;
    ImageView addContactIcon;
	ImageView clearNumberIcon;
	
    android.widget.Button balanceButton;
    /**
     * True only between onResume and onPause; refreshDialpad reads it to decide whether an
     * unforced refresh is posted now or recorded as pending.
     */
    private boolean active;
    private boolean pendingRefresh;
   
    /**
     * Epoch milliseconds, written only in the first branch of placeCall.
     */
    long lastCallTime;
    /**
     * Built in onCreate by createCallDialog; placeCall assumes it exists and drives it through its
     * handler.
     */
    CallConfirmDialog freeCallDialog;
    /**
     * Always two decimals, e.g. 3.5 formats as "3.50" and 12 as "12.00".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    
    /**
     * Cleared in onDismiss, and only when the dismissed dialog is this one.
     */
    private AlertDialog currentDialog;
    /**
     * Cancelled when SIP disconnects, if one is set.
     */
    private AlertDialog pendingDialog;

    private BalanceSource balanceSource;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private MainButton hideDialpadButton;
    private BalanceListener balanceListener = new DialerMessageSender(this);

    Handler uiHandler = new DialerHandler(this);
  
    private final ContactMenuListener contactMenuListener =
            new ContactMenuListener(this);
  
    private final XmppAdapter xmppListener = new XmppAdapter(this);
    private final XmppEventListener xmppEventListener = new XmppEventListener(this);
    final AvatarLoadListener avatarLoadListener = new AvatarLoadListener(this);
    private final SipRegistrationListener sipListener = new SipEventListener(this);
 	private DialpadListener dialpadListener=new DialpadListener(this);
 	
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState); 
    	 this.fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
         this.fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        
         // Must come before anything that can reach placeCall, since every call branch there uses
         // freeCallDialog.
         createCallDialog();
         
         statusBar = (StatusBar) findViewById(R.id.dialpad_status_bar);
         dialpad = (Dialpad) findViewById(R.id.dialer_dialpad);
         dialpad.setListener(dialpadListener);
         dialpad.setVisibility(View.VISIBLE);
         dialpad.setNumber(VippieApplication.getLastNumber());
         addContactIcon = (ImageView) findViewById(R.id.add_contact_icon);
    	 clearNumberIcon=(ImageView)findViewById(R.id.clear_number_icon);
    	 hideDialpadButton=(MainButton)findViewById(R.id.dialpad_btn_hide);
    	 balanceButton = (android.widget.Button)findViewById(R.id.dialpad_btn_balance);
    	 balanceButton.setOnClickListener(new DialpadButtonListener(this));    	 
    	 addContactIcon.setOnClickListener(new DialNumberListener(this));
		 clearNumberIcon.setOnClickListener(new RefreshListener(this));
		
		 // The SIP listener is only attached in onResume, so a registration that finished earlier
		 // would go unseen; this runs the connected path at once.
		 if(VippieApplication.isRegistered()) this.onSipConnected();  
				
	     // May be null; this method, refreshRegistration and onDestroy each check for that before
	     // use.
	     balanceSource = VippieApplication.getBalanceSource();
         if (balanceSource != null) {
             balanceSource.addListener(balanceListener);
         }
         
         uiHandler.sendEmptyMessage(10);         
    }
    
    
    /**
     * Null or empty stored numbers are skipped, so the current input is never overwritten with a
     * blank.
     */
    final void restoreNumber() {
    	String restoredNumber=VippieApplication.getLastNumber();  
    	if (restoredNumber==null || restoredNumber.length()==0) return;
    	dialpad.setNumber(restoredNumber);    
    }
   
    /**
     * Synchronized so that reading active and updating pendingRefresh happen as one step. A forced
     * call, as onResume makes, always posts message 4 and clears the flag; an unforced call while
     * paused only sets pendingRefresh to true.
     */
    synchronized void refreshDialpad(boolean force) {
        final boolean refresh = (force || active);

        if (!refresh) {
            pendingRefresh = true;
        } else {
            pendingRefresh = false;
            uiHandler.sendEmptyMessage(4);
        }
    }

    final String getDialedNumber() {
        return dialpad.getNumber();
    }

    /**
     * The listeners are registered before applySipState reads the current state, so a change after
     * that read still arrives as an event. The account credentials are dereferenced here and must
     * not be null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        registerSipListener();
        scheduleRefresh();
        final AccountCredentials account = VippieApplication.getAccountCredentials();
        dialpad.setVibration(account.isVibrationEnabled());
        dialpad.setSounds(account.isSoundEnabled());
        applySipState();
        refreshRegistration();
        refreshDialpad(true);
    }
  

    private void registerSipListener() {
        VippieApplication.getSipManager().addListener(sipListener);
        VippieApplication.getXmppService().addListener(xmppListener);
    }
 

    /**
     * Only positive state codes are forwarded; zero or negative states are ignored.
     */
    private void applySipState() {
        final int sipState = VippieApplication.getSipManager().getState();
        if (sipState > 0) {
            onSipStatus(sipState);
        }
    }

    /**
     * Sounds and vibration are forced off and tone resources released; onResume reads both
     * settings again from the account.
     */
    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        unregisterSipListener();
       
        dialpad.setVibration(false);
        dialpad.setSounds(false);
        dialpad.stopTones();
        dialpad.releaseSounds();
    }


    private void unregisterSipListener() {
        VippieApplication.getSipManager().removeListener(sipListener);
        VippieApplication.getXmppService().removeListener(xmppListener);
    }


    private void onSipStatus(int status_code) {
    }

  

    /**
     * The first comparison skips the lock for unrelated dialogs; the second, under the lock, keeps
     * a dialog assigned in between from being cleared by mistake.
     */
    public void onDismiss(DialogInterface dialog) {
        if (dialog == currentDialog) {
            synchronized (this) {
                if (currentDialog == dialog) {
                    currentDialog = null;
                }
            }
        }
    }


    /**
     * The runnable goes through uiHandler, so the update runs later on the handler's thread and
     * not inside the caller.
     */
    protected final void scheduleRefresh() {
        uiHandler.post(new RegistrationStateUpdater(this));
    }


    @Override
    protected void onDestroy() {
        // Listeners are detached before super.onDestroy. Nulling balanceSource makes
        // refreshRegistration do nothing afterwards.
        avatarLoadListener.cancel();
        if (balanceSource != null) {
            balanceSource.removeListener(balanceListener);
            balanceSource = null;
        }
        super.onDestroy();
    }


    /**
     * The intent is handed to handleIntent first; only intents with an action then force the pad
     * visible, without animation, and clear its input.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);      
         if (intent.getAction() != null && dialpad!=null) {  
        	 showDialpad(false);
        	 dialpad.resetInput();
         }             
    }


    private void handleIntent(Intent intent) {
        if (intent != null) {
            new net.weltedor.vaya.util.IntentHandler(this).handle(intent);
        }
    }

 

    /**
     * The call key always counts as handled, even with the pad hidden; back returns false so it is
     * not consumed here; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL: {
                if (isDialpadVisible()) {
                    callFromDialpad();
                }
                res = true;
                break;
            }
            case KeyEvent.KEYCODE_BACK:
                res = false;
                break;
            default:
                res = super.onKeyUp(keyCode, event);
                break;
        }
        return res;
    }

    /**
     * An empty pad is refilled with the last number and false is returned, so one press brings
     * back the previous number and the next press dials it.
     */
    final boolean callFromDialpad() {
    	AppLog.debug("DialerActivity: callFromDialpad: getSipForNumber: "+dialpad.getSipForNumber(getDialedNumber()));
    	
        if (dialpad != null) {
        	
            final String number = getDialedNumber();
            
            if (!StringUtils.isEmpty(number)) {
                placeCall(number);
                return true;
            } else {
                dialpad.setNumber(VippieApplication.getLastNumber());
            }
        }
        return false;
    }
       
    /**
     * Three outcomes follow from the lookup result. When registered with lookup enabled and the
     * result is sip_not_found, the time is stored and message 0 goes to the dialog. Otherwise a
     * sip_not_found or non-user result dials directly, for instance when not registered. Any other
     * result sends message 1 and shows the dialog. getSipForNumber must not return null, because
     * equals is called on its result.
     */
    private void placeCall(String number) {   
    	
    	if(VippieApplication.isRegistered() && dialpad.isLookupEnabled() && dialpad.getSipForNumber(number).equals("sip_not_found")) {
    		lastCallTime=System.currentTimeMillis();   		
    		freeCallDialog.getHandler().sendEmptyMessage(0);
    		
    	}  else if (dialpad.getSipForNumber(number).equals("sip_not_found") || dialpad.getSipForNumber(number).equals("non_vippie_user")) {
    		callNumber(number);
    	} else {
    		AppLog.debug("DialerActivity: smake free call to : "+dialpad.getSipForNumber(number));
    		freeCallDialog.getHandler().sendEmptyMessage(1);	  
    		freeCallDialog.show();
    	}
    }

    
    
    private void createCallDialog() {
    	freeCallDialog=new CallConfirmDialog(this, new DialerCallActions(this));
	 }
  
    
    /**
     * Reports the call key as consumed, matching onKeyUp.
     */
    @Override
    protected boolean isKeyConsumed(int keyCode) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                result = true;
                break;
            default:
                result = super.isKeyConsumed(keyCode);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dialer, menu);
        return true;
    }
    
    /**
     * Hides the log-collection item every time the menu is prepared, before it is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {       
        menu.findItem(R.id.dialer_menu_collect_logs).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handled items return true; unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.dialer_menu_quit:
                quitApp();
                break;
            case 10:           	
            	openWebsite();
                break;
            case R.id.dialer_menu_collect_logs: {
                collectLogs(getActivityContext());
                break;
            }           
            default:
            	res = super.onOptionsItemSelected(item);
            	break;
        }
        return res;
    }
   
    private void openWebsite() {
    	Intent websiteIntent = new Intent(Intent.ACTION_VIEW);		
		websiteIntent.setData(Uri.parse(""));
		startActivity(websiteIntent);
    }
   
    /**
     * Static and needs only a Context, so it can run without a dialer instance.
     */
    public static void collectLogs(Context ctx) {
        net.weltedor.vaya.util.LogCollector.collect(ctx);
    }

    @Override
    protected void onRegistering() {	
        super.onRegistering();
    }
 
    
    /**
     * The string resource id goes in arg1 of message 8 for the handler to use.
     */
    @Override
    protected void onNotRegistered() {
        super.onNotRegistered();
       
        final Message m = uiHandler.obtainMessage(8, R.string.account_not_registered, 0);
        uiHandler.sendMessage(m);
    }


    @Override
    protected void onSipConnected() {
        super.onSipConnected();
       
        // Connection and registration events both lead to a posted state refresh, not an inline
        // one.
        scheduleRefresh();
    }

    @Override
    protected void onRegistrationEvent(int eventType, int sipCode, final String sipMessage) {
        super.onRegistrationEvent(eventType, sipCode, sipMessage);
       
        scheduleRefresh();
    }

    
    /**
     * Called from onResume with the ON_REGISTRATION event.
     */
    private void refreshRegistration() {
        if (balanceSource != null) {        	
            balanceSource.refresh(BalanceEvent.ON_REGISTRATION, "");
        }
    }
    
 

    @Override
    protected void onStatusChanged(int subStatus, int status) {
        super.onStatusChanged(subStatus, status);
        
    }

    
    @Override
    protected void onAccountChanged(SipAccount account) {
        super.onAccountChanged(account);
       
    }

    @Override
    protected void onSipDisconnected() {
        super.onSipDisconnected();
       
        if (pendingDialog != null) {
            pendingDialog.cancel();
        }
    }
  

    public boolean isDialpadVisible() {
        return (dialpad.getVisibility() == View.VISIBLE);
    }
    
    
    /**
     * Does nothing when the pad is already visible; otherwise it shows it, fades it in only when
     * animate is true, and sets the hide icon on the toggle button.
     */
    public void showDialpad(final boolean animate) {
    	if (!isDialpadVisible()) {
            dialpad.setVisibility(View.VISIBLE);
           
            if (animate) {              
                dialpad.startAnimation(fadeInAnimation);
            }
            hideDialpadButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_dialer_hide, 0, 0, 0);
        }
    }
       

    /**
     * Shuts down application-wide services before closing this screen.
     */
    protected void quitApp() {
    	VippieApplication.shutdown();
        finish();
    }

   

    /**
     * The prefix extra is added only for a non-null, non-empty number; otherwise the rate search
     * opens without it.
     */
    protected void openCheckrate(String number) {  
        final Intent checkrateSearch = new Intent(this, CheckrateActivity.class);
        if (number != null && number.length() > 0) {
            checkrateSearch.putExtra("EXTRA_PREFIX", number);
        }
        startActivity(checkrateSearch);
    }

  

   
    protected void onCallCancelled() {
    }


 
    /**
     * Uses the system insert action with the number in the phone extra.
     */
    void addNumberToContacts(String number) {

        final Intent insertContact = new Intent(android.content.Intent.ACTION_INSERT);
        insertContact.setType("vnd.android.cursor.dir/contact");
        insertContact.putExtra("phone", number);
        startActivity(insertContact);
    }

    /**
     * Differs from viewContact only by the ACTION_EDIT action; contact must not be null.
     */
    void editContact(final Contact contact) {
        final Intent edit = new Intent(this, ContactInfoActivity.class);
        edit.setAction(Intent.ACTION_EDIT);
        edit.putExtra("EXTRA_CONTACT_ID", contact.getContactId());
        startActivity(edit);
    }

    void viewContact(final Contact contact) {
       final Intent edit = new Intent(this, ContactInfoActivity.class);
      edit.putExtra("EXTRA_CONTACT_ID", contact.getContactId());
       startActivity(edit);
        
    }
  
  	
	final void openRecharge() {
		Intent intent = new Intent(getApplicationContext(), RechargeActivity.class);
		startActivity(intent);
	}

}
