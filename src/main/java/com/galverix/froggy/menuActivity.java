/*
 * Level-selection menu that launches GameActivity with the chosen level and puts an interstitial
 * ad in front of the game. A banner ad loads on creation and hides the progress overlay whether it
 * loads or fails. Each resume requests a new interstitial. A tap then shows it, starts the game at
 * once if loading already failed, or records the tap so the ad listener finishes the job. Closing
 * the ad starts the game. A billing handler stores an ad-enabled flag in the default shared
 * preferences, which onCreate reads back.
 */
package com.galverix.froggy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class menuActivity extends Activity {

    public static boolean isAdd = false;
    public static boolean hasAdBeenShown = false;

    /**
     * Intent extra key carrying the selected level to GameActivity.
     */
    public static final String level = "level";
    /**
     * Built by the latest tap and reused by the ad listener, which starts the game with it after
     * the ad closes or fails.
     */
    Intent mIntent;
    /**
     * True once the current interstitial request has finished, whether it loaded or failed;
     * cleared when the ad closes or is skipped.
     */
    boolean addLoaded = false;
    /**
     * Records a tap made while the interstitial was still loading, so the listener can show the ad
     * or start the game once loading ends.
     */
    boolean startClicked = false;
    Button but_easy;
    Button but_medium;
    TextView cancelAd;
    Button but_impossible;
    FrameLayout progress;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    final String ID_REAL_INTER = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    final String ID_TEST_INTER = "/6499/example/interstitial";
    String test_banner = "ca-app-pub-3940256099942544/6300978111";
    BillingProcessor bp;
    public static String KEY_ADD_ENABLED = "add_enabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the preference has never been written.
        isAdd = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_ADD_ENABLED, false);
        setContentView(R.layout.menu_actity);
        progress = findViewById(R.id.progress);
        but_easy = findViewById(R.id.but_easy);
        but_medium = findViewById(R.id.but_medium);
        but_impossible = findViewById(R.id.but_impossible);

        but_easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(GameActivity.LEVEL_EASY);
            }
        });

        but_medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(GameActivity.LEVEL_MED);
            }
        });

        but_impossible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(GameActivity.LEVEL_IMPOSSIBLE);
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

        });


        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(ID_REAL_INTER);

        mInterstitialAd.setAdListener(new AdListener() {

            // A pending tap shows the ad as soon as it arrives; otherwise the ready state waits
            // for the next tap.
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    addLoaded = true;
                    if (startClicked) {
                        mInterstitialAd.show();
                        startClicked = false;
                    }
                }
            }

            // A failed load still counts as finished, so a later tap skips the ad and starts the
            // game directly.
            @Override
            public void onAdFailedToLoad(int i) {
                addLoaded = true;
                if (startClicked) {
                    startClicked = false;
                    progress.setVisibility(View.INVISIBLE);
                    startActivity(mIntent);
                }
            }

            @Override
            public void onAdOpened() {
            }

            // The ad path starts the game here; both flags reset so the request made on the next
            // resume starts fresh.
            @Override
            public void onAdClosed() {
                startClicked = false;
                addLoaded = false;
                progress.setVisibility(View.INVISIBLE);
                startActivity(mIntent);
            }

            @Override
            public void onAdLeftApplication() {

            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a game, so each new start has a fresh
        // interstitial request behind it.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Three outcomes: ad ready, it is shown and the game starts when it closes; load failed, the
     * game starts now; still loading, the tap is remembered and the spinner stays up. E.g. a tap
     * before onAdLoaded sets startClicked, and onAdLoaded then shows the ad.
     */
    private void handleClick(int levelValue) {
        mIntent = new Intent(menuActivity.this, GameActivity.class);
        mIntent.putExtra(level, levelValue);
        progress.setVisibility(View.VISIBLE);
        if (addLoaded) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                startClicked = false;
            } else {
                progress.setVisibility(View.INVISIBLE);
                startClicked = false;
                addLoaded = false;
                startActivity(mIntent);
            }
        } else {
            startClicked = true;
        }
    }


    //Bill and Ads////////////////////////////
    private void InitBilling() {
        // On a completed purchase, isAdd is set and the preference is written with commit, which
        // blocks until stored, so onCreate reads it on the next launch.
        bp = BillingProcessor.newBillingProcessor(this,
                "YOUR_LICENSE_KEY",
                new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                        isAdd = true;
                        PreferenceManager.getDefaultSharedPreferences(menuActivity.this).edit().putBoolean(KEY_ADD_ENABLED, true).commit();
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {

                    }

                    @Override
                    public void onBillingError(int errorCode, @Nullable Throwable error) {

                    }

                    @Override
                    public void onBillingInitialized() {

                    }
                });
        bp.initialize();

        //init admob
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        progress.setVisibility(View.INVISIBLE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees the result first; only results it does not handle reach the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // bp is created only in InitBilling, so it can be null here; release frees the billing
        // connection.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

}
