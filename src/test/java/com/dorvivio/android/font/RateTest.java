/*
 * Robolectric tests for the rate dialog opened from the rate tile. Each test starts the app past
 * the splash, sets the stars on the dialog's rating bar and presses a button. Results are read
 * from the latest toast, the next started intent, and the PREF_RATED flag in the app's
 * preferences. Zero stars ask again in a new dialog. Three stars thank and save the flag. Five
 * stars also open the store page, but only on the first rating. Cancel changes nothing.
 */
package com.dorvivio.android.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * Kept so a test can drive lifecycle calls such as pause and resume on the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Each test gets a fresh activity that is already past its splash, so clicks reach the
        // main screen.
        controller = MainActivityTest.launchPastSplash();
        activity = controller.get();
    }

    private AlertDialog openRateDialog() {
        activity.findViewById(R.id.rate_image).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button, float stars) {
        ((RatingBar) dialog.findViewById(R.id.rate_bar)).setRating(stars);
        // The rating is set before the click so that the button's handler reads it.
        dialog.getButton(button).performClick();
        // Draining the main looper runs work the click posted before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean rated() {
        // false is the default when the flag was never written.
        return BundleApplication.getPreferences(activity).getBoolean(Constants.PREF_RATED, false);
    }

    @Test
    public void dialogNamesTheAppAndAsksAgainWithoutStars() {
        AlertDialog dialog = openRateDialog();
        String appName = activity.getString(R.string.app_name);
        assertEquals(activity.getString(R.string.notif_rating_title, appName),
                shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.notif_rating_text, appName),
                ((TextView) dialog.findViewById(R.id.rate_text)).getText().toString());

        press(dialog, DialogInterface.BUTTON_POSITIVE, 0);

        assertEquals(activity.getString(R.string.rating_toast_stars), ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog instance that is still showing means zero stars open a new dialog
        // instead of keeping the first.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertFalse(rated());
    }

    @Test
    public void fewStarsThankSaveRatedAndTheTileSuggestsOnResume() {
        press(openRateDialog(), DialogInterface.BUTTON_POSITIVE, 3);

        assertEquals(activity.getString(R.string.rating_toast_stars_thanks), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(rated());
        // Pausing and then resuming has the tile text read again after the rating was saved.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.main_suggest), activity.rateText.getText().toString());
    }

    @Test
    public void fiveStarsOpenTheStoreOnceThenThank() {
        press(openRateDialog(), DialogInterface.BUTTON_POSITIVE, 5);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.dorvivio.android.font.bundle13"), intent.getData());
        assertTrue(rated());

        // Once the app is rated, a second five-star answer starts nothing and only shows the
        // thanks toast.
        press(openRateDialog(), DialogInterface.BUTTON_POSITIVE, 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.rating_toast_stars_thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiveStarsWithoutAStoreShowError() {
        // With checkActivities on and no resolver for the market URI, starting the store fails.
        // The app then shows play_store_error, yet the rated flag is still saved.
        shadowOf(activity.getApplication()).checkActivities(true);

        press(openRateDialog(), DialogInterface.BUTTON_POSITIVE, 5);

        assertEquals(activity.getString(R.string.play_store_error), ShadowToast.getTextOfLatestToast());
        assertTrue(rated());
    }

    @Test
    public void cancelChangesNothing() {
        press(openRateDialog(), DialogInterface.BUTTON_NEGATIVE, 5);

        // A null latest toast means no toast was shown at all during this test.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(rated());
    }
}
