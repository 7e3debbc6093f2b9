/*
 * Base dialog that replaces the platform title bar with a layout holding its own title row and a
 * content container. Subclasses add views into that container and react to each showing through
 * onShow.
 */
package net.weltedor.vaya.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import net.weltedor.vaya.R;

/**
 * A dialog with the app's title row above a content area that subclasses fill with inflate.
 * Subclasses override onShow for work done each time the dialog appears.
 */
public class BaseDialog extends Dialog implements DialogInterface.OnShowListener {

    private final TextView titleView;
    private final ViewGroup contentView;

    public BaseDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; the platform rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_base_dialog);
        titleView = (TextView) findViewById(R.id.base_dialog_title);
        contentView = (ViewGroup) findViewById(R.id.base_dialog_content);
        setOnShowListener(this);
    }

    public void setDialogTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Inflates the layout into the content area and returns its root.
     */
    public View inflate(int layoutId) {
        // With attachToRoot true, LayoutInflater returns the content container itself, so later
        // lookups search everything inflated into it.
        return getLayoutInflater().inflate(layoutId, contentView, true);
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
