package com.melreria.salaat_first;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.job.JobManagerTestSupport;
import com.melreria.salaat_first.utils.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the application as a phone starts it, a stored location, a clock
 * moved to a chosen local hour, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    private TimeZone savedZone;

    @Before
    public void startApp() {
        savedZone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
        app = RuntimeEnvironment.getApplication();
        // an installed app is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
    }

    @After
    public void stopApp() {
        JobManagerTestSupport.reset();
        TimeZone.setDefault(savedZone);
    }

    /**
     * Makes the local time now fall in the given hour: the default zone gets the whole-hour
     * offset that does so, and the returned longitude puts the sun's noon near 12:00 there.
     */
    protected static double localHour(int hour) {
        int utcHour = (int) ((System.currentTimeMillis() / 3_600_000L) % 24);
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
        return offset * 15;
    }

    protected PreferencesHelper storeLocation(double latitude, double longitude, String city) {
        PreferencesHelper preferences = new PreferencesHelper(app);
        preferences.setAutomaticLatitudeValue((float) latitude);
        preferences.setAutomaticLongitudeValue((float) longitude);
        preferences.setAutomaticCityValue(city);
        return preferences;
    }

    /** Runs the main looper, and waits for background threads, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the given one started, built and shown. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view of a list row, after laying the list out tall enough to hold it. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
