/*
 * Static helpers that answer questions about the platform, the installed package and the build's
 * features. The feature checks return constants, so code that branches on them always takes the
 * enabled path.
 */
package net.weltedor.vaya.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;

/**
 * Platform and build facts that the app branches on.
 */
public class AndroidSdk {

    /**
     * Custom protocol name of the app's IM rows in the phone book (Im.CUSTOM_PROTOCOL, DATA6).
     */
    public static final String VIPPIE_PROTOCOL = "Vaya";

    /**
     * A callback service address that replaces the default one when set; null uses the default.
     */
    public static String customCallbackUrl = null;

    public static int getSdkVersion() {
        // Runtime API level of the device, not the level the app was built against.
        return Build.VERSION.SDK_INT;
    }

    /**
     * The app's versionName from its package, or "" when the package manager does not know it.
     */
    public static String getVersionName() {
        Context context = VippieApplication.getInstance();
        try {
            // Flag 0 requests only the basic package info, which includes versionName; a null name
            // also gives "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.warn("AndroidSdk: version name not found", e);
            return "";
        }
    }

    /**
     * This build includes the messaging feature.
     */
    public static boolean isMessagingEnabled() {
        return true;
    }

    /**
     * This build includes the rate check feature.
     */
    public static boolean isRateCheckAvailable() {
        return true;
    }

    /**
     * Nexus devices need the video capture output passed explicitly.
     */
    public static boolean isNexusDevice() {
        // Case-sensitive substring match on the model name; a null model gives false.
        return Build.MODEL != null && Build.MODEL.contains("Nexus");
    }
}
