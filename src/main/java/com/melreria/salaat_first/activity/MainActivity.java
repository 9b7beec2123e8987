/*
 * Main dashboard screen of the app: it shows feature buttons, the Hijri-style date line and a live
 * countdown to the next prayer computed from the saved location. Buttons that need a saved
 * location stay disabled with grey icons until enableActions finds coordinates; four others wait
 * for CreateDatabaseTask to finish. Several buttons first show a loaded interstitial, whose close
 * callback starts the same screen the button would have opened. getPrayerTimes, showCountDown and
 * the countDownHandler form a loop: each countdown's end schedules a fresh calculation ten seconds
 * later, and cancelTimer stops the previous timer before a new one starts.
 */
package com.melreria.salaat_first.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.dialog.SearchLocationDialog;
import com.melreria.salaat_first.utils.AdsHelper;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.AppFucntions;
import com.melreria.salaat_first.utils.DateHelper;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PrayerTimeHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;
import com.melreria.salaat_first.utils.helper.DatabaseHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.joda.time.DateTimeFieldType.hourOfDay;
import static org.joda.time.DateTimeFieldType.minuteOfHour;

/**
 * Holds the view references, the interstitial per destination, the prayer hour and minute values
 * and the running countdown; all view work happens on the UI thread.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code for SearchLocationDialog; a RESULT_OK coming back with it runs enableActions
     * again, which reads the newly saved coordinates.
     */
    public static final int locationRequestCode = 1999;
    private static final int RC_SIGN_IN = 22;

    static {
        // Runs once when the class is loaded, before any instance exists, so every ImageView and
        // ImageButton of this screen can load vector drawables from resources on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, so it lives as long as the process: the protected-apps dialog is considered at most
     * once per process, even if this activity is recreated or enableActions runs again after a
     * location change.
     */
    public static boolean huaweiDialogTried = false;
    private final String TAG = this.getClass().getSimpleName();
    private ImageButton qiblaImageButton;
    private ImageButton appsImageButton;
    private ImageButton namesImageButton;
    private ImageButton privacyImageButton;

    private ImageButton tasbihImageButton;
    private ImageButton prayerMonthImageButton;
    private ImageButton prayerDayImageButton;
    private ImageButton settingImageButton;
    private Button locationButton;
    private ImageButton adkarImageButton;
    private ImageButton masjidImageButton;

    private ImageButton ahlamImageButton;

    private ImageView logoImageView;

    /**
     * Each interstitial field belongs to one button; a null or not-yet-loaded ad makes that button
     * open its screen directly.
     */
    private InterstitialAd prayerInterstitialAd;
    private InterstitialAd monthlyInterstitialAd;

    private InterstitialAd ahlamInterstitialAd;
    private InterstitialAd adkarInterstitialAd;

    private InterstitialAd qiblaInterstitialAd;

    private InterstitialAd masjidInterstitialAd;
    private InterstitialAd quranInterstitialAd;
    private InterstitialAd namesInterstitialAd;
    private InterstitialAd tasbihInterstitialAd;
    private Activity mActivity;
    /**
     * Only the most recent timer is kept here, which is why cancelTimer must run before
     * showCountDown replaces it.
     */
    private CountDownTimer mCountDown;
    /**
     * Created in the field initializer while the activity is constructed on the main thread, so
     * its posted runnables run on the UI thread and may touch views.
     */
    private final Handler countDownHandler = new Handler();
    private LinearLayout arabicDateLayout;
    private TextView arabicDateTextView;

    private RelativeLayout nextPrayerLayout;
    private TextView nextPrayerNameTextView;
    private TextView nextPrayerTimeTextView;
    private TextView nextPrayerRestTextView;


    private ConsentForm form;

    private PrayerTimeHelper todayPrayerTimeHelper;
    private PrayerTimeHelper tomorrowPrayerTimeHelper;

    /**
     * Written on the UI thread inside getPrayerTimes; minutes are 0–59 as read from the helper,
     * except after the method-7 adjustment.
     */
    int hourFajr, minuteFajr;
    int hourChorouq, minutechorouq;
    int hourDohr, minuteDohr;
    int hourAsr, minuteAsr;
    int hourMaghrib, minuteMaghrib;
    int hourIsha, minuteIsha;
    int hourFajrTomorrow, minuteFajrTomorrow;



    /**
     * Minutes since local midnight for each prayer; tomorrowFajrTime adds 24 hours, so a 05:12
     * Fajr tomorrow becomes (5 + 24) * 60 + 12 = 1752.
     */
    int fajrTime, dohrTime, asrTime, maghribTime, ishaTime, chorouqTime, tomorrowFajrTime;

    /**
     * Both fields point to the same object: numberFormat is cast to DecimalFormat and given the
     * "00" pattern in getPrayerTimes before any time is formatted.
     */
    private DecimalFormat decimalFormat;
    private NumberFormat numberFormat;
    private PreferencesHelper preferenceHelper;

    public MainActivity() {
        super();
        // Keeps the instance as the Context that the lambdas and anonymous listeners below use.
        mActivity = this;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity reads any resource, so
        // strings and layouts follow the locale it returns.
        super.attachBaseContext((LocaleHelper.onAttach(newBase)));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two result codes are handled: the location picker, where only RESULT_OK re-enables the
        // dashboard, and 10000 from the overlay settings screen, where the toast reflects the
        // permission state as it stands now rather than the result code.
        if (requestCode == locationRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                enableActions();
            }
        } else if (requestCode == 10000) {
            // Below API 23 there is no runtime overlay permission to check, so no toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, R.string.msg_overlays_refused, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(this, R.string.msg_overlays_accepted, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The countdown and its delayed recalculation end with the screen.
        cancelTimer();
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be looked up right after setContentView; every later step in this method
        // touches them.
        initViews();

        // The completion listener is empty, so nothing here waits for the ads SDK to finish
        // starting.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Consent is requested and, until the user has answered, the consent form is loaded
        // before the interstitials are created.
        showGDPR();
        // Only the day, month, qibla and masjid interstitials are created here; the adkar, ahlam,
        // names, tasbih and quran fields stay null, so those buttons go straight to their screens.
        initInterstitial();

        // Logs a Base64 SHA digest of every signing certificate of this package; a missing package
        // or digest algorithm is swallowed and startup continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // Must be assigned before enableActions runs below; onActivityResult also reads it when
        // the location picker returns.
        preferenceHelper = new PreferencesHelper(this);

        // The stored adjustment (-2 to 2 days, as chosen in showArabicDateDialog) shifts the shown
        // date.
        arabicDateTextView.setText(DateHelper.getArabicDateTime(mActivity, new PreferencesHelper(mActivity).getArabicDateTimeValue()));

        // Hours 0–3 and 20–23 are matched by no range, so they fall to the last image.
        int hourOfDay = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));

        // Example: at 14:xx hourOfDay is 14, which fails the first three ranges and matches 12 <
        // 14 <= 16, so dash_widget_3 is shown.
        if (hourOfDay > 3 && hourOfDay < 6) {
            logoImageView.setImageResource(R.drawable.dash_widget_0);
        } else if (hourOfDay >= 6 && hourOfDay <= 10) {
            logoImageView.setImageResource(R.drawable.dash_widget_1);
        } else if (hourOfDay > 10 && hourOfDay <= 12) {
            logoImageView.setImageResource(R.drawable.dash_widget_2);
        } else if (hourOfDay > 12 && hourOfDay <= 16) {
            logoImageView.setImageResource(R.drawable.dash_widget_3);
        } else if (hourOfDay > 16 && hourOfDay <= 19) {
            logoImageView.setImageResource(R.drawable.dash_widget_4);
        } else {
            logoImageView.setImageResource(R.drawable.dash_widget_5);
        }


        // Every dashboard button starts with its grey variant; the apps, privacy and ahlam buttons
        // get their normal icon at once and are never disabled.
        qiblaImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_hisnul_disabled));
        appsImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_credits_redeem));
        namesImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_names_disabled));
        privacyImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_credits));
        tasbihImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_tasbih_disabled));
        prayerDayImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_prayers_disabled));
        prayerMonthImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_timetable_disabled));
        settingImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_settings_disabled));
        adkarImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_duas_disabled));
        ahlamImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_shahadah));
        masjidImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_masajid_disabled));

        // Eight buttons start disabled: qibla, day, month and settings are re-enabled by
        // enableActions once a location exists, the other four by
        // CreateDatabaseTask.onPostExecute.
        adkarImageButton.setEnabled(false);
        tasbihImageButton.setEnabled(false);
        namesImageButton.setEnabled(false);
        masjidImageButton.setEnabled(false);
        qiblaImageButton.setEnabled(false);
        prayerDayImageButton.setEnabled(false);
        prayerMonthImageButton.setEnabled(false);
        settingImageButton.setEnabled(false);

        // Either opens the location picker (no saved coordinates) or unlocks the location buttons
        // and starts the prayer countdown.
        enableActions();
        // The task does no background work, but its onPostExecute runs on the UI thread after the
        // queue reaches it and unlocks the remaining four buttons.
        new CreateDatabaseTask().execute("");
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAds(findViewById(R.id.adsBanner), getString(R.string.mainBannerUnit));

    }

    /**
     * Sends a consent-info update for the publisher id, with listeners that do nothing, then
     * builds a form offering personalised and non-personalised ads. The form is loaded only while
     * the stored status is UNKNOWN, and onConsentFormLoaded shows it as soon as it arrives.
     */
    private void showGDPR() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(mActivity);
        String[] publisherIds = {AdsHelper.pub_id};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.

            }
        });

        // Stays null if AppConstants.privacyLink cannot be parsed; the stack trace is printed and
        // the null URL is passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(AppConstants.privacyLink);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(mActivity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Debug.e("GPDR", "On Consent Form Loaded");
                        // The form field is already assigned here, because load() is only called
                        // after build() has returned and been stored.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed: the user's answer is kept, so the form is not
                        // shown again.
                        consentInformation.setConsentStatus(consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Debug.e("GPDR", "on Consent Form Error: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // The status is read right after the update request is sent, without waiting for
        // onConsentInfoUpdated, so it reflects what is already stored on the device.
        if (consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
            form.load();
        }
    }

    /**
     * Coordinates of exactly 0 and 0 count as "no location", so a real position at that point also
     * sends the user to the picker.
     */
    private void enableActions() {
        if (preferenceHelper.getAutomaticLongitudeValue() == 0 && preferenceHelper.getAutomaticLatitudeValue() == 0) {
            showLocationDialog();
        } else {
            // The label shows the saved city, or "lat/lon" when the city is empty; e.g. latitude
            // 33.5 and longitude -7.6 with no city give "… ( 33.5/-7.6 )".
            locationButton.setText(getString(R.string.update_location) + " ( " + (!preferenceHelper.getAutomaticCityValue().equals("") ? preferenceHelper.getAutomaticCityValue() : (preferenceHelper.getAutomaticLatitudeValue() + "/" + preferenceHelper.getAutomaticLongitudeValue())) + " )");

            qiblaImageButton.setEnabled(true);
            prayerDayImageButton.setEnabled(true);
            prayerMonthImageButton.setEnabled(true);
            settingImageButton.setEnabled(true);

            qiblaImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_hisnul));
            prayerDayImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_prayers));
            prayerMonthImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_timetable));
            settingImageButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dash_icon_settings));

            // Guarded by the static huaweiDialogTried flag, so later calls of enableActions in the
            // same process return without showing anything.
            showHuaweiProtectedAppDialog();

            // Called again each time the location picker returns OK, so the countdown is rebuilt
            // for the new coordinates; getPrayerTimes cancels the old timer first.
            getPrayerTimes();

            // Checked every time the dashboard is unlocked, so the dialog reappears on each launch
            // until the permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mActivity)) {
                // From Android 6.0 (Marshmallow) the overlay permission must be granted explicitly
                showOverLayDialog();
            }
        }
    }

    /**
     * The positive button opens the overlay settings page for this package with request code
     * 10000, which onActivityResult answers with a toast; the negative button only shows the
     * refusal toast.
     */
    private void showOverLayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // Add the buttons
        builder.setMessage(R.string.dialog_message_overlays).setTitle(R.string.dialog_title_overlays);
        builder.setPositiveButton(R.string.btn_go_setting, (dialog, id) -> {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10000);});
        builder.setNegativeButton(R.string.btn_not_now,(dialog, id) -> {
            // User cancelled the dialog
            Toast.makeText(mActivity, R.string.msg_overlays_refused, Toast.LENGTH_LONG).show();
            dialog.dismiss();
        });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Caches every view of the layout and then wires the listeners, so no listener can fire
     * against a null field.
     */
    private void initViews() {
        arabicDateLayout = findViewById(R.id.ln_arabic_date);
        arabicDateTextView = findViewById(R.id.tv_arabic_date);


        nextPrayerLayout = findViewById(R.id.rl_next_prayer);
        nextPrayerNameTextView = findViewById(R.id.tv_next_prayer_name);
        nextPrayerTimeTextView = findViewById(R.id.tv_next_prayer_time);
        nextPrayerRestTextView = findViewById(R.id.tv_next_prayer_rest);


        locationButton = findViewById(R.id.btn_location);
        logoImageView = findViewById(R.id.iv_logo);
        qiblaImageButton = findViewById(R.id.ib_qibla);
        appsImageButton = findViewById(R.id.ib_other_apps);
        namesImageButton = findViewById(R.id.ib_names);
        privacyImageButton = findViewById(R.id.ib_gift);
        tasbihImageButton = findViewById(R.id.ib_tasabih);
        prayerDayImageButton = findViewById(R.id.ib_times);
        prayerMonthImageButton = findViewById(R.id.ib_calendar);
        settingImageButton = findViewById(R.id.ib_settings);
        adkarImageButton = findViewById(R.id.ib_categories);
        masjidImageButton = findViewById(R.id.ib_masjid);
        ahlamImageButton = findViewById(R.id.ib_ahlam);

        initListeners();
    }

    /**
     * Buttons with an interstitial follow one rule: a loaded ad is shown and its onAdClosed opens
     * the screen, otherwise the screen opens at once, so the target starts once by either path.
     */
    private void initListeners() {

        masjidImageButton.setOnClickListener(v -> {

            if (masjidInterstitialAd != null && masjidInterstitialAd.isLoaded()) {
                masjidInterstitialAd.show();
            } else {
                Intent intent = new Intent(mActivity, MasjidActivity.class);
                startActivity(intent);
            }
        });


        adkarImageButton.setOnClickListener(v -> {

            if (adkarInterstitialAd != null && adkarInterstitialAd.isLoaded()) {
                adkarInterstitialAd.show();
            } else {
                Intent intent = new Intent(mActivity, CategoryActivity.class);
                // The same CategoryActivity serves two lists; the extra "adkar" or "ahlam" picks
                // which, and the matching onAdClosed handler sends the same value.
                intent.putExtra("EXTRA_CATEGORY_TYPE", "adkar");
                startActivity(intent);
            }

        });

        ahlamImageButton.setOnClickListener(v -> {

            if (ahlamInterstitialAd != null && ahlamInterstitialAd.isLoaded()) {
                ahlamInterstitialAd.show();
            } else {
                Intent intent = new Intent(mActivity, CategoryActivity.class);
                intent.putExtra("EXTRA_CATEGORY_TYPE", "ahlam");
                startActivity(intent);
            }

        });


        qiblaImageButton.setOnClickListener(v -> {
            if (qiblaInterstitialAd != null && qiblaInterstitialAd.isLoaded()) {
                qiblaInterstitialAd.show();
            } else {
                startActivity(new Intent(mActivity, QiblaActivity.class));
            }
        });

        namesImageButton.setOnClickListener(v -> {
            if (namesInterstitialAd != null && namesInterstitialAd.isLoaded()) {
                namesInterstitialAd.show();
            } else {
                startActivity(new Intent(mActivity, NameActivity.class));
            }

        });

        tasbihImageButton.setOnClickListener(v -> {
            if (tasbihInterstitialAd != null && tasbihInterstitialAd.isLoaded()) {
                tasbihInterstitialAd.show();
            } else {
                startActivity(new Intent(mActivity, TasabihActivity.class));
            }

        });


        prayerDayImageButton.setOnClickListener(v -> {
            if (prayerInterstitialAd != null && prayerInterstitialAd.isLoaded()) {
                prayerInterstitialAd.show();
            } else {
                startActivity(new Intent(mActivity, DayActivity.class));
            }

        });

        prayerMonthImageButton.setOnClickListener(v -> {
            if (monthlyInterstitialAd != null && monthlyInterstitialAd.isLoaded()) {
                monthlyInterstitialAd.show();
            } else {
                startActivity(new Intent(mActivity, MonthActivity.class));
            }
        });

        // Settings has no interstitial and always opens directly.
        settingImageButton.setOnClickListener((mView) -> {
            startActivity(new Intent(mActivity, SettingsActivity.class));
        });

        appsImageButton.setOnClickListener(v -> {

            // Opens the developer page for AppConstants.playStore; queryIntentActivities checks
            // that some app can handle the link, and when none can, an error toast is shown.
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConstants.playStore);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list_ai = packageManager.queryIntentActivities(marketIntent, 0);
            if (list_ai.size() > 0) {

                startActivity(marketIntent);
            } else {
                Toast.makeText(mActivity, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();

            }

        });


        // Same resolvability check as the apps button; with no handler the toast shows the gift
        // string.
        privacyImageButton.setOnClickListener(v -> {
            Uri myUri = Uri.parse(AppConstants.privacyLink);
            Intent privacyIntent = new Intent(Intent.ACTION_VIEW, myUri);
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list_ai = packageManager.queryIntentActivities(privacyIntent, 0);
            if (list_ai.size() > 0) {
                startActivity(privacyIntent);
            } else {
                Toast.makeText(mActivity, getResources().getString(R.string.gift), Toast.LENGTH_LONG).show();
            }
        });


        // The vote layout is looked up here rather than cached in initViews.
        findViewById(R.id.ln_vote).setOnClickListener(v -> showCustomRateDialog());


        // Lets the user change the location at any time; the picker result comes back through
        // onActivityResult.
        locationButton.setOnClickListener(v -> showLocationDialog());
        arabicDateLayout.setOnClickListener(v -> showArabicDateDialog());
    }

    /**
     * Creates the four interstitials whose fields the click handlers test; the other show…Ads
     * methods are not called here.
     */
    private void initInterstitial() {

        showPrayerAds();
        showMonthlyAds();
        showQiblaAds();
        showMasjidAds();
    }

    private void showPrayerAds() {
        // AdsHelper builds the ad with this listener; closing the ad starts DayActivity, mirroring
        // the click handler's direct path.
        prayerInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(mActivity, DayActivity.class));
            }
        });
    }


    private void showMonthlyAds() {
        monthlyInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(mActivity, MonthActivity.class));
            }
        });
    }

    /**
     * Its onAdClosed sends the same "adkar" extra as the direct click path, so both routes open
     * the same list.
     */
    private void showAdkarlyAds() {
        adkarInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(mActivity, CategoryActivity.class);
                intent.putExtra("EXTRA_CATEGORY_TYPE", "adkar");
                startActivity(intent);
            }
        });
    }

    /**
     * Mirrors the ahlam button: closing the ad opens CategoryActivity with the "ahlam" extra.
     */
    private void showAhlamAds() {
        ahlamInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(mActivity, CategoryActivity.class);
                intent.putExtra("EXTRA_CATEGORY_TYPE", "ahlam");
                startActivity(intent);
            }
        });
    }

    private void showTasbihAds() {
        tasbihInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(mActivity, TasabihActivity.class));
            }
        });
    }


    private void showNamesAds() {
        namesInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(mActivity, NameActivity.class));
            }
        });
    }


    private void showQiblaAds() {
        qiblaInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(mActivity, QiblaActivity.class));
            }
        });
    }

    private void showMasjidAds() {
        masjidInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(mActivity, MasjidActivity.class));
            }
        });
    }


    /**
     * Closing this ad opens QuranActivity; no button in this screen reads quranInterstitialAd.
     */
    private void showQuranAds() {
        quranInterstitialAd = AdsHelper.getInterstitialAds(mActivity, new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(mActivity, QuranActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {
        // For request code 1 with the first permission granted, the activity finishes and restarts
        // with its own intent, so onCreate runs again with the permission in place.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                    startActivity(getIntent());
                }
            }
        }
    }



    /**
     * Launched for a result so that onActivityResult can unlock the dashboard when a location is
     * saved.
     */
    public void showLocationDialog() {
        Intent backNotificationIntent = new Intent(mActivity, SearchLocationDialog.class);
        startActivityForResult(backNotificationIntent, locationRequestCode);
    }


    /**
     * Builds a rating dialog whose five stars share one tinted vector drawable; submitting opens
     * this app's store page when a handler exists, otherwise shows an error toast, and cancels the
     * dialog in both cases.
     */
    public void showCustomRateDialog() {
        Drawable drawable = DrawableCompat.wrap(VectorDrawableCompat.create(getResources(), R.drawable.ic_star_black_24dp, null));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.vector_actif));

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_vote, null);

        builder1.setView(view);
        Button submitButton = view.findViewById(R.id.btn_submit);

        ImageView ivStar1 = view.findViewById(R.id.iv_star_1);
        ImageView ivStar2 = view.findViewById(R.id.iv_star_2);
        ImageView ivStar3 = view.findViewById(R.id.iv_star_3);
        ImageView ivStar4 = view.findViewById(R.id.iv_star_4);
        ImageView ivStar5 = view.findViewById(R.id.iv_star_5);
        ivStar1.setImageDrawable(drawable);
        ivStar2.setImageDrawable(drawable);
        ivStar3.setImageDrawable(drawable);
        ivStar4.setImageDrawable(drawable);
        ivStar5.setImageDrawable(drawable);

        final AlertDialog dialog = builder1.create();

        submitButton.setOnClickListener(v -> {

            Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent activityIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(activityIntent, 0);
            if (list.size() > 0) {
                startActivity(activityIntent);

            } else {
                Toast.makeText(mActivity, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
            }

            // Runs after either branch, so the dialog closes whether or not the store page could
            // open.
            dialog.cancel();


        });
        dialog.show();
    }

    /**
     * Three gates run in order: the per-process static flag, the stored skip flag, and whether the
     * vendor protected-apps activity resolves. If it does not, skip is saved so later launches
     * stop at the second gate without querying the package manager.
     */
    private void showHuaweiProtectedAppDialog() {
        if (huaweiDialogTried)
            return;

        huaweiDialogTried = true;

        SharedPreferences shared_preferences = getSharedPreferences("ProtectedApps", MODE_PRIVATE);
        boolean isShown = shared_preferences.getBoolean("skipProtectedAppsMessage", false);

        if (isShown)
            return;

        final SharedPreferences.Editor editor = shared_preferences.edit();
        Intent intent = new Intent();
        // An explicit component in the vendor system-manager package; checkHuaweiIntent tells
        // whether it exists on this device.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");

        if (!checkHuaweiIntent(intent)) {
            editor.putBoolean("skipProtectedAppsMessage", true);
            editor.apply();

            return;
        }

        AppCompatCheckBox dontShowAgain = new AppCompatCheckBox(this);
        // The checkbox writes its checked state straight to preferences, so unchecking it writes
        // false again; the label is a literal string, not a resource.
        dontShowAgain.setText("Do not show again");
        dontShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            editor.putBoolean("skipProtectedAppsMessage", isChecked);
            editor.apply();
        });


        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.only_huawei))
                .setMessage(getString(R.string.protected_apps_message))
                .setView(dontShowAgain)
                .setPositiveButton(getString(R.string.protected_apps), (dialog, whichButton) -> allowApp())
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * MATCH_DEFAULT_ONLY limits the check to activities that accept the default category, which is
     * what a plain startActivity would need.
     */
    private boolean checkHuaweiIntent(Intent intent) {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Starts the vendor screen through an "am start" shell command run by Runtime.exec; the
     * started process is not waited on, and an IOException is ignored.
     */
    public void allowApp() {
        try {
            String command;

            // From API 17 the command targets the current user's serial number, which
            // getHuaweiUser returns as a string.
            if (Build.VERSION.SDK_INT >= 17) {
                command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity --user " + getHuaweiUser();
            } else {
                command = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
            }

            Runtime.getRuntime().exec(command);
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns the current user's serial number as text, or "" when there is no user service or any
     * reflective step fails.
     */
    private String getHuaweiUser() {
        String user = "";
        Object userManager = getSystemService(Context.USER_SERVICE);

        if (userManager == null)
            return user;

        try {
            Long userSerial = null;
            // UserHandle and UserManager.getSerialNumberForUser are reached through reflection
            Object userHandle = Process.class.getMethod("myUserHandle").invoke(Process.class);

            // The method is looked up by the runtime class of the handle returned by
            // Process.myUserHandle.
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", userHandle.getClass());

            if (getSerialNumberForUser != null) {
                userSerial = (Long) getSerialNumberForUser.invoke(userManager, userHandle);
            }

            if (userSerial != null) {
                user = String.valueOf(userSerial);
            }
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodException | InvocationTargetException ignored) {
        }

        return user;
    }

    /**
     * Rebuilds the next-prayer card: stops the old countdown, computes today's and tomorrow's
     * times on the UI thread, picks the first prayer later than now, shows its name and time, and
     * starts a countdown to it.
     */
    private void getPrayerTimes() {
        cancelTimer();
        nextPrayerLayout.setVisibility(View.VISIBLE);
        // Locale.US keeps ASCII digits, and the "00" pattern pads single digits, so 5 is shown as
        // "05".
        numberFormat = NumberFormat.getInstance(Locale.US);
        decimalFormat = (DecimalFormat) numberFormat;
        decimalFormat.applyPattern("00");

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        // In hours with the fraction kept: a +5:30 zone gives 19800000 / 1000 / 60 / 60.0 = 5.5.
        // This value is the offset given to both prayer-time helpers.
        double offsetFromUTC = tz.getOffset(now.getTime()) / 1000 / 60 / 60.0;
        Debug.e("getPrayerTimes", "offset " + offsetFromUTC);

        // Only logs offset and daylight-saving details; it changes no field used below.
        calculateTimeZone();


        // The thread only reads the calendar and posts the real work to the UI thread, where the
        // views and prayer fields are touched; the one-second sleep afterwards only delays the
        // thread's end.
        new Thread() {
            public void run() {
                try {
                    Calendar cal = Calendar.getInstance();
                    final int year = cal.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so +1 gives the 1–12 month passed to setDate.
                    final int month = cal.get(Calendar.MONTH) + 1;
                    final int day = cal.get(Calendar.DAY_OF_MONTH);
                    final int hour_now = cal.get(Calendar.HOUR_OF_DAY);
                    final int min_now = cal.get(Calendar.MINUTE);

                    Calendar tomorrowCal = Calendar.getInstance();
                    // Adding to DAY_OF_YEAR rolls month and year too, so December 31 gives January
                    // 1 of the next year.
                    tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);
                    final int tomorrowYear = tomorrowCal.get(Calendar.YEAR);
                    final int tomorrowMonth = tomorrowCal.get(Calendar.MONTH) + 1;
                    final int tomorrowDay = tomorrowCal.get(Calendar.DAY_OF_MONTH);


                    // Minutes since midnight; 14:35 gives 14 * 60 + 35 = 875.
                    final int now = (hour_now * 60 + min_now);

                    runOnUiThread(() -> {
                        // Today's hour and minute values are all copied into fields before the
                        // second helper is configured and calculated for tomorrow.
                        todayPrayerTimeHelper = PrayerTimeHelper.getInstance().setDate(year, month, day)
                                .setLocation(preferenceHelper.getAutomaticLatitudeValue(), preferenceHelper.getAutomaticLongitudeValue())
                                .setOffset(offsetFromUTC)
                                .setMethod(preferenceHelper.getMethodPrayerValue())
                                .setTimeFormat(0)
                                .setTune(AppFucntions.getTunes(mActivity))
                                .calculatePrayerTimes();

                        // Joda's hourOfDay field yields 0–23 and minuteOfHour 0–59 in the time the
                        // helper returns.
                        hourFajr = todayPrayerTimeHelper.getFajrTime().get(hourOfDay());
                        minuteFajr = todayPrayerTimeHelper.getFajrTime().get(minuteOfHour());

                        hourChorouq = todayPrayerTimeHelper.getChorouqTime().get(hourOfDay());
                        minutechorouq = todayPrayerTimeHelper.getChorouqTime().get(minuteOfHour());

                        hourDohr = todayPrayerTimeHelper.getDohrTime().get(hourOfDay());
                        minuteDohr = todayPrayerTimeHelper.getDohrTime().get(minuteOfHour());

                        hourAsr = todayPrayerTimeHelper.getAsrTime().get(hourOfDay());
                        minuteAsr = todayPrayerTimeHelper.getAsrTime().get(minuteOfHour());


                        hourMaghrib = todayPrayerTimeHelper.getMaghribTime().get(hourOfDay());
                        minuteMaghrib = todayPrayerTimeHelper.getMaghribTime().get(minuteOfHour());


                        hourIsha = todayPrayerTimeHelper.getIshaTime().get(hourOfDay());
                        minuteIsha = todayPrayerTimeHelper.getIshaTime().get(minuteOfHour());


                        //Tomorrow fajr

                        tomorrowPrayerTimeHelper = PrayerTimeHelper.getInstance()
                                .setDate(tomorrowYear, tomorrowMonth, tomorrowDay)
                                .setLocation(preferenceHelper.getAutomaticLatitudeValue(), preferenceHelper.getAutomaticLongitudeValue())
                                .setOffset(offsetFromUTC)
                                .setMethod(preferenceHelper.getMethodPrayerValue())
                                .setTimeFormat(0)
                                .setTune(AppFucntions.getTunes(mActivity))
                                .calculatePrayerTimes();


                        hourFajrTomorrow = tomorrowPrayerTimeHelper.getFajrTime().get(hourOfDay());
                        minuteFajrTomorrow = tomorrowPrayerTimeHelper.getFajrTime().get(minuteOfHour());


                        // With calculation method 7, sunrise is moved 3 minutes earlier and Dohr 5
                        // minutes later; a Dohr of 12:57 becomes 12:62 and then carries to 13:02.
                        if (preferenceHelper.getMethodPrayerValue() == 7) {


                            minutechorouq = minutechorouq - 3;
                            if (minutechorouq > 59) {
                                hourChorouq += 1;
                                minutechorouq -= 60;
                            }

                            minuteDohr += 5;
                            if (minuteDohr > 59) {
                                hourDohr += 1;
                                minuteDohr -= 60;
                            }

                        }

                        // Sunrise is converted too but plays no part in the next-prayer choice
                        // below.
                        fajrTime = (hourFajr * 60 + minuteFajr);
                        chorouqTime = (hourChorouq * 60 + minutechorouq);
                        dohrTime = (hourDohr * 60 + minuteDohr);
                        asrTime = (hourAsr * 60 + minuteAsr);
                        maghribTime = (hourMaghrib * 60 + minuteMaghrib);
                        ishaTime = (hourIsha * 60 + minuteIsha);
                        tomorrowFajrTime = ((hourFajrTomorrow + 24) * 60 + minuteFajrTomorrow);


                        // The comparisons are strict, so in the very minute of a prayer that
                        // prayer is still chosen. Example: now = 875 with Fajr 300, Dohr 760 and
                        // Asr 930 passes the first two tests and fails the third, so Asr is shown.
                        // At now == fajrTime, getPrayerTimeDiff returns about 0 and the countdown
                        // finishes at once.
                        if (now > fajrTime) {
                            if (now > dohrTime) {
                                if (now > asrTime) {
                                    if (now > maghribTime) {
                                        if (now > ishaTime) {
                                            // Only after Isha does the card switch to tomorrow's
                                            // Fajr, counting down across midnight with
                                            // getTomorrowPrayerTimeDiff.
                                            showCountDown(getTomorrowPrayerTimeDiff(hourFajrTomorrow, minuteFajrTomorrow));
                                            nextPrayerNameTextView.setText(R.string.next_fajr);
                                            nextPrayerTimeTextView.setText(String.format("%s:%s", decimalFormat.format(hourFajrTomorrow), decimalFormat.format(minuteFajrTomorrow)));
                                        } else {
                                            showCountDown(getPrayerTimeDiff(hourIsha, minuteIsha));
                                            nextPrayerNameTextView.setText(R.string.isha);
                                            nextPrayerTimeTextView.setText(String.format("%s:%s", decimalFormat.format(hourIsha), decimalFormat.format(minuteIsha)));
                                        }
                                    } else {
                                        showCountDown(getPrayerTimeDiff(hourMaghrib, minuteMaghrib));
                                        nextPrayerNameTextView.setText(R.string.maghrib);
                                        nextPrayerTimeTextView.setText(String.format("%s:%s", decimalFormat.format(hourMaghrib), decimalFormat.format(minuteMaghrib)));
                                    }
                                } else {
                                    showCountDown(getPrayerTimeDiff(hourAsr, minuteAsr));
                                    nextPrayerNameTextView.setText(R.string.asr);
                                    nextPrayerTimeTextView.setText(String.format("%s:%s", decimalFormat.format(hourAsr), decimalFormat.format(minuteAsr)));
                                }
                            } else {
                                showCountDown(getPrayerTimeDiff(hourDohr, minuteDohr));
                                nextPrayerNameTextView.setText(R.string.dohr);
                                nextPrayerTimeTextView.setText(String.format("%s:%s", decimalFormat.format(hourDohr), decimalFormat.format(minuteDohr)));
                            }
                        } else {
                            showCountDown(getPrayerTimeDiff(hourFajr, minuteFajr));
                            nextPrayerNameTextView.setText(R.string.fajr);
                            nextPrayerTimeTextView.setText(String.format("%s:%s", decimalFormat.format(hourFajr), decimalFormat.format(minuteFajr)));
                        }


                    });


                    sleep(1000);

                } catch (InterruptedException e) {
                }
            }
        }.start();

    }


    /**
     * Logs the current offset in hours, e.g. 3600000 ms / (3600 * 1000) = 1.0, plus the DST saving
     * and whether DST is in effect when the zone uses it; nothing is returned or stored.
     */
    public void calculateTimeZone() {
        //calculate the UTC offset
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        int offsetFromUTC = tz.getOffset(now.getTime());
        float offset = offsetFromUTC / (3600f * 1000f);
        Debug.e("Offset", "offsetFromUtc " + offset);
        if (tz.useDaylightTime()) {

            int dstOffset = tz.getDSTSavings();
            float dstOffset2 = dstOffset / (3600f * 1000f);


            Debug.e("Offset", "dstOffset " + dstOffset2);

            if (tz.inDaylightTime(now)) {
                Debug.e("Offset", "DST mode");
            } else {
                Debug.e("Offset", "DST mode is not used");
            }
        }

    }

    /**
     * Only hour and minute are replaced, so the target keeps the current seconds and milliseconds
     * and the result is a whole number of minutes. Example: at 14:35:20 with Asr at 15:30 the
     * target is 15:30:20 and the result is 3,300,000 ms. A prayer earlier today gives a negative
     * value.
     */
    private long getPrayerTimeDiff(int hourOfDay, int minuteOfDay) {

        Calendar currentDate = Calendar.getInstance();
        Calendar prayerDate = Calendar.getInstance();
        prayerDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        prayerDate.set(Calendar.MINUTE, minuteOfDay);

        return (prayerDate.getTimeInMillis() - currentDate.getTimeInMillis());
    }

    /**
     * The day is moved forward before hour and minute are set, so month and year ends roll over as
     * with add; the seconds are kept as in getPrayerTimeDiff.
     */
    private long getTomorrowPrayerTimeDiff(int hourOfDay, int minuteOfDay) {

        Calendar currentDate = Calendar.getInstance();
        Calendar prayerDate = Calendar.getInstance();
        prayerDate.add(Calendar.DATE, 1);
        prayerDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        prayerDate.set(Calendar.MINUTE, minuteOfDay);
        return (prayerDate.getTimeInMillis() - currentDate.getTimeInMillis());
    }

    /**
     * Ticks every second and writes the remaining time into the card; it is stored in mCountDown
     * so cancelTimer and onDestroy can stop it.
     */
    private void showCountDown(long diff) {
        mCountDown = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Minutes and seconds are the remainders after whole hours and minutes: 5,025,000
                // ms gives 1 h, 83 − 60 = 23 min, 5025 − 83 * 60 = 45 s, shown as "01h:23m:45s".
                String hms = String.format(Locale.FRENCH, "%02dh:%02dm:%02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                nextPrayerRestTextView.setText(hms);
            }

            @Override
            public void onFinish() {
                nextPrayerRestTextView.setText("Athan!");
                // Ten seconds after the prayer time the whole card is recalculated, which moves it
                // to the following prayer once the current minute has passed; onDestroy removes
                // this pending runnable.
                Runnable runnable = () -> getPrayerTimes();
                countDownHandler.postDelayed(runnable, 10000);
            }
        }.start();
    }

    /**
     * mCountDown is null until the first countdown starts, so the first call does nothing.
     */
    private void cancelTimer() {
        if (mCountDown != null) {
            mCountDown.cancel();
        }
    }

    /**
     * Lists the date for adjustments -2 to 2 and preselects the stored one; a stored value outside
     * that range leaves index 0 (the -2 entry) checked. Example: a stored 1 matches index 3.
     */
    private void showArabicDateDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mActivity);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_singlechoice);

        ArrayList<Integer> numberAdjustments = new ArrayList<Integer>();
        for (int i = -2; i < 3; i++) {
            arrayAdapter.add(DateHelper.getArabicDateTime(mActivity, i));
            numberAdjustments.add(i);
        }

        int selected = 0;
        int ourNumber = new PreferencesHelper(mActivity).getArabicDateTimeValue();
        for (int i = 0; i < numberAdjustments.size(); i++) {
            if (ourNumber == numberAdjustments.get(i)) {
                selected = i;
                break;
            }
        }


        builderSingle.setPositiveButton(R.string.title_btn_ok, (dialog, id) -> {
            dialog.dismiss();
        });
        // Each tap saves the adjustment and updates the dashboard date immediately; OK only closes
        // the dialog, and since it cannot be cancelled, OK is the only way out.
        builderSingle.setSingleChoiceItems(arrayAdapter, selected, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            new PreferencesHelper(mActivity).setArabicDateTimeValue(numberAdjustments.get(which));
            arabicDateTextView.setText(DateHelper.getArabicDateTime(mActivity, numberAdjustments.get(which)));
        });
        builderSingle.setCancelable(false);
        builderSingle.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Its DatabaseHelper is constructed with the task object, on the UI thread in onCreate;
     * doInBackground does no work and returns null, and onPostExecute unlocks the adkar, tasbih,
     * names and masjid buttons and swaps in their normal icons.
     */
    private class CreateDatabaseTask extends AsyncTask<String, Integer, String> {
        final DatabaseHelper databaseHelper = new DatabaseHelper(mActivity);

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
            Debug.e("Main Activity", "doInBackground");
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            Debug.e("Main Activity", "onPostExecute");
            adkarImageButton.setEnabled(true);
            tasbihImageButton.setEnabled(true);
            namesImageButton.setEnabled(true);
            masjidImageButton.setEnabled(true);

            namesImageButton.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dash_icon_names));
            tasbihImageButton.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dash_icon_tasbih));
            adkarImageButton.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dash_icon_duas));
            masjidImageButton.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dash_icon_masajid));
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }
    }

}
