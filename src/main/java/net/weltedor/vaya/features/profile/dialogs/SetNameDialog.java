/*
 * A simple name dialog: it inflates its layout, sets its title, and exposes an OK button hook and
 * the trimmed name. It does no validation, so an empty or all-space name comes back as an empty
 * string.
 */
package net.weltedor.vaya.features.profile.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ui.BaseDialog;
import net.weltedor.vaya.util.DialogUtils;

public class SetNameDialog extends BaseDialog {

    private EditText nameField;
    private ImageButton okButton;
    private Activity activity;

    public SetNameDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // setupViews runs in the constructor, so setOkClickListener and getName work as soon as
        // the dialog is built.
        setupViews();
    }

    private void setupViews() {
        setDialogTitle(R.string.dialog_set_name);
        View view = inflate(R.layout.set_new_name_dialog);

        nameField = (EditText) view.findViewById(R.id.set_name_et);
        okButton = (ImageButton) view.findViewById(R.id.set_name_ok_btn);
    }

    public void setOkClickListener(View.OnClickListener okListener) {
        okButton.setOnClickListener(okListener);
    }

    public String getName() {
        return nameField.getText().toString().trim();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Each show reapplies the DialogUtils window setup for the activity.
        DialogUtils.setupDialogWindow(activity);
    }
}
