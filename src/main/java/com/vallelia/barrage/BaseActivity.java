/*
 * On create, shows the base layout and asks only for the permissions in its fixed list that are
 * not yet granted. The request is skipped if everything is already granted, and results come back
 * under request code 123.
 */
package com.vallelia.barrage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syido.marquee.R;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    /**
     * request all permissions
     */
    private void requestAppPermissions() {
        String[] permissions = {Manifest.permission.INTERNET
                , Manifest.permission.ACCESS_NETWORK_STATE
                , Manifest.permission.MODIFY_AUDIO_SETTINGS
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_SETTINGS
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_WIFI_STATE
                , Manifest.permission.CHANGE_WIFI_STATE
        };
        // Only permissions still not granted are collected, so already-granted ones are never
        // asked for again.
        List<String> permissionList = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(p);
            }
        }
        // The array is sized to the number of missing permissions so toArray fills it exactly.
        // When nothing is missing, the request below is skipped.
        String[] list = new String[permissionList.size()];
        if (!permissionList.isEmpty()) {
            // Request code 123 identifies this batch in the permission result callback, which this
            // class does not override.
            ActivityCompat.requestPermissions(this, permissionList.toArray(list), 123);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        requestAppPermissions();
    }
}
