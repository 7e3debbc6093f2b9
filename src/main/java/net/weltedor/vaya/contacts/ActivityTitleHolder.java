/*
 * Wraps an inflated title bar: the constructor looks up the icon and title children once, and the
 * icon stays hidden until setIcon supplies an image.
 */
package net.weltedor.vaya.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.weltedor.vaya.R;

public class ActivityTitleHolder {
	private ImageView iconView;
	protected TextView titleView;

	public ActivityTitleHolder(View titleView) {
		iconView = (ImageView) titleView.findViewById(R.id.activity_title_icon);
		this.titleView = ((TextView) titleView.findViewById(R.id.activity_title));
		setIconVisible(false);
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
		setIconVisible(true);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleRes(int title) {
		titleView.setText(title);
	}

	public void setIconVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden icon takes no layout space.
		iconView.setVisibility((visible) ? View.VISIBLE : View.GONE);
	}
}
