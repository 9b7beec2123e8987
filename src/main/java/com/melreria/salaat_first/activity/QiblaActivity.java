/*
 * Draws a compass whose needle points from the user's stored position toward the fixed coordinates
 * qiblaLat and qiblaLong, and turns the whole image against the device heading. onCreate reads the
 * automatic latitude and longitude from PreferencesHelper and computes the great-circle bearing in
 * getBearing. It rotates the needle bitmap by that bearing, and combineImages draws it centered on
 * the background. The orientation listener is registered in onResume and removed in onPause. Each
 * reading animates the image from the last angle to minus the heading, so the needle keeps
 * pointing at the target as the device turns.
 */
package com.melreria.salaat_first.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.PreferencesHelper;

public class QiblaActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Target point, in decimal degrees, for every bearing this activity computes.
     */
    public static final double qiblaLat = 21.42251;
    public static final double qiblaLong = 39.82621;

    private ImageView imageViewQibla;
    /**
     * Last rotation applied, kept so each animation starts where the previous one ended.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;

    /**
     * Background and rotated needle drawn together; built once and reused when setCompass runs
     * again.
     */
    Bitmap bitmapFinal;
    private PreferencesHelper preferencesHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        preferencesHelper = new PreferencesHelper(this);
        imageViewQibla = findViewById(R.id.qibla_compass);

        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView titleQibla = findViewById(R.id.tv_qibla_title);
        titleQibla.setText(getString(R.string.makkah));
        toolbar.setTitle(R.string.qibla);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);
        // Uses the stored automatic coordinates; the sensor manager is fetched first so onResume
        // can register the listener.
        setCompass(preferencesHelper.getAutomaticLatitudeValue(), preferencesHelper.getAutomaticLongitudeValue());
    }


    /**
     * Returns the initial great-circle bearing from (lat, lang) to the target, in degrees
     * clockwise from north, within -180 to 180 as atan2 gives. For a point due south of the target
     * on the same longitude, the east-west term is 0 and the north-south term is positive, so the
     * result is 0, straight up.
     */
    private static double getBearing(double lat, double lang, double qiblaLat, double qiblaLong) {
        // π/180, which converts the degree inputs to radians.
        double degToRad = 0.0174532925199433;

        double phiK = qiblaLat * degToRad;
        double lambdaK = qiblaLong * degToRad;
        double phi = lat * degToRad;
        double lambda = lang * degToRad;
        double psi = Math.atan2(
                Math.sin(lambdaK - lambda) * Math.cos(phiK),
                Math.cos(phi) * Math.sin(phiK) - Math.sin(phi) * Math.cos(phiK) * Math.cos(lambdaK - lambda)

        ) * 180 / Math.PI;

        return psi;
    }

    private void setCompass(double lat, double lang) {
        Bitmap bitmapNeedle = BitmapFactory.decodeResource(getResources(), R.drawable.compass_needle_1);
        Bitmap bitmapCompass = BitmapFactory.decodeResource(getResources(), R.drawable.compass_background_1);
        Matrix m = new Matrix();
        double psi = getBearing(lat, lang, qiblaLat, qiblaLong);
        // Rotating by the bearing turns the needle toward the target relative to the image's top,
        // which is treated as north.
        m.postRotate((float) psi);
        // With a rotation matrix, the new bitmap's size is the rotated bounding box; combineImages
        // centers it using those new dimensions, and filter true smooths the rotated pixels.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapNeedle, 0, 0, bitmapNeedle.getWidth(), bitmapNeedle.getHeight(), m, true);
        // Only the first call combines the images; later calls reuse bitmapFinal even if the
        // coordinates differ.
        if (bitmapFinal == null) {
            bitmapFinal = combineImages(rotatedBitmap, bitmapCompass);
        }
        imageViewQibla.setImageBitmap(bitmapFinal);
    }

    public Bitmap combineImages(Bitmap needle, Bitmap background) {

        // The output has the background's size and uses ARGB_8888, so the needle's transparency is
        // kept.
        Bitmap bmp = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        canvas.drawBitmap(background, 0f, 0f, null);
        // Centers the needle with integer division: a 400-pixel background and a 101-pixel needle
        // give x = 200 - 50 = 150.
        canvas.drawBitmap(needle, background.getWidth() / 2 - needle.getWidth() / 2, background.getHeight() / 2 - needle.getHeight() / 2, null);

        return bmp;

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // values[0] from the orientation sensor is the heading in degrees, rounded above to whole
        // degrees. The image turns by its negative, so a heading of 90 rotates it to -90 and the
        // drawn north stays on real north.
        float rotationAngle = -degree;

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(currentDegree, rotationAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // how long the animation will take place
        ra.setDuration(100);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        imageViewQibla.startAnimation(ra);
        // Stored after the start, so the next animation begins from this end angle.
        currentDegree = rotationAngle;

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only between onResume and onPause stops readings while the screen is hidden;
        // SENSOR_DELAY_GAME gives frequent updates to match the 100 ms animations.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }
}
