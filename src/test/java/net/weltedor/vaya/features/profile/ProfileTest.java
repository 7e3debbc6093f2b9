/*
 * Drives the own-profile screen through its dialogs and through the activities it starts for a
 * result, feeding each result back by hand through the shadow activity. Every test begins with
 * openLoaded, which waits for the profile load to finish. Outcomes are then checked in the shared
 * application settings, in toasts, in SIP presence and account registrations, and in the profile
 * that AvatarStore fetches back. That fetch uses whatever login and password the settings hold at
 * that moment, so the order of the login and password writes within a test decides which account
 * each check sees.
 */
package net.weltedor.vaya.features.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;

import com.android.camera.CropImageActivity;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.SipUri;

import java.io.File;
import java.io.FileOutputStream;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.account.AppStart;
import net.weltedor.vaya.features.attachment.AttachmentTest;
import net.weltedor.vaya.features.did.DidActivity;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.stubs.FeaturesEndpoints;
import net.weltedor.vaya.stubs.RegistrationEndpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Opens the screen from the More tab and returns only when userProfile is set and no progress
     * dialog is still showing, so later clicks never act on a half-filled screen.
     */
    private static MyProfileActivity openLoaded() throws Exception {
        final MyProfileActivity profile = AppStart.fromMore(MyProfileActivity.class);
        // getShownDialogs also keeps dialogs that were already dismissed, so this passes even when
        // the load ended quickly; the wait below then requires that none is still on screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        TestApp.await(() -> profile.userProfile != null
                && !ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return profile;
    }

    /**
     * Runs pending main-looper work first, because a dialog item click may start the activity from
     * queued work. getNextStartedActivityForResult consumes its entry, so successive calls walk
     * the started activities in order and return null once none is left.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        TestApp.idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static JSONObject stored() {
        AppSettings settings = VippieApplication.getSettings();
        // Fetches the profile as the server holds it for the login and password now in the
        // settings, so after a password change the new one must already be saved for this to
        // succeed.
        return new AvatarStore().fetchProfile(settings.getLogin(), settings.getPassword());
    }

    private static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    private static boolean toasted(int text) {
        // Resolves the string resource and matches a toast by its text alone, so any toast with
        // that text counts.
        return ShadowToast.showedToast(VippieApplication.getInstance().getString(text));
    }

    /** Job 1: load, avatar from the camera and from the gallery through the crop stand-in with upload, the status and presence note. */
    @Test
    public void avatarAndStatus() throws Exception {
        final MyProfileActivity profile = openLoaded();
        profile.findViewById(R.id.avatar_change_button).performClick();
        // Item 0 of the avatar chooser is the camera, and the activity it starts must ask for
        // ACTION_IMAGE_CAPTURE with an output URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = startedForResult(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen later crops the file at the camera's output path, so a real JPEG is written
        // there before the result arrives.
        image(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
        // The camera result carries no data intent, so the screen has to rely on the output URI it
        // chose itself.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(profile);

        final AppSettings account = VippieApplication.getSettings();
        // An avatar id longer than three characters, together with an avatar that loads, marks a
        // finished upload.
        TestApp.await(() -> account.getAvatarId().length() > 3 && AvatarStore.loadAvatar() != null);

        profile.findViewById(R.id.profile_status).performClick();
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(status).getView()).setText("At lunch");
        status.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("At lunch", account.getStatusMessage());

        final PresenceService presence = VippieApplication.getPresenceService();
        final SipUri own = SipUri.parse("sip:" + TestApp.LOGIN + "@sip.example");
        presence.getStatus(own);
        // Subscribing to the account's own presence makes the note it publishes come back through
        // the presence service.
        PJSIPWrapper.subscribeForPresence("sip:" + TestApp.LOGIN + "@sip.example", true);
        // The published note joins the status text and the avatar id with #alc=, so a status of At
        // lunch and an avatar id of 42 give At lunch#alc=42.
        TestApp.await(() -> ("At lunch#alc=" + account.getAvatarId()).equals(presence.getStatus(own).getStatusMessage()));

        // the gallery: its pick's media row names the image file, which is cropped and uploaded like a shot
        profile.findViewById(R.id.avatar_change_button).performClick();
        // Item 1 is the gallery, and it starts a chooser whose EXTRA_INTENT wraps the ACTION_PICK
        // request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = startedForResult(profile).intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = image(new File(profile.getCacheDir(), "picked.jpg"), Color.BLUE);
        AttachmentTest.CameraVideos.path = picked.getPath();
        // Registers the provider under the media authority, so the screen's lookup of the picked
        // content URI gets a row whose file path is CameraVideos.path.
        Robolectric.setupContentProvider(AttachmentTest.CameraVideos.class, MediaStore.AUTHORITY);
        // Kept so that the second upload can be detected as a change of avatar id.
        final String shot = account.getAvatarId();
        Thread.sleep(1000); // the stand-in stamps an upload by the second
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // When the media row names a file, the crop request points at that file instead of the
        // content URI that was picked.
        assertEquals(Uri.fromFile(picked), crop(profile).getData());
        TestApp.await(() -> !shot.equals(account.getAvatarId()));

        // a pick whose media row holds no file path is cropped from the picked URI
        AttachmentTest.CameraVideos.path = null;
        profile.findViewById(R.id.avatar_change_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        chooser = startedForResult(profile).intent;
        Uri media = Uri.parse("content://media/external/images/media/6");
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(media));
        // Only the start of the crop is checked here, and its data is the picked content URI
        // unchanged.
        assertEquals(media, startedForResult(profile).intent.getData());
    }

    /**
     * Writes a 600 by 400 image of one colour as JPEG at quality 90, creating the parent
     * directories first so the stream can open at a path that is new.
     */
    private static File image(File file, int colour) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        FileOutputStream out = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Takes the next activity started for a result and requires it to be CropImageActivity. It
     * runs the real cropper through setup, which must already have set RESULT_OK, and hands the
     * cropper's result intent back to the profile screen. It returns the crop request so callers
     * can check which image was sent to be cropped.
     */
    private static Intent crop(MyProfileActivity profile) {
        ShadowActivity.IntentForResult crop = startedForResult(profile);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        return crop.intent;
    }

    /** Job 1: the e-mail with live validation and the 410 and 409 answers; the password change (6+ characters). */
    @Test
    public void emailAndPassword() throws Exception {
        // Creates a second account on the registration endpoints, which will own an e-mail address
        // before the profile's account asks for it.
        RegistrationEndpoints.addAccount("bob", "bobpass1");
        AppSettings settings = VippieApplication.getSettings();
        final MyProfileActivity profile = openLoaded();
        // Switching the settings to the second account makes the postEmail below register the
        // address on that account, so it counts as used later.
        settings.getEntry("settings_key_user_name").setValue("bob");
        settings.getEntry("settings_key_password").setValue("bobpass1");
        settings.save();
        // 200 means the second account now holds the address.
        assertEquals(200, new AvatarStore().postEmail("taken@mail.example"));
        // The dialogs below run after TestApp.signIn, and the final stored check fetches with
        // whatever login the settings then hold.
        TestApp.signIn();

        profile.findViewById(R.id.profile_email_val).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        type(email, R.id.set_vippie_id_et, "me@mail");
        // Live validation keeps OK disabled while the address has no dot after the at sign, and a
        // dotted ending, as on the next line, enables it.
        assertFalse(email.findViewById(R.id.set_vippie_id_ok_btn).isEnabled());
        type(email, R.id.set_vippie_id_et, "me@mail.x");
        assertTrue(email.findViewById(R.id.set_vippie_id_ok_btn).isEnabled());
        email.findViewById(R.id.set_vippie_id_ok_btn).performClick();
        // The short address passes the local check but the server refuses it, which shows as the
        // wrong-address toast.
        TestApp.await(() -> toasted(R.string.profile_error_email_wrong));

        profile.findViewById(R.id.profile_email_val).performClick();
        email = ShadowDialog.getLatestDialog();
        type(email, R.id.set_vippie_id_et, "taken@mail.example");
        email.findViewById(R.id.set_vippie_id_ok_btn).performClick();
        TestApp.await(() -> toasted(R.string.profile_error_email_used));
        // A refused address leaves the shown e-mail empty and the dialog open, so the user can
        // retry in place.
        assertEquals("", profile.emailView.getText().toString());
        assertTrue(email.isShowing());
        type(email, R.id.set_vippie_id_et, "me@mail.example");
        email.findViewById(R.id.set_vippie_id_ok_btn).performClick();
        // The accepted address is read back from the server's profile and not from the screen.
        TestApp.await(() -> "me@mail.example".equals(stored().getString("email")));

        profile.findViewById(R.id.profile_password_val).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        type(password, R.id.enter_password, "abc");
        // The confirm field stays disabled until the new password has six characters, so three are
        // too few and eight are enough.
        assertFalse(password.findViewById(R.id.confirm_password).isEnabled());
        type(password, R.id.enter_password, "newpass1");
        assertTrue(password.findViewById(R.id.confirm_password).isEnabled());
        type(password, R.id.confirm_password, "newpass1");
        type(password, R.id.enter_old_password, TestApp.PASSWORD);
        password.findViewById(R.id.password_ok_ib).performClick();
        TestApp.await(() -> toasted(R.string.profile_saved));
        // A saved change also replaces the password in the local settings, and the next fetch then
        // uses it.
        assertEquals("newpass1", settings.getPassword());

        // no password stored: the screen offers to set one (no old password), for an account that holds none
        RegistrationEndpoints.addAccount(TestApp.LOGIN, "");
        settings.getEntry("settings_key_password").setValue("");
        settings.save();
        // A new screen built from the same intent loads the profile afresh with the emptied
        // settings.
        final MyProfileActivity unset = Robolectric.buildActivity(MyProfileActivity.class, profile.getIntent()).setup().get();
        TestApp.await(() -> unset.userProfile != null);
        unset.findViewById(R.id.profile_password_val).performClick();
        password = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, password.findViewById(R.id.set_password_old_password_section).getVisibility());
        type(password, R.id.enter_password, "fresh12");
        type(password, R.id.confirm_password, "fresh13");
        password.findViewById(R.id.password_ok_ib).performClick();
        // A mismatch is reported in the dialog's hint line, and the dialog stays open for a
        // corrected entry.
        assertEquals(unset.getString(R.string.passwords_mismatch),
                ((TextView) password.findViewById(R.id.password_dialog_hint)).getText().toString());
        type(password, R.id.confirm_password, "fresh12");
        password.findViewById(R.id.password_ok_ib).performClick();
        TestApp.await(() -> "fresh12".equals(settings.getPassword()));
        // The profile still fetches with the new password, so the server accepted it.
        assertNotNull(stored());
    }

    /** Job 1: gender and birth date (a future date is refused); the changed profile is uploaded on return. */
    @Test
    public void detailsUploadedOnReturn() throws Exception {
        MyProfileActivity profile = openLoaded();
        profile.findViewById(R.id.profile_details_section).performClick();
        // Details is started for a result, and that result intent is what the profile uploads from
        // on return.
        ShadowActivity.IntentForResult open = startedForResult(profile);
        DetailsActivity details = AppStart.open(DetailsActivity.class, open.intent);

        details.findViewById(R.id.details_gender_row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gender_female).performClick();
        details.findViewById(R.id.details_birth_row).performClick();
        Dialog birth = ShadowDialog.getLatestDialog();
        ((DatePicker) birth.findViewById(R.id.birth_picker)).updateDate(2999, 0, 1);
        birth.findViewById(R.id.birth_set).performClick();
        assertTrue(toasted(R.string.details_activity_birht_date_in_future_error));
        details.findViewById(R.id.details_birth_row).performClick();
        ((DatePicker) birth.findViewById(R.id.birth_picker)).updateDate(1990, 0, 5);
        birth.findViewById(R.id.birth_set).performClick();
        // DatePicker months are zero-based, so month index 0 shows as 1, and neither day nor month
        // is zero-padded.
        assertEquals("1990-1-5", ((TextView) details.findViewById(R.id.details_birth_val)).getText().toString());

        details.finish();
        // Robolectric does not pass results between activities on its own, so the finished
        // screen's code and intent are handed to the profile by hand.
        shadowOf(profile).receiveResult(open.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Gender is stored as the single letter f.
        TestApp.await(() -> "f".equals(stored().getString("gender")));
        assertEquals("1990-1-5", stored().getString("birth"));
    }

    /** Job 2: the account number and the owned DIDs are the choices; a new choice is stored and SIP registers again. */
    @Test
    public void callerIdNumber() throws Exception {
        // Gives the account one owned number, so the chooser offers two entries.
        FeaturesEndpoints.addNumber(TestApp.LOGIN, "4930123456", "2030-01-01");
        // This is the account number, which the chooser lists first.
        VippieApplication.getSettings().getEntry("settings_key_phone_number").setValue("4930555");
        MyProfileActivity profile = openLoaded();
        profile.findViewById(R.id.dids_details_section).performClick();
        Intent open = startedForResult(profile).intent;
        assertEquals(UserDidNumberActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<UserDidNumberActivity> controller = Robolectric.buildActivity(UserDidNumberActivity.class, open).setup();
        UserDidNumberActivity numbers = controller.get();
        LinearLayout holder = (LinearLayout) numbers.findViewById(R.id.radiogroup_holder);
        // The group of choices is the last child of the holder.
        final RadioGroup group = (RadioGroup) holder.getChildAt(holder.getChildCount() - 1);
        // The second choice appears asynchronously, hence the wait for both buttons.
        TestApp.await(() -> group.getChildCount() == 2);
        assertEquals("4930555", ((RadioButton) group.getChildAt(0)).getText().toString());

        // Highest PJSIP account id before the change, since a new registration shows up as a
        // higher id.
        final int registrations = max(PJSIPWrapper.getAccounts());
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        // The choice is saved when the screen pauses and not when the button is checked, so the
        // pause comes before the checks.
        controller.pause();
        assertEquals("4930123456", VippieApplication.getSettings().getDisplayName());
        TestApp.await(() -> max(PJSIPWrapper.getAccounts()) > registrations);

        // Resumed before the buy row is tapped, so the screen is active again.
        controller.resume();
        numbers.findViewById(R.id.buy_dids_section).performClick();
        assertEquals(DidActivity.class.getName(), TestApp.awaitStarted(numbers).getComponent().getClassName());
    }

    /**
     * Largest id in the array, or 0 when there are no accounts.
     */
    private static int max(int[] ids) {
        return java.util.Arrays.stream(ids).max().orElse(0);
    }
}
