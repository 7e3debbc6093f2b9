package net.weltedor.vaya.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host configuration: Android's real ActivityGroup, which runs the tabs' screens (see RealTabHost). */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
