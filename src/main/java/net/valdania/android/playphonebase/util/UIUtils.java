/*
 * Tells whether layouts should treat the device as a tablet: Honeycomb or later, on a large
 * screen.
 */
package net.valdania.android.playphonebase.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class UIUtils {

    // Android 3.0 (API 11) or later on a large or extra large screen
    public static boolean isHoneycombTablet(Context context) {
        // Masking keeps only the size field, so LARGE and XLARGE pass the >= test and SMALL and
        // NORMAL fail.
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
