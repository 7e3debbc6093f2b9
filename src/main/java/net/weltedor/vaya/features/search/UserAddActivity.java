/*
 * Search screen for finding users by number or name and acting on a match. onCreate fixes the
 * order: layout, view lookup, presenter set-up, listeners, then the SEARCH layout. findViews must
 * follow setContentView and come before the listener set-up and setViewState, which use the views
 * it finds. ViewStateManager and the listener and runnable classes read and write its
 * package-private fields directly. Contact searches go through a ContactPickerCallback started
 * with request code 1, and its result returns through onActivityResult.
 */
package net.weltedor.vaya.features.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.contacts.ContactDetails;
import net.weltedor.vaya.contacts.picker.ContactPickerCallback;
import net.weltedor.vaya.contacts.picker.ContactPickerFactory;
import net.weltedor.vaya.util.StringUtils;

/**
 * This activity is only for user to find Vippie users.
 */
public class UserAddActivity extends TitleBarActivity {
    /**
     * Set to this in onCreate and used by findViews and the click listeners; it stays null until
     * onCreate runs.
     */
    Context context;

    // views
    private ListView resultsList;
    SearchResultsAdapter resultsAdapter;

    EditText searchText;
    ImageButton searchButton;
    ImageView avatarImage;
    TextView searchMessage;
    private Button inviteButton;
    private Button createButton;

    LinearLayout listSection;
    ScrollView foundSection;
    LinearLayout inviteSection;
    RelativeLayout addSection;
    LinearLayout ratesSection;

    TextView userInfoText;
    ImageView providerFlagImage;
    TextView providerNameText;
    TextView ratesText;
    ImageView foundFlagImage;

    EditText firstNameField;
    EditText lastNameField;

    TextView foundCountryText;
    private LinearLayout countryRow;
    LinearLayout userInfoLayout;
    LinearLayout freeActionsLayout;
    LinearLayout paidActionsLayout;

    private ImageButton freeCallButton;
    private ImageButton freeVideoButton;
    private ImageButton freeSmsButton;
    private LinearLayout freeRow;
    private ImageButton intCallButton;
    private LinearLayout intCallRow;
    private ImageButton intSmsButton;
    private LinearLayout intSmsRow;

    /**
     * Current layout state, written by ViewStateManager.setViewState and read by onBackPressed.
     */
    int viewState;

    SearchPresenter searchPresenter;

    String query;

    ContactInfo contactInfo;

    private ContactPickerCallback contactRequest;
    /**
     * Holds the SearchViewImpl that searchPresenter was built with.
     */
    SearchView contactCallback;
    private TextView addEmptyText;

    /**
     * Built at construction, but setViewState must not run before findViews has filled the views
     * it toggles.
     */
    ViewStateManager layoutManager = new ViewStateManager(this);

    Handler handler = new UserAddHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViews, which passes context to SearchResultsAdapter and reads
        // strings through it.
        context = this;

        setContentView(R.layout.add_activity);
        // Runs after setContentView, because findViewById searches the layout set there.
        findViews();
        initPresenters();

        setupClickListeners();
        setupSearchListener();

        // Applied directly, not posted, since onCreate runs on the thread that owns the views;
        // SEARCH maps to the default branch, which shows the list and hides the found and invite
        // sections.
        layoutManager.setViewState(ViewStateManager.SEARCH);
        setScreenTitle(R.string.more_search);
    }

    private void setupSearchListener() {
        searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    private void setupClickListeners() {
        searchButton.setOnClickListener(new SearchButtonClickListener(this));

        inviteButton.setOnClickListener(new InviteButtonClickListener(this));

        createButton.setOnClickListener(new CreateButtonClickListener(this));

        resultsList.setOnItemClickListener(new ResultItemClickListener(this));
    }


    /**
     * Stores the picker in contactRequest so onActivityResult can pass the result back; a second
     * search replaces it, so a later result goes to the newest picker.
     */
    final void startContactSearch(String firstName, String lastName, String country, String number) {
        ContactDetails cd = buildContactQuery(firstName, lastName, country, number);
        contactRequest = ContactPickerFactory.create(cd);
        contactRequest.start(this, 1);
    }


    private ContactDetails buildContactQuery(String firstName, String lastName, String country, String number) {
        ContactDetails cd = new ContactDetails();
        String fullName = joinName(firstName, lastName);
        cd.setDisplayName(fullName);

        if (!StringUtils.isEmpty(country)) {
            // The country gets a "00" prefix, so "44" becomes "0044"; it is stored under type 3
            // and the number under type 6.
            ContactDetails.update(cd, "00" + country, 3);
        }

        if (!StringUtils.isEmpty(number)) {
            ContactDetails.update(cd, number, 6);
        }

        return cd;
    }

    void startNumberSearch(String number) {
        ContactDetails cd = new ContactDetails();

        if (!StringUtils.isEmpty(number)) {
            // Here the bare number goes under type 3, the slot that buildContactQuery fills with
            // the prefixed country.
            ContactDetails.update(cd, number, 3);
        }

        contactRequest = ContactPickerFactory.create(cd);
        contactRequest.start(this, 1);
    }

    /**
     * For example ("Ann", "Lee") gives "Ann Lee", ("", "Lee") gives "Lee", and ("Ann", "") gives
     * "Ann " with a trailing space.
     */
    private String joinName(String firstName, String lastName) {
        String fullName = lastName;
        if (!StringUtils.isEmpty(firstName)) {
            fullName = firstName + " " + fullName;
        }
        return fullName;
    }

    /**
     * True when either part is non-empty, because the joined string keeps a non-empty first name
     * even when the last name is empty.
     */
    protected boolean hasName(String firstName, String lastName) {
        return !StringUtils.isEmpty(joinName(firstName, lastName));
    }

    private void initPresenters() {
        contactCallback = new SearchViewImpl(this);
        searchPresenter = new SearchPresenter(contactCallback);
    }

    private void findViews() {
        searchText = (EditText) findViewById(R.id.search_text);
        searchMessage = (TextView) findViewById(R.id.search_msg);
        ratesText = (TextView) findViewById(R.id.rates);
        providerNameText = (TextView) findViewById(R.id.provider_name);
        providerFlagImage = (ImageView) findViewById(R.id.provider_flag);
        resultsList = (ListView) findViewById(R.id.search_results_list);
        searchButton = (ImageButton) findViewById(R.id.search_btn);

        inviteButton = (Button) findViewById(R.id.invite_btn);
        // The app name fills the placeholder in the add_invite string.
        inviteButton.setText(String.format(getString(R.string.add_invite), getString(R.string.app_name)));

        createButton = (Button) findViewById(R.id.create);

        resultsAdapter = new SearchResultsAdapter(context, 1);
        // The empty view is shown in place of the list while the adapter has no rows.
        resultsList.setEmptyView(findViewById(R.id.search_empty_view));
        resultsList.setAdapter(resultsAdapter);

        listSection = (LinearLayout) findViewById(R.id.list_section);
        foundSection = (ScrollView) findViewById(R.id.found_section2);
        inviteSection = (LinearLayout) findViewById(R.id.invite_section);
        ratesSection = (LinearLayout) findViewById(R.id.rates_section);

        countryRow = (LinearLayout) findViewById(R.id.country_row);

        userInfoLayout = (LinearLayout) findViewById(R.id.found_user_info);
        firstNameField = (EditText) findViewById(R.id.first_name_val);
        lastNameField = (EditText) findViewById(R.id.last_name_val);
        foundCountryText = (TextView) findViewById(R.id.found_country);
        foundFlagImage = (ImageView) findViewById(R.id.found_flag);
        userInfoText = (TextView) findViewById(R.id.user_info_tv);
        avatarImage = (ImageView) findViewById(R.id.user_avatar);

        searchText.setHint(String.format(context.getString(R.string.add_hint), context.getString(R.string.app_name)));

        freeActionsLayout = (LinearLayout) findViewById(R.id.add_user_free_actions);
        paidActionsLayout = (LinearLayout) findViewById(R.id.add_user_paid_actions);

        freeCallButton = (ImageButton) findViewById(R.id.vippie_freecall);
        freeVideoButton = (ImageButton) findViewById(R.id.vippie_freevid);
        freeSmsButton = (ImageButton) findViewById(R.id.vippie_freesms);
        freeRow = (LinearLayout) findViewById(R.id.vippie_free_row);

        intCallButton = (ImageButton) findViewById(R.id.contact_int_call);
        intCallRow = (LinearLayout) findViewById(R.id.contact_int_call_row);
        intSmsButton = (ImageButton) findViewById(R.id.contact_int_sms);
        intSmsRow = (LinearLayout) findViewById(R.id.contact_int_sms_row);

        addSection = (RelativeLayout) findViewById(R.id.add_section);

        addEmptyText = (TextView) findViewById(R.id.add_empty_text);
        // This getString overload formats the string with the app name as its argument.
        addEmptyText.setText(getString(R.string.add_find, getString(R.string.app_name)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From a found user, back returns to the no-match layout instead of leaving; the change is
        // posted, so viewState still reads FOUND_USER until the handler runs it.
        if (viewState == ViewStateManager.FOUND_USER) {
            layoutManager.postViewState(ViewStateManager.NOT_FOUND_VIPPIE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are dropped without reaching the picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // contactRequest is only set by the two search methods, so a result with no
                    // earlier search is ignored.
                    if (contactRequest != null) {
                        contactRequest.handleResult(this, resultCode, data);
                    }
                    break;
            }
        }
    }

    /**
     * Binds the free call, video and SMS buttons to the given login and display name. Each call
     * replaces the listeners set before.
     */
    final void bindVippieActions(final String login, final String displayName) {
        // Each listener captures login and displayName at bind time, so the buttons must be bound
        // again when the found user changes.
        View.OnClickListener cl = createCallListener(login, displayName);

        freeCallButton.setOnClickListener(cl);
        freeVideoButton.setOnClickListener(new VideoCallClickListener(this, login, displayName));
        View.OnClickListener sl = createSmsListener(login, displayName);

        freeSmsButton.setOnClickListener(sl);
    }

    private View.OnClickListener createSmsListener(final String login, final String displayName) {
        return new SmsClickListener(this, login, displayName);
    }

    private View.OnClickListener createCallListener(final String login, final String displayName) {
        return new CallClickListener(this, login, displayName);
    }


    void bindIntCallListeners(final Contact contact) {
        // One listener is shared by the button and its row, so tapping either runs the same
        // IntCallClickListener.
        View.OnClickListener l = createIntCallListener(contact);
        intCallButton.setOnClickListener(l);
        intCallRow.setOnClickListener(l);

    }

    final void bindIntSmsListeners(final Contact contact) {
        // The button and its row share one IntSmsClickListener in the same way.
        View.OnClickListener l = createIntSmsListener(contact);
        intSmsButton.setOnClickListener(l);
        intSmsRow.setOnClickListener(l);

    }

    private View.OnClickListener createIntSmsListener(final Contact contact) {
        return new IntSmsClickListener(this, contact);
    }

    private View.OnClickListener createIntCallListener(final Contact contact) {
        return new IntCallClickListener(this, contact);
    }
}
