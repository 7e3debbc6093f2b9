/*
 * One click listener per emoticon image, carrying its emoticon so a tap tells the picker which one
 * was chosen.
 */
package net.weltedor.vaya.messages.widget;

import android.view.View;

import net.weltedor.vaya.messages.EmotIcon;

class EmotIconClickListener implements View.OnClickListener
{
	final HorizontalEmotIconsPicker picker;
	final EmotIcon icon;

	EmotIconClickListener(HorizontalEmotIconsPicker picker, EmotIcon icon)
	{
		this.picker = picker;
		this.icon = icon;
	}

	@Override
	public void onClick(View v)
	{
		picker.onEmotIconClicked(icon);
	}
}
