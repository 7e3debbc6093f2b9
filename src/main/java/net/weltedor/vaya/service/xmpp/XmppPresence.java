/*
 * Turns the mode string that the server reports into a small integer type. It then maps that type
 * to a localized description, to a drawable and to an online/offline flag. The same switch
 * grouping is used throughout: 0 and 1 count as available, 2 and 3 as away, 4 as busy, and
 * everything else as offline.
 */
package net.weltedor.vaya.service.xmpp;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;

/**
 * A roster entry's presence. Types: -1 offline, 0 available, 1 free to chat, 2 away, 3 away for
 * long, 4 do not disturb, 7 a mode this app does not know.
 */
public class XmppPresence {

    private final int type;

    public XmppPresence(String mode) {
        // The type is fixed at construction, so a changed presence needs a new instance.
        this.type = typeOf(mode);
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        int res;
        // The default branch catches both -1 (offline) and 7 (unknown mode), so an unrecognised
        // mode is described as offline.
        switch (type) {
            case 0:
            case 1:
                res = R.string.xmpp_presence_available;
                break;
            case 2:
            case 3:
                res = R.string.xmpp_presence_away;
                break;
            case 4:
                res = R.string.xmpp_presence_dnd;
                break;
            default:
                res = R.string.xmpp_presence_offline;
                break;
        }
        // Resolves the string through the application instance, so this only works once the
        // application object exists.
        return VippieApplication.getInstance().getString(res);
    }

    /**
     * The presence flag shown in the message screen's title: 1 online, 0 offline (as
     * PresenceStatus.getState() for SIP peers).
     */
    public static int toPresenceFlag(String mode) {
        // Any non-null mode gives 1, including the unknown 7. For example, null gives -1, which
        // gives 0, and "dnd" gives 4, which gives 1.
        return typeOf(mode) >= 0 ? 1 : 0;
    }

    /**
     * The mode as the server gives it: null when the peer is offline.
     */
    private static int typeOf(String mode) {
        // The comparisons are case-sensitive equals calls, so "Away" falls through to 7 rather
        // than 2.
        if (mode == null) {
            return -1;
        } else if ("available".equals(mode)) {
            return 0;
        } else if ("chat".equals(mode)) {
            return 1;
        } else if ("away".equals(mode)) {
            return 2;
        } else if ("xa".equals(mode)) {
            return 3;
        } else if ("dnd".equals(mode)) {
            return 4;
        }
        return 7;
    }

    /**
     * Takes a type that has already been computed rather than a mode, and uses the same grouping
     * as getDescription. For example, 3 gives the away icon and 7 gives the offline icon.
     */
    public static int getIconResource(int type) {
        switch (type) {
            case 0:
            case 1:
                return R.drawable.presence_online;
            case 2:
            case 3:
                return R.drawable.presence_away;
            case 4:
                return R.drawable.presence_busy;
            default:
                return R.drawable.presence_offline;
        }
    }
}
