/*
 * Builds a device identifier that stays the same between calls. ANDROID_ID is preferred; when
 * isInvalidId rejects it, getTelephonyDeviceId walks a chain of fallbacks ending in a random id
 * kept in SharedPreferences. The chosen id gets "vippie" appended, is hashed through
 * StringUtils.hash and is split into dash-separated groups.
 */
package net.weltedor.vaya.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.SecureRandom;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.StringUtils;
import com.jalvatra.util.AppLog;

public class DeviceId {
	// Hashed device id split into 8-4-4-4-rest groups
	public static String getFormattedDeviceId() {
		final String id = computeHashedDeviceId();
		final StringBuilder result = new StringBuilder(id);
		
		// Each offset counts the dashes already inserted: 13 is 12 hash characters plus one dash,
		// 18 adds a second, 23 a third.
		result.insert(8, "-");
		result.insert(13, "-");
		result.insert(18, "-");
		result.insert(23, "-");
		
		return result.toString();
	}
	
	
	
    private static String computeHashedDeviceId() {
    	return StringUtils.hash(resolveDeviceId(VippieApplication.getInstance()) + "vippie");
    }

    private static String resolveDeviceId(Context context) {
    	String r = getAndroidId(context);
    	if (isInvalidId(r)) {
    		r = getTelephonyDeviceId(context);
    	}
    	return r;
    }
    
    private static String getAndroidId(Context context) {
    	return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    
	// Falls back from the telephony id to serial, build id, android id and finally a stored random id
	public static String getTelephonyDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only a null device id starts the fallback chain; a non-null telephony id is returned
		// without the isInvalidId check.
		String ret = tm.getDeviceId();
		if (ret == null) {
			// Build.SERIAL exists only from API level 9, hence the version guard.
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				ret = android.os.Build.SERIAL;
			}
			if (isInvalidId(ret)) {
				ret = android.os.Build.ID;
				if (isInvalidId(ret)) {
					ret = getAndroidId(context);
					if (isInvalidId(ret)) {
						ret = getRandomUdid(context);
					}
				}
			}
		}
		return ret;
	}
    
    private static String getRandomUdid(Context context) {
    	// Mode 0 is MODE_PRIVATE; the stored value makes the random id survive restarts, so the
    	// hash stays stable.
    	SharedPreferences sharedPref = context.getSharedPreferences("pref.udid.random", 0);
    	String ret = sharedPref.getString("random_udid", "");
    	if (StringUtils.isEmpty(ret)) {
    		SharedPreferences.Editor editor = sharedPref.edit();
    		// 64 random bits in hex; leading zeros are dropped, so it can be shorter than 16
    		// characters.
    		ret = new BigInteger(64, new SecureRandom()).toString(16);
    		editor.putString("random_udid", ret);
    		editor.commit();
    		AppLog.debug("DeviceId : random udid " + ret);
    	}
    	return ret;
    }
    
    // Rejects missing, blacklisted or too short ids
    private static boolean isInvalidId(String id) {
		return id == null || id.equals("9774d56d682e549c") || id.length() < 15;
	}
}
