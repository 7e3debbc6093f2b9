/*
 * Tests the phone-number screen reached from the Top up hub: ordering a new number when the
 * account has none, and keeping or removing a number it owns. Each test first sets the account's
 * numbers on FeaturesEndpoints and opens the screen through AppStart. It then waits on adapters
 * and view states, because the screen fills its lists after opening.
 */
package net.weltedor.vaya.features.did;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.features.account.AppStart;
import net.weltedor.vaya.features.recharge.RechargeActivity;
import net.weltedor.vaya.stubs.FeaturesEndpoints;
import net.weltedor.vaya.widget.LinearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DidTest {

    private DidActivity open() throws Exception {
        RechargeActivity hub = AppStart.fromMore(RechargeActivity.class);
        // The screen is reached through the hub's numbers row, as a user would reach it.
        return AppStart.tap(hub, hub.findViewById(R.id.row_numbers), DidActivity.class);
    }

    /** Job 8, no numbers: country, period and area lead to an order that the stand-in refuses (no money). */
    @Test
    public void orderWithoutMoney() throws Exception {
        FeaturesEndpoints.removeNumbers(TestApp.LOGIN);
        final DidActivity did = open();
        final Spinner countries = (Spinner) did.findViewById(R.id.country_spinner);
        final Spinner periods = (Spinner) did.findViewById(R.id.period_spinner);
        final Spinner areas = (Spinner) did.findViewById(R.id.area_spinner);
        // More than one country entry is needed before entry 1 can be picked.
        TestApp.await(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 1);
        assertEquals(View.VISIBLE, did.findViewById(R.id.buy_section).getVisibility());
        countries.setSelection(1);
        // Picking a country fills the period spinner; three entries are awaited before the third
        // is chosen.
        TestApp.await(() -> periods.getAdapter() != null && periods.getAdapter().getCount() == 3);
        periods.setSelection(2);
        // The area list is filled only after a period is chosen.
        TestApp.await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
        areas.setSelection(1);
        // The order button becomes enabled once country, period and area are all set.
        TestApp.await(() -> did.findViewById(R.id.order).isEnabled());

        did.findViewById(R.id.order).performClick();
        TestApp.idle();
        final AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
        order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String noMoney = did.getString(R.string.did_no_money);
        // A new dialog, rather than the confirmation, carrying the no-money text shows that the
        // order was refused.
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != order
                && noMoney.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** Job 8, owned numbers: edit mode offers keep (the number stays) and remove (it goes, the buy form shows). */
    @Test
    public void editKeepsOrRemovesNumber() throws Exception {
        FeaturesEndpoints.removeNumbers(TestApp.LOGIN);
        // One owned number makes the screen show the numbers section instead of the buy form.
        FeaturesEndpoints.addNumber(TestApp.LOGIN, "+4930123456", "2030-01-01");
        final DidActivity did = open();
        final LinearListView numbers = (LinearListView) did.findViewById(R.id.numbers_list);
        TestApp.await(() -> numbers.getAdapter() != null && numbers.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, did.findViewById(R.id.numbers_section).getVisibility());

        // Neutral runs first, so its round must leave the number in place for the positive round
        // to remove it.
        for (int button : new int[] { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE }) {
            // Let the loads of resume and of the last action land before editing.
            Thread.sleep(500);
            TestApp.idle();
            // Still having one number at the start of each round shows that the neutral choice
            // kept it.
            assertEquals(1, numbers.getAdapter().getCount());
            // The edit toggle makes each row show its edit control.
            did.findViewById(R.id.number_edit).performClick();
            // A fresh row view is built so that it shows the edit mode set just before.
            View row = numbers.getAdapter().getView(0, null, numbers);
            assertEquals(View.VISIBLE, row.findViewById(R.id.row_edit).getVisibility());
            row.findViewById(R.id.row_edit).performClick();
            TestApp.idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            Thread.sleep(500);
            TestApp.idle();
        }
        // After the remove, the list empties and the buy form comes back.
        TestApp.await(() -> numbers.getAdapter().getCount() == 0
                && did.findViewById(R.id.buy_section).getVisibility() == View.VISIBLE);
    }
}
