/*
 * Feeds the in-call list from an array of calls. getView inflates a call_row layout only when no
 * recycled view is offered. It stores a ContactCallRow as the view's tag, and that row rebinds to
 * whichever call sits at the position. The array starts empty, so the list shows no rows before
 * setCalls.
 */
package net.weltedor.vaya.dialer;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvatra.sip.CallManager;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipService;

import net.weltedor.vaya.R;
import net.weltedor.vaya.contacts.ImageLoader;

/**
 * The calls of the top list on the in-call screen, one call row each.
 */
class CallsAdapter extends BaseAdapter {

    private final Activity activity;
    private final SipService sipService;
    private final CallManager callManager;
    final ImageLoader avatarLoader;
    /**
     * The activity and handler that the avatar loader delivers on.
     */
    final Activity context;
    final Handler handler;
    private SipCall[] calls = new SipCall[0];

    CallsAdapter(Activity activity, SipService sipService, CallManager callManager, ImageLoader avatarLoader,
            Activity context, Handler handler) {
        this.activity = activity;
        this.sipService = sipService;
        this.callManager = callManager;
        this.avatarLoader = avatarLoader;
        this.context = context;
        this.handler = handler;
    }

    /**
     * The active call is one of the given calls; every call gets a row.
     */
    void setCalls(SipCall[] calls, SipCall active) {
        // The array is kept as given, not copied. The list only redraws after the adapter is
        // notified of the change.
        this.calls = calls;
    }

    @Override
    public int getCount() {
        return calls.length;
    }

    @Override
    public Object getItem(int position) {
        return calls[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow a call when the order of calls changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view already carries its ContactCallRow, so a row object is created only
        // together with a newly inflated view.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.call_row, parent, false);
            view.setTag(new ContactCallRow(this, activity, sipService, callManager));
        }
        ((ContactCallRow) view.getTag()).bind(calls[position], view);
        return view;
    }
}
