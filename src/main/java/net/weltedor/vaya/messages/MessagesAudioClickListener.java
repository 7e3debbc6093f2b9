package net.weltedor.vaya.messages;

import android.view.View;

import com.jalvatra.util.AppLog;

class MessagesAudioClickListener implements View.OnClickListener {

    final MessagesActivity activity;

    MessagesAudioClickListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug("Attachment: audio");
        // Audio recording starts first, and then the attachment popup is dismissed.
        activity.recordAudio();
        activity.dismissAttachmentPopup();
    }
}
