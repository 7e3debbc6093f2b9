/*
 * Static factories for the dialogs of the registration screens; each returns a configured but
 * unshown RegistrationDialog. Hint dialogs are MessageDialogs filled with HTML from string
 * resources, often formatted with the app name. Confirmation dialogs show only an OK button wired
 * to the caller's DialogListener. The remaining dialogs inflate a layout and hook its views to the
 * listener, through DialogClickListener for a tapped view or TextInputCallback for typed text.
 */
package net.weltedor.vaya.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.dialer.FeedbackActivity;
import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.MessageDialog;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

public class RegistrationDialogs {
	
	public static RegistrationDialog createNumberHintDialog(Activity ctx) {
		MessageDialog dialog = new MessageDialog(ctx);
		String app_name = ctx.getString(R.string.app_name);
		String string = ctx.getString(R.string.registration_hint_number);
		// The app name is passed twice to fill resources that use it in two places; String.format
		// ignores extra arguments.
		dialog.setHintText(Html.fromHtml(String.format(string, app_name, app_name)));
		return dialog;
	}
	
	public static RegistrationDialog createVippieIdHintDialog(Activity ctx) {
		MessageDialog dialog = new MessageDialog(ctx);
		String app_name = ctx.getString(R.string.app_name);
		String string = ctx.getString(R.string.registration_hint_vippieid);
		dialog.setHintText(Html.fromHtml(String.format(string, app_name, app_name)));
		return dialog;
	}
	
	public static RegistrationDialog createRegisterPasswordHintDialog(Activity ctx) {
		MessageDialog dialog = new MessageDialog(ctx);
		String string = ctx.getString(R.string.registration_hint_register_password);
		dialog.setHintText(Html.fromHtml(string));
		return dialog;
	}
	
	public static RegistrationDialog createRegisterMailHintDialog(Activity ctx) {
		MessageDialog dialog = new MessageDialog(ctx);
		String string = ctx.getString(R.string.registration_hint_register_mail);
		dialog.setHintText(Html.fromHtml(string));
		return dialog;
	}
	
	public static RegistrationDialog createLoginIdHintDialog(Activity ctx) {
		MessageDialog dialog = new MessageDialog(ctx);
		String app_name = ctx.getString(R.string.app_name);
		String string = ctx.getString(R.string.registration_hint_login_vippieid);
		dialog.setHintText(Html.fromHtml(String.format(string, app_name, app_name)));
		return dialog;
	}
	
	public static RegistrationDialog createLoginPasswordHintDialog(Activity ctx) {
		MessageDialog dialog = new MessageDialog(ctx);
		String app_name = ctx.getString(R.string.app_name);
		String string = ctx.getString(R.string.registration_hint_login_password);
		// Unlike the other hint dialogs, this one takes the app name once and does not close when
		// touched.
		dialog.setHintText(Html.fromHtml(String.format(string, app_name)));
		dialog.setDismissOnTouch(false);
		return dialog;
	}
	
	public static RegistrationDialog createConfirmDialog(Activity ctx, String msg, DialogListener yesClickListener) {
		MessageDialog dialog = new MessageDialog(ctx);
		dialog.setMessage(msg);
		String string = ctx.getString(R.string.button_ok);
		dialog.setOkButtonText(string);
		dialog.setOkButtonVisible(true);
		// Only the OK button is shown, so yesClickListener is the single way out besides
		// dismissal.
		dialog.setCancelButtonVisible(false);
		dialog.setListener(yesClickListener);
		return dialog;
	}
	
	public static RegistrationDialog createActivationByEmailDialog(Activity ctx, DialogListener yesClickListener) {
		MessageDialog dialog = new MessageDialog(ctx);
		// The activation text is formatted with the app name before being set as the message.
		String string = String.format(ctx.getString(R.string.registration_activation_by_email), ctx.getString(R.string.app_name));
		dialog.setMessage(string);
		string = ctx.getString(R.string.button_ok);
		dialog.setOkButtonText(string);
		dialog.setOkButtonVisible(true);
		dialog.setCancelButtonVisible(false);
		dialog.setListener(yesClickListener);
		return dialog;
	}
	
	public static RegistrationDialog createRegistrationHelpDialog(Activity ctx, DialogListener yesClickListener) {
	    final RegistrationDialog dialog = new RegistrationDialog(ctx);
	    final View content = dialog.inflateContent(R.layout.registration_dialog_number_register_help);
	    TextView mail = (TextView)content.findViewById(R.id.registration_dialog_support_email);
	    // A tap on the support email view reports this dialog to yesClickListener; the OK button
	    // is hidden, so that tap is the dialog's action.
	    mail.setOnClickListener(new DialogClickListener(yesClickListener, dialog));
	    dialog.setOkButtonVisible(false);
	    return dialog;
	}
	
	public static RegistrationDialog createNoCodeDialog(Activity ctx, DialogListener clickListener) {
		final RegistrationDialog dialog = new RegistrationDialog(ctx);
		final View content = dialog.inflateContent(R.layout.registration_dialog_number_register_nocode);
		final EditText email = (EditText) content.findViewById(R.id.registration_dialog_nocode_email);
		// Prefills the address from the feedback screen's email field so the user need not retype
		// it.
		email.setText(FeedbackActivity.createEmailField(ctx).getText());
		// TextInputCallback reads the field when OK is pressed and passes its text as the extra
		// argument to clickListener.
		dialog.setButton(ctx.getString(R.string.button_ok), DialogInterface.BUTTON_POSITIVE, new TextInputCallback(email, clickListener));
		return dialog;
	}
	
	public static RegistrationDialog createSmsAskDialog(Activity ctx, String number, DialogListener clickListener) {
		final RegistrationDialog dialog = new RegistrationDialog(ctx);
		final View content = dialog.inflateContent(R.layout.registration_dialog_sms_ask);
		final TextView numberView = (TextView) content.findViewById(R.id.registration_dialog_sms_number);
      	// The number is shown as given; the listener handles whatever action the dialog reports.
      	numberView.setText(number);
      	dialog.setListener(clickListener);
      	return dialog;
	}
	
	public static RegistrationDialog createCallbackAskDialog(Activity ctx, String number, DialogListener clickListener) {
		final RegistrationDialog dialog = new RegistrationDialog(ctx);
		final View content = dialog.inflateContent(R.layout.registration_dialog_callback_ask);
		final TextView numberView = (TextView) content.findViewById(R.id.registration_dialog_callback_number);
      	numberView.setText(number);
      	dialog.setListener(clickListener);
      	return dialog;
	}
	
}
