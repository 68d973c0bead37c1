/*
 * Home screen with three tiles: one opens a system font picker, one opens the font preview list,
 * and one asks for a star rating. On a fresh start it also shows a splash dialog that waits for
 * and shows a full-screen ad, and it loads a banner ad. The rated flag lives in the package-named
 * preferences, and once it is set the rate tile text changes on each resume. A saved-state flag
 * keeps the splash from coming back when the activity is recreated.
 */
package com.dorvivio.android.font;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity {
    protected AdView bannerAdView;
    protected Splash splash;
    /**
     * Points at this activity; test() checks that it is still present and not finishing before
     * starting the list screen.
     */
    WeakReference<Activity> weakReference;
    protected TextView rateText;
    private SharedPreferences prefs;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        weakReference=new WeakReference<Activity>(this);
        // This is the same preferences file TestActivity opens, named after the package.
        prefs = BundleApplication.getPreferences(this);

        MobileAds.initialize(this, getString(R.string.app_id));
        // onSaveInstanceState always writes AdShown as true, so the splash appears on a fresh
        // launch but not after a rotation or other recreation.
        if(null == savedInstanceState || !savedInstanceState.getBoolean("AdShown", false)) {
            splash = new Splash(this, getString(R.string.interstitial_id));
            splash.show();
        }

        rateText = (TextView) findViewById(R.id.rate_text);

        RelativeLayout changeLayout = (RelativeLayout) findViewById(R.id.change_image);
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                change();
            }
        });
        RelativeLayout testLayout = (RelativeLayout) findViewById(R.id.test_image);
        testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                test();
            }
        });
        RelativeLayout rateLayout = (RelativeLayout) findViewById(R.id.rate_image);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        bannerAdView = (AdView) findViewById(R.id.banner);        
        // The banner is loaded once here and released in onDestroy.
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_privacy) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://policy.example/PrivacyPolicy.html"));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on each resume rather than once, so after coming back from the store
        // listing or on a later launch the tile shows the suggestion text once RATED is true.
        if(prefs.getBoolean(Constants.PREF_RATED, false)) {
            rateText.setText(R.string.main_suggest);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("AdShown", true);
    }

    @Override
    protected void onDestroy() {
        // The splash is a dialog attached to this activity, so it is dismissed here rather than
        // left to outlive it; it is null when the splash was skipped.
        if(splash != null) {
            splash.dismiss();
        }
        bannerAdView.destroy();
        super.onDestroy();
    }
    
    /**
     * Tries three settings screens in turn, moving to the next when startActivity throws, for
     * example when the named component is not installed. The generic display settings screen is
     * the last resort and its launch is not wrapped in a catch.
     */
    protected void change() {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.flipfont.FontListProgressActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch(Exception ex) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.sec.android.easysettings", "com.sec.android.easysettings.font.FontSetting");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception exc) {
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
    
    protected void test() {
        if(weakReference!=null && weakReference.get() != null && !weakReference.get().isFinishing()) {
            Intent intent=new Intent(weakReference.get(), TestActivity.class);
            startActivity(intent);
        }
    }
    
    protected void rate() {
        showRateDialog();
    }

    private void showRateDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // Back cannot close this dialog; only Cancel or OK do.
        ad.setCancelable(false);
        ad.setTitle(getString(R.string.notif_rating_title, getString(R.string.app_name)));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View ratingView = inflater.inflate(R.layout.rate_dialog, null);
        TextView text = (TextView) ratingView.findViewById(R.id.rate_text);
        text.setText(getString(R.string.notif_rating_text, getString(R.string.app_name)));
        final RatingBar rb = (RatingBar) ratingView.findViewById(R.id.rate_bar);
        ad.setView(ratingView);
        // A null listener makes Cancel simply close the dialog without touching RATED.
        ad.setNegativeButton(android.R.string.cancel, null);
        ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Zero stars means nothing was picked: a toast asks for stars and a new dialog is
                // shown, repeating until a rating is given or Cancel is pressed.
                if (rb.getRating() > 0) {
                    if (rb.getRating() == 5 && !prefs.getBoolean(Constants.PREF_RATED, false)) {
                        try {
                            String marketUrl=String.format(Constants.MARKET_PACKAGE_URL, MainActivity.this.getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(marketUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ex) {
                            // Reached when no installed app handles the market URL.
                            showShortToast(R.string.play_store_error);
                        }
                    } else {
                        showShortToast(R.string.rating_toast_stars_thanks);
                    }
                    // Any non-zero rating sets RATED, including a five-star one whose store launch
                    // failed.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(Constants.PREF_RATED, true);
                    editor.apply();
                } else {
                    showShortToast(R.string.rating_toast_stars);
                    showRateDialog();
                }

            }
        });
        ad.create().show();
    }

    protected void showShortToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();        
    }

}
