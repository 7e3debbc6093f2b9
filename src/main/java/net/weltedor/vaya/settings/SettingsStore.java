/*
 * Wraps the app's default SharedPreferences. Reads go straight to the committed values, while
 * writes collect on one lazily created editor that save() commits. The editor is created and
 * committed under the object's lock, so entries staged from several threads share a single commit.
 */
package net.weltedor.vaya.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key/entry store over the app's default shared preferences, the same file that SettingsActivity
 * edits. Values set through an entry are kept until save() writes them.
 */
public class SettingsStore {

	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public SettingsStore(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public SettingsEntry getEntry(String key) {
		return new SettingsEntry(this, key);
	}

	public synchronized void save() {
		if (editor != null) {
			// The editor is committed and then dropped, so the next edit() starts a fresh one and
			// a second save() with nothing staged does nothing.
			editor.commit();
			editor = null;
		}
	}

	final Object read(String key) {
		// getAll() returns whatever type the key was stored with, so SettingsEntry can convert
		// text written by the settings screen.
		return preferences.getAll().get(key);
	}

	final synchronized SharedPreferences.Editor edit() {
		if (editor == null) {
			editor = preferences.edit();
		}
		return editor;
	}
}
