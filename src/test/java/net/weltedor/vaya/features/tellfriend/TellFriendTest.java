/*
 * Drives the tell-a-friend choice from the More menu three times on one tabs screen, once per list
 * item, and checks the intent each item starts. The invitation text is built once from two string
 * resources. Every pass reopens the menu, because a choice closes the dialog. Each started intent
 * is taken off the activity's queue, so the next pass sees only its own.
 */
package net.weltedor.vaya.features.tellfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.features.account.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TellFriendTest {

    /** Job 11: More → Tell friends offers SMS and two shares; each starts its intent with the invitation. */
    @Test
    public void invitesBySmsAndShares() throws Exception {
        DialerTabsActivity tabs = AppStart.tabs();
        String text = tabs.getString(R.string.tell_friend_text, tabs.getString(R.string.app_name));
        String[] packages = { null, "com.twitter.android", "com.facebook.katana" };
        // Item 0 is the SMS entry and items 1 and 2 are the shares, matching the branches below.
        for (int choice = 0; choice < 3; choice++) {
            AppStart.more(tabs, R.id.more_tell_friends_click_receiver);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(3, dialog.getListView().getAdapter().getCount());
            shadowOf(dialog).clickOnItem(choice);
            TestApp.idle();
            // Taking the next started intent also removes it, so an intent left over from an
            // earlier pass cannot be read here.
            Intent sent = shadowOf((android.app.Activity) tabs).getNextStartedActivity();
            if (choice == 0) {
                assertEquals(Intent.ACTION_SENDTO, sent.getAction());
                assertEquals("smsto:", sent.getDataString());
                assertEquals(text, sent.getStringExtra("sms_body"));
            } else {
                // No such app here: the share goes through the chooser.
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
                Intent share = sent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
            }
            assertTrue(!dialog.isShowing());
        }
    }
}
