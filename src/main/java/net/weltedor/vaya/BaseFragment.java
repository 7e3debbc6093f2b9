package net.weltedor.vaya;

import android.support.v4.app.Fragment;

/**
 * Base of the intro pages.
 */
public class BaseFragment extends Fragment {
}
