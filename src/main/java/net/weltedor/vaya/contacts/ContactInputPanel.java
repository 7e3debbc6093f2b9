/*
 * Manages a recipient-number panel in a host activity: a text field plus a pick button that opens
 * ContactsActivity in phone-number pick mode and waits for a result. The host must forward
 * onActivityResult to handleActivityResult, which writes the picked URI's username into the field.
 * The panel starts hidden, and setPanelVisible shows or hides it with a fade.
 */
package net.weltedor.vaya.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.jalvatra.util.AppLog;
import com.jalvatra.util.Uri;

import net.weltedor.vaya.R;
import net.weltedor.vaya.widget.MainButton;

public class ContactInputPanel implements View.OnClickListener{

    /**
     * This is the request code the host sees in onActivityResult, and handleActivityResult reacts
     * to no other.
     */
    public static final int PICK_CONTACT_REQUEST_CODE = 10001;
    private Activity activity;
    private View panel;
    private EditText recipientNumber;
    private MainButton pickButton;
    private int contactNumberTypesFilter;

    {
        // Starting at Integer.MAX_VALUE means the filter extra is sent unless
        // setNumberTypesFilter(0) is called, because launchPicker skips the extra only for 0.
        this.contactNumberTypesFilter = Integer.MAX_VALUE;
    }

    /**
     * Throws if panelId is not found in the activity's layout. The field and the pick button are
     * looked up in the whole activity, not inside the panel. The panel starts as GONE.
     */
    public ContactInputPanel(Activity activity, int panelId){
        this.activity = activity;
        panel = activity.findViewById(panelId);

        if (panel == null) {
            throw new IllegalArgumentException("Panel view with specified id not defined!");
        }

        recipientNumber = (EditText) activity.findViewById(R.id.edt_recipient_number);
        pickButton = (MainButton) activity.findViewById(R.id.btn_pick_contact);
        pickButton.setOnClickListener(this);
        panel.setVisibility(View.GONE);
    }

    public ContactInputPanel(Activity activity){
        this(activity, R.id.contact_input_panel);
    }

    public void setHintResource(int strId){
        recipientNumber.setHint(strId);
    }

    /**
     * Returns true only for this panel's request code together with RESULT_OK. A cancelled pick or
     * any other code returns false and leaves the field unchanged.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        boolean res = false;
        switch(requestCode){
            case PICK_CONTACT_REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK){
                    applyPickedUri(data);
                    res = true;
                }
                break;
        }
        return res;
    }

    public EditText getRecipientField(){
        return recipientNumber;
    }

    public void setPanelVisible(boolean visible){
        if(visible){
            Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            panel.startAnimation(anim);
            panel.setVisibility(View.VISIBLE);
        }else{
            Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            panel.startAnimation(anim);
            panel.setVisibility(View.GONE);
        }
    }

    public boolean isPanelVisible(){
        return panel.getVisibility() == View.VISIBLE;
    }

    private void applyPickedUri(Intent data){
        // Reads the "uri" extra that ContactNumbersAdapter.returnUri puts, and puts only its
        // username into the field.
        Uri uri = (Uri)data.getParcelableExtra("uri");
        if(uri != null){
            recipientNumber.setText(uri.getUsername());
        }else{
            AppLog.warn("No uri in activity result!");
        }
    }

    @Override
    public void onClick(View v) {
        if(v == pickButton){
            launchPicker();
        }
    }

    private void launchPicker(){
        Intent i = new Intent(activity, ContactsActivity.class);
        ContactsActivity.applyMode(ContactsPickMode.PICK_PHONE_NUMBER, i);
        // With a filter of 0 the picker gets no filter extra.
        if(contactNumberTypesFilter != 0){
            i.putExtra("contact_number_types_filter", contactNumberTypesFilter);
        }
        activity.startActivityForResult(i, PICK_CONTACT_REQUEST_CODE);
    }

    public void setNumberTypesFilter(int filter){
        this.contactNumberTypesFilter = filter;
    }
}
