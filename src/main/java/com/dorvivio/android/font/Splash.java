/*
 * Full-screen dialog that starts out non-cancelable, loads an interstitial ad and shows a progress
 * bar while it waits. WaitForAd moves the bar toward 90 over up to about nine seconds, and the ad
 * listener cancels it as soon as the ad loads or fails, which jumps the bar to 90. Either way
 * ShowAd then fills the last ten steps over about one second and shows the ad if it loaded,
 * otherwise dismisses the dialog. Closing the ad, or leaving the app through it, also dismisses
 * the dialog.
 */
package com.dorvivio.android.font;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends Dialog {
    private ProgressBar progressBar;
    private InterstitialAd admobAd;
    /**
     * Set in onCreate before execute is called, so the listener's cancel calls have a task to
     * stop; the ad load itself begins inside execute, in onPreExecute.
     */
    private AsyncTask adWaiter;

    public Splash(Activity activity, String adUnitId) {
        super(activity, R.style.AppTheme);
        setCancelable(false);

        admobAd = new InterstitialAd(activity);
        admobAd.setAdUnitId(adUnitId);
        admobAd.setAdListener(new InterstitialAdListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.activity_splash);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);
        adWaiter = new WaitForAd();
        adWaiter.execute();
    }

    private class WaitForAd extends AsyncTask<Object, Void, Void> {

        @Override
        protected void onCancelled() {
            // After a cancel, onPostExecute is skipped, so this sets the bar straight to 90 and
            // starts the final phase itself.
            progressBar.setProgress(90);
            new ShowAd().execute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // 900 sleeps of 10 ms give a ceiling of about 9 s. One update per 10 iterations gives
            // 90 ticks, taking the 100-step bar to 90.
            for (int i = 0; i < 900; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Clears the interrupt set by cancel(true); the isCancelled check below then
                    // ends the loop.
                    Thread.interrupted();
                }
                if (this.isCancelled()) {
                    // Forces the loop condition false so a cancellation exits at once.
                    i = 900;
                } else {
                    if (i % 10 == 9) {
                        this.publishProgress();
                    }
                }
            }
            return null;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(admobAd!=null) {
                admobAd.loadAd(new AdRequest.Builder().build());
            }
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progressBar.getProgress() + 1);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Reached only on timeout, with neither a load nor a failure reported; from here Back
            // can close the splash.
            setCancelable(true);
            new ShowAd().execute();
        }
    }

    private class ShowAd extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            // 100 sleeps of 10 ms, about 1 s, with 10 ticks, taking the bar from 90 to 100.
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.interrupted();
                }
                if(this.isCancelled()) {
                    i=100;
                }
                else {
                    if(i % 10 == 9) {
                        this.publishProgress();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progressBar.getProgress()+1);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the ad never loaded the splash closes now; otherwise the listener dismisses it
            // when the ad closes or leaves the app.
            if(admobAd.isLoaded()) {
                admobAd.show();
            }
            else {
                dismiss();
            }
        }
    }

    class InterstitialAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            adWaiter.cancel(true);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adWaiter.cancel(true);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            dismiss();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            dismiss();
        }

    }

}
