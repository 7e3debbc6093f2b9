/*
 * Updates the shared content's quality icon on this handler's thread. A QUALITY_MESSAGE hides the
 * icon, then shows the drawable built from the carried CallQuality. A HIDE_MESSAGE only hides it.
 * Both do nothing while content.icon is null.
 */
package net.weltedor.vaya.dialer;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvatra.sip.CallQuality;

class CallQualityHandler extends Handler {
	static final int QUALITY_MESSAGE = 0;
	static final int HIDE_MESSAGE = 1;
	

	final CallQualityContent content;
	
	CallQualityHandler(CallQualityContent content) {
		this.content = content;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case QUALITY_MESSAGE:
			if (content.icon != null) {
				CallQuality quality = (CallQuality) message.obj;
				// Hidden first, so a null quality, a quality without data or a null drawable
				// leaves the icon invisible instead of stale.
				content.icon.setVisibility(View.INVISIBLE);
	
				if (quality != null && quality.hasData()) {
					Drawable d = quality.getIcon(content.getContext());
					if (d != null) {
						content.icon.setImageDrawable(d);
						content.icon.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		
		case HIDE_MESSAGE:
			if (content.icon != null) {
				content.icon.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
}
