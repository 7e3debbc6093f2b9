/*
 * Covers the registration helpers. Every RegistrationDialogs factory must give a dialog that
 * shows, and a few hint texts and button callbacks are checked. PasswordUtils' validators and
 * CountryLookup's matching of numbers to countries are then tested on sample values. Taken records
 * what a dialog hands its DialogListener, so a test can check what a button reports. hint reads
 * the shown hint, and html builds the expected text from the string resource.
 */
package net.weltedor.vaya.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.registration.fragment.RegistrationActivity;
import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: every dialog of RegistrationDialogs opens; the password and country rules. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationHelpersTest {

    /**
     * Keeps only the last call's arguments; args stays null until a listener fires.
     */
    private static final class Taken implements DialogListener {
        Object[] args;

        @Override
        public void onDialogAction(RegistrationDialog dialog, Object... args) {
            this.args = args;
        }
    }

    private static String hint(RegistrationDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message_dialog_hint)).getText().toString();
    }

    /**
     * Formats the resource with the arguments and renders the HTML as plain text, the form the
     * hint TextView is compared in.
     */
    private static String html(Activity activity, int id, Object... args) {
        return Html.fromHtml(String.format(activity.getString(id), args)).toString();
    }

    @Test
    public void everyDialogOpensWithItsText() throws Exception {
        TestApp.startHosts();
        // The dialogs need a real activity window, so one is built from the launch intent.
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class, Screens.launch()).setup().get();
        String app = activity.getString(R.string.app_name);
        Taken taken = new Taken();

        RegistrationDialog[] dialogs = {
                RegistrationDialogs.createNumberHintDialog(activity),
                RegistrationDialogs.createVippieIdHintDialog(activity),
                RegistrationDialogs.createRegisterPasswordHintDialog(activity),
                RegistrationDialogs.createRegisterMailHintDialog(activity),
                RegistrationDialogs.createLoginIdHintDialog(activity),
                RegistrationDialogs.createLoginPasswordHintDialog(activity),
                RegistrationDialogs.createConfirmDialog(activity, "Checked.", taken),
                RegistrationDialogs.createActivationByEmailDialog(activity, taken),
                RegistrationDialogs.createRegistrationHelpDialog(activity, taken),
                RegistrationDialogs.createNoCodeDialog(activity, taken),
                RegistrationDialogs.createSmsAskDialog(activity, "+4930555123", taken),
                RegistrationDialogs.createCallbackAskDialog(activity, "+4930555124", taken) };
        // Each dialog is shown and the looper idled before isShowing is checked.
        for (RegistrationDialog dialog : dialogs) {
            dialog.show();
            TestApp.idle();
            assertTrue(dialog.isShowing());
        }
        // The number hint takes the app name twice and the login password hint once, which is why
        // app is passed twice and then once.
        assertEquals(html(activity, R.string.registration_hint_number, app, app), hint(dialogs[0]));
        assertEquals(html(activity, R.string.registration_hint_login_password, app), hint(dialogs[5]));
        assertEquals("+4930555123", ((TextView) dialogs[10].findViewById(R.id.registration_dialog_sms_number)).getText().toString());

        // help: the address tap; no-code: the typed address
        dialogs[8].findViewById(R.id.registration_dialog_support_email).performClick();
        // A tap on the support address calls the listener with no arguments.
        assertEquals(0, taken.args.length);
        ((EditText) dialogs[9].findViewById(R.id.registration_dialog_nocode_email)).setText("me@mail.example");
        dialogs[9].findViewById(R.id.registration_dialog_ok).performClick();
        // OK on the no-code dialog passes the typed address as the first argument.
        assertEquals("me@mail.example", taken.args[0]);
    }

    @Test
    public void passwordRules() {
        // Generated passwords are random, so twenty samples are checked for a length of 13 and for
        // validity.
        for (int i = 0; i < 20; i++) {
            String generated = PasswordUtils.generatePassword();
            assertEquals(13, generated.length());
            assertTrue(generated, PasswordUtils.isValidPassword(generated));
        }
        // alllower1 has no upper-case letter and NoDigitsHere no digit, and both are refused.
        assertFalse(PasswordUtils.isValidPassword("alllower1"));
        assertFalse(PasswordUtils.isValidPassword("NoDigitsHere"));

        // Per these samples a PIN is four digits not starting with 0: 1000 passes, while a leading
        // zero, a fifth digit or a letter fails.
        assertTrue(PasswordUtils.isValidPin("1000"));
        assertFalse(PasswordUtils.isValidPin("0123"));
        assertFalse(PasswordUtils.isValidPin("10000"));
        assertFalse(PasswordUtils.isValidPin("12a4"));

        // Per these samples an identifier of letters, digits, dots and underscores passes, but two
        // dots in a row, a trailing underscore or a leading digit fails.
        assertTrue(PasswordUtils.isValidIdentifier("a.b_c9"));
        assertFalse(PasswordUtils.isValidIdentifier("a..b"));
        assertFalse(PasswordUtils.isValidIdentifier("ab_"));
        assertFalse(PasswordUtils.isValidIdentifier("9ab"));

        // True for a digit followed by letters, false when a dash follows the digit or the first
        // character is a letter.
        assertTrue(PasswordUtils.startsWithDigit("1abc"));
        assertFalse(PasswordUtils.startsWithDigit("1-a"));
        assertFalse(PasswordUtils.startsWithDigit("a1"));
    }

    @Test
    public void countryOfANumber() {
        // CountryLookup only takes a Context, so a bare Activity is enough.
        CountryLookup lookup = new CountryLookup(Robolectric.buildActivity(Activity.class).get());
        assertEquals("Germany (+49) [DE]", lookup.findCountry("+4930123456", null).getEntry());
        // Both the plus sign and the 011 international prefix are accepted before the country
        // code.
        assertEquals("Germany (+49) [DE]", lookup.findCountry("0114930123456", null).getEntry());
        // Returns the two-letter code, and an empty string when no country matches.
        assertEquals("DE", lookup.getCountryPrefix("+4930123456"));

        // +1 is shared: the default one, else the first
        assertEquals(2, lookup.findCountries("+15551234").length);
        // With no default, the first of the +1 countries is taken; a default wins, and it is
        // matched regardless of case.
        assertEquals("Canada (+1) [CA]", lookup.findCountry("+15551234", null).getEntry());
        assertEquals("United States (+1) [US]", lookup.findCountry("+15551234", "united states (+1) [us]").getEntry());
        // a space or dash among the first digits ends the code there
        assertEquals("Canada (+1) [CA]", lookup.findCountry("+1 555-1234", null).getEntry());

        // no international prefix, or too short: no country
        assertNull(lookup.findCountry("4930123456", null));
        // Too few digits after the prefix: no country.
        assertNull(lookup.findCountry("+493", null));
        assertEquals("", lookup.getCountryPrefix("030123456"));
        // "011" with two digits after it is matched on those two
        assertEquals("Egypt (+20) [EG]", lookup.findCountry("01120", null).getEntry());
    }
}
