/*
 * A view of one preference key that reads the raw stored object and converts it to the requested
 * type. Writes go to the store's shared editor and become visible to reads only after
 * SettingsStore.save() commits them.
 */
package net.weltedor.vaya.settings;

/**
 * One value of SettingsStore. Reads give "", 0 or false when the key is not stored; a value that
 * the settings screen stored as text is read as a number or flag too.
 */
public class SettingsEntry {

	private final SettingsStore settings;
	private final String key;

	SettingsEntry(SettingsStore settings, String key) {
		this.settings = settings;
		this.key = key;
	}

	public String getString() {
		Object value = settings.read(key);
		// Non-string values are converted as well, so a stored Boolean true reads as "true" and an
		// Integer 5 reads as "5".
		return value == null ? "" : String.valueOf(value);
	}

	public int getInt() {
		Object value = settings.read(key);
		if (value instanceof Number) {
			// A stored Float 2.7 reads as 2, because intValue truncates.
			return ((Number) value).intValue();
		}
		try {
			// Text such as " 12 " reads as 12, and "abc" reads as 0.
			return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean() {
		Object value = settings.read(key);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		// Boolean.parseBoolean ignores case, so "TRUE" gives true while "1" or "yes" gives false.
		return value != null && Boolean.parseBoolean(String.valueOf(value));
	}

	public void setValue(String value) {
		// Only stages the value on the store's editor. A read before save() still returns the old
		// value.
		settings.edit().putString(key, value);
	}

	public void setValue(boolean value) {
		settings.edit().putBoolean(key, value);
	}

	public void setValue(int value) {
		settings.edit().putInt(key, value);
	}
}
