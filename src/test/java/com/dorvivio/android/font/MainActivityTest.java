/*
 * Robolectric tests that start the app through its launcher intent and check the main screen, the
 * splash dialog, and what each tile or menu item starts. launch builds and resumes the activity.
 * launchPastSplash then uses runUntil to wait until the dialog shown at startup stops showing, so
 * later clicks reach the plain main screen. runUntil alternates short sleeps with draining the
 * main looper, which lets work posted from other threads run. RateTest reuses these static
 * helpers. Started intents are read back from the shadow activity instead of being launched.
 */
package com.dorvivio.android.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, created, started and resumed. */
    static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry and returns null
        // when there is none, which the next assert reports with a message instead of a later
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in that order, so the views
        // and the startup dialog exist when this returns.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Lets the splash's tasks and the main thread run until the splash goes away. */
    static void runSplash(final Dialog splash) throws Exception {
        runUntil(() -> !splash.isShowing());
    }

    /** Starts the app and waits until its splash has gone away. */
    static ActivityController<MainActivity> launchPastSplash() throws Exception {
        ActivityController<MainActivity> controller = launch();
        // Right after launch, the latest dialog is the one shown during startup, which the first
        // test checks is a Splash.
        runSplash(ShadowDialog.getLatestDialog());
        return controller;
    }

    /** Lets background tasks and the main thread run until done, for five seconds at most. */
    static void runUntil(Callable<Boolean> done) throws Exception {
        // 500 rounds of a 10 ms sleep come to about five seconds. Reaching the limit just ends the
        // loop without failing, so callers assert the outcome themselves. done is checked before
        // each round, so a condition that already holds costs no sleep.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            // idle() runs every task queued on the main looper, including callbacks posted from
            // other threads during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherStartsMainActivityWithToolbarTilesBannerAndSplash() throws Exception {
        MainActivity activity = launch().get();
        Dialog splash = ShadowDialog.getLatestDialog();

        // This fixed application id is the same id that RateTest expects in the store URI.
        assertEquals("com.dorvivio.android.font.bundle13", activity.getPackageName());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertTrue(activity.findViewById(R.id.change_image).isShown());
        assertTrue(activity.findViewById(R.id.test_image).isShown());
        assertTrue(activity.findViewById(R.id.rate_image).isShown());
        // rateText starts with main_rate; RateTest shows that it becomes main_suggest once a
        // rating is saved.
        assertEquals(activity.getString(R.string.main_rate), activity.rateText.getText().toString());
        assertTrue(activity.findViewById(R.id.banner) instanceof AdView);
        assertTrue(splash instanceof Splash);
        assertTrue(splash.isShowing());
        // The splash is still showing here, so it is allowed to finish before the test ends.
        runSplash(splash);
    }

    @Test
    public void splashGoesAwayWhenNoAdLoadsAndIsNotShownAgainOnRecreation() throws Exception {
        ActivityController<MainActivity> controller = launchPastSplash();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // recreate() tears down and rebuilds the activity. A count of one shown dialog over the
        // whole test means the new instance did not show the splash again.
        controller.recreate();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void splashShowingWhenTheScreenIsRotatedIsDismissed() throws Exception {
        ActivityController<MainActivity> controller = launch();
        Dialog splash = ShadowDialog.getLatestDialog();

        // Recreating before the splash has finished must leave that old splash dismissed.
        controller.recreate();
        assertFalse(splash.isShowing());
    }

    @Test
    public void changeFontAsksForFlipFontList() throws Exception {
        MainActivity activity = launchPastSplash().get();

        activity.findViewById(R.id.change_image).performClick();

        // getNextStartedActivity pops the next recorded intent, so each call returns a later one,
        // and it returns null when none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings", intent.getComponent().getPackageName());
        assertEquals("com.android.settings.flipfont.FontListProgressActivity", intent.getComponent().getClassName());
        // Comparing the whole flags value means NEW_TASK is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void changeFontFallsThroughToDisplaySettingsWithoutSamsungActivities() throws Exception {
        MainActivity activity = launchPastSplash().get();
        ResolveInfo displaySettings = new ResolveInfo();
        displaySettings.activityInfo = new ActivityInfo();
        displaySettings.activityInfo.packageName = "com.android.settings";
        displaySettings.activityInfo.name = "com.android.settings.DisplaySettings";
        // Only the display settings action gets a resolver. With checkActivities on, startActivity
        // throws for any intent that nothing resolves, so the font-list intent fails and the click
        // has to fall back to display settings.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_DISPLAY_SETTINGS), displaySettings);
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.change_image).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, intent.getAction());
        // A second read returning null shows that display settings was the only start recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyMenuItemOpensPolicyPage() throws Exception {
        MainActivity activity = launchPastSplash().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        // performIdentifierAction returns true only when the item was found and handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_privacy, 0));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://policy.example/PrivacyPolicy.html"), intent.getData());
    }

    @Test
    public void testTileListsBundledFontsByDisplayNameInTheirOwnTypeface() throws Exception {
        MainActivity activity = launchPastSplash().get();

        activity.findViewById(R.id.test_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        final ListView list = test.getListView();
        // The list is polled with runUntil because it may fill after setup returns. If the wait
        // times out, the assert below fails.
        runUntil(() -> list.getAdapter().getCount() == 2);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Breip", list.getAdapter().getItem(0));
        assertEquals("F500 Angular", list.getAdapter().getItem(1));
        // Passing a null convertView inflates a fresh row for position 1, the second font.
        View row = list.getAdapter().getView(1, null, list);
        TextView font = (TextView) row.findViewById(R.id.font);
        TextView sample = (TextView) row.findViewById(R.id.sample);
        assertEquals("F500 Angular", font.getText().toString());
        assertEquals(test.getString(R.string.test_default), sample.getText().toString());
        // The shadow typeface records the asset path it was created from, which shows the sample
        // is drawn in that font's own file.
        assertEquals("fonts/f500.ttf", shadowOf(sample.getTypeface()).getFontDescription().getFamilyName());
    }
}
