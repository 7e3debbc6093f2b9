/*
 * Lets the user change the gender and birth date of a profile handed over in the intent, and
 * returns that profile as the result. Tapping a row opens a dialog whose listeners write into the
 * profile. The spinner position is kept in spinnerPosition and copied into the profile by
 * updateDetails through the GENDERS table. The edited profile, with its changed flag, goes back to
 * the caller in finish, whichever way the screen is closed.
 */
package net.weltedor.vaya.features.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.GregorianCalendar;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;

/**
 * Edits the gender and the birth date of the profile passed as "extraUserProfile"; the edited
 * profile goes back to the caller when the screen closes.
 */
public class DetailsActivity extends TitleBarActivity {
    /** Gender codes in spinner order. */
    static final String[] GENDERS = { "", "m", "f" };

    Context context;
    UserProfile profile;
    Dialog genderDialog;
    Dialog birthDateDialog;
    /**
     * Index into both GENDERS and the spinner's adapter, so both must list the genders in the same
     * order.
     */
    int spinnerPosition;
    private Spinner genderSpinner;
    private TextView genderView;
    private TextView birthDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        context = this;
        profile = (UserProfile) getIntent().getParcelableExtra("extraUserProfile");
        setScreenTitle(R.string.details_title);

        genderView = (TextView) findViewById(R.id.details_gender_val);
        birthDateView = (TextView) findViewById(R.id.details_birth_val);
        genderSpinner = (Spinner) findViewById(R.id.details_gender_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.details_genders,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);

        findViewById(R.id.details_gender_row).setOnClickListener(new DetailsActionClickListener(this));
        findViewById(R.id.details_birth_row).setOnClickListener(new DetailsActionClickListener(this));
        createGenderDialog();
        createBirthDateDialog();
        // The dialogs are built first. Without a profile the screen closes at once, and finish
        // then sets no result.
        if (profile == null) {
            finish();
            return;
        }
        refreshView();
        // The listener is attached only after refreshView has set the spinner to the profile's
        // gender.
        genderSpinner.setOnItemSelectedListener(new DetailsSpinnerListener(this));
    }

    private void createGenderDialog() {
        genderDialog = new Dialog(this);
        genderDialog.setTitle(R.string.details_gender);
        genderDialog.setContentView(R.layout.details_gender_dialog);
        genderDialog.findViewById(R.id.gender_male).setOnClickListener(new MaleGenderClickListener(this));
        genderDialog.findViewById(R.id.gender_female).setOnClickListener(new FemaleGenderClickListener(this));
        genderDialog.findViewById(R.id.gender_none).setOnClickListener(new NoGenderClickListener(this));
    }

    private void createBirthDateDialog() {
        birthDateDialog = new Dialog(this);
        birthDateDialog.setTitle(R.string.details_birth_date);
        birthDateDialog.setContentView(R.layout.details_birth_dialog);
        DatePicker picker = (DatePicker) birthDateDialog.findViewById(R.id.birth_picker);
        Button set = (Button) birthDateDialog.findViewById(R.id.birth_set);
        set.setOnClickListener(new BirthDateSetListener(this, picker, new GregorianCalendar()));
        birthDateDialog.findViewById(R.id.birth_reset).setOnClickListener(new BirthDateResetListener(this));
    }

    final void saveBirthDate(String birthDate) {
        profile.setBirthDate(birthDate);
    }

    final void refreshBirthDate() {
        // An unset birth date shows as empty text.
        birthDateView.setText(profile.getBirthDate());
    }

    /**
     * Shows the profile's gender in the text and in the spinner, and its birth date.
     */
    final void refreshView() {
        // A gender not in GENDERS, including null, falls back to position 0, the "" entry. Gender
        // "f" gives position 2.
        int position = 0;
        for (int i = 0; i < GENDERS.length; i++) {
            if (GENDERS[i].equals(profile.getGender())) {
                position = i;
            }
        }
        spinnerPosition = position;
        genderSpinner.setSelection(position);
        // The shown text is the adapter's entry at that position, so the string array must list
        // the genders in GENDERS order.
        genderView.setText((CharSequence) genderSpinner.getAdapter().getItem(position));
        refreshBirthDate();
    }

    /**
     * Takes the gender chosen in the spinner into the profile.
     */
    final void updateDetails() {
        // The bound keeps a position past the table's end from indexing GENDERS. setGender marks
        // the profile changed only when the code differs.
        if (profile != null && spinnerPosition < GENDERS.length) {
            profile.setGender(GENDERS[spinnerPosition]);
            genderView.setText((CharSequence) genderSpinner.getAdapter().getItem(spinnerPosition));
        }
    }

    final void onEditClick(View v) {
        // Any view other than the birth row opens the gender dialog.
        if (v.getId() == R.id.details_birth_row) {
            birthDateDialog.show();
        } else {
            genderDialog.show();
        }
    }

    @Override
    public void finish() {
        // The result is RESULT_OK whenever there is a profile, even if nothing was edited. The
        // caller can use isChanged to tell the difference.
        if (profile != null) {
            Intent result = new Intent();
            result.putExtra("extraUserProfile", profile);
            setResult(RESULT_OK, result);
        }
        super.finish();
    }
}
