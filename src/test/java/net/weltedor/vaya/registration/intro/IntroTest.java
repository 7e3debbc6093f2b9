/*
 * Tests the intro shown after the first log-in. It covers the profile page's avatar by camera or
 * gallery through the crop screen, the name and e-mail save with its server answers, the pages
 * after it up to Main, and closing early. openIntro signs in with was_intro false and clears
 * VippieApplication's avatarUploader, then builds Intro from the intent Main starts. pass answers
 * the oldest pending for-result start, and crop runs the crop activity on that intent and passes
 * its result on. crop then waits for the avatar file, and saveEmail types into the e-mail dialog,
 * taps Save and may wait for a toast.
 */
package net.weltedor.vaya.registration.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.camera.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import net.weltedor.vaya.Main;
import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.attachment.AttachmentTest;
import net.weltedor.vaya.features.profile.AvatarStore;
import net.weltedor.vaya.registration.AccountSetup;
import net.weltedor.vaya.registration.Screens;
import net.weltedor.vaya.settings.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: the intro after the first log-in, from the launcher to Main. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private static ActivityController<Intro> openIntro() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        AppSettings settings = VippieApplication.getSettings();
        settings.getEntry("was_intro").setValue(false);
        settings.save();
        // a new process: the intro's services are not yet made
        ReflectionHelpers.setStaticField(VippieApplication.class, "avatarUploader", null);
        Intent next = Screens.launch();
        // was_intro being false is what routes the launch to Intro.
        assertEquals(Intro.class.getName(), next.getComponent().getClassName());
        ActivityController<Intro> intro = Robolectric.buildActivity(Intro.class, next).setup();
        TestApp.idle();
        return intro;
    }

    private static void pass(Intro intro, int resultCode, Intent data) {
        // Takes the oldest pending for-result start off the queue and answers it, so each pass
        // uses up one started activity.
        shadowOf(intro).receiveResult(shadowOf(intro).getNextStartedActivityForResult().intent, resultCode, data);
        TestApp.idle();
    }

    /** Hands the crop stand-in's result back and waits for the uploaded avatar's local copy. */
    private static void crop(Intro intro, final File stored) throws Exception {
        // peek, not get: pass below takes this same entry off the queue.
        Intent crop = shadowOf(intro).peekNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop activity's result code and data go to the intro unchanged.
        pass(intro, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored.exists();
            }
        });
    }

    private static void saveEmail(Intro intro, final RegistrationFragment page, String email, int toast) throws Exception {
        page.emailField.performClick();
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.set_vippie_id_et)).setText(email);
        dialog.findViewById(R.id.set_vippie_id_ok_btn).performClick();
        intro.findViewById(R.id.registration_save_btn).performClick();
        // A toast of 0 means no toast is expected.
        if (toast != 0) {
            Screens.awaitToast(intro.getString(toast));
        }
    }

    @Test
    public void firstPageSavesProfileAndAvatarThenPagesLeadToMain() throws Exception {
        TestApp.startHosts();
        // Another account already holds this address, so saving it later gets the used-address
        // answer.
        AccountSetup.post(AccountSetup.SIGNUP_URL, "l", "owner", "p", "Owner1pw", "e", "owner@mail.example");
        // Where the uploaded avatar's local copy lands; deleted first so crop's wait only sees a
        // new file.
        final File stored = new File("/sdcard/Vippie/avatars/" + TestApp.LOGIN + "av.jpg");
        stored.delete();
        final Intro intro = openIntro().get();
        final RegistrationFragment page = (RegistrationFragment) intro.adapter.getItem(0);
        // The first page loads the profile asynchronously, and the form is used only after it is
        // set.
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.profile != null;
            }
        });

        // avatar: camera, then the crop stand-in, then the upload
        intro.findViewById(R.id.registration_avatar_image).performClick();
        // Item 0 of the picker dialog is the camera; the gallery test uses item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(intro).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a real JPEG where the camera intent asked for it, so the crop step has an image
        // to read.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        pass(intro, Activity.RESULT_OK, null);
        crop(intro, stored);

        // name and e-mail: used (409), not valid (410), then saved (200) and on to page 2
        ((EditText) intro.findViewById(R.id.registration_user_name)).setText("Alice Archer");
        saveEmail(intro, page, "owner@mail.example", R.string.profile_error_email_used);
        // A used address is cleared from the field.
        assertEquals("", page.emailField.getText().toString());
        saveEmail(intro, page, "alice@mail", R.string.profile_error_email_wrong);
        saveEmail(intro, page, "alice@mail.example", 0);
        // A successful save moves the pager to the second page, index 1.
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return intro.pager.getCurrentItem() == 1;
            }
        });
        // Reads the profile back from the server with the test account: name, e-mail and an avatar
        // that is set.
        JSONObject profile = new AvatarStore().fetchProfile(TestApp.LOGIN, TestApp.PASSWORD);
        assertEquals("Alice Archer", profile.getString("name"));
        assertEquals("alice@mail.example", profile.getString("email"));
        assertNotEquals("NULL", profile.getString("avatar"));

        // pages 2 to 4: Next twice, a left swipe on the last ends
        assertEquals(intro.getString(R.string.intro_page1),
                ((TextView) intro.adapter.getItem(1).getView().findViewById(R.id.intro_text)).getText().toString());
        // Tapping skip on the second and third pages moves one page each, to index 3.
        intro.adapter.getItem(1).getView().findViewById(R.id.skip).performClick();
        TestApp.idle();
        intro.adapter.getItem(2).getView().findViewById(R.id.skip).performClick();
        TestApp.idle();
        assertEquals(3, intro.pager.getCurrentItem());
        // A drag from x 400 to 100 at one height, 50 ms between events, swipes left on the last
        // page; the looper then runs 250 ms so the pager can react.
        long down = SystemClock.uptimeMillis();
        intro.pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 300, 0));
        intro.pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 250, 300, 0));
        intro.pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);

        // Ending the intro finishes it, starts Main and stores was_intro as true.
        assertTrue(intro.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(VippieApplication.getSettings().getEntry("was_intro").getBoolean());
        stored.delete();
    }

    @Test
    public void galleryPictureWithoutAFilePathBecomesTheAvatar() throws Exception {
        File stored = new File("/sdcard/Vippie/avatars/" + TestApp.LOGIN + "av.jpg");
        stored.delete();
        Intro intro = openIntro().get();
        // Cleared so the picture the media provider offers comes without a file path, the case
        // this test covers.
        AttachmentTest.CameraVideos.path = null;
        Robolectric.setupContentProvider(AttachmentTest.CameraVideos.class, MediaStore.AUTHORITY);
        intro.findViewById(R.id.registration_avatar_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The gallery result carries only the content URI of the picture.
        pass(intro, Activity.RESULT_OK, new Intent().setData(AttachmentTest.picture("content://media/external/images/media/5")));
        crop(intro, stored);
        stored.delete();
    }

    @Test
    public void usedEmailAnswerAfterTheIntroClosedIsIgnored() throws Exception {
        TestApp.startHosts();
        AccountSetup.post(AccountSetup.SIGNUP_URL, "l", "owner", "p", "Owner1pw", "e", "owner@mail.example");
        ActivityController<Intro> controller = openIntro();
        final RegistrationFragment page = (RegistrationFragment) controller.get().adapter.getItem(0);
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.profile != null;
            }
        });
        final List<Runnable> uploads = new ArrayList<Runnable>();
        // Async tasks are collected instead of run, so the upload can finish after the intro is
        // gone.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable upload) {
                uploads.add(upload);
            }
        });
        saveEmail(controller.get(), page, "owner@mail.example", 0);

        // the user leaves; the upload's answer (409) comes after
        controller.pause().stop().destroy();
        uploads.get(0).run();
        TestApp.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backEndsTheIntroOnItsFirstPage() throws Exception {
        Intro intro = openIntro().get();
        // Back on the first page ends the intro as the last page does: it finishes, Main is
        // started next and was_intro is set.
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(VippieApplication.getSettings().getEntry("was_intro").getBoolean());
    }
}
