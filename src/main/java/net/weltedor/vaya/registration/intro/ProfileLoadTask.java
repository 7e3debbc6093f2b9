/*
 * Background task that fetches the stored account's profile as JSON and, back on the main thread,
 * loads it into the registration fragment. doInBackground asks AvatarStore for the profile using
 * the account's login and password. onPostExecute builds a UserProfile, refills the fragment's
 * fields and stores the avatar. If the task is cancelled, a toast is shown instead.
 */
package net.weltedor.vaya.registration.intro;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.profile.AvatarStore;
import net.weltedor.vaya.features.profile.UserProfile;

import org.json.JSONObject;

class ProfileLoadTask extends AsyncTask<Void, Void, JSONObject> {

	final RegistrationFragment fragment;
	
	ProfileLoadTask(RegistrationFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		return fetchProfile(params);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		applyProfile(result);
	}

	protected JSONObject fetchProfile(Void... params) {
		AccountCredentials account = VippieApplication.getAccountCredentials();
		return new AvatarStore().fetchProfile(account.getLogin(), account.getPassword());
	}

	protected void applyProfile(JSONObject object) {
		// Returns early when the fragment has no activity or its activity is finishing, so a late
		// result changes nothing.
		if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
			return;
		}
		// A null result leaves the fragment's profile and fields as they were.
		if (object != null) {
			fragment.profile = new UserProfile(object);
			if (fragment.profile != null) {
				fragment.restoreProfileFields();
				new AvatarStore().storeAvatar(fragment.profile.getAvatar());
			}
		}
	}

	@Override
	protected void onCancelled() {
		AppLog.info("MyProfile: profile data obtaining canceled");
		Toast.makeText(fragment.getActivity(), fragment.getString(R.string.profile_data_canceled), Toast.LENGTH_LONG).show();
		super.onCancelled();
	}
}
