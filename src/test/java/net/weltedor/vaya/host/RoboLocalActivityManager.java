/*
 * Keeps one ActivityController per tab id and tracks which id is current. startActivity is the
 * only place screens are built, while the dispatch methods forward the host's lifecycle to the
 * current screen or to all of them. Nothing is saved or restored. After dispatchDestroy the map is
 * empty, so a later startActivity builds fresh screens.
 */
package net.weltedor.vaya.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host configuration: runs the screens of the real TabHost's tabs (see RealTabHost) through
 * Robolectric's activity controllers, because the platform's LocalActivityManager needs an
 * ActivityThread that Robolectric does not have. Each tab's screen is created once, resumed while
 * its tab is shown and paused when another is.
 */
@Implements(LocalActivityManager.class)
public class RoboLocalActivityManager {

    /**
     * A linked map, so stop and destroy reach the screens in the order their tabs were first
     * shown.
     */
    private final Map<String, ActivityController<? extends Activity>> screens =
            new LinkedHashMap<String, ActivityController<? extends Activity>>();
    private String currentId;

    /**
     * Example: showing tab a, then b, then a again creates and resumes a; then pauses a and
     * creates and resumes b; then pauses b and resumes the existing a without building it again.
     * Reselecting the current tab neither pauses nor resumes it. The intent must name a component,
     * since its class name picks the activity type.
     */
    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> screen = screens.get(id);
        ActivityController<? extends Activity> current = currentId == null ? null : screens.get(currentId);
        if (current != null && current != screen) {
            current.pause();
        }
        if (screen == null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
            screens.put(id, screen);
        }
        if (current != screen) {
            screen.resume();
        }
        currentId = id;
        return screen.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        // Null until the first startActivity and again after destroy.
        return currentId == null ? null : screens.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> screen = screens.get(id);
        return screen == null ? null : screen.get();
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        // Returning no bundle means tab screens keep no state across a host save.
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        if (currentId != null) {
            screens.get(currentId).resume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (currentId != null) {
            screens.get(currentId).pause();
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> screen : screens.values()) {
            screen.stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> screen : screens.values()) {
            screen.destroy();
        }
        screens.clear();
        currentId = null;
    }
}
