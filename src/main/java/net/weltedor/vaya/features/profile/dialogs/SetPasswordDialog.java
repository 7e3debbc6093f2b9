/*
 * Builds the password dialog in one of two modes chosen at construction. Change mode shows the
 * old-password section and wires ChangePasswordClickListener; set mode wires
 * SetPasswordClickListener. Both listeners and PasswordTextWatcher work through the
 * package-visible fields and helpers here, and all of them write errors to the single hint view.
 * The confirm field starts disabled, and the requirement hint stays until the watcher sees a long
 * enough password. On success, the active listener calls the PasswordChangeListener and dismisses
 * the dialog.
 */
package net.weltedor.vaya.features.profile.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.features.profile.PasswordChangeListener;
import net.weltedor.vaya.ui.BaseDialog;
import net.weltedor.vaya.util.DialogUtils;
import net.weltedor.vaya.util.StringUtils;

public class SetPasswordDialog extends BaseDialog {

    private ImageButton okButton;
    private TextView oldPasswordLabel;
    private TextView newPasswordLabel;
    /**
     * These three fields are package visible so the listeners and the watcher can read them and
     * enable confirmField.
     */
    EditText passwordField;
    EditText confirmField;
    EditText oldPasswordField;
    private TextView hintView;
    private String defaultHint;

    Activity activity;
    /**
     * This is the receiver for setPassword or changePassword once validation passes.
     */
    PasswordChangeListener profile;

    public SetPasswordDialog(Activity activity, boolean isChangeMode, PasswordChangeListener profile) {
        super(activity);
        this.activity = activity;
        this.profile = profile;
        setupViews(isChangeMode);
    }

    private void setupViews(boolean isChangeMode) {
        View view = inflate(R.layout.password_dialog);
        passwordField = (EditText) view.findViewById(R.id.enter_password);
        confirmField = (EditText) view.findViewById(R.id.confirm_password);
        okButton = (ImageButton) view.findViewById(R.id.password_ok_ib);
        oldPasswordLabel = (TextView) view.findViewById(R.id.old_pass_tv);
        newPasswordLabel = (TextView) view.findViewById(R.id.new_pass_tv);
        LinearLayout oldPassSection = (LinearLayout)view.findViewById(R.id.set_password_old_password_section);
        oldPasswordField = (EditText) view.findViewById(R.id.enter_old_password);
        hintView = (TextView) view.findViewById(R.id.password_dialog_hint);
        // Confirm starts disabled. PasswordTextWatcher enables it at six characters.
        confirmField.setEnabled(false);
        // setErrorText writes to hintView, so hintView must be looked up above before this call.
        setErrorText(getPasswordHint());
        confirmField.setHint(R.string.dialog_hint_confirm_pass);
        passwordField.addTextChangedListener(new PasswordTextWatcher(this));

        // In set mode, the new-password label and the old-password section are not touched, so
        // they keep the visibility the layout gives them.
        if (isChangeMode) {
            newPasswordLabel.setVisibility(View.VISIBLE);
            oldPassSection.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(createChangeListener());
            setDialogTitle(R.string.change_password);
        } else {
            okButton.setOnClickListener(createSetListener());
            setDialogTitle(R.string.set_password);
        }
    }

    private View.OnClickListener createChangeListener(){
        return new ChangePasswordClickListener(this);
    }

    private View.OnClickListener createSetListener() {
        return new SetPasswordClickListener(this);
    }

    final boolean passwordsMatch(String pass, String confirmPass) {
        // An empty password never counts as a match, even against an empty confirmation.
        return !StringUtils.isEmpty(pass) && pass.equals(confirmPass);
    }

    public void setErrorMessage(int stringResId) {
        setErrorText(activity.getString(stringResId));
    }

    public void setErrorText(String message) {
        hintView.setText(message);
    }

    final String getPasswordHint() {
        // The hint is built once and cached; an empty cached value is built again. The requirement
        // text gets 6 as its format argument.
        if (StringUtils.isEmpty(defaultHint)) {
            defaultHint = String.format(activity.getString(R.string.dialog_hint_pass_requirement2), 6);
        }
        return defaultHint;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DialogUtils.setupDialogWindow(activity);
    }
}
