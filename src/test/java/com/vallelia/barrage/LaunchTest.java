/*
 * Checks the first launch end to end. SplashActivity shows the privacy dialog, and agreeing
 * records consent. The permissions asked for after that are granted. Once the splash finishes, the
 * MainActivity it started shows the text stored beforehand.
 */
package com.vallelia.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.syido.marquee.R;
import com.vallelia.barrage.util.BarragePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchWithConsentOpensTheMainScreenWithTheStoredText() throws Exception {
        TestApp.start();
        // The text is stored before launch so the main screen has a known value to show.
        BarragePrefs.setText(RuntimeEnvironment.getApplication(), "欢迎光临");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The privacy dialog is the latest dialog shown while the splash was set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // The agree button is found by its tag, searched from the dialog's own decor view.
        privacy.getWindow().getDecorView().findViewWithTag("privacy_agree").performClick();
        assertTrue(BarragePrefs.isBarrageFirst(splash));

        // The permissions asked after consent are allowed.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The permissions are granted on the app too, so checks made after the callback agree with
        // it.
        TestApp.grant(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // This allows up to 10000 ms for the splash to finish after the permission result.
        TestApp.waitFor(splash::isFinishing, 10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start activities from startActivity, so the main screen is built
        // from the recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The banner's text is read from its text field by reflection.
        assertEquals("欢迎光临", ReflectionHelpers.getField(main.findViewById(R.id.textViewScroll), "text"));
    }
}
