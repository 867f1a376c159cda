/*
 * Stand-in for AndroidAutoSize (not served): sets the display density of the activity and the application so
 * that the screen is as many dp wide (or high) as the design says; the global design width comes from the
 * manifest meta-data design_width_in_dp.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSize {
    private static final String KEY_DESIGN_WIDTH = "design_width_in_dp";

    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        autoConvertDensity(activity, designWidthInDp(activity), true);
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        float fontScale = system.scaledDensity / system.density;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        float density = screenSize / sizeInDp;
        apply(metrics, density, fontScale);
        apply(activity.getApplication().getResources().getDisplayMetrics(), density, fontScale);
    }

    private static void apply(DisplayMetrics metrics, float density, float fontScale) {
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    private static float designWidthInDp(Activity activity) {
        try {
            return activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt(KEY_DESIGN_WIDTH);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
