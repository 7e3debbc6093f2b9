package net.weltedor.vaya.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host configuration: Android's real TabSpec, with the real TabHost (see RealTabHost). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
