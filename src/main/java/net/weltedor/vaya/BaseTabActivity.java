package net.weltedor.vaya;

import android.app.TabActivity;

/**
 * Base of the tabbed main screen.
 */
public class BaseTabActivity extends TabActivity {
}
