/*
 * Fills the views of one call-list row from a SipCall. bindCall runs four steps in order: status
 * text, remote user name, avatar and the details panel. Each step finds its view in the row only
 * the first time and caches it in the CallRowHolder, so later binds with the same holder skip the
 * lookup. Subclasses can override setAvatar, and ContactCallRow does this so that it never uses
 * the bitmap cache.
 */
package net.weltedor.vaya.dialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.BitmapCache;
import net.weltedor.vaya.features.profile.MyProfileActivity;

/**
 * Call list binder binds call object to a call list row view.
 */
class CallRowBinder {

    private Context context;
    private CallManager callManager;
    private SipService sipService;
    /**
     * Avatar cache keyed by the remote user name. Only the base setAvatar reads it, so it may be
     * null when a subclass overrides that method.
     */
    private BitmapCache contacts;

    public CallRowBinder(Context context, SipService sipService, CallManager callManager, BitmapCache contacts) {
        this.context = context;
        this.contacts = contacts;
        this.sipService = sipService;
        this.callManager = callManager;
    }

    /**
     * The holder must belong to convertView: views cached on an earlier bind are reused as they
     * are, and no new lookup is made.
     */
    public void bindCall(SipCall call, View convertView, CallRowHolder holder) {
        updateStatus(call, convertView, holder);
        updateUri(call, convertView, holder);
        updateAvatar(call, convertView, holder);
        updateDetails(call, convertView, holder);
    }

    public void updateStatus(SipCall call, View view, CallRowHolder holder) {
        if (holder.statusText == null) {
            holder.statusText = (TextView) view.findViewById(R.id.call_status);
        }

        // Only four states change the text. Any other state leaves the previous text on a reused
        // row and only logs the call.
        switch (call.getState()) {
            case SipCall.STATE_INCOMING:
                holder.statusText.setText(R.string.call_state_incoming);
                break;
            case SipCall.STATE_DIALING:
                holder.statusText.setText(R.string.call_state_dialing);
                break;
            case SipCall.STATE_RINGING:
                holder.statusText.setText(R.string.call_state_ringing);
                break;
            case SipCall.STATE_ENDED:
                // An ended call with an error code above 0 shows "failed". An error code of 0 or
                // less, for example a normal hang-up with 0, shows "disconnected".
                if (call.getErrorCode() > 0) {
                    holder.statusText.setText(R.string.call_state_failed);
                } else {
                    holder.statusText.setText(R.string.call_state_disconnected);
                }
                break;
            default:
                AppLog.debug("ContentViewCallsList updateCallStatus: unsupported status: " + call);
        }
    }

    public void updateUri(SipCall call, View view, CallRowHolder holder) {
        if (holder.uriText == null) {
            holder.uriText = (TextView) view.findViewById(R.id.call_uri);
        }

        String uri = call.getRemoteUri().getUsername();
        // Shows the display name that the application resolves for the remote user part, not the
        // raw URI.
        holder.uriText.setText(VippieApplication.getDisplayName(uri));
    }

    public void updateAvatar(SipCall call, View convertView, CallRowHolder holder) {
        if (holder.avatar == null) {
            holder.avatar = (ImageView) convertView.findViewById(R.id.call_avatar);
        }

        String contactUri = call.getRemoteUri().getUsername();
        setAvatar(contactUri, holder);
    }

    /**
     * The default image is set first, so a reused row never keeps the previous call's picture. It
     * is then replaced if the cache has a bitmap for this user name.
     */
    protected void setAvatar(String contactUri, CallRowHolder holder) {
        // set default avatar
        holder.avatar.setImageResource(R.drawable.calling_unknown_image);

        // try contacts for existing avatar
        final Bitmap contactAvatar = contacts.getBitmap(contactUri);
        if (contactAvatar != null) {
            // A cached avatar is shown rounded on a transparent background. Without one, the
            // default image stays on the circle background.
            final Bitmap avatarScaled = MyProfileActivity.makeRoundedBitmap(contactAvatar);
            holder.avatar.setImageBitmap(avatarScaled);
            holder.avatar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.avatar_bg_circle);
            holder.avatar.setBackgroundDrawable(drawable);
        }
    }

    public void updateDetails(SipCall call, View convertView, CallRowHolder holder) {
        // The details view is built once per holder from the row view and then only updated with
        // each new call.
        if (holder.details == null) {
            holder.details = new CallDetailsView(convertView, sipService, callManager);
        }

        holder.details.update(call);
    }



}
