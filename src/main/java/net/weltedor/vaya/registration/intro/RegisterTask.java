/*
 * Background task that uploads the fragment's profile and sends the upload result code to the
 * fragment's handler as an empty message.
 */
package net.weltedor.vaya.registration.intro;

import android.os.AsyncTask;

import net.weltedor.vaya.features.profile.AvatarStore;

class RegisterTask extends AsyncTask<Void, Void, Void> {

	final RegistrationFragment fragment;

	RegisterTask(RegistrationFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runRegistration(params);
	}
	
	protected Void runRegistration(Void... params) {
		if (fragment.profile != null) {
			AvatarStore store = new AvatarStore();
			int result = store.uploadProfile(fragment.profile);

			// On 200, a real avatar is stored and the email is saved, while the "NULL" avatar
			// marker stores an empty avatar instead; any other code skips both. No message is sent
			// when profile is null.
			if (result == 200) {
				if (!"NULL".equals(fragment.profile.getAvatar())) {
					store.storeAvatar(fragment.profile.getAvatar());
					fragment.saveEmail();
				} else {
					store.storeAvatar("");
				}
			}
			fragment.handler.sendEmptyMessage(result);
		}
		return null;
	}

}
