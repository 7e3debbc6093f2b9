package net.weltedor.vaya.features.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.camera.CropImageActivity;
import com.jalvatra.messaging.Message2;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    @Test
    public void galleryPhotoIsCroppedUploadedAndAnnounced() throws Exception {
        ChatHost.openMessagesTab();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, intent("ivan", "ivan"));
        chat.findViewById(R.id.activity_title_add_attach).performClick();
        TestApp.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.messages_attachment_gallery).performClick();
        Intent pick = ChatHost.awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = ChatHost.awaitStarted();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(chat).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ChatHost.await(new Stored("ivan"));
        Message2 sent = VippieApplication.getMessageStore().getMessages(0, "ivan").get(0);
        assertEquals(1, sent.getDirection());
        assertTrue(sent.getBody(), AttachmentNames.getAttachmentId(sent.getBody()) > 0);
    }

    @Test
    public void attachmentsAreRefusedForNumbersThatAreNotAppUsers() throws Exception {
        ChatHost.openMessagesTab();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, intent("5551234", null));
        chat.findViewById(R.id.activity_title_add_attach).performClick();
        TestApp.idle();
        assertEquals(String.format(chat.getString(R.string.message_not_vippie), chat.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());
    }

    private static Intent intent(String peer, String login) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class);
        MessagesActivity.putAddressExtra(intent, peer);
        MessagesActivity.putTypeExtra(intent, 0);
        MessagesActivity.putLoginExtra(intent, login);
        return intent;
    }

    static final class Stored implements Callable<Boolean> {
        private final String peer;

        Stored(String peer) {
            this.peer = peer;
        }

        @Override
        public Boolean call() {
            List<Message2> messages = VippieApplication.getMessageStore().getMessages(0, peer);
            return !messages.isEmpty();
        }
    }
}
