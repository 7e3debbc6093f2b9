/*
 * Lets the user enter a voucher code and redeem it. Typing enables the send container. A tap or
 * the keyboard's send action starts a VoucherCheckTask on a new thread, and that task hands the
 * server's reply to postResult, whose handler runs showResult on the main thread. showResult
 * matches the reply text, shows a toast or a success dialog, and asks the balance source to
 * refresh; dismissing the success dialog closes the screen.
 */
package net.weltedor.vaya.features.voucher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.balance.BalanceEvent;
import net.weltedor.vaya.features.balance.BalanceSource;

import org.apache.commons.lang.StringUtils;

public class VoucherActivity extends TitleBarActivity {

    EditText codeInput;

    LinearLayout sendContainer;

    /**
     * Created together with the activity on the main thread, so VoucherHandler delivers its
     * messages there; postResult relies on this to move worker results onto the UI thread.
     */
    private Handler handler = new VoucherHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voucher);
        initViews();
        setScreenTitle(R.string.voucher_title);
    }

    private void initViews() {
        codeInput = (EditText) findViewById(R.id.voucher_code_et);

        sendContainer = (LinearLayout) findViewById(R.id.voucher_send_container);
        // Starts disabled; VoucherTextWatcher enables it once at least four characters are
        // entered.
        sendContainer.setEnabled(false);

        sendContainer.setOnClickListener(new VoucherSendClickListener(this));
        codeInput.setOnEditorActionListener(new VoucherEditorActionListener(this));
        codeInput.addTextChangedListener(new VoucherTextWatcher(this));
    }

    /**
     * The reply is matched by substring in this order and the first match wins; a null reply, or
     * one matching none of the three texts, shows nothing at all.
     */
    void showResult(String result) {

        if (StringUtils.contains(result, "Wrong Voucher code")) {
            showToast(R.string.voucher_invalid_number);
            refreshAccount();

        } else if (StringUtils.contains(result, "Voucher already used")) {
            showToast(R.string.voucher_already_used);

        } else if (StringUtils.contains(result, "Success")) {
            refreshAccount();

            // The dialog is skipped when the activity is already finishing, as a dialog needs a
            // live window to attach to.
            if (!isFinishing()) {
                showSuccessDialog();
            }
        }
    }

    void sendVoucher(String voucherCode) {
        new Thread(new VoucherCheckTask(this, voucherCode)).start();
    }

    /**
     * Called from the worker thread; message code 0 is the case VoucherHandler passes to
     * showResult, with the reply as its object.
     */
    final void postResult(String result) {
        Message message = handler.obtainMessage(0, result);
        handler.sendMessage(message);
    }

    private void showSuccessDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.voucher_valid);

        dialog.setPositiveButton(R.string.button_ok, new VoucherDialogClickListener(this));

        AlertDialog dlg = dialog.create();
        dlg.show();
    }

    /**
     * Asks the balance source to refresh, if one is available
     */
    public void refreshAccount() {
        BalanceSource provider = VippieApplication.getBalanceSource();
        if (provider != null) {
            provider.refresh(BalanceEvent.REFRESH);
        }
    }

    protected void closeScreen() {

        finish();
    }

    private void showToast(int id) {
        Toast.makeText(getActivityContext(), id, Toast.LENGTH_LONG).show();
    }
}
