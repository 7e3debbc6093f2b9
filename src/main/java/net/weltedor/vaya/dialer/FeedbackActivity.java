/*
 * Collects a feedback message and makes sure an email address is on file before sending.
 * checkEmailAndSubmit reads the stored address and, if it is blank, asks for one in a dialog
 * prefilled with the device account's email; otherwise it submits. Sending and email upload run on
 * new threads, and the show methods post their results through uiHandler. uiHandler is made with
 * no arguments during construction, so it binds to the constructing thread's looper, which for an
 * activity is the main thread.
 */
package net.weltedor.vaya.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.widget.MainTextView;

public class FeedbackActivity extends ThemedActivity   {

	private EditText feedbackText;
	private LinearLayout feedbackRow;
	private MainTextView feedbackTextRow;
	private ImageView feedbackImageRow;
	
	Handler uiHandler=new Handler();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_feedback);
		feedbackText=(EditText)findViewById(R.id.feedback_text);
		feedbackRow=(LinearLayout)findViewById(R.id.feedback_row);
		feedbackTextRow=(MainTextView)findViewById(R.id.feedback_text_row);
		feedbackImageRow=(ImageView)findViewById(R.id.feedback_image_row);
		FeedbackClickListener listener=new FeedbackClickListener(this);
		feedbackTextRow.setOnClickListener(listener);
		feedbackImageRow.setOnClickListener(listener);	
	}
	
	
		
	/**
	 * The setting entry must exist; only an exactly empty string opens the dialog.
	 */
	final void checkEmailAndSubmit() {
		final String email=VippieApplication.getSettings().getEntry("settings_voicemail_attachment_email").getString();
		if ("".equals(email)) {
			showEmailDialog();
		} else submitFeedback();
	}
	
	
	 private void showEmailDialog() {
		 AlertDialog.Builder emailAlert=new AlertDialog.Builder(this);
		 emailAlert.setTitle(R.string.feedback_email_alert_title);
		 emailAlert.setMessage(R.string.feedback_email_alert_text);
		 final EditText emailField=createEmailField(this);	
		 emailAlert.setView(emailField);
		 emailAlert.setPositiveButton(R.string.feedback_email_alert_ok, new FeedbackSendListener(this, emailField));
		 emailAlert.setNegativeButton(R.string.feedback_email_alert_cancel, new NoOpDialogListener(this));
		 emailAlert.show();
	 }
	 

	 /**
	  * Starts a new thread on every call; nothing stops two uploads from running at once.
	  */
	 final void uploadFeedbackInBackground(String email) {
    	 Thread t = new FeedbackSendThread(this, email);
    	 t.start();
     }

	 
	 /**
	  * Static so any screen can build the field; it is prefilled with the device account's email.
	  */
	 public static EditText createEmailField(Context ctx) { 				
		 String email = net.weltedor.vaya.util.DeviceAccounts.getEmail(ctx);
		 final EditText emailField = new EditText(ctx);
		 emailField.setText(email);
		 emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		 return emailField;
	 }
	 
	 
		
    /**
     * Safe to call from worker threads, since the visible work is posted to uiHandler.
     */
    protected void showSuccess() {
    	uiHandler.post(new FeedbackToastRunnable(this));
    }
    
    protected void showFailure() {
    	uiHandler.post(new FeedbackFailureRunnable(this));
    }
    
    protected void showError() {
    	uiHandler.post(new FeedbackErrorRunnable(this));
    }

    
    /**
     * The status from postEmail is turned into a string; only "200" saves the email locally and
     * returns true. Any other status or any exception returns false.
     */
    protected boolean registerEmail(String email) {
    	net.weltedor.vaya.features.profile.AvatarStore avatarStore=new net.weltedor.vaya.features.profile.AvatarStore();
    	String status="";
    	try {
    		 status=String.valueOf(avatarStore.postEmail(email));
    		if ("200".equals(status)) { 
    			avatarStore.saveEmail(email);
    			return true;
    		}
    	} catch (Exception e) { }
    	return false;
    }
    
   
    
	 /**
	  * An empty message is not sent, but the screen closes either way; the sending thread is
	  * started before finish, so it keeps running.
	  */
	 final void submitFeedback() {
			final String message = feedbackText.getText().toString();           
			if (!StringUtils.isEmpty(message)) {
				sendFeedback(message);
			}
			finish();
	}
	 
	
	public void sendFeedback(final String message) {  
		 Thread t = new FeedbackMessageThread(this, message);
	     t.start();
	  }
	 
}
