/*
 * Builds the email dialog. It inflates the layout, copies the text of the source view into the
 * input field, and attaches EmailValidationWatcher, which drives the hint and the OK button
 * through the package-visible fields. Callers supply the OK action through setOkClickListener and
 * read the trimmed address through getEmail.
 */
package net.weltedor.vaya.features.profile.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ui.BaseDialog;
import net.weltedor.vaya.util.DialogUtils;

public class SetEmailDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView emailTextView;
    /**
     * These three fields are package visible so EmailValidationWatcher can read the field and
     * toggle okButton and hintView.
     */
    EditText emailField;
    ImageButton okButton;
    TextView hintView;

    private Activity activity;
    private TextView emailSource;

    public SetEmailDialog(Activity activity, TextView emailTV) {
        super(activity);
        this.activity = activity;
        this.emailSource = emailTV;
        setupViews();
    }

    private void setupViews() {
        setDialogTitle(R.string.my_profile_set_email_address);
        View view = inflate(R.layout.set_email_dialog);

        emailField = (EditText) view.findViewById(R.id.set_vippie_id_et);
        // This uses the same id as emailField, so both fields refer to the same view.
        emailTextView = (TextView) view.findViewById(R.id.set_vippie_id_et);
        okButton = (ImageButton) view.findViewById(R.id.set_vippie_id_ok_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.set_vippie_id_proggress_bar);
        hintView = (TextView) view.findViewById(R.id.set_vippie_id_hint);

        // The field is prefilled before the watcher is added, so the initial text does not trigger
        // validation.
        emailField.setText(emailSource.getText().toString());
        emailField.addTextChangedListener(new EmailValidationWatcher(this, activity));
    }

    public void setOkClickListener(View.OnClickListener okListener) {
        okButton.setOnClickListener(okListener);
    }

    public void setEmail(String email) {
        emailField.setText(email);
    }

    public String getEmail() {
        // Returns a trimmed copy. After setEmail(null), this gives an empty string because the
        // field then holds no text.
        return emailField.getText().toString().trim();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Window setup is applied on every show, and it is passed the activity rather than the
        // dialog.
        DialogUtils.setupDialogWindow(activity);
    }

}
