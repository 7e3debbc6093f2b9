package net.weltedor.vaya.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host configuration: Android's real TabActivity, with the real TabHost (see RealTabHost). */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
