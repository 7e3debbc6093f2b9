/*
 * Exercises chat attachments end to end: gallery and camera photos, recorded audio, camera video,
 * shared pictures, and the refusal for numbers that are not app users. Each test opens the
 * Messages tab through ChatHost, opens a chat screen and taps a source in the attachment popup. It
 * plays the external screen by feeding its result back with receiveResult, then follows the app to
 * the crop screen. Finally it polls the message store until the expected number of messages is
 * stored. The helpers write real PNG and byte files so the app finds data at the paths and URIs it
 * reads, and CameraVideos answers media-store queries with a path the test sets.
 */
package net.weltedor.vaya.features.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.android.camera.CropImageActivity;
import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.messages.ChatHost;
import net.weltedor.vaya.messages.MessagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    @Test
    public void galleryPhotoIsSentAndTheSentBodyShowsDownloadsAndOpensWhereItArrives() throws Exception {
        ChatHost.openMessagesTab();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, intent("ivan", "ivan"));
        // The gallery source is expected to start a chooser rather than a specific app.
        Intent pick = choose(chat, R.id.messages_attachment_gallery);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());

        File photo = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        // The gallery result carries a file URI to the 400x400 PNG written just before.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(chat);
        // Stored waits for exactly one message to this peer before the message is read.
        TestApp.await(new Stored("ivan", 1));
        ChatMessage sent = VippieApplication.getMessageStore().getMessages(0, "ivan").get(0);
        assertEquals(1, sent.getDirection());
        // getAttachmentId reads the attachment id out of the stored body; it must be positive for
        // the upload to have produced one.
        Long id = AttachmentNames.getAttachmentId(sent.getBody());
        assertTrue(sent.getBody(), id > 0);

        // lena's app gets exactly the body that this app sent, the token once; it has no copy of the photo
        String body = ChatHost.sentBody("ivan");
        // The body doubles as the failure message. Equal first and last positions mean the token
        // does not repeat.
        assertEquals(body, body.indexOf("~[ATT"), body.lastIndexOf("~[ATT"));
        File local = new File("/sdcard/Vippie/attachments/", id + ".jpg");
        File thumb = new File("/sdcard/Vippie/attachments/", "thumb_" + id + ".jpg");
        // The size is read before both files are deleted, so the receiving side must fetch them
        // again, and the download can be compared with the upload.
        long size = local.length();
        local.delete();
        thumb.delete();
        // The same body arrives as an incoming message from the second peer, so the app sees an
        // attachment it has no local files for.
        PJSIPWrapper.simulateIncomingMessage("sip:lena@sip.example", "text/plain", body);
        TestApp.idle();
        chat = ChatHost.open(MessagesActivity.class, intent("lena", "lena"));
        // Each row call builds a new view. This first one is discarded, and the checks below use a
        // row built after the thumbnail exists.
        row(chat);
        TestApp.await(new Exists(thumb));
        View row = row(chat);
        assertTrue(((ImageView) row.findViewById(R.id.messages_list_row_attachment_img)).getDrawable() instanceof BitmapDrawable);
        // With only the thumbnail present, the row offers the download button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.messages_list_row_attachment_download).getVisibility());

        row.findViewById(R.id.messages_list_row_attachment_download).performClick();
        TestApp.await(new Exists(local));
        // A length equal to that of the deleted file shows the download brought back the whole
        // file.
        assertEquals(size, local.length());
        row = row(chat);
        // After the download, the same position offers the view button instead.
        assertEquals(View.VISIBLE, row.findViewById(R.id.messages_list_row_attachment_view).getVisibility());
        row.findViewById(R.id.messages_list_row_attachment_view).performClick();
        Intent open = ChatHost.awaitStarted();
        assertEquals(ImageViewer.class.getName(), open.getComponent().getClassName());
        // The viewer gets the local file's URI as a string extra.
        assertEquals(Uri.fromFile(local).toString(), open.getStringExtra("image_uri"));
    }

    @Test
    public void cameraPhotoRecordedAudioAndCameraVideoAreUploadedAndAnnounced() throws Exception {
        ChatHost.openMessagesTab();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, intent("kim", "kim"));
        Intent camera = choose(chat, R.id.messages_attachment_photo);
        // The camera intent's EXTRA_OUTPUT names where the app expects the picture. The image is
        // written there because the result intent below is empty.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        crop(chat);
        TestApp.await(new Stored("kim", 1));

        Intent record = choose(chat, R.id.messages_attachment_record_audio);
        AudioRecordActivity recorder = Robolectric.buildActivity(AudioRecordActivity.class, record).setup().get();
        // The first tap starts recording and the second stops it; between the two taps the file at
        // fileSavePath is filled.
        recorder.findViewById(R.id.audio_record_button).performClick();
        // what the microphone gave the recorder's file
        write(new File(record.getStringExtra("fileSavePath")), "#!AMR\n".getBytes("UTF-8"));
        recorder.findViewById(R.id.audio_record_button).performClick();
        assertTrue(recorder.isFinishing());
        // The recorder's own result code and intent are handed back unchanged, as Android would
        // deliver them after it finishes.
        shadowOf(chat).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        TestApp.await(new Stored("kim", 2));

        Intent video = choose(chat, R.id.messages_attachment_record_video);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        File clip = write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), new byte[] {0, 0, 0, 24});
        // path must be set before the provider is registered and the result delivered, since every
        // query answers with it.
        CameraVideos.path = clip.getPath();
        Robolectric.setupContentProvider(CameraVideos.class, MediaStore.AUTHORITY);
        shadowOf(chat).receiveResult(video, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        TestApp.await(new Stored("kim", 3));

        List<ChatMessage> sent = VippieApplication.getMessageStore().getMessages(0, "kim");
        // Read in sending order, the photo, the recording and the video carry types 0, 2 and 1.
        assertEquals(0, sent.get(0).getAttachmentType());
        assertEquals(2, sent.get(1).getAttachmentType());
        assertEquals(1, sent.get(2).getAttachmentType());
        String names = "";
        // Only MESSAGE requests to this peer are read, and getFileName takes each attachment's
        // name from its request.
        for (String request : PJSIPWrapper.getRequests()) {
            if (request.startsWith("MESSAGE sip:kim@")) {
                names += AttachmentNames.getFileName(request);
            }
        }
        // Concatenated in request order, the names must read exactly .jpg, .3gp and .mp4: one per
        // attachment and no others.
        assertEquals(".jpg.3gp.mp4", names);
    }

    @Test
    public void cameraPhotoIsCroppedWhenTheScreenCameBackInANewProcess() throws Exception {
        ChatHost.openMessagesTab();
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class, intent("max", "max")).setup();
        // The camera is chosen on the first instance, whose state is saved and then destroyed
        // below.
        Intent camera = choose(controller.get(), R.id.messages_attachment_photo);
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));

        // the process dies while the camera runs; Android keeps the saved state only
        Bundle saved = new Bundle();
        // The lifecycle runs through to destroy, with the state saved into the bundle on the way,
        // as Android does before ending a process.
        controller.pause().stop().saveInstanceState(saved).destroy();
        // Clearing the static attachmentUri removes what a new process would not have, so the new
        // instance can recover the photo only from the bundle.
        ReflectionHelpers.setStaticField(MessagesActivity.class, "attachmentUri", null);
        // setup(saved) hands the saved bundle to the new instance before the camera result
        // arrives.
        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, intent("max", "max")).setup(saved).get();
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        crop(chat);
        TestApp.await(new Stored("max", 1));
    }

    @Test
    public void picturesWithoutAFilePathAreCroppedFromTheirUri() throws Exception {
        ChatHost.openMessagesTab();
        // A null path makes every media query return a row without a file path, so the gallery
        // picture must be read through its URI.
        CameraVideos.path = null;
        Robolectric.setupContentProvider(CameraVideos.class, MediaStore.AUTHORITY);
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, intent("lou", "lou"));
        shadowOf(chat).receiveResult(choose(chat, R.id.messages_attachment_gallery), Activity.RESULT_OK,
                new Intent().setData(picture("content://media/external/images/media/3")));
        crop(chat);
        TestApp.await(new Stored("lou", 1));

        // shared by an app whose provider gives no path: the crop reads the shared URI
        Uri shared = picture("content://pictures.example/4");
        // The shared picture comes in as EXTRA_STREAM on the chat intent itself, without going
        // through the popup.
        chat = ChatHost.open(MessagesActivity.class, intent("lou", "lou").putExtra(Intent.EXTRA_STREAM, shared));
        // The crop request's data is the shared URI itself, not a file path.
        assertEquals(shared, crop(chat).getData());
        TestApp.await(new Stored("lou", 2));
    }

    @Test
    public void attachmentsAreRefusedForNumbersThatAreNotAppUsers() throws Exception {
        ChatHost.openMessagesTab();
        // A null login marks the number as one that is not an app user.
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, intent("5551234", null));
        chat.findViewById(R.id.activity_title_add_attach).performClick();
        TestApp.idle();
        // The expected toast is message_not_vippie with the app name filled into its format.
        assertEquals(String.format(chat.getString(R.string.message_not_vippie), chat.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());
    }

    /** Opens the attachment popup and taps the source; returns the screen the app started. */
    private static Intent choose(MessagesActivity chat, int source) throws Exception {
        // idle lets the popup show before it is looked up.
        chat.findViewById(R.id.activity_title_add_attach).performClick();
        TestApp.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(source).performClick();
        return ChatHost.awaitStarted();
    }

    /** Follows the app to the crop screen and hands its result back; returns the crop's request. */
    private static Intent crop(MessagesActivity chat) throws Exception {
        Intent crop = ChatHost.awaitStarted();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // setup runs the crop screen, and whatever result it has set by then is passed to the chat
        // as its activity result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(chat).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return crop;
    }

    private static View row(MessagesActivity chat) {
        // Each call builds a new view for position 0 from the adapter's current data, so the view
        // reflects the state at that moment.
        return chat.getListAdapter().getView(0, null, chat.getListView());
    }

    private static File image(File file) throws Exception {
        // The parent folder may not exist yet, for instance the camera's output folder.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 400x400 ARGB bitmap is written as PNG, which gives the app a real picture to decode.
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** A content URI whose provider serves a picture. */
    public static Uri picture(String uri) throws Exception {
        Uri content = Uri.parse(uri);
        File file = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), content.getLastPathSegment() + ".png"));
        // Registering the stream makes opening this URI through the content resolver read that
        // PNG.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new FileInputStream(file));
        return content;
    }

    private static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    private static Intent intent(String peer, String login) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class);
        MessagesActivity.putAddressExtra(intent, peer);
        // The type extra is always 0 here, and login may be null for numbers that are not app
        // users.
        MessagesActivity.putTypeExtra(intent, 0);
        MessagesActivity.putLoginExtra(intent, login);
        return intent;
    }

    /**
     * Polls for an exact count, so the wait continues when there is one message too many as well
     * as one too few.
     */
    static final class Stored implements Callable<Boolean> {
        private final String peer;
        private final int count;

        Stored(String peer, int count) {
            this.peer = peer;
            this.count = count;
        }

        @Override
        public Boolean call() {
            return VippieApplication.getMessageStore().getMessages(0, peer).size() == count;
        }
    }

    /**
     * Polls until the file exists; the tests use it for both the thumbnail and the downloaded
     * file.
     */
    static final class Exists implements Callable<Boolean> {
        private final File file;

        Exists(File file) {
            this.file = file;
        }

        @Override
        public Boolean call() {
            return file.exists();
        }
    }

    /** The media store's row for any URI asked: its file path (DATA), null when it has none. */
    public static final class CameraVideos extends ContentProvider {
        /**
         * Static because Robolectric builds the provider, not the test. Each test sets it before
         * registering the provider.
         */
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the URI or projection, the cursor has one DATA column and a single row.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports this type, whether it names a video or a picture.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
