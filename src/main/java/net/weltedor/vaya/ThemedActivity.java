package net.weltedor.vaya;

import android.app.Activity;

/**
 * Base of the tab contents and of the screens styled like them.
 */
public class ThemedActivity extends VippieActivity {

	/**
	 * Applies the app's look to the activity. The screens take it from the application theme in
	 * the manifest, so there is nothing to change at run time.
	 */
	public static void applyTheme(Activity activity) {
	}
}
