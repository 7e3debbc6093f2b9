/*
 * Voicemail main screen, and holder of the app-wide voicemail message list. It shows an on/off
 * toggle, a notification email field and message counts, and it opens VoicemailList for new or old
 * messages. Settings move between the widgets and VoicemailSettings objects:
 * currentSettingsFromView reads the widgets and applySettings writes them back. A single
 * settingsTask loads the settings on create, or saves them on back when they differ from
 * currentSettings. Static methods let other classes merge parsed SIP messages into the shared
 * list, change message statuses and remove messages.
 */
package net.weltedor.vaya.features.voicemail;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.util.AppLog;

import java.util.ArrayList;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.ContactsNotifier;

public class MainVoicemailActivity extends TitleBarActivity {

    /**
     * Shared raw list of VoicemailMessage objects, read and changed through the static methods
     * here and by VoicemailList. The counters treat status 0 as unheard, 1 as heard and 2 as old.
     */
    public static ArrayList messages = new ArrayList();

    /**
     * Message code 0 redraws the counts; see MainVoicemailHandler.
     */
    Handler handler = new MainVoicemailHandler(this);

    private SipRegistrationListener sipListener = new VoicemailSipListener(this);
    private ToggleButton voicemailToggle;

    /**
     * Settings to compare against, set through setCurrentSettings; onBackPressed saves only when
     * the view differs from them.
     */
    private VoicemailSettings currentSettings;


    private EditText sendMailField;
    /**
     * Allows at most one load or save task at a time: loadSettings and saveSettings do nothing
     * while this is non-null.
     */
    SettingsTask settingsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voicemail_main_activity);
        voicemailToggle = (ToggleButton) findViewById(R.id.voicemail_toggle_btn);
        voicemailToggle.setOnCheckedChangeListener(new CheckedChangeListener(this));
        voicemailToggle.setChecked(false);

        LinearLayout rowNewUnheard = (LinearLayout) findViewById(R.id.voicemail_new_unheard_row);
        rowNewUnheard.setOnClickListener(new NewUnheardClickListener(this));

        LinearLayout rowOld = (LinearLayout) findViewById(R.id.voicemail_old);
        rowOld.setOnClickListener(new OldMessagesClickListener(this));

        sendMailField = (EditText) findViewById(R.id.voicemail_send_mail);
        AccountCredentials creds = VippieApplication.getAccountCredentials();
        String cmail = creds.getVoicemailEmail();
        // The field is filled only when the stored email is non-empty.
        if (!cmail.equals("")) {
            sendMailField.setText(VippieApplication.getAccountCredentials().getVoicemailEmail());
        } else if (!creds.isVoicemailEnabled()) {

        }
        LinearLayout record = (LinearLayout)findViewById(R.id.voicemail_record_greeting);
        record.setOnClickListener(new RecordGreetingClickListener(this));

        // Applies the initial view state, an unchecked toggle and the stored email, so the panel
        // starts hidden. It then starts loading the settings.
        applySettings(currentSettingsFromView());
        loadSettings();

        setScreenTitle(R.string.more_voicemail);
    }

    @Override
    public void onBackPressed() {
        VoicemailSettings vs = currentSettingsFromView();
        // A back press with changed settings starts a save instead of leaving the screen. While
        // currentSettings is unset, back always leaves.
        if (hasSettingsChanged(vs)) {
            saveSettings(vs);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a running load or save, with interruption, before the screen is destroyed.
        cancelSettingsTask();
        super.onDestroy();
    }

    final VoicemailSettings currentSettingsFromView() {
        VoicemailSettings vs = new VoicemailSettings();
        vs.email = sendMailField.getText().toString();
        // "0" means voicemail is on, "-1" means it is off
        vs.status = voicemailToggle.isChecked() ? "0" : "-1";
        return vs;
    }

    protected void setCurrentSettings(VoicemailSettings vs) {
        this.currentSettings = vs;
    }

    /**
     * Also stores the email in the account credentials, so each toggle change keeps the field's
     * current text.
     */
    protected void applySettings(VoicemailSettings vs) {
        String cmail = vs.email;
        setSendMailText(cmail);
        VippieApplication.getAccountCredentials().setVoicemailEmail(cmail);
        updateToggle(vs);
        updatePanel(vs);
    }

    /**
     * Disables the toggle when there are no settings or no status. Any status other than "-1"
     * counts as on, and the toggle is changed only when it differs.
     */
    private void updateToggle(VoicemailSettings vs) {
        if (vs != null && vs.status != null) {
            voicemailToggle.setEnabled(true);
            boolean isChecked = !vs.status.equals("-1");
            if (voicemailToggle.isChecked() != isChecked)
                voicemailToggle.setChecked(isChecked);
        } else { // vs==null
            voicemailToggle.setEnabled(false);
        }
    }

    /**
     * Hides the main panel for status "-1" and shows it for any other status; with no status the
     * panel is left as it is.
     */
    protected void updatePanel(VoicemailSettings vs) {
        if (vs != null && vs.status != null) {
            voicemailToggle.setEnabled(true);
            View v = findViewById(R.id.voicemail_main_panel);
            if (v != null)
                v.setVisibility("-1".equals(vs.status) ? View.GONE : View.VISIBLE);
        }
    }

    protected void setSendMailText(String cmail) {
        if (sendMailField != null)
            sendMailField.setText(cmail);
    }

    private boolean hasSettingsChanged(VoicemailSettings vs) {
        // False when either side is null, so nothing is saved until currentSettings has been set.
        return vs != null && currentSettings != null && !vs.equals(currentSettings);
    }

    private void cancelSettingsTask() {
        if (settingsTask != null) {
            settingsTask.cancel(true);
            settingsTask = null;
        }
    }

    private void saveSendMail(String cmail) {
        VippieApplication.getAccountCredentials().setVoicemailEmail(cmail);
    }

    @Override
    protected void onResume() {
        // On each resume the screen clears contact notifications, registers sipListener while it
        // is in the foreground, and redraws the counts from the shared list.
        ContactsNotifier.clearNotifications(getApplicationContext());
        VippieApplication.getSipManager().addListener(sipListener);
        refreshCounts();
        super.onResume();
    }

    @Override
    protected void onPause() {
        {
            // The email field is stored in the credentials on every pause, whether or not the
            // settings are sent to the server.
            VoicemailSettings vs = currentSettingsFromView();
            saveSendMail(vs.email);
        }
        VippieApplication.getSipManager().removeListener(sipListener);
        super.onPause();
    }

    final void refreshCounts() {
        // Shows unheard and heard counts as "unheard/heard": 2 unheard and 3 heard messages give
        // "2/3". The old count goes to its own view, and a view that is not found is skipped.
        TextView messageCounts = (TextView) findViewById(R.id.voicemail_text_new_unheard_count);
        if (messageCounts != null) {
            int unheardCount = countUnheard();
            int heardcount = countHeard();
            messageCounts.setText(String.valueOf(unheardCount) + "/" + String.valueOf(heardcount));
        }

        messageCounts = (TextView) findViewById(R.id.voicemail_text_old_count);
        if (messageCounts != null) {
            int oldCount = countOld();
            messageCounts.setText(String.valueOf(oldCount));
        }
    }

    private int countHeard() {
        int heardcount = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (((VoicemailMessage) messages.get(i)).status == 1) {
                heardcount++;
            }
        }
        return heardcount;
    }

    private int countOld() {
        int oldcount = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (((VoicemailMessage) messages.get(i)).status == 2) {
                oldcount++;
            }
        }
        return oldcount;
    }

    private int countUnheard() {
        int unheardCount = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (((VoicemailMessage) messages.get(i)).status == 0) {
                unheardCount++;
            }
        }
        return unheardCount;
    }

    /**
     * Changes only the first message with this id; an unknown id changes nothing.
     */
    public static void setMessageStatus(String messageId, int status) {
        for (int i = 0; i < messages.size(); i++) {
            if (((VoicemailMessage) messages.get(i)).messageId.equals(messageId)) {
                ((VoicemailMessage) messages.get(i)).status = status;
                break;
            }
        }
    }

    /**
     * Removes only the first message with this id; an unknown id leaves the list unchanged.
     */
    public static void removeMessage(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (((VoicemailMessage) messages.get(i)).messageId.equals(messageId)) {
                messages.remove(i);
                break;
            }
        }
    }

    public static void clearMessages() {
        MainVoicemailActivity.messages.clear();
    }

    /**
     * Merges voicemail XML carried in a SIP message into the shared list. Text without a closing
     * voicemail_message tag is ignored, and a failed parse leaves the list unchanged.
     */
    public static void parseMessages(String message) {
        if (message.contains("</voicemail_message>")) {
            int startxml = message.indexOf("<voicemail_messages>");
            String xml = "";
            // Text before the opening tag is cut off. When the tag is absent, the parser receives
            // an empty string.
            if (startxml >= 0) {
                xml = message.substring(startxml);
                AppLog.info("SipMessagesManager: " + message);
            }
            VoicemailParser parser = new VoicemailParser();
            if (parser.parse(xml)) {
                ArrayList temp_messages = parser.getMessages();
                // update the status of known messages, then add the remaining new ones
                for (int j = 0; j < messages.size(); j++) {
                    for (int i = 0; i < temp_messages.size(); i++) {
                        if (((VoicemailMessage) temp_messages.get(i)).messageId.equals(((VoicemailMessage) messages.get(j)).messageId)) {
                            ((VoicemailMessage) messages.get(j)).status = ((VoicemailMessage) temp_messages.get(i)).status;
                            // Removing the matched entry stops it from being appended later as
                            // new. For example, if the list holds id 7 with status 0 and the XML
                            // has 7 with status 1 plus 8, then 7 becomes 1 and only 8 is appended.
                            temp_messages.remove(i);
                        }
                    }
                }
                if (temp_messages.size() > 0) {
                    messages.addAll(temp_messages);
                }
            }

        }
    }

    private void loadSettings() {
        // Starts the retrieve task with a wait title and message; nothing happens while another
        // task is running.
        if (settingsTask == null) {
            settingsTask = new RetrieveSettingsTask(this, getString(R.string.please_wait), getString(R.string.voicemail_retrieving_settings));
            settingsTask.execute();
        }
    }

    private void saveSettings(VoicemailSettings vs) {
        // Starts a save of the given settings with a wait title and message; nothing happens while
        // another task is running.
        if (settingsTask == null) {
            settingsTask = new SaveSettingsTask(this, vs, getString(R.string.please_wait), getString(R.string.voicemail_saving_settings));
            settingsTask.execute();
        }
    }
}
