/*
 * Schedules a non-forced list reload on any presence change or clear. When presence carries an alc
 * value, it compares that value with the last one stored for the user to decide whether to check
 * for new avatars.
 */
package net.weltedor.vaya.contacts;

import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.avatar.AvatarUploader;

class PresenceListener implements SipRegistrationListener {
	final ContactsActivity activity;
	
	PresenceListener(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPresenceChanged(SipUri uri, int oldState, String msg) {
		activity.scheduleReload(false);
	}
	
	@Override
	public void onPresenceCleared() {
		activity.scheduleReload(false);
	}
	
	@Override
	public void onPresenceHasAlc(SipUri uri, String alc) {
		refreshAvatarsIfChanged(uri, alc);			
	}
	
	private void refreshAvatarsIfChanged(SipUri uri, String alc) {
		try {
			AvatarUploader avatarUploader = VippieApplication.getAvatarUploader();
			String lastAlc = avatarUploader.getLastAlc(uri.getUsername());
			
			// Every T in both values becomes a space before comparing, so values that differ only
			// in that character count as equal.
			alc = alc.replace("T", " ");
			lastAlc = lastAlc.replace("T", " ");
			
			AppLog.debug("ContactsActivity: onPresenceHasAlc: alc from note is " + alc + "last alc is " + lastAlc);			
			// An empty alc never starts a check. A null alc or null stored value throws, and the
			// catch logs it.
			if (!lastAlc.equals(alc) && !alc.equals("") ) {
				AppLog.debug("ContactsActivity: onPresenceHasAlc: check for new avatars");
				avatarUploader.checkForNewAvatars();
			}
			else {
				AppLog.debug("ContactsActivity: onPresenceHasAlc: check for new avatars not needed");
			}							
		}catch(Exception ex) {
			AppLog.error("ContactsActivity: onPresenceHasAlc: error with alc= " + alc + " " , ex);
		}
	}	
}
