/*
 * Covers the recharge hub and the screens it reaches. The hub test picks a country, waits for the
 * rate lists, and then taps each account row and matches the started activity against a parallel
 * array of classes. The in-app test waits for four amounts, taps one and checks that nothing comes
 * back as bought. The web test runs with PostRecordingWebView so that the posted form can be read
 * back, then checks the exit link, the form encoding of the password and the pop-up's progress
 * bar.
 */
package net.weltedor.vaya.features.recharge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.account.AppStart;
import net.weltedor.vaya.features.did.DidActivity;
import net.weltedor.vaya.features.plans.PlansActivity;
import net.weltedor.vaya.features.transfer.TransferActivity;
import net.weltedor.vaya.features.voucher.VoucherActivity;
import net.weltedor.vaya.widget.LinearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private RechargeActivity openHub() throws Exception {
        return AppStart.fromMore(RechargeActivity.class);
    }

    /** Job 3: the hub shows rates of the chosen country and its rows open the account screens. */
    @Test
    public void hubShowsRatesAndOpensRows() throws Exception {
        final RechargeActivity hub = openHub();
        Spinner countries = (Spinner) hub.findViewById(R.id.rates_country_spiner);
        // The first (layout) selection is skipped; the user's choice loads its rates.
        countries.setSelection(1);
        TestApp.idle();
        final LinearListView callRates = (LinearListView) hub.findViewById(R.id.rates_cr);
        // Call rates load asynchronously, and the SMS count is read straight after, so it must be
        // filled by the same update.
        TestApp.await(() -> callRates.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rates_call_rates).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rates_sms_rates).getVisibility());
        assertEquals(1, ((LinearListView) hub.findViewById(R.id.rates_sr)).getAdapter().getCount());

        // rows and screens are parallel arrays, so a row added to one needs its screen class at
        // the same index in the other.
        int[] rows = { R.id.row_plans, R.id.row_voucher, R.id.row_credit_transfer, R.id.row_numbers, R.id.row_web_payments };
        Class<?>[] screens = { PlansActivity.class, VoucherActivity.class, TransferActivity.class, DidActivity.class,
                GoogleRechargeActivity.class };
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // awaitStarted takes the next started intent, so each tap is matched against its own
            // row.
            assertEquals(screens[i].getName(), TestApp.awaitStarted(hub).getComponent().getClassName());
        }
    }

    /** Job 4: the amounts come from the SOAP stand-in once; a tap buys nothing and finalizes nothing. */
    @Test
    public void inAppRechargeBuysNothing() throws Exception {
        RechargeActivity hub = openHub();
        hub.findViewById(R.id.row_web_payments).performClick();
        GoogleRechargeActivity recharge = AppStart.open(GoogleRechargeActivity.class, TestApp.awaitStarted(hub));
        final LinearListView amounts = (LinearListView) recharge.findViewById(R.id.recharge_list);
        TestApp.await(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 4);
        RechargeAmount first = (RechargeAmount) amounts.getAdapter().getItem(0);
        // Every amount key is the package name followed by .recharge., and the key itself is the
        // failure message.
        assertTrue(first.getKey(), first.getKey().startsWith(recharge.getPackageName() + ".recharge."));

        // getView builds a fresh row and clicks it, so the click handler must sit on the row view
        // itself.
        amounts.getAdapter().getView(0, null, amounts).performClick();
        // The pause gives the background purchase query time to answer before the main looper is
        // drained.
        Thread.sleep(1500);
        TestApp.idle();
        // The store answers unpaid: no buy screen opens and no result comes back.
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        // Drains every start made for a result, and none of them may use request code 1001.
        while ((started = shadowOf(recharge).getNextStartedActivityForResult()) != null) {
            assertTrue(started.requestCode != 1001);
        }
        assertFalse(recharge.isFinishing());
    }

    /** Job 5: the shop page gets the account's login and password; #exit closes the screen; the pop-up shows progress. */
    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void webTopUpPostsAccountAndExits() throws Exception {
        // Nothing in the app starts it: the launching intent names only the screen.
        TopUpActivity topUp = AppStart.fromMore(TopUpActivity.class);
        WebView web = (WebView) topUp.findViewById(R.id.web_view_screen);
        ShadowWebView shadow = shadowOf(web);
        // The post already happened while the screen was being created, since it is read straight
        // after opening.
        assertEquals("https://portal.shop.example/onlineshop/RechargeMobile.aspx?config=CommonClientConfig&referrer=androidDialer",
                PostRecordingWebView.postedUrl);
        // The body is a form with the login and the password as the two fields.
        assertEquals("login=" + TestApp.LOGIN + "&password=" + TestApp.PASSWORD, new String(PostRecordingWebView.postedData));
        // A URL ending in #exit, handled by the page client, closes the screen.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.shop.example/onlineshop/done#exit");
        TestApp.idle();
        assertTrue(topUp.isFinishing());

        // a password with form characters reaches the shop as it is
        VippieApplication.getSettings().getEntry("settings_key_password").setValue("a&b+c=d%e");
        VippieApplication.getSettings().save();
        // Opening again posts again with the saved password and replaces the recorded values.
        AppStart.open(TopUpActivity.class, new Intent(topUp, TopUpActivity.class));
        // Form encoding turns the password's &, +, = and % into %26, %2B, %3D and %25.
        assertEquals("login=" + TestApp.LOGIN + "&password=a%26b%2Bc%3Dd%25e", new String(PostRecordingWebView.postedData));

        // the pop-up's bar follows the page's progress
        TopUpPopUp popUp = AppStart.open(TopUpPopUp.class, new Intent(topUp, TopUpPopUp.class));
        web = (WebView) popUp.findViewById(R.id.web_view_screen);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // The progress value reaches the bar unchanged.
        assertEquals(40, popUp.progressBar.getProgress());
    }
}
