/*
 * Holds the child views of one section row, so a recycled row's views can be reached without
 * looking them up again.
 */
package net.weltedor.vaya.contacts;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class SectionRowHolder {
    public TextView nameView;
    public TextView detailView;
    public ImageView icon;
    public FrameLayout frame;
    public ImageView avatar;
    public ImageView statusIcon;
    public ImageView arrowIcon;
    public TextView statusView;

}
