/*
 * Reports the balance carried in SIP registration headers and forces a re-registration to obtain a
 * fresh one. An ON_REGISTRATION refresh scans the given headers, formats the first funds match as
 * amount plus currency and notifies listeners. A REFRESH only unregisters and registers again and
 * notifies nobody directly, while getBalance always returns "0".
 */
package net.weltedor.vaya.features.balance;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

/**
 * Implementation of PortaBilling balance.
 * On Sip registration it reads the balance from the given headers.
 * At the end of call it re-registers, which triggers balance update also
 */
public class PortaBillingBalance implements BalanceSource {

    /**
     * Group 1 takes digits and dots only, group 2 any non-blank currency token; find() lets the
     * match sit anywhere inside a header.
     */
    private static final Pattern FUNDS_PATTERN = Pattern.compile("PortaBilling:\\s+available-funds:([0-9\\.]+)\\s+currency:(\\S+)");
    private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public PortaBillingBalance() {}

    @Override
    public void addListener(BalanceListener listener) {
        if(listener != null)
            listeners.add(listener);
    }

    @Override
    public void removeListener(BalanceListener listener) {
        if(listener != null)
            listeners.remove(listener);
    }

    @Override
    public void refresh(BalanceEvent event, String... params) {
        switch(event) {
            case ON_REGISTRATION:
                // A null result means no header matched; listeners are then skipped, but the null
                // is still logged.
                final String balanceUpdate = parseBalance(params);
                if(balanceUpdate != null) {
                    notifyListeners(balanceUpdate);
                }
                AppLog.info(String.format("PortaBalance check() Balance on registration results: %s", balanceUpdate));
                break;
            case REFRESH:
                AppLog.info("PortaBalance check() On finish Sip call: re-register action for retrieve balance");
                VippieApplication.unregister();
                VippieApplication.register();
                break;
        }
    }

    private void notifyListeners(String balance) {
        for(Iterator iterator=listeners.iterator();iterator.hasNext();)
            ((BalanceListener)iterator.next()).onBalanceUpdate(balance);
    }

    private String parseBalance(String... params) {
        for(String header: params) {
            if(header == null)
                continue;
            Matcher matcher = FUNDS_PATTERN.matcher(header);
            if(matcher.find()) {
                // Digits-and-dots text such as "1.2.3" matches the pattern but fails parsing,
                // which leaves funds at 0 and reports "0.00".
                double funds = 0;
                try {
                    funds = Double.parseDouble(matcher.group(1));
                } catch (Exception ignored) {}
                String currency = matcher.group(2);
                // For "PortaBilling: available-funds:12.5 currency:EUR" this yields "12.50 EUR";
                // the decimal separator follows the default locale.
                return String.format("%s %s", new DecimalFormat("0.00").format(funds), currency);
            }
        }
        return null;
    }

    @Override
    public String getBalance() {
        return "0";
    }
}
