/*
 * Callback for an emoticon chosen in the picker row.
 */
package net.weltedor.vaya.messages.widget;

import net.weltedor.vaya.messages.EmotIcon;

public interface EmotIconListener
{
	void onEmotIconPicked(EmotIcon emotIcon);
}
