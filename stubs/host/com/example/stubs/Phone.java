// Stand-in for the phone that runs the app under Robolectric: it starts the app from its launcher
// as a user would, answers the permission request with "Allow" and waits for the app's work.
package com.example.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.example.mobiletracker.activity.MainActivity;
import com.example.mobiletracker.activity.SplashActivity;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class Phone {

    /**
     * Launches the app with the device's sample contacts and calls, grants what it asks for and
     * returns its main screen once the contacts, locations and call log are loaded.
     */
    public static MainActivity launch() {
        DeviceProvider.install();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null) {
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        final PrefUtils prefUtils = new PrefUtils(RuntimeEnvironment.getApplication());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefUtils.getString(Constant.calllog).isEmpty()
                        && !prefUtils.getString(Constant.locationcontact).isEmpty();
            }
        });
        return main;
    }

    /**
     * Runs the main thread's work, and lets background work and replies arrive, until the
     * condition holds; fails after 20 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                Thread.sleep(20);
                idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Runs what is due on the main thread, including a frame's layout and drawing. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
