package net.weltedor.vaya;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own TabHost and TabActivity shadows only record the tab specs: they add no tab
 * views and start no tab content. These empty shadows take their place, so the platform's code
 * runs as on a device. Tests that open the tabs name them in @Config(shadows = ...).
 */
public final class CoreRealTabs {

    private CoreRealTabs() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity {
    }
}
