package net.weltedor.vaya.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration: Robolectric's own TabHost shadow keeps tabs in a list and shows none, so the
 * tabs screen runs Android's real TabHost instead (named in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
