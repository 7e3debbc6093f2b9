/*
 * Call row binder for the contact call list. It binds every call through one holder of its own and
 * loads avatars asynchronously through the adapter's avatar loader instead of the bitmap cache.
 * Because it keeps a single holder, the views it caches come from the first row view it binds.
 */
package net.weltedor.vaya.dialer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;

/**
 * Call binder for contact call row.
 */
class ContactCallRow extends CallRowBinder {

    private CallRowHolder holder = new CallRowHolder();
    final CallsAdapter owner;

    public ContactCallRow(CallsAdapter adapter, Context context, SipService sipService, CallManager callManager) {
        // The null cache is never read, because setAvatar below replaces the only code that reads
        // it.
        super(context, sipService, callManager, null);
        this.owner = adapter;
    }

    public void bind(SipCall call, View convertView) {
        super.bindCall(call, convertView, holder);
    }

    @Override
    protected void setAvatar(String contactUri, CallRowHolder holder) {
        // Sets the circle background at once, then asks the adapter's loader to fill the avatar
        // view for this user name, using the adapter's context and handler. Any failure is logged
        // and the background stays.
        try {
            Drawable drawable = owner.context.getResources().getDrawable(R.drawable.avatar_bg_circle);
            holder.avatar.setBackgroundDrawable(drawable);
            owner.avatarLoader.loadIntoView(contactUri, null, holder.avatar, owner.context, owner.handler);
        } catch (Exception e) {
            AppLog.debug("ContentViewCallsList error loading avatar: " + e);
        }
    }

}
