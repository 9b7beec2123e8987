/*
 * Shows a splash screen, registers the debug_phone ids as ad test devices and initializes Mobile
 * Ads. It then constructs a LocationHelper on a background thread through an AsyncTask. An
 * SQLiteException during that step shows an error toast and closes the splash. Otherwise a message
 * is posted to splashHandler with a 3000 ms delay, and handling it opens MainActivity and finishes
 * this activity. onDestroy removes that pending message.
 */
package com.melreria.salaat_first.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.helper.LocationHelper;

import java.util.Arrays;
import java.util.List;

public class SplashActivity extends Activity {

    private static final String ADS_NETWORK_BANNER = "ads_network_banner";
    private static final String INTERSTITIAL_ENABLED = "interstitial_splash_enabled";
    /**
     * The delay in milliseconds counts from the end of the background work, so the splash lasts at
     * least this long plus that work.
     */
    private static long splash_time = 3000;

    private static final int stop_splash = 0;
    private static final String ADS_NETWORK = "ads_network";
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Activity mActivity = this;


    PublisherInterstitialAd mInterstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        List<String> testDeviceIds = Arrays.asList(AppConstants.debug_phone);
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Ads initialization completes asynchronously with an empty callback, so it does not hold
        // back the background task.
        new TaskEndSplash().execute();

    }











    @Override
    protected void onDestroy() {
        // A splash closed during its delay opens no main screen later.
        splashHandler.removeMessages(stop_splash);
        super.onDestroy();
    }

    private void openMainActivity() {
        Intent newIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(newIntent);
        finish();
    }


    /**
     * The built request marks the debug_phone id as a test device before loading into
     * mInterstitialAd.
     */
    private void requestNewInterstitial() {
        Debug.e("SplashScreen", "requestNewInterstitial");
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice(AppConstants.debug_phone)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    public class TaskEndSplash extends AsyncTask<String, String, String> {
        /**
         * Written on the background thread and read in onPostExecute, which runs on the main
         * thread after doInBackground returns.
         */
        Boolean error = false;

        @Override
        protected String doInBackground(String... strings) {

            try {

                // The helper is constructed only for its side effects; the instance itself is
                // discarded.
                new LocationHelper(mActivity);

            } catch (SQLiteException error2) {
                error = true;
            }

            return null;
        }


        @Override
        protected void onPostExecute(String s) {

            if (error) {
                Toast.makeText(mActivity, getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
                finish();
            } else {
                endSplash();
            }
            super.onPostExecute(s);
        }
    }


    public void endSplash() {
        Message msg = new Message();
        msg.what = stop_splash;
        splashHandler.sendMessageDelayed(msg, splash_time);
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so openMainActivity runs on the UI thread.
     */
    private final transient Handler splashHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case stop_splash:
                        openMainActivity();
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
