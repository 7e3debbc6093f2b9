/*
 * Opens the app's SQLite database through one shared helper and creates both tables the first
 * time.
 */
package net.weltedor.vaya;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: the app users known for phone numbers (vippie_numbers) and the SIP
 * logins stored for contacts (contacts).
 */
public class DatabaseProvider extends SQLiteOpenHelper {

	private static DatabaseProvider helper;
	private static Context owner;

	private DatabaseProvider(Context context) {
		super(context, "vippie.db", null, 1);
	}

	/**
	 * Synchronized so concurrent callers cannot build two helpers. Each call returns the helper's
	 * writable database, which the helper opens or creates on demand.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		// A new app object (a new process) opens its own database.
		if (helper == null || owner != VippieApplication.getInstance()) {
			owner = VippieApplication.getInstance();
			helper = new DatabaseProvider(owner);
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the file has no schema yet, at version 1.
		db.execSQL("CREATE TABLE vippie_numbers (id INTEGER PRIMARY KEY AUTOINCREMENT, vippie_id INTEGER, phone_number TEXT, vippie_number TEXT, vippie_os TEXT, vippie_mark INTEGER)");
		db.execSQL("CREATE TABLE contacts (key TEXT, sip_login TEXT, sip_number TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
