/*
 * Chooses the first screen at launch from stored settings and starts it. With no login it goes to
 * registration; until was_intro is set it starts registration and goes to the intro; otherwise it
 * goes to the tabs.
 */
package net.weltedor.vaya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.registration.fragment.RegistrationActivity;
import net.weltedor.vaya.registration.intro.Intro;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.util.StringUtils;

/**
 * The launcher. Without a stored login the user registers first; the intro follows once, and
 * after it the tabs open directly.
 */
public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings settings = VippieApplication.getSettings();
		Class<?> next;
		// An empty login takes precedence even when was_intro is already set.
		if (StringUtils.isEmpty(settings.getLogin())) {
			next = RegistrationActivity.class;
		} else if (!settings.getEntry("was_intro").getBoolean()) {
			// The intro's pages use the account's services, which a log-in starts; a new process
			// that reopens the intro starts them here.
			VippieApplication.register();
			next = Intro.class;
		} else {
			next = DialerTabsActivity.class;
		}
		AppLog.debug("Main: starting " + next.getSimpleName());
		startActivity(new Intent(this, next));
		// finish keeps this launcher out of the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}
