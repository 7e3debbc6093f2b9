package net.weltedor.vaya.dialer;

import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.tellfriend.TellFriendSender;

/**
 * Actions for the dialed number: call, open messaging and tell a friend.
 */
class DialerCallActions implements DialogActions {

    final DialerActivity activity;

    DialerCallActions(final DialerActivity self) {
        this.activity = self;
    }

    @Override
    public void performFirstAction() {
        // Calling leaves the dialpad as it is. Only the two messaging actions reset it.
        activity.callNumber(activity.getDialedNumber());
    }

    @Override
    public void performSecondAction() {
        // Both messaging actions build a URI for the dialed number with its contact name and open
        // messaging with mode 1 or 2. Then they clear the dialpad.
        SipUri sipUri = SipUri.create(activity.getDialedNumber(), "",
                activity.dialpad.getContactName(activity.getDialedNumber()), "");
        VippieApplication.openMessaging(activity, sipUri, 1);
        activity.dialpad.reset();
    }

    @Override
    public void performThirdAction() {
        SipUri sipUri = SipUri.create(activity.getDialedNumber(), "",
                activity.dialpad.getContactName(activity.getDialedNumber()), "");
        VippieApplication.openMessaging(activity, sipUri, 2);
        activity.dialpad.reset();
    }

    @Override
    public void performFourthAction() {
        TellFriendSender helper = new TellFriendSender(activity);
        helper.invite(activity.getDialedNumber());
    }

}
