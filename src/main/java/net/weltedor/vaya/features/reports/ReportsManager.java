/*
 * Keeps a set of failed connection records in the settings entry
 * "settings_key_complex_connection_info" as a JSON array string. reportFailed adds a record only
 * when none with the same type and IP is stored. reportConnected removes the matching record,
 * hands the remaining records older than a day to the application's ReportSender, and writes the
 * set back. Each call reads the whole set from settings and saves it when needed, so this object
 * holds no state between calls.
 */
package net.weltedor.vaya.features.reports;

import android.text.format.DateUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;

import com.jalvatra.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsManager {

	public void reportConnected(ConnectionRecord connectionRecord) {
		try {
			SettingsStore appSettings = VippieApplication.getSettings();
			// A stored empty string yields an empty set; malformed JSON lands in the catch below
			// and leaves the stored value unchanged.
			Set<ConnectionRecord> descriptions = deserialise(appSettings.getEntry("settings_key_complex_connection_info").getString());
			if (descriptions.contains(connectionRecord)) {
				AppLog.debug(String.format("ReportsManager Connected succesfull to service [%s] with IP [%s]. Clearing its history report", connectionRecord.getType(), connectionRecord.getIp()));
				// Removed before sendExpiredReports runs, so the service that just connected is
				// never reported.
				descriptions.remove(connectionRecord);
			} else {
				AppLog.debug(String.format("ReportsManager Connected succesfull to service [%s] with IP [%s]", connectionRecord.getType(), connectionRecord.getIp()));
			}
			if (!descriptions.isEmpty()) {
				sendExpiredReports(descriptions);
			}
			// Written back on every successful call, because sendExpiredReports may have removed
			// accepted records.
			appSettings.getEntry("settings_key_complex_connection_info").setValue(serialize(descriptions));
			appSettings.save();
		} catch (JSONException exception) {
			AppLog.error("ReportsManager.reportSuccesConnection Problem with serialise/deserialise object from settings: settings_key_complex_connection_info", exception);
		}
	}

	public void reportFailed(ConnectionRecord connectionRecord) {
		try {
			SettingsStore appSettings = VippieApplication.getSettings();
			Set<ConnectionRecord> descriptions = deserialise(appSettings.getEntry("settings_key_complex_connection_info").getString());
			// Because equality ignores date, a repeated failure for the same type and IP keeps the
			// first stored date, so the one-day window counts from the first failure.
			if (!descriptions.contains(connectionRecord)) {
				AppLog.debug(String.format("ReportsManager Set unavaiable service [%s] with IP [%s] with date [%s]", connectionRecord.getType(), connectionRecord.getIp(), new Date(connectionRecord.getDate()).toString()));
				descriptions.add(connectionRecord);
				appSettings.getEntry("settings_key_complex_connection_info").setValue(serialize(descriptions));
				appSettings.save();
			}
		} catch (JSONException exception) {
			AppLog.error("ReportsManager.reportFailedConnection Problem with serialise/deserialise object from settings: settings_key_complex_connection_info", exception);
		}
	}	
	
	// Records unavailable for more than a day are reported and removed when the sender accepts them.
	private void sendExpiredReports(		Set<ConnectionRecord> descriptions		) {
		long now = System.currentTimeMillis();
		ReportSender reportSender = VippieApplication.getReportSender();
		Iterator<ConnectionRecord> iterator = descriptions.iterator();
		while (iterator.hasNext()) {
			ConnectionRecord connectionRecord = iterator.next();
			// A failure stored at 10:00 is sent on the first success after 10:00 the next day.
			if (now - connectionRecord.getDate() > DateUtils.DAY_IN_MILLIS) {
				// Reached only when the age is strictly over DAY_IN_MILLIS (86,400,000 ms): a
				// record exactly 86,400,000 ms old stays, while one 86,400,001 ms old is sent.
				AppLog.debug(String.format("ReportsManager Service [%s] with IP [%s] is unavaiable since [%s]. Sending report", connectionRecord.getType(), connectionRecord.getIp(), new Date(connectionRecord.getDate()).toString()));
				if (reportSender.send(connectionRecord)) {
					// Removing through the iterator avoids ConcurrentModificationException; a
					// record the sender rejects stays stored and is offered again on the next
					// reportConnected.
					iterator.remove();
				}
			} else {
				AppLog.debug(String.format("ReportsManager Still unavaiable service [%s] with IP [%s] since [%s]", connectionRecord.getType(), connectionRecord.getIp(), new Date(connectionRecord.getDate()).toString()));
			}
		}
	}
	
	private String serialize(Set<ConnectionRecord> connectionRecords) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (ConnectionRecord connectionRecord : connectionRecords) {
			jsonArray.put(connectionRecord.toJson());
		}
		return jsonArray.toString();
	}
	
	private Set<ConnectionRecord> deserialise(String json) throws JSONException {
		Set<ConnectionRecord> connectionDescriptions = new HashSet<ConnectionRecord>();
		if (!"".equals(json)) {
			JSONArray jsonArray = new JSONArray(json);
			for (int indx = 0 ; indx < jsonArray.length(); indx++) {
				JSONObject jsonObject = jsonArray.getJSONObject(indx);
				// A null element is skipped, so it never reaches ConnectionRecord.fromJson.
				if (jsonObject != null) {
					connectionDescriptions.add(ConnectionRecord.fromJson(jsonObject));
				}
			}
		}
		return connectionDescriptions;
	}
	
}
