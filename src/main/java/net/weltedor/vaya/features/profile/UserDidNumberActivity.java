/*
 * Lists the user's phone numbers as radio buttons and lets them pick the one used as display name
 * and set whether the number is shared. The profile comes in as a parcel from the starting
 * activity and goes back with its sharing flag when the screen finishes. Each onResume clears or
 * creates the radio group and starts DidService loading, with DidServiceListener getting the
 * results. populateNumbers adds the account number, the profile number and then the DID numbers,
 * and checks one of them. onPause saves a changed choice and registers the account again.
 */
package net.weltedor.vaya.features.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import java.util.ArrayList;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.did.DidActivity;
import net.weltedor.vaya.features.did.DidNumber;
import net.weltedor.vaya.features.did.DidService;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.widget.MainTextView;

public class UserDidNumberActivity extends TitleBarActivity {

    private RadioGroup          radioGroup;
    private ToggleButton        shareNumberCheckbox;

    /**
     * Holds the NumberRadioButtons in the same order as they were added to radioGroup, so
     * selectedIndex points into both.
     */
    private ArrayList           radioButtons;
    private UserProfile         userProfile;
    private int                 selectedIndex;
    ProgressDialog              progressDialog;
    Context                     context;
    private DidService          didManager;
    Handler handler = new Handler();
    private LinearLayout buyDidsSection;
    private ImageButton buyDidsButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dids_details);
        context = this;
        userProfile = (UserProfile) getIntent().getParcelableExtra("extraUserProfile");

        initViews();
        shareNumberCheckbox = (ToggleButton) findViewById(R.id.profile_share_your_number_checkbox);
        if (userProfile != null) {
            shareNumberCheckbox.setChecked(userProfile.isNumberShared());
        }
        setScreenTitle(R.string.my_profile_did_details);

    }


    @Override
    protected void onResume() {
        super.onResume();

        rebuildRadioGroup();
        setupBuyDids();
        setupRadioListener();
    }

    private void initViews(){
        buyDidsSection = (LinearLayout) findViewById(R.id.buy_dids_section);
        buyDidsButton = (ImageButton) findViewById(R.id.buy_dids_button);
    }
    
    private void setupBuyDids() {
        createDidManager();
        didManager.loadNumbers();
        
        buyDidsSection.setOnClickListener(createBuyDidsListener());
        buyDidsButton.setOnClickListener(createBuyDidsListener());
 
    }


    private void setupRadioListener() {
        radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));
    }

    public Boolean isShareNumberChecked() {
        return shareNumberCheckbox.isChecked();
    }


    private View.OnClickListener createBuyDidsListener() {
        return new BuyDidsClickListener(this);
    }
    
    
    final void openDidActivity() {
        Intent intent = new Intent(context, DidActivity.class);
        startActivity(intent);
    }


    /**
     * The first resume creates the group inside the holder layout; later resumes only empty it, so
     * numbers are not added twice.
     */
    private void rebuildRadioGroup() {
        if (radioGroup != null) {
            radioGroup.removeAllViews();
        } else {
            LinearLayout holder = (LinearLayout) findViewById(R.id.radiogroup_holder);
            radioGroup = new RadioGroup(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.addView(radioGroup, params);
        }
    }


    /**
     * Capacity is the DID count plus two, for the account number and the profile number. Example:
     * account number, profile number and two DIDs give indexes 0 to 3 in that order.
     */
    void populateNumbers(ArrayList numbers) {
        radioButtons = new ArrayList(numbers.size() + 2);
        AccountCredentials loginInfo = VippieApplication.getAccountCredentials();
        String phoneNumber = loginInfo.getPhoneNumber();
        if (!StringUtils.isEmpty(phoneNumber)) {
            NumberRadioButton radioButton = new NumberRadioButton(this, context);
            styleRadioButton(radioButton);
            radioButton.setNumber(phoneNumber);
            radioGroup.addView(radioButton);
            radioButtons.add(radioButton);

        }

        if (userProfile != null && !StringUtils.isEmpty(userProfile.getNumber())) {
            NumberRadioButton userRadioButton = new NumberRadioButton(this, context);
            styleRadioButton(userRadioButton);
            userRadioButton.setNumber(userProfile.getNumber());
            radioGroup.addView(userRadioButton);
            radioButtons.add(userRadioButton);

        }
        for (int i = 0; i < numbers.size(); i++) {
            NumberRadioButton radioButton = new NumberRadioButton(this, context);
            styleRadioButton(radioButton);

            radioGroup.addView(radioButton);
            radioButton.setNumber(((DidNumber) numbers.get(i)).number);
            radioButtons.add(radioButton);
        }

        selectNumber(loginInfo.getDisplayName(), loginInfo.getPhoneNumber());
    }


    private void styleRadioButton(RadioButton radioButton) {
        radioButton.setTextColor(getResources().getColor(R.color.text_noneditable_options));
        MainTextView.setCustomFont(radioButton);
    }


    /**
     * A button whose label equals the display name is preferred. Failing that, the account phone
     * number is tried, and then the first button.
     */
    private void selectNumber(String name, String number) {
        boolean found = matchNumber(name, false);

        if (!found) {
            checkNumber(number);
        }
    }


    /**
     * If several labels match, each one is checked in turn, so the last match wins and sets
     * selectedIndex.
     */
    protected void checkNumber(String number) {
        boolean found = false;
        for (int i = 0; i < radioButtons.size(); i++) {
            if (radioButtons.get(i) == null) {
                continue;
            }

            String nr = ((NumberRadioButton) radioButtons.get(i)).getText().toString().trim();
            if (nr.equals(number)) {
                selectedIndex = i;
                ((NumberRadioButton) radioButtons.get(i)).setChecked(true);
                found = true;
            }
        }
        if (!found) {
            selectDefault();
        }
    }


    /**
     * Needs at least one button in radioButtons.
     */
    protected void selectDefault() {
        ((NumberRadioButton) radioButtons.get(0)).setChecked(true);
        selectedIndex = 0;
    }


    /**
     * Labels are trimmed before comparing. The found argument is returned unchanged when nothing
     * matches.
     */
    protected boolean matchNumber(String name, boolean found) {
        for (int i = 0; i < radioButtons.size(); i++) {
            if (radioButtons.get(i) == null) {
                continue;
            }
            String nr = ((NumberRadioButton) radioButtons.get(i)).getText().toString().trim();
            if (nr.equals(name)) {
                selectedIndex = i;
                ((NumberRadioButton) radioButtons.get(i)).setChecked(true);
                found = true;
            }
        }
        return found;
    }


    /**
     * Every path through finish sets a result. A loaded profile is returned with RESULT_OK after
     * its sharing flag is copied from the toggle; without one the result is RESULT_CANCELED.
     */
    @Override
    public void finish() {
        if (userProfile != null) {
            Intent i = new Intent();
            saveProfile();
            i.putExtra("extraUserProfile", userProfile);
            setResult(RESULT_OK, i);
        } else {
            setResult(RESULT_CANCELED, null);
        }
        super.finish();
    }


    private void saveProfile() {
        userProfile.setNumberShared(isShareNumberChecked());
    }


    /**
     * Nothing is saved before the buttons are built, or while the checked button is still the one
     * at selectedIndex. Otherwise its trimmed label becomes the display-name setting, the settings
     * are saved, and the account is unregistered and registered again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        RadioButton button = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        if (radioButtons == null || radioButtons.get(selectedIndex) == button) {
            return;
        }
        String selectedName = button.getText().toString().trim();
        SettingsStore settings = VippieApplication.getAccountCredentials().getSettings();

        settings.getEntry("settings_key_display_name").setValue(selectedName);
        settings.save();
        AppLog.debug("SettingsActivity onPause() reregistering");
        VippieApplication.unregister();
        AppLog.debug("Register triggered by settings activity close");
        VippieApplication.register();
    }
    
    
    private void createDidManager() {
        didManager = new DidService(context, new DidServiceListener(this));
    }
    
    
    
    /**
     * Posting only when no dialog is showing keeps repeated calls from stacking dialogs; both
     * methods run their work on the handler's thread.
     */
    final void showProgress(){
        if(progressDialog == null || !progressDialog.isShowing()){
            handler.post(new ShowProgressRunnable(this));
        }
    }
    
    final void hideProgress(){
        handler.post(new HideProgressRunnable(this));
    }
}
