/* Replacement for the permissions library's screen: rationale, request, answer to the handler. */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    static final String PERMISSIONS = "permissions", RATIONALE = "rationale", TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(PERMISSIONS);
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(TITLE))
                .setMessage(getIntent().getStringExtra(RATIONALE))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestPermissions(permissions, 1))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer(permissions))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results are ignored, and answer rechecks each permission.
        answer(permissions);
    }

    /** Tells the handler which of the permissions are still not granted, and closes. */
    private void answer(String[] permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        finish();
        PermissionHandler permissionHandler = Permissions.handler;
        if (denied.isEmpty()) {
            permissionHandler.onGranted();
        } else {
            // Refusals only reach onDenied, since this handler has no onBlocked or onJustBlocked
            // as the library's has.
            permissionHandler.onDenied(this, denied);
        }
    }
}
