/*
 * Keeps the short phone type labels and the selected text color in static fields. loadLabels fills
 * them from the context's resources whenever the loaded flag is false.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;

import net.weltedor.vaya.R;

class PhoneTypeLabels {
    private static String sipLabel;
    private static String mobileLabel;
    private static String homeLabel;
    private static String workLabel;
    private static String otherLabel;
    private static boolean loaded;
    /**
     * Package-visible, unlike the labels; it is read from the same color resource that
     * HighlightColor uses.
     */
    static int selectedTextColor;

    static void loadLabels(Context context) {
        if (!loaded) {
            selectedTextColor = context.getResources().getColor(R.color.contact_list_text_sel);
            sipLabel = context.getString(R.string.phone_type_sip_uri_short);
            mobileLabel = context.getString(R.string.phone_type_mobile_short);
            homeLabel = context.getString(R.string.phone_type_home_short);
            workLabel = context.getString(R.string.phone_type_work_short);
            otherLabel = context.getString(R.string.phone_type_other_short);
        }
    }

}
