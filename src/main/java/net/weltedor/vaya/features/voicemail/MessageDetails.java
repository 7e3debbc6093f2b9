/*
 * Detail screen for one voicemail, built from the intent extras "from", "date", "duration" and
 * "msgid". The sender is shown by contact name when the number mapped from "from" matches a
 * contact with a non-empty name; otherwise the raw extra is shown. Buttons call the number, play
 * the message by its id, or add the number, through listeners that receive this activity.
 * openContact opens the contact editor for a SIP uri.
 */
package net.weltedor.vaya.features.voicemail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactInfoActivity;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.util.StringUtils;

public class MessageDetails extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.voicemail_details);
        super.onCreate(savedInstanceState);
        TextView from = (TextView) findViewById(R.id.voicemail_details_from);
        TextView date = (TextView) findViewById(R.id.voicemail_details_date);
        TextView duration = (TextView) findViewById(R.id.voicemail_details_duration);
        SipContactsSync contactsProvider = VippieApplication.getContactsSync();
        String number = contactsProvider.getPhoneNumberForVippie(getIntent().getStringExtra("from"));
        Contact contact = VippieApplication.getContactsRepository().getContactByNumber(number, true);
        String name = contact != null ? contact.getDisplayName() : null;
        if (!StringUtils.isEmpty(name)) {
            from.setText("From: " + name);
        } else {
            from.setText("From: " + getIntent().getStringExtra("from"));
        }

        date.setText("Date: " + getIntent().getStringExtra("date"));
        // A missing duration extra is shown as 00:00.
        duration.setText("Duration: " + formatDuration(getIntent().getIntExtra("duration", 0)));
        // Final so the listen listener can be given the id of the message shown here.
        final String messageIdentificator = getIntent().getStringExtra("msgid");

        Button listen_button = (Button) findViewById(R.id.listen_message_button);

        Button call_button = (Button) findViewById(R.id.call_number_button);

        Button add_button = (Button) findViewById(R.id.add_number_button);



        call_button.setOnClickListener(new CallNumberClickListener(this, this));
        listen_button.setOnClickListener(new ListenClickListener(this, messageIdentificator));
        add_button.setOnClickListener(new AddNumberClickListener(this));
    }

    /**
     * Formats seconds as minutes and seconds with at least two minute digits: 7 gives 00:07, 45
     * gives 00:45, 125 gives 02:05 and 725 gives 12:05. Minutes are not capped, so 6000 gives
     * 100:00.
     */
    private String formatDuration(int seconds) {
        String textToReturn = "";
        if (seconds < 10) {
            textToReturn = "00:0" + seconds;
        } else if (seconds < 60) {
            textToReturn = "00:" + seconds;
        } else if (seconds < 600) {
            textToReturn = "0" + seconds / 60 + ":";
            if (seconds % 60 < 10) {
                textToReturn += "0" + seconds % 60;
            } else {
                textToReturn += seconds % 60;
            }
        } else {
            textToReturn = seconds / 60 + ":";
            if (seconds % 60 < 10) {
                textToReturn += "0" + seconds % 60;
            } else {
                textToReturn += seconds % 60;
            }
        }
        return textToReturn;
    }

    public void openContact(String number) {
        // The edit intent is built on the application context and carries the uri in
        // EXTRA_CONTACT_SIP_URI.
        Intent i = new Intent(VippieApplication.getInstance(), ContactInfoActivity.class);
        i.setAction(Intent.ACTION_EDIT);
        i.putExtra("EXTRA_CONTACT_SIP_URI", number);
        startActivity(i);
    }
}
