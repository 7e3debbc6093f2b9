/*
 * Caches the four child views of an XMPP contact row between getView calls.
 */
package net.weltedor.vaya.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class XmppRowHolder {
    public TextView nameView;
    public TextView presenceView;
    public ImageView avatarView;
    public ImageView statusIconView;

}
