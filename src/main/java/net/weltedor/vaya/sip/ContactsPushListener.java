/*
 * A SIP registration listener that picks JSON contact notices out of INFO bodies and passes the
 * inner object, as text, to the contacts sync.
 */
package net.weltedor.vaya.sip;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the sync server's notices about app users to the contacts sync. They arrive as SIP INFO
 * bodies {"contacts_added":{...}} or {"contacts_deleted":{...}}; other INFO bodies are not JSON
 * and are left to their own listeners.
 */
public class ContactsPushListener implements SipRegistrationListener {

	final SipContactsSync sync;

	public ContactsPushListener(SipContactsSync sync) {
		this.sync = sync;
	}

	@Override
	public void onInfo(SipUri from, String body) {
		// The cheap prefix test skips non-JSON bodies without throwing and logging an exception
		// for each of them.
		if (body == null || !body.trim().startsWith("{")) {
			return;
		}
		try {
			JSONObject notice = new JSONObject(body);
			// The added key is tested first, so a notice that carries both keys is handled only as
			// an addition, and a notice with neither key is ignored.
			if (notice.has("contacts_added")) {
				sync.onContactAdded(notice.getJSONObject("contacts_added").toString());
			} else if (notice.has("contacts_deleted")) {
				sync.onContactDeleted(notice.getJSONObject("contacts_deleted").toString());
			}
		} catch (JSONException e) {
			// This also catches a key whose value is not an object, because getJSONObject throws
			// in that case. The notice is logged and dropped.
			AppLog.warn("ContactsPushListener: unreadable notice " + body, e);
		}
	}
}
