/*
 * A single Robolectric run of the first-use path, from splash to a filled dashboard, against a
 * MapsServer started for the app's maps host. Each screen is started on its own, so results travel
 * back by hand: the search's result goes to the location dialog, and after submit the dialog's
 * result goes to the main screen. That order is required, because the dialog only has a city to
 * submit once the search result reaches it. Progress is printed to standard output, and the
 * laid-out dashboard is saved as a PNG.
 */
package com.melreria.salaat_first;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melreria.salaat_first.activity.MainActivity;
import com.melreria.salaat_first.activity.SplashActivity;
import com.melreria.salaat_first.dialog.SearchLocationDialog;
import com.melreria.salaat_first.dialog.SearchManualLocationActivity;
import com.melreria.salaat_first.utils.AppConstants;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import mapsstub.MapsServer;

/**
 * The start command (see the README): starts the app as a phone does, picks the city named by
 * -Dcity through the location dialog's name search, and prints what the dashboard shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    /**
     * Casting to TextView also covers buttons such as btn_location, because Button extends
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        MapsServer server = MapsServer.start(AppConstants.mapsHost);
        SplashActivity splash = start(SplashActivity.class);
        // Each poll moves the main looper's clock on by one second, until the splash has started
        // its next activity.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        MainActivity main = start(MainActivity.class, nextStarted(splash));
        System.out.println("Started: " + main.getClass().getSimpleName() + ", location button: " + text(main, R.id.btn_location));

        // On a first run the main screen starts the location dialog for a result. The same intent
        // is passed back with receiveResult further on, so the result matches that request.
        Intent dialogIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchLocationDialog dialog = start(SearchLocationDialog.class, dialogIntent);
        click(dialog, R.id.btn_update_manual);
        Intent searchIntent = shadowOf(dialog).getNextStartedActivityForResult().intent;
        SearchManualLocationActivity search = start(SearchManualLocationActivity.class, searchIntent);
        ((EditText) search.findViewById(R.id.et_search_city)).setText(System.getProperty("city", "Mecca"));
        RecyclerView cities = search.findViewById(R.id.listView_city);
        // City rows arrive asynchronously from the search, so the test waits for at least one row
        // and then taps the first.
        waitFor(() -> cities.getAdapter().getItemCount() > 0);
        row(cities, 0).findViewById(R.id.tv_city_name).performClick();
        // Hands the search's result code and intent to the dialog as the answer to searchIntent.
        // This fills the chosen city and the calculation method that are printed next.
        shadowOf(dialog).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        System.out.println("Chosen: " + text(dialog, R.id.tv_city) + ", method: " + text(dialog, R.id.tv_type));
        click(dialog, R.id.btn_submit);
        // Delivers the submitted dialog's result to the main screen as the answer to dialogIntent,
        // which starts the dashboard update.
        shadowOf(main).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        // The countdown text is filled last, so once it is non-empty the other printed fields are
        // expected to be set as well.
        waitFor(() -> text(main, R.id.tv_next_prayer_rest).length() > 0);
        System.out.println("Dashboard: " + text(main, R.id.tv_arabic_date) + " | next prayer " + text(main, R.id.tv_next_prayer_name)
                + " at " + text(main, R.id.tv_next_prayer_time) + ", in " + text(main, R.id.tv_next_prayer_rest)
                + " | location button: " + text(main, R.id.btn_location));

        // The decor view is measured and laid out at its current size before it is drawn. Under
        // native graphics mode the draw produces real pixels in the bitmap.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compressing fails.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/dashboard.png");
        server.stop();
    }
}
