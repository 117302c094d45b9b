/* Replacement for the status bar helper library: dark status bar icons over a light screen. */
package com.jaeger.library;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
