/*
 * Gives feature tests a shared way in: it signs a user in, reaches the tabs and opens feature
 * screens the way a user would, through the More popup and the Top up hub. fromMore calls tabs and
 * waits for SIP registration. It then taps the popup entry for the wanted screen and builds that
 * screen from the intent the tap started. Screens with no popup entry are built from a plain
 * intent naming them.
 */
package net.weltedor.vaya.features.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.Main;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.features.plans.PlansActivity;
import net.weltedor.vaya.features.profile.MyProfileActivity;
import net.weltedor.vaya.features.recharge.RechargeActivity;
import net.weltedor.vaya.features.voicemail.MainVoicemailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The features' way in: a signed-in user goes from Main to the tabs and the More popup. */
public final class AppStart {

    private AppStart() {
    }

    /** Starts the hosts, signs in and follows Main to the tabs. */
    public static DialerTabsActivity tabs() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        return TestApp.startTabs();
    }

    /** Opens the screen as the app does (More popup, Top up's row); else by the intent naming it. */
    public static <T extends Activity> T fromMore(Class<T> type) throws Exception {
        DialerTabsActivity tabs = tabs();
        // The popup is used only after the app reports that it is registered.
        TestApp.await(() -> net.weltedor.vaya.VippieApplication.isRegistered());
        if (type == MyProfileActivity.class) {
            more(tabs, R.id.more_my_profile_click_receiver);
        } else if (type == MainVoicemailActivity.class) {
            more(tabs, R.id.more_voicemail_click_receiver);
        } else if (type == RechargeActivity.class) {
            more(tabs, R.id.more_top_up_click_receiver);
        } else if (type == PlansActivity.class) {
            more(tabs, R.id.more_top_up_click_receiver);
            // Plans has no popup entry of its own. The Top up entry opens the hub, and the hub's
            // plans row opens the wanted screen.
            RechargeActivity hub = open(RechargeActivity.class, TestApp.awaitStarted(tabs));
            return tap(hub, hub.findViewById(R.id.row_plans), type);
        } else {
            return open(type, new Intent(tabs, type));
        }
        // The branches above only tap; the screen is built here from the intent that the tap
        // started.
        return open(type, TestApp.awaitStarted(tabs));
    }

    /** Taps the More tab and then the popup's entry with the given id; the popup stays for the caller. */
    public static View more(DialerTabsActivity tabs, int entryId) {
        // The fifth child of the tab widget is the one tapped. idle lets the popup appear before
        // it is read.
        tabs.getTabWidget().getChildAt(4).performClick();
        TestApp.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entryId).performClick();
        TestApp.idle();
        return popup.getContentView();
    }

    /** Launches the screen of the intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Comparing the component first makes a tap that started the wrong screen fail here,
        // instead of building a screen from an intent meant for another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    /** Taps the view and launches the screen that the tap starts. */
    public static <T extends Activity> T tap(Activity from, View view, Class<T> type) throws InterruptedException {
        view.performClick();
        // awaitStarted waits for the activity that the tap starts from the given screen.
        return open(type, TestApp.awaitStarted(from));
    }



}
