/*
 * List screen showing a filtered view of the shared messages in MainVoicemailActivity.messages.
 * The intent's type chooses both the filter and the title: 4 shows statuses 0 and 1, and any other
 * value shows the messages whose status equals it. Opening the type 4 list marks each unheard
 * message as heard, both on the server and in the shared list. Tapping a row places an audio call
 * that plays the message and sets its status to 2. The list is rebuilt from the shared list on
 * every resume.
 */
package net.weltedor.vaya.features.voicemail;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipMessageManager;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import java.util.ArrayList;

import net.weltedor.vaya.R;
import net.weltedor.vaya.service.sip.SipException;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.widget.MainButton;

public class VoicemailList extends ListActivity {

    /**
     * Handed to each new adapter in refreshList.
     */
    boolean editMode = false;
    int type;
    private TextView titleView;
    VoicemailListAdapter adapter;
    private MainButton deleteButton;
    private ImageButton backButton;
    private Context context;
    /**
     * Filtered messages in adapter order; onListItemClick indexes it by row position, so it is
     * replaced together with the adapter.
     */
    private ArrayList shownMessages = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.voicemail_list);
        context = this;
        titleView = (TextView) findViewById(R.id.activity_title);
        deleteButton = (MainButton) findViewById(R.id.voicemail_delete);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        // list type 2 shows old messages, 4 shows new and unheard ones
        type = getIntent().getIntExtra("type", 2);
        applyTitle(type);
        bindDeleteButton();
        bindBackButton();
        if (type == 4) {
            // This runs once per creation, before the first refreshList in onResume, so the rows
            // already show the new status.
            markOpenedAsHeard(filterByType(MainVoicemailActivity.messages, type));
        }
    }

    @Override
    protected void onResume() {

        refreshList();
        super.onResume();
    }

    final void refreshList() {
        // Rebuilt on each resume because calls and marking change statuses in the shared list,
        // which moves messages between filters.
        shownMessages = filterByType(MainVoicemailActivity.messages, type);
        adapter = new VoicemailListAdapter(this, R.layout.voicemail_list_row, shownMessages, createRowCallback());
        setListAdapter(adapter);
        adapter.setEditMode(editMode);
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new BackClickListener(this));
    }

    private void bindDeleteButton() {
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    void setEditMode(boolean editMode) {
        int deleteIconId = editMode ? R.drawable.ic_edit_on : R.drawable.ic_edit_off;
        int deleteTextColorId = editMode ? R.color.button_text_color : R.color.white;
        deleteButton.setTextColor(getResources().getColor(deleteTextColorId));
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(deleteIconId), null, null);
    }

    private ItemSelectionListener createRowCallback() {
        return new VoicemailRowCallback(this);
    }

    private void applyTitle(int type) {
        switch (type) {
            case 2:
                titleView.setText(R.string.voicemail_old_messages);
                break;

            case 4:
                titleView.setText(R.string.voicemail_new_unheard_messages);
                break;

        }
    }

    private void markOpenedAsHeard(ArrayList openmessages) {
        SipMessageManager sipMessageManager = VippieApplication.getMessagingService();
        for (VoicemailMessage message : (ArrayList<VoicemailMessage>) openmessages) {
            if (message.status == 0) {
                try {
                    // The message id must parse as an int. The local status is set to heard even
                    // when the server call throws SipException.
                    sipMessageManager.setMessageStatus(Integer.parseInt(message.messageId), 1);
                } catch (SipException ex) {
                    AppLog.error("VoicemailList error setting as unheared");
                }
                MainVoicemailActivity.setMessageStatus(message.messageId, 1);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Row positions match shownMessages because the adapter was built from the same list.
        String messageId = ((VoicemailMessage) shownMessages.get(position)).messageId;
        callVoicemail(context, messageId);
    }

    public static void callVoicemail(Context context, String mid) {
        // The call target is the message id appended to a fixed prefix, shown under the voicemail
        // display name; the uri is released once the call has been started.
        SipUri targetUri = SipUri.create("950msg" + mid, context.getString(R.string.call_voicemail_displayname));
        VippieApplication.startCall(context, targetUri, SipCall.TYPE_AUDIO);
        targetUri.release();
        // A played message gets status 2, so it leaves the new list and joins the old list at the
        // next refresh.
        MainVoicemailActivity.setMessageStatus(mid, 2);
    }

    /**
     * Type 4 is handled separately to include both 0 and 1. For example, statuses [0,1,2,1] give
     * three messages for type 4 and one for type 2.
     */
    public ArrayList filterByType(ArrayList messages, int type) {
        ArrayList filteredMsgs = new ArrayList();
        if (type == 4) {
            filteredMsgs = filterNewMessages(messages);
        } else {
            for (int i = 0; i < messages.size(); i++) {
                if (((VoicemailMessage) messages.get(i)).status == type) {
                    filteredMsgs.add(messages.get(i));
                }
            }
        }
        return filteredMsgs;
    }

    public ArrayList filterNewMessages(ArrayList messages) {
        ArrayList filteredMsgs = new ArrayList();
        // statuses 0 and 1 mark new messages, unheard and heard
        for (int i = 0; i < messages.size(); i++) {
            if (((VoicemailMessage) messages.get(i)).status == 0 ||
                    ((VoicemailMessage) messages.get(i)).status == 1) {
                filteredMsgs.add(messages.get(i));
            }
        }
        return filteredMsgs;
    }

    /**
     * Returns the shared messages whose caller equals provider exactly; provider must not be null,
     * because equals is called on it.
     */
    public static ArrayList findMessagesByCaller(String provider) {
        ArrayList filteredMsgs = new ArrayList();
        for (int i = 0; i < MainVoicemailActivity.messages.size(); i++) {
            if (provider.equals(((VoicemailMessage) MainVoicemailActivity.messages.get(i)).caller)) {
                filteredMsgs.add(MainVoicemailActivity.messages.get(i));
            }
        }
        return filteredMsgs;
    }
}
