/*
 * Opens VoicemailList with type 4, which lists new messages, both unheard and heard. VoicemailList
 * also marks the unheard ones as heard when it opens. The intent is built on the application
 * context but started from the activity.
 */
package net.weltedor.vaya.features.voicemail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatra.util.AppLog;

class NewUnheardClickListener implements View.OnClickListener {

    final MainVoicemailActivity activity;

    NewUnheardClickListener(MainVoicemailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("New/Unheard messages clicked");
        Context applicationContext = activity.getApplicationContext();
        Intent intent = new Intent(applicationContext, VoicemailList.class);
        intent.putExtra("type", 4);
        activity.startActivity(intent);
    }
}
