package net.weltedor.vaya.dialer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for call row.
 */
class CallRowHolder {
    /**
     * All fields start null and CallRowBinder fills each one on first use.
     */
    public TextView statusText, uriText;
    public ImageView avatar;
    public CallDetailsView details;
}
