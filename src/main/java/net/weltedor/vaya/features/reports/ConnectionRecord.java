/*
 * Describes one connection attempt by service type, IP and time in milliseconds. It converts to
 * and from a JSON object with keys "type", "ip" and "date", so ReportsManager can keep records in
 * a settings string.
 */
package net.weltedor.vaya.features.reports;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * equals and hashCode use only type and ip, not date.
 */
public class ConnectionRecord {
	
	private String type;	
	private String ip;
	private long date;
	
	public ConnectionRecord(String type, String ip, long date) {
		this.type = type;
		this.ip = ip;
		this.date = date;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", type);
		jsonObject.put("ip", ip);
		jsonObject.put("date", date);
		return jsonObject;
	}

	public static ConnectionRecord  fromJson(JSONObject jsonObject) throws JSONException {
		// Throws JSONException when any of the three keys is missing or "date" is not a number;
		// both callers in ReportsManager catch and log it.
		return new ConnectionRecord(jsonObject.getString("type"), jsonObject.getString("ip"), jsonObject.getLong("date"));
	}
	
	public String getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public long getDate() {
		return date;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields count as 0; otherwise the result is 31 * (31 + ip.hashCode()) +
		// type.hashCode(), built from the same two fields that equals compares.
		result = prime * result + ((ip == null) ? 0 : ip.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConnectionRecord other = (ConnectionRecord) obj;
		if (ip == null) {
			if (other.ip != null)
				return false;
		} else if (!ip.equals(other.ip))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}
	
}
