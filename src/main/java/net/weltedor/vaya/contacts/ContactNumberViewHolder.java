/*
 * Caches the views of one number row so they are looked up only once. bindViewHolder fills every
 * field after inflation, and getView stores the holder as the row's tag so a recycled row can
 * reuse it. The adapter reference is the one whose listeners the row gets.
 */
package net.weltedor.vaya.contacts;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class ContactNumberViewHolder
{
    LinearLayout numbersRow;
    ImageView numbersIcon;
    TextView type;
    TextView name;
    LinearLayout freeRow;
    ImageButton freeCallButton;
    ImageButton freeVideoButton;
    ImageButton freeSmsButton;
    LinearLayout intCallRow;
    ImageButton intCallButton;
    ViewSwitcher callRateSwitcher;
    ViewSwitcher smsRateSwitcher;
    TextView callRate;
    TextView smsRate;
    ImageView photo;
    LinearLayout intSmsRow;
    ImageButton intSmsButton;
    LinearLayout shareRow;
    ImageView shareImage;
    LinearLayout favRow;
    ImageButton favButton;
    LinearLayout inviteRow;
    TextView inviteText;
    ImageView inviteIcon;

    final ContactNumbersAdapter adapter;

    ContactNumberViewHolder(ContactNumbersAdapter adapter)
    {
        this.adapter = adapter;
    }
}
