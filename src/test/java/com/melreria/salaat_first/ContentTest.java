/*
 * Robolectric tests for the reading screens. Dashboard buttons lead to category lists, a category
 * leads to its posts, and the tasbih and names screens are checked through their adapters. Each
 * screen is started with the intent the previous one fired, as captured by nextStarted, so extras
 * such as the category type and id travel the same path they would on a device. The favourite test
 * writes through the UI and then reads both the database and a freshly opened screen, so it also
 * checks that the flag persists.
 */
package com.melreria.salaat_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.salaat_first.activity.CategoryActivity;
import com.melreria.salaat_first.activity.MainActivity;
import com.melreria.salaat_first.activity.NameActivity;
import com.melreria.salaat_first.activity.PostActivity;
import com.melreria.salaat_first.activity.TasabihActivity;
import com.melreria.salaat_first.model.Post;
import com.melreria.salaat_first.utils.helper.DatabaseHelper;

import org.junit.Test;

import java.util.List;

public class ContentTest extends AppTest {

    /** Opens a dashboard button once the database is ready, and the screen it starts. */
    private <T extends android.app.Activity> T openFromDashboard(int button, Class<T> screen) {
        // Stores a location before MainActivity starts, so the dashboard has one to work from
        // while the button is awaited.
        storeLocation(21.4225, 39.8262, "Makkah");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.findViewById(button).isEnabled());
        click(main, button);
        Intent intent = nextStarted(main);
        // Checks that the fired intent targets the expected screen, then starts that screen from
        // the same intent so its extras reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Both buttons open the same CategoryActivity, and what differs comes with the intent. The two
     * lists must therefore show different counts (4 and 2) and different first titles.
     */
    @Test
    public void adkarAndAhlamListTheirOwnCategories() {
        RecyclerView adkar = openFromDashboard(R.id.ib_categories, CategoryActivity.class).findViewById(R.id.rv_category);
        assertEquals(4, adkar.getAdapter().getItemCount());
        assertEquals("أذكار الصباح", title(adkar, 0));
        RecyclerView ahlam = openFromDashboard(R.id.ib_ahlam, CategoryActivity.class).findViewById(R.id.rv_category);
        assertEquals(2, ahlam.getAdapter().getItemCount());
        assertEquals("آداب الرؤيا", title(ahlam, 0));
    }

    private PostActivity openFirstCategory() {
        CategoryActivity categories = start(CategoryActivity.class, new Intent(app, CategoryActivity.class).putExtra("EXTRA_CATEGORY_TYPE", "adkar"));
        row(categories.findViewById(R.id.rv_category), 0).performClick();
        Intent posts = nextStarted(categories);
        // With a default of 0, a missing extra fails; the first adkar row must carry category id
        // 1.
        assertEquals(1, posts.getIntExtra("EXTRA_CATEGORY_ID", 0));
        return start(PostActivity.class, posts);
    }

    /**
     * The third post holds markup: after rendering, no '[' remains, a line break appears and
     * exactly one StyleSpan is left. Tapping favourite on the first row must colour it, and the
     * colour must survive closing the screen.
     */
    @Test
    public void postsShowRenderedMarkupAndKeepTheirFavourite() {
        PostActivity posts = openFirstCategory();
        RecyclerView list = posts.findViewById(R.id.rv_post);
        assertEquals(3, list.getAdapter().getItemCount());
        CharSequence content = ((TextView) row(list, 2).findViewById(R.id.tv_content)).getText();
        assertFalse(content.toString().contains("["));
        assertTrue(content.toString().contains("\n"));
        assertEquals(1, ((Spanned) content).getSpans(0, content.length(), StyleSpan.class).length);

        View first = row(list, 0);
        first.findViewById(R.id.ib_favorite).performClick();
        assertEquals(ContextCompat.getColor(app, R.color.post_favorite_bg), ((ColorDrawable) first.getBackground()).getColor());
        posts.finish();

        // The flag is read back straight from the database for category 1, then through a newly
        // opened list, so both the storage and the adapter's use of the stored flag are checked.
        List<Post> stored = new DatabaseHelper(app).getPostsByCatId(1);
        assertEquals(1, stored.get(0).getFavorite());
        View reopened = row(openFirstCategory().findViewById(R.id.rv_post), 0);
        assertEquals(ContextCompat.getColor(app, R.color.post_favorite_bg), ((ColorDrawable) reopened.getBackground()).getColor());
    }

    /**
     * The first post of the fourth adkar category is shared. The started intent wraps the
     * ACTION_SEND intent in EXTRA_INTENT, and its text is the title, a colon and a line break,
     * then the post text ending in the English translation.
     */
    @Test
    public void shareSendsTheTitleAndText() {
        CategoryActivity categories = start(CategoryActivity.class, new Intent(app, CategoryActivity.class).putExtra("EXTRA_CATEGORY_TYPE", "adkar"));
        row(categories.findViewById(R.id.rv_category), 3).performClick();
        PostActivity posts = start(PostActivity.class, nextStarted(categories));
        row(posts.findViewById(R.id.rv_post), 0).findViewById(R.id.ib_share).performClick();
        Intent send = nextStarted(posts).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("عند النوم:\n بِاسْمِكَ اللَّهُمَّ"));
        assertTrue(text, text.endsWith("In Your name, O Allah, I die and I live."));
    }

    /**
     * The first counter starts at 33 and drops by one per tap. At 0 its box is colorAccentDark,
     * and one more tap gives -1 with colorAccent.
     */
    @Test
    public void tasbihCountsDownAndChangesColourPastZero() {
        TasabihActivity tasbih = openFromDashboard(R.id.ib_tasabih, TasabihActivity.class);
        View first = row(tasbih.findViewById(R.id.rv_tasabih), 0);
        TextView count = first.findViewById(R.id.tv_integer);
        assertEquals("33", count.getText().toString());
        for (int i = 0; i < 33; i++) first.findViewById(R.id.ib_integer).performClick();
        assertEquals("0", count.getText().toString());
        View counter = first.findViewById(R.id.contenair_integer);
        assertEquals(ContextCompat.getColor(app, R.color.colorAccentDark), ((ColorDrawable) counter.getBackground()).getColor());
        first.findViewById(R.id.ib_integer).performClick();
        assertEquals("-1", count.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent), ((ColorDrawable) counter.getBackground()).getColor());
    }

    @Test
    public void namesListShowsEveryName() {
        NameActivity names = openFromDashboard(R.id.ib_names, NameActivity.class);
        ListView list = names.findViewById(R.id.list_view_names);
        // getView with a null convertView builds the first row directly, without laying out the
        // list.
        assertEquals(99, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("الرحمن", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("The Most Gracious", ((TextView) first.findViewById(R.id.tv_tafsir)).getText().toString());
    }
}
