/*
 * A plain holder of one chat row's views, with no logic. Its package-private fields are filled by
 * code in this package and stay null until then.
 */
package net.weltedor.vaya.messages.widget;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.weltedor.vaya.widget.SendingIndicator;

/**
 * The views of one chat row.
 */
public class ViewHolder
{
	ImageView avatarImage;
	TextView addressText;
	TextView messageText;
	TextView dateText;
	ImageView attachmentImage;
	ProgressBar progressBar;
	ImageView deliveredImage;
	ImageButton viewButton;
	ImageButton downloadButton;
	SendingIndicator sendingIndicator;
}
