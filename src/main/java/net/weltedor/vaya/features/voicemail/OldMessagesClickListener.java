/*
 * Opens VoicemailList with type 2, which lists only the messages whose status equals 2. The intent
 * is built on the application context but started from the activity, so it stays in the activity's
 * task.
 */
package net.weltedor.vaya.features.voicemail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatra.util.AppLog;

class OldMessagesClickListener implements View.OnClickListener {

    final MainVoicemailActivity activity;

    OldMessagesClickListener(MainVoicemailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("Old messages clicked");
        Context applicationContext = activity.getApplicationContext();
        Intent intent = new Intent(applicationContext, VoicemailList.class);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }
}
