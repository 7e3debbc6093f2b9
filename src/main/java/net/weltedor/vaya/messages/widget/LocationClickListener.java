/*
 * Opens the map screen for a location message. On click it parses the message body with
 * GeoLocationHelper, expecting a list of markers at index 0 and a zoom value at index 1. It starts
 * MapActivity with both as extras. A JSON parse error is logged and shown as a long toast instead.
 */
package net.weltedor.vaya.messages.widget;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.features.geolocation.GeoLocationHelper;
import net.weltedor.vaya.features.geolocation.MapActivity;

import org.json.JSONException;

import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.util.AppLog;

class LocationClickListener implements View.OnClickListener
{
	final MessagesListAdapter adapter;
	final ChatMessage message;
	
	LocationClickListener(MessagesListAdapter adapter, ChatMessage message)
	{
		this.adapter = adapter;
		this.message = message;
	}
	
	@Override
	public void onClick(View v)
	{
		try 
		{
			Object[] data = GeoLocationHelper.parseLocation(message.getBody());
			List myLocations = (LinkedList) data[0];
			// The zoom comes back as an Object and is read through its string form.
			float zoom = Float.parseFloat(data[1].toString());
			Intent intent = new Intent(adapter.context, MapActivity.class);
			// The cast to LinkedList selects putExtra's Serializable overload, so the marker list
			// travels in the intent as one extra.
			intent.putExtra("intent_received_markers", (LinkedList) myLocations);
			intent.putExtra("intent_zoom", zoom);
			adapter.context.startActivity(intent);
		} catch (JSONException e)
		{
			AppLog.warn("Catched Error when parsing Location JSON", e);
			Toast.makeText(adapter.context, adapter.context.getString(R.string.location_error_while_parsing_data), Toast.LENGTH_LONG).show();
		}
	}
}
