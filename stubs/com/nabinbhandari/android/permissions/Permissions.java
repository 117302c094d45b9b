/*
 * Replacement for the permissions library: calls onGranted when every permission is held, else
 * opens PermissionsActivity, which shows the rationale and asks the user for the rest.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    static PermissionHandler handler;

    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler permissionHandler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionHandler.onGranted();
            return;
        }
        handler = permissionHandler;
        // Options must not be null here, since its title is read directly.
        context.startActivity(new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(PermissionsActivity.RATIONALE, rationale)
                .putExtra(PermissionsActivity.TITLE, options.rationaleDialogTitle));
    }

    public static class Options {

        String rationaleDialogTitle, settingsDialogTitle;

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        /**
         * The settings title is only stored, and no settings dialog ever opens for permanently
         * blocked permissions, unlike the library.
         */
        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }
    }
}
