/*
 * Feeds a list with one row per phone number of a contact and drops type-1 entries each time the
 * list is queried. getView recycles rows through ContactNumberViewHolder. bindNumberRow picks the
 * share, free or invite layout, then binds rate checks, the international rows and the click
 * listeners. Rates are requested through sendCheckRateMessage and stored by cacheRate for later
 * binds. The per-number listener classes call back into this adapter to transfer, share or return
 * a URI, and they read transferMode and context.
 */
package net.weltedor.vaya.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;
import com.jalvatra.util.Uri;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.balance.BalanceSource;
import net.weltedor.vaya.features.ratecheck.RateChecker;
import net.weltedor.vaya.features.ratecheck.RateInfo;
import net.weltedor.vaya.messages.MessagesActivity;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.messages.SipAddressUtils;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.util.IntentHandler;

class ContactNumbersAdapter extends BaseAdapter
{
    /**
     * Holds a cached RateInfo for each normalized number, filled by cacheRate. A bind shows a
     * price only once its number is in here.
     */
    public HashMap rates;
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Receives start() from number-row taps and stop() from invite taps. It stays null until
     * setListener is called.
     */
    ContactInfoCallback listener;
    /**
     * While this is false, bindCallRate takes the checking path even when a rate is already
     * cached. The first call-rate bind sets it, and resetChecks clears it.
     */
    private boolean checkingCall = false;
    private boolean checkingSms = false;
    // numbers already sent for a rate check; resetChecks clears it
    private final HashSet checkedNumbers = new HashSet();
    /**
     * Copied from the activity at construction. When true, the call, video and international call
     * listeners return a URI to the caller instead of starting a call.
     */
    boolean transferMode = false;
    /**
     * True in phone-number pick mode. getView then hides the international SMS and favourites rows
     * after binding.
     */
    private boolean hideExtras = false;
    private boolean smsVisible = true;
    private LayoutInflater inflater;
    /**
     * This is the caller's list, sorted in place, and it may include type-1 entries that
     * visibleContacts hides.
     */
    private List contacts;
    Context context;
    private RateChecker rateService;
    private ContactInfoActivity contactActivity;
    private BalanceSource billing;



    /**
     * The context must be a ContactInfoActivity, because it is cast to one to read the pick modes
     * and panels. Any other Context throws ClassCastException.
     */
    public ContactNumbersAdapter(Context context, List contacts)
    {
        this.rates = new HashMap();
        this.contacts = contacts;

        // Sorts the caller's own list object rather than a copy.
        this.sortContacts(this.contacts);
        this.inflater = LayoutInflater.from(context);
        this.rateService = VippieApplication.getRateChecker();
        this.context = context;
        this.contactActivity = ((ContactInfoActivity)this.context);
        this.transferMode = this.contactActivity.isPickTransferMode();
        this.hideExtras = this.contactActivity.isPickPhoneNumberMode();
        // Whether the activity reports panel 128; bindActions uses this to show or hide the free
        // SMS button.
        this.smsVisible = this.contactActivity.hasPanel(128);
        this.billing = VippieApplication.getBalanceSource();

    }

    public void setListener(ContactInfoCallback listener)
    {
        this.listener = listener;
    }

    /**
     * Cached rates stay in place. Only the flags and the sent-number set are cleared, so later
     * binds send fresh checks for numbers that have no cached rate.
     */
    public void resetChecks()
    {
        this.checkingCall = false;
        this.checkingSms = false;
        this.checkedNumbers.clear();
    }

    /**
     * Collections.sort is stable, so app-user numbers move to the front and keep their order. For
     * example, [landline A, app user B, landline C] becomes [B, A, C].
     */
    private void sortContacts(List contacts)
    {
        Collections.sort(contacts, new PresenceComparator());
    }

    // Entries of type 1 (SIP URI) are not listed
    public List visibleContacts()
    {
        // Works on a copy so that this.contacts keeps its type-1 entries.
        List contacts = new ArrayList();
        contacts.addAll(this.contacts);

        int index = 0;
        while(index < contacts.size()){
            if (((PhoneNumber) contacts.get(index)).getType() == 1)
            {
                contacts.remove(index);
                // After a removal the next element shifts into the same index, and the decrement
                // makes sure it is checked too. For example, types [1, 1, 3] have both removals at
                // index 0, which leaves [3].
                index--;
            }
            index++;
        }
        return contacts;
    }

    @Override
    public int getCount()
    {
        // Count and getItem both filter again on each call, so positions refer to the filtered
        // list, not to this.contacts.
        return this.visibleContacts().size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.visibleContacts().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is only the position in the filtered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // findViewById runs only for a newly inflated row. bindNumberRow runs on every call
        // because a recycled view may have shown a different number before.
        PhoneNumber row = (PhoneNumber) this.getItem(position);
        ContactNumberViewHolder holder;

        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.contact_info_number_row_new, null);
            convertView.setFocusable(true);
            holder = new ContactNumberViewHolder(this);
            this.bindViewHolder(convertView, holder);
            this.bindNumberRow(holder, row, convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ContactNumberViewHolder)convertView.getTag();
            this.bindNumberRow(holder, row, convertView);
        }



        // This runs after binding because bindInternational makes the international SMS row
        // visible again for international numbers.
        if (this.hideExtras)
        {
            this.hideRowsCommon(holder);

        }

        return convertView;
    }



    /**
     * Must run before the first bindNumberRow on a holder, since binding reads these fields.
     */
    private void bindViewHolder(View view, ContactNumberViewHolder holder)
    {
        holder.type = (TextView) view.findViewById(R.id.contacts_info_numbers_type);
        holder.name = (TextView) view.findViewById(R.id.contacts_info_numbers_number);
        holder.freeCallButton = (ImageButton) view.findViewById(R.id.vippie_freecall);
        holder.freeVideoButton = (ImageButton) view.findViewById(R.id.vippie_freevid);
        holder.freeSmsButton = (ImageButton) view.findViewById(R.id.vippie_freesms);
        holder.photo = (ImageView) view.findViewById(R.id.vippie_contact);
        holder.shareImage = (ImageView) view.findViewById(R.id.vippie_share_image);
        holder.numbersRow = (LinearLayout) view.findViewById(R.id.contact_numbers_row);
        holder.numbersIcon = (ImageView) view.findViewById(R.id.contact_numbers_icon);
        holder.inviteRow = (LinearLayout) view.findViewById(R.id.contact_invite);
        holder.inviteText = (TextView) view.findViewById(R.id.contact_invite_text);
        holder.inviteIcon = (ImageView) view.findViewById(R.id.contact_invites_icon);
        holder.shareRow = (LinearLayout) view.findViewById(R.id.vippie_share_row);
        holder.freeRow = (LinearLayout) view.findViewById(R.id.vippie_free_row);
        holder.callRateSwitcher = (ViewSwitcher) view.findViewById(R.id.call_checkrate_check);
        holder.smsRateSwitcher = (ViewSwitcher) view.findViewById(R.id.sms_checkrate_check);
        holder.callRate = (TextView) view.findViewById(R.id.call_rate);
        holder.smsRate = (TextView) view.findViewById(R.id.sms_rate);
        holder.intCallButton = (ImageButton) view.findViewById(R.id.contact_int_call);
        holder.intCallRow = (LinearLayout) view.findViewById(R.id.contact_int_call_row);
        holder.intSmsButton = (ImageButton) view.findViewById(R.id.contact_int_sms);
        holder.intSmsRow = (LinearLayout) view.findViewById(R.id.contact_int_sms_row);
        holder.favButton = (ImageButton) view.findViewById(R.id.contact_add_to_fav);
        holder.favRow = (LinearLayout) view.findViewById(R.id.contact_add_to_fav_row);
    }

    /**
     * An app-user number in share mode gets only the share row. An app-user number in any other
     * mode gets the free call/video/SMS row, and any other number gets the invite row. The steps
     * after the branch run in all three cases.
     */
    private void bindNumberRow(ContactNumberViewHolder holder, PhoneNumber row, View view)
    {
        SipContactsSync sipService = VippieApplication.getContactsSync();
        String number = SipContactsSync.normalizeNumber(row.getUri().getUsername());

        if (sipService.isVippieNumber(number))
        {
            if (this.contactActivity.isPickShareMode())
            {
                bindShareRow(holder, view, number);
            }
            else
            {
                this.setVisible(false, holder.shareRow);
                this.bindFreeRow(holder, row, view, sipService, number);
            }
        }
        else
        {
            this.bindStandardRow(holder, row, view);
            this.setVisible(false, holder.shareRow);
        }
        // Counts the full list with type-1 entries included, so the numbers row is hidden only
        // when the contact has exactly one entry.
        if (this.contacts.size() - 1 == 0)
        {
            this.setVisible(false, holder.numbersRow);
        }
        else
        {
            this.setVisible(true, holder.numbersRow);
        }
        this.bindContactDetails(holder, row);
        // Runs after the layout branch, so for an international number it shows the international
        // rows again even after showShareRow hid them.
        this.bindInternational(holder, row);
        // New listeners are set on every bind, so they replace those left on a recycled view.
        View.OnClickListener rowListener = new NumberRowClickListener(this);
        holder.numbersRow.setOnClickListener(rowListener);
        holder.numbersIcon.setOnClickListener(rowListener);
        holder.inviteRow.setOnClickListener(new InviteClickListener(this));
    }

    private void bindShareRow(ContactNumberViewHolder holder, View view, String number)
    {
        this.showShareRow(holder);
        holder.shareImage.setOnClickListener(new SharePhoneNumberListener(this, number));
    }

    /**
     * Opens MessagesActivity for the number, with the app number from getVippieNumber as the login
     * and share pick mode applied. It copies the current activity's extras onto the intent and
     * then finishes this activity, so back does not return to it.
     */
    public void shareNumber(String number)
    {
        Intent intent = new Intent(contactActivity, MessagesActivity.class);
        String sipNumber = VippieApplication.getContactsSync().getVippieNumber(number);
        MessagesActivity.putAddressExtra(intent, number);
        MessagesActivity.putLoginExtra(intent, sipNumber);
        ContactsPickMode mode = ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE;
        ContactsActivity.applyMode(mode, intent);
        IntentHandler.copyExtras(this.contactActivity.getIntent(), intent);
        this.contactActivity.startActivity(intent);
        this.contactActivity.finish();
    }

    /**
     * Video is disabled for numbers that isBbUser reports and enabled for all others. Both
     * branches are needed because a recycled view keeps its last enabled state.
     */
    private void bindFreeRow(ContactNumberViewHolder holder, PhoneNumber row, View view, SipContactsSync sipService, String number)
    {
        holder.type.setText(this.phoneTypeLabel(row.getType()));
        if (sipService.isBbUser(number))
        {
            holder.freeVideoButton.setEnabled(false);
        }
        else
        {
            holder.freeVideoButton.setEnabled(true);
        }
        this.bindActions(holder, row);
        this.logPresence(true, holder, row);
        this.setFreeRowsVisible(holder, true);
        view.setVisibility(View.VISIBLE);
    }



    /**
     * Passes false to logPresence, so non-app numbers get no presence lookup. It hides the free
     * row and photo and shows the invite row.
     */
    private void bindStandardRow(ContactNumberViewHolder holder, PhoneNumber row, View view)
    {
        holder.type.setText(this.phoneTypeLabel(row.getType()));
        this.logPresence(false, holder, row);
        this.setFreeRowsVisible(holder, false);
        view.setVisibility(View.VISIBLE);
    }



    /**
     * The label shows the raw username, while rate lookups use the normalized number.
     */
    public void bindContactDetails(ContactNumberViewHolder holder, PhoneNumber row)
    {
        this.bindCallButtons(holder, row);
        this.bindSmsButtons(holder, row);
        this.bindRates(holder, row);
        holder.name.setText(row.getUri().getUsername());
    }

    private void bindInternational(ContactNumberViewHolder holder, PhoneNumber row)
    {
        if (!row.isInternational())
        {
            this.setCallRowsVisible(holder, false);
        }
        else
        {
            this.setCallRowsVisible(holder, true);
        }
    }

    private void bindRates(ContactNumberViewHolder holder, PhoneNumber row)
    {
        String number = SipContactsSync.normalizeNumber(row.getUri().getUsername());
        bindCallRate(holder, number);
        bindSmsRate(holder, number);
    }

    /**
     * The rate is shown only when checkingCall is set and the number has a cached rate; in every
     * other case switcher child 1 is shown and a check is requested. For example, on the first
     * bind of 4812 with a rate already cached, checkingCall is false, so the check path runs and
     * sets it, and the next bind shows "$" plus the rate.
     */
    private void bindCallRate(ContactNumberViewHolder holder, String number)
    {
        if (!this.checkingCall || !this.rates.containsKey(number))
        {
            holder.callRateSwitcher.setDisplayedChild(0);
            holder.callRateSwitcher.setVisibility(View.VISIBLE);
            holder.callRate.setVisibility(View.GONE);
            holder.callRateSwitcher.setDisplayedChild(1);
            this.checkingCall = true;
            // The check key is "int" plus the number. cacheRate strips that prefix, so the reply
            // is stored under the plain number this method looks up.
            this.sendCheckRateMessage("int" + number);
        }
        else
        {
            holder.callRateSwitcher.setDisplayedChild(0);
            holder.callRateSwitcher.setVisibility(View.GONE);
            holder.callRateSwitcher.invalidate();
            holder.callRate.setText("$" + ((RateInfo) this.rates.get(number)).rate);
            holder.callRate.setVisibility(View.VISIBLE);
            holder.callRate.invalidate();
        }
    }

    /**
     * Mirrors bindCallRate with its own flag and shows smsRate from the same cached RateInfo.
     */
    private void bindSmsRate(ContactNumberViewHolder holder, String number)
    {
        // The same "int" check as bindCallRate; sendCheckRateMessage sends it once per number.
        if (!this.checkingSms || !this.rates.containsKey(number))
        {
            holder.smsRateSwitcher.setDisplayedChild(0);
            holder.smsRateSwitcher.setVisibility(View.VISIBLE);
            holder.smsRate.setVisibility(View.GONE);
            holder.smsRateSwitcher.invalidate();
            holder.smsRateSwitcher.setDisplayedChild(1);
            this.checkingSms = true;
            this.sendCheckRateMessage("int" + number);
        }
        else
        {
            holder.smsRateSwitcher.setDisplayedChild(0);
            holder.smsRateSwitcher.setVisibility(View.GONE);
            holder.smsRateSwitcher.invalidate();
            holder.smsRate.setText("$" + ((RateInfo) this.rates.get(number)).smsRate);
            holder.smsRate.setVisibility(View.VISIBLE);
            holder.smsRate.invalidate();
        }
    }

    /**
     * Null or empty numbers are ignored, and each number is sent once until resetChecks. A failed
     * check is only logged, and the debug line is written either way.
     */
    protected final void sendCheckRateMessage(String number)
    {
        // Set.add returns false for a number that was already sent, which is what makes each check
        // one-shot until resetChecks.
        if (number != null && number.length() != 0 && this.checkedNumbers.add(number))
        {
            try
            {
                AppSettings settings = VippieApplication.getSettings();
                // Credentials are read from the current settings on every send.
                this.rateService.checkRate(settings.getLogin(), settings.getPassword(), number);
            }
            catch (Exception exception)
            {
                AppLog.error(exception);
            }

            AppLog.debug("Checkrae message sent");
        }
    }

    /**
     * Always toggles the international call and SMS rows together.
     */
    private void setCallRowsVisible(ContactNumberViewHolder holder, boolean visible)
    {
        if (visible)
        {
            this.setVisible(true, holder.intCallRow);
            this.setVisible(true, holder.intSmsRow);
        }
        else
        {
            this.setVisible(false, holder.intCallRow);
            this.setVisible(false, holder.intSmsRow);
        }
    }

    /**
     * Returns the URI to the activity that started this one, under the "uri" extra that
     * ContactInputPanel.applyPickedUri reads.
     */
    void returnUri(Uri uri)
    {
        AppLog.info(String.format("Returning uri: %s", uri));
        Intent intent = new Intent();
        intent.putExtra("uri", uri);
        this.contactActivity.setResult(Activity.RESULT_OK, intent);
        this.contactActivity.finish();
    }

    /**
     * Resolves the URI through the application and prepares it as a call URI. It then returns it
     * to the caller through returnUri, which also finishes the activity, so no call is started.
     */
    protected void transferToVoip(SipUri uri)
    {
        SipUri vipUri = VippieApplication.resolveUri(uri);
        SipUri transferUri = VippieApplication.prepareCallUri(vipUri);
        AppLog.debug("ContactInfoActivity: transfer to voip: " + transferUri.toString());
        this.returnUri(transferUri);
    }

    /**
     * The free row with the photo and the invite row exclude each other, so showing one hides the
     * other.
     */
    private void setFreeRowsVisible(ContactNumberViewHolder holder, boolean visible)
    {
        if (visible)
        {
            this.setVisible(true, holder.freeRow);
            this.setVisible(true, holder.photo);
            this.setVisible(false, holder.inviteRow);
        }
        else
        {
            this.setVisible(false, holder.freeRow);
            this.setVisible(false, holder.photo);
            this.setVisible(true, holder.inviteRow);
        }
    }

    /**
     * Hides only the international SMS and favourites rows.
     */
    protected void hideRowsCommon(ContactNumberViewHolder holder)
    {
        this.setVisible(false, holder.intSmsRow);
        this.setVisible(false, holder.favRow);
    }

    /**
     * Share mode hides the common extras, the free row, the photo and the international rows.
     * Through setFreeRowsVisible(false) it also shows the invite row.
     */
    public void showShareRow(ContactNumberViewHolder holder)
    {
        this.setVisible(true, holder.shareRow);
        this.setVisible(true, holder.shareImage);
        this.hideRowsCommon(holder);
        this.setFreeRowsVisible(holder, false);
        this.setCallRowsVisible(holder, false);
    }

    /**
     * Null views are skipped. Hidden views are set to GONE, so they give up their space in the
     * layout.
     */
    private void setVisible(boolean shouldBeVisible, View view)
    {
        if (view != null)
        {
            if (shouldBeVisible)
            {
                view.setVisibility(View.VISIBLE);
            }
            else
            {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindActions(ContactNumberViewHolder holder, PhoneNumber row)
    {
        // Hidden when the activity lacks panel 128. The listeners are still attached in either
        // case.
        holder.freeSmsButton.setVisibility(this.smsVisible ? View.VISIBLE : View.GONE);
        View.OnClickListener freeCallListener = this.createCallListener(row);
        holder.freeCallButton.setOnClickListener(freeCallListener);
        holder.freeVideoButton.setOnClickListener(new VideoCallListener(this, row));
        View.OnClickListener sms_listener = this.createSmsListener(row);
        holder.freeSmsButton.setOnClickListener(sms_listener);
    }

    private View.OnClickListener createSmsListener(PhoneNumber row)
    {
        return new SmsListener(this, row);
    }

    private View.OnClickListener createCallListener(PhoneNumber row)
    {
        return new CallListener(this, row);
    }

    /**
     * The listener is set on both the button and the whole row, so a tap anywhere on the row
     * places the international call.
     */
    private void bindCallButtons(ContactNumberViewHolder holder, PhoneNumber row)
    {
        View.OnClickListener gsm_listener = this.createGsmListener(row);
        holder.intCallButton.setOnClickListener(gsm_listener);
        holder.intCallRow.setOnClickListener(gsm_listener);
    }

    /**
     * The international SMS row opens messaging through FreeCallListener, which adds the "int"
     * prefix.
     */
    private void bindSmsButtons(ContactNumberViewHolder holder, PhoneNumber row)
    {
        View.OnClickListener gsm_sms_listener = this.createGsmSmsListener(row);
        holder.intSmsButton.setOnClickListener(gsm_sms_listener);
        holder.intSmsRow.setOnClickListener(gsm_sms_listener);
    }

    private View.OnClickListener createGsmSmsListener(PhoneNumber row)
    {
        return new FreeCallListener(this, row);
    }

    private View.OnClickListener createGsmListener(PhoneNumber row)
    {
        return new GsmCallListener(this, row);
    }

    /**
     * Maps a PhoneNumber type code to a string resource. Unknown codes get the "other" label.
     * Code 1 is the same type that visibleContacts filters out.
     */
    private int phoneTypeLabel(int type)
    {
        int label;

        switch(type)
        {
            case 1:
                label = R.string.phone_type_sip_uri;
                break;
            case 2:
                label = R.string.phone_type_home;
                break;
            case 3:
                label = R.string.phone_type_mobile;
                break;
            case 4:
                label = R.string.phone_type_work;
                break;
            case 5:
                label = R.string.phone_type_xmpp;

                break;
            default:
                label = R.string.phone_type_other;
                break;
        }

        return label;
    }

    /**
     * Does something only when check is true, which is the free-row case. It builds a SipUri from
     * the app number and its domain, refreshes that presence status and logs it. A null username
     * skips all of this.
     */
    private void logPresence(boolean check, ContactNumberViewHolder holder, PhoneNumber row)
    {
        if (check)
        {
            PresenceService serv = VippieApplication.getPresenceService();
            SipContactsSync sipService = VippieApplication.getContactsSync();
            String number = row.getUri().getUsername();

            if (number != null)
            {
                String sipUri = sipService.getVippieNumber(SipContactsSync.normalizeNumber(number));
                SipUri sUri = SipUri.create(sipUri, SipAddressUtils.getDomain(sipUri), "", "");
                if (sUri != null)
                {
                    PresenceStatus status = serv.getStatus(sUri);
                    status.refresh();
                    AppLog.debug("ContactInfoActivity: sipuri: " + sUri.toString() + "presence status: " + status.getState());
                }
            }
        }
    }

    // Rates are keyed by the number without its "int" prefix
    public void cacheRate(RateInfo info)
    {
        // Only the first "int" is removed, so prefix "int4812" is stored under "4812", the key
        // that bindCallRate and bindSmsRate look up. A null info is ignored, and a repeat for the
        // same number replaces the earlier rate.
        if (info != null)
        {
            String num = info.prefix.replaceFirst("int", "");
            this.rates.put(num, info);
        }
    }
}
