/*
 * Robolectric tests of launch and the dashboard's lifecycle: the splash hand-off to the main
 * screen on a first run, a splash left during its delay, and a main screen opened with a stored
 * location. The splash delay and the countdown run as posted work, so the tests poll with the
 * inherited waitFor while advancing the main looper's clock. Two tests build the activity through
 * an ActivityController so they can pause, stop and destroy it, then confirm that later work no
 * longer acts.
 */
package com.melreria.salaat_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.melreria.salaat_first.activity.MainActivity;
import com.melreria.salaat_first.activity.SplashActivity;
import com.melreria.salaat_first.dialog.SearchLocationDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void firstRunGoesFromSplashToMainAndAsksForALocation() {
        SplashActivity splash = start(SplashActivity.class);
        // the splash opens the main screen 3 s after its database check
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash must finish itself after opening the main screen, so Back cannot return to
        // it.
        assertTrue(splash.isFinishing());

        MainActivity activity = start(MainActivity.class, main);
        Intent dialog = nextStarted(activity);
        assertEquals(SearchLocationDialog.class.getName(), dialog.getComponent().getClassName());
        // Without a stored location, the times button stays disabled while the location dialog is
        // open.
        assertFalse(activity.findViewById(R.id.ib_times).isEnabled());
    }

    @Test
    public void aSplashLeftDuringItsDelayOpensNothing() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Field field = SplashActivity.class.getDeclaredField("splashHandler");
        field.setAccessible(true);
        // splashHandler is private, so it is read by reflection to watch for the queued delay
        // message with what 0.
        Handler splashHandler = (Handler) field.get(controller.get());
        // the database check queues the 3 s delay
        waitFor(() -> splashHandler.hasMessages(0));
        // Backing out and destroying the splash, then advancing 4 s past the 3 s delay, must leave
        // no activity started.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void storedLocationShowsTheNextPrayerAndEnablesTheDashboard() {
        storeLocation(21.4225, 39.8262, "Makkah / Saudi Arabia");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView name = activity.findViewById(R.id.tv_next_prayer_name);
        TextView time = activity.findViewById(R.id.tv_next_prayer_time);
        TextView rest = activity.findViewById(R.id.tv_next_prayer_rest);
        // The countdown fills only after the next prayer is worked out, so the other fields are
        // read after waiting for it.
        waitFor(() -> rest.getText().length() > 0);
        assertFalse(name.getText().toString().isEmpty());
        // The time is expected as two-digit hours and minutes, for example 05:12. The remaining
        // time looks like 02h:14m:09s.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(rest.getText().toString().matches("\\d\\dh:\\d\\dm:\\d\\ds"));
        assertTrue(((Button) activity.findViewById(R.id.btn_location)).getText().toString().contains("Makkah"));
        for (int id : new int[]{R.id.ib_times, R.id.ib_calendar, R.id.ib_qibla, R.id.ib_settings}) {
            assertTrue(activity.findViewById(id).isEnabled());
        }

        // the countdown ends with the screen
        controller.pause().stop().destroy();
        // The countdown text is recorded after destroy. Three further seconds of looper time must
        // leave it unchanged, which shows the ticking stopped with the screen.
        String shown = rest.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, rest.getText().toString());
    }
}
