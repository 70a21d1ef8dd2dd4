/*
 * Prints what a start shows instead of asserting: the LandlordServer address, the version codes
 * once sercode differs from -1, and the visible texts of the launcher screen.
 */
package com.example.shb_landlord;

import android.app.Activity;
import android.content.Intent;

import com.example.shb_landlord.tools.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): the stand-in server first, then the activity that the launcher intent
 * resolves to, whose screen is printed. Not one of the tests.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws ClassNotFoundException {
        System.out.println("stand-in server: " + SERVER.url());
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The class comes from the launch intent's component, so the manifest decides which
        // activity runs.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        await("the version check", () -> Utils.getResultFromShared2(app(), "sercode") != -1);
        System.out.println("version check: the server offers " + Utils.getResultFromShared(app(), "serversion")
                + " (code " + Utils.getResultFromShared2(app(), "sercode") + "), this app is code "
                + Utils.getResultFromShared2(app(), "localcode"));
        System.out.println("screen " + launch.getComponent().getShortClassName() + ":");
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
