/*
 * Walks the plans feature from the recharge hub, and also checks the plans list adapter on its
 * own. The first test waits for three plans and checks that the terms row starts SimpleWebView. It
 * then checks that tapping the second row passes key_id 2 to the info screen, confirms a purchase
 * and waits for the not-enough-money dialog. The second test builds three PlanItems with only the
 * middle one active and gives them straight to PlansAdapter.
 */
package net.weltedor.vaya.features.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.dialer.SimpleWebView;
import net.weltedor.vaya.features.account.AppStart;
import net.weltedor.vaya.features.recharge.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /** Job 7: the list, a plan's info and terms, and a purchase that the stand-in refuses with 442. */
    @Test
    public void listInfoTermsAndBuyWithoutMoney() throws Exception {
        RechargeActivity hub = AppStart.fromMore(RechargeActivity.class);
        final PlansActivity plans = AppStart.tap(hub, hub.findViewById(R.id.row_plans), PlansActivity.class);
        // The list fills asynchronously, and three rows must exist before position 1 can be
        // clicked.
        TestApp.await(() -> plans.getListAdapter() != null && plans.getListAdapter().getCount() == 3);

        plans.findViewById(R.id.plan_terms_row).performClick();
        assertEquals(SimpleWebView.class.getName(), TestApp.awaitStarted(plans).getComponent().getClassName());

        // Position 1 is the second row, and its intent carries key_id 2, so the extra is the
        // plan's id and not the zero-based position.
        plans.getListView().performItemClick(null, 1, 1);
        Intent open = TestApp.awaitStarted(plans);
        assertEquals(2, open.getIntExtra("key_id", 0));
        // The info screen is opened with the captured intent so that it reads the same key_id.
        final PlanInfoActivity info = AppStart.open(PlanInfoActivity.class, open);
        TestApp.await(() -> info.getListAdapter() != null && info.getListAdapter().getCount() == 3);
        assertEquals("9$", ((android.widget.TextView) info.findViewById(R.id.plan_info_row_value)).getText().toString());

        info.findViewById(R.id.plan_info_row_buy_click_receiver).performClick();
        // Lets the click show its confirmation before the latest dialog is taken.
        TestApp.idle();
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String noMoney = info.getString(R.string.plan_info_not_enough_money);
        // The identity check skips the confirmation itself, so the wait ends only when a newer
        // dialog shows the not-enough-money message.
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && noMoney.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // After a refused purchase the buy label must not read as active.
        assertTrue(!info.getString(R.string.plan_info_plan_active)
                .equals(((android.widget.TextView) info.findViewById(R.id.plan_info_buynow_text)).getText().toString()));
    }

    /** The active plan is labelled as active in the list, also in a row that is reused. */
    @Test
    public void activePlanLabel() throws Exception {
        PlansActivity plans = AppStart.fromMore(PlansActivity.class);
        java.util.List items = new java.util.ArrayList();
        for (int i = 0; i < 3; i++) {
            PlanItem item = new PlanItem();
            item.setDescription("Plan " + i);
            item.setName("minutes " + i);
            item.setActive(i == 1);
            items.add(item);
        }
        PlansAdapter adapter = new PlansAdapter(items, plans);
        // A null convertView makes the adapter inflate a new row tagged with its PlansViewHolder,
        // and an inactive plan shows its name in the description view.
        android.view.View row = adapter.getView(0, null, plans.getListView());
        assertEquals("minutes 0", ((PlansViewHolder) row.getTag()).descriptionView.getText().toString());
        // Handing the first row back makes the adapter reuse it, so the active label has to
        // overwrite the name left over from position 0.
        row = adapter.getView(1, row, plans.getListView());
        assertEquals(plans.getString(R.string.plan_info_plan_active),
                ((PlansViewHolder) row.getTag()).descriptionView.getText().toString());
    }
}
