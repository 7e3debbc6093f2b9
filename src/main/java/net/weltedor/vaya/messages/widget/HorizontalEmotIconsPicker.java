/*
 * Builds its whole row once, in the constructor. Taps go through the per-icon listeners back to
 * onEmotIconClicked, which forwards them to the single registered listener.
 */
package net.weltedor.vaya.messages.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.weltedor.vaya.messages.EmotIcon;

/**
 * A scrolling row with one image per emoticon. A tap reports the emoticon to the listener.
 */
public class HorizontalEmotIconsPicker extends HorizontalScrollView
{
	private EmotIconListener listener;

	public HorizontalEmotIconsPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Images follow the order of EmotIcon.ALL, and each icon's text doubles as its content
		// description for accessibility.
		for (EmotIcon icon : EmotIcon.ALL)
		{
			ImageView image = new ImageView(context);
			image.setImageResource(icon.getDrawableId());
			image.setContentDescription(icon.getText());
			image.setOnClickListener(new EmotIconClickListener(this, icon));
			row.addView(image);
		}
		addView(row);
	}

	public void setEmotIconPickedListener(EmotIconListener listener)
	{
		this.listener = listener;
	}

	void onEmotIconClicked(EmotIcon icon)
	{
		// Taps before a listener is set, or after it is set to null, are dropped.
		if (listener != null)
		{
			listener.onEmotIconPicked(icon);
		}
	}
}
