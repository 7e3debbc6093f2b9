/*
 * Sends a picked location as a chat message, then opens a received one on the map. A last known
 * GPS fix is planted in the shadow LocationManager. The map screen started from the attachment
 * popup is built, its send button pressed, and its result handed back to the chat. The stored body
 * is checked for exactly one location, then the same body is delivered back from the peer and
 * opened on the map, whose marker text must show the planted coordinates.
 */
package net.weltedor.vaya.features.geolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.util.List;
import java.util.concurrent.Callable;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.messages.ChatHost;
import net.weltedor.vaya.messages.MessagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void pickedLocationIsSentAsALocationMessage() throws Exception {
        ChatHost.openMessagesTab();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        here.setTime(1000);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only a last known GPS fix exists; no location updates are pushed.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class);
        MessagesActivity.putAddressExtra(chatIntent, "judy");
        // A non-null login lets the chat offer attachments, which a null login refuses.
        MessagesActivity.putLoginExtra(chatIntent, "judy");
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, chatIntent);
        chat.findViewById(R.id.activity_title_add_attach).performClick();
        TestApp.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.messages_attachment_send_locations).performClick();
        Intent pick = ChatHost.awaitStarted();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        map.findViewById(R.id.map_send_button).performClick();
        // The map's result code and intent go back to the chat as its activity result.
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        TestApp.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !VippieApplication.getMessageStore().getMessages(0, "judy").isEmpty();
            }
        });
        List<ChatMessage> messages = VippieApplication.getMessageStore().getMessages(0, "judy");
        // The first element of parseLocation's result is the list of locations in the body, and
        // exactly one is expected.
        Object[] parsed = GeoLocationHelper.parseLocation(messages.get(0).getBody());
        assertEquals(1, ((List) parsed[0]).size());
        assertTrue(messages.get(0).getBody().contains("~[LOC J:'"));

        // judy's app gets exactly the body that this app sent, the token once, and opens it on the map
        String body = ChatHost.sentBody("judy");
        // The body doubles as the failure message. Equal first and last positions mean the token
        // does not repeat.
        assertEquals(body, body.indexOf("~[LOC"), body.lastIndexOf("~[LOC"));
        PJSIPWrapper.simulateIncomingMessage("sip:judy@sip.example", "text/plain", body);
        // Two rows are expected: the sent message and the one received from the peer, both in the
        // same chat.
        TestApp.await(() -> chat.getListAdapter().getCount() == 2);
        // Row 1 is the received message, and its view button starts the map.
        chat.getListAdapter().getView(1, null, chat.getListView()).findViewById(R.id.messages_list_row_attachment_view).performClick();
        MapActivity shown = Robolectric.buildActivity(MapActivity.class, ChatHost.awaitStarted()).setup().get();
        // Each coordinate is shown with five decimals, so 52.5 and 13.4 read as 52.50000 and
        // 13.40000.
        assertEquals("52.50000, 13.40000", ((TextView) shown.findViewById(R.id.map_markers_text)).getText().toString());
    }
}
