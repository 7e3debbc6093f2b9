/*
 * Checks the voucher screen reached from the recharge hub. The send control stays disabled for a
 * three-digit code and is enabled for eight digits, and sending makes the shop's refusal toast
 * appear while the screen stays open.
 */
package net.weltedor.vaya.features.voucher;

import static org.junit.Assert.*;

import android.widget.EditText;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.features.account.AppStart;
import net.weltedor.vaya.features.recharge.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    /** Job 6: a short code cannot be sent; a sent code is refused by the shop and its toast shows. */
    @Test
    public void shortCodeRefusedAndEveryCodeWrong() throws Exception {
        RechargeActivity hub = AppStart.fromMore(RechargeActivity.class);
        VoucherActivity voucher = AppStart.tap(hub, hub.findViewById(R.id.row_voucher), VoucherActivity.class);

        EditText code = (EditText) voucher.findViewById(R.id.voucher_code_et);
        code.setText("123");
        assertFalse(voucher.findViewById(R.id.voucher_send_container).isEnabled());
        code.setText("12345678");
        assertTrue(voucher.findViewById(R.id.voucher_send_container).isEnabled());
        voucher.findViewById(R.id.voucher_send_container).performClick();
        final String wrong = voucher.getString(R.string.voucher_invalid_number);
        // Waits for the refusal text itself, not just any toast; the count of one after idling
        // then shows that no second toast followed.
        TestApp.await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(voucher.isFinishing());
        TestApp.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
