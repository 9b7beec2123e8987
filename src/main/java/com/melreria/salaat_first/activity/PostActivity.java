/*
 * Shows the posts of one category, chosen by the integer extra EXTRA_CATEGORY_ID, in a
 * RecyclerView, reading the category and its posts through DatabaseHelper. onCreate first builds
 * the views and the tinted icons, then loads the data and attaches the inner PostAdapter; a
 * missing or zero id finishes the activity instead. The adapter uses the activity's database
 * helper and its three shared icon drawables. It renders each post's content after swapping markup
 * tokens for HTML, shares a post as plain text through a chooser, and toggles the post's favorite
 * state in the database and on screen. The database is closed in onDestroy.
 */
package com.melreria.salaat_first.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.Category;
import com.melreria.salaat_first.model.Post;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.AutoFitGridLayoutManager;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.helper.DatabaseHelper;

import java.util.List;

public class PostActivity extends AppCompatActivity {


    /**
     * Opened in onCreate before the category id is checked and closed in onDestroy; favorite
     * clicks in the adapter also go through it.
     */
    public DatabaseHelper databaseHelper;

    private RecyclerView recyclerView;
    private TextView toolbarTitleTextView;

    /**
     * Captured at construction so the inner adapter can inflate rows with the activity context.
     */
    private Activity mActivity = this;

    /**
     * Tinted icons built once in initDrawables and reused by every row; the two favorite icons are
     * swapped as a post's state changes.
     */
    public Drawable shareDrawable;
    public Drawable favoriteOnDrawable;
    public Drawable favoriteOffDrawable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper before any resources are read, so strings
        // and layouts come from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



        // Views and drawables must exist before the adapter is set and the toolbar title is
        // written below.
        initViews();

        this.databaseHelper = new DatabaseHelper(this);
        // 0 is the default when the extra is missing, so it doubles as the no-category signal.
        int categoryId = getIntent().getIntExtra("EXTRA_CATEGORY_ID", 0);

        if (categoryId != 0) {
            Category currentCategory = databaseHelper.getCategoryById(categoryId);

            // Posts are fetched by the id stored on the loaded category rather than by the raw
            // extra.
            List<Post> postList = databaseHelper.getPostsByCatId(currentCategory.getId());
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(new PostAdapter(postList));

            // The grid manager gets the column count from AppConstants and the same list the
            // adapter shows; reverse layout and stack-from-end are off so the first post sits at
            // the top.
            AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(this, AppConstants.gridColumnPost, postList);
            autoFitGridLayoutManager.setReverseLayout(false);
            autoFitGridLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(autoFitGridLayoutManager);


            toolbarTitleTextView.setText(currentCategory.getTitle());
        } else
            onBackPressed();
    }

    private void initViews() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Shows the up arrow; its click goes to onBackPressed below, which just finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitleTextView = findViewById(R.id.tv_toolbar_title);
        recyclerView = findViewById(R.id.rv_post);

        // Called last so the drawables exist before any row is bound.
        initDrawables();
    }

    private void initDrawables() {
        // Each icon is loaded as a vector, wrapped with DrawableCompat so tinting works across
        // platform versions, and tinted with a color resource, and the wrapper then replaces the
        // field. Share and favorite-off use vector_actif; favorite-on uses vector_favorite.
        shareDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_share_black_24dp, null);
        // wrap the drawable and tint it
        Drawable wrapDrawable = DrawableCompat.wrap(shareDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, R.color.vector_actif));
        shareDrawable = wrapDrawable;

        favoriteOnDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_black_24dp, null);
        // wrap the drawable and tint it
        wrapDrawable = DrawableCompat.wrap(favoriteOnDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, R.color.vector_favorite));
        favoriteOnDrawable = wrapDrawable;

        favoriteOffDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_border_black_24dp, null);
        // wrap the drawable and tint it
        wrapDrawable = DrawableCompat.wrap(favoriteOffDrawable);
        DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this, R.color.vector_actif));
        favoriteOffDrawable = wrapDrawable;
    }

    public void sharePost(String postText) {
        // Sends the text as a plain-text SEND intent inside a chooser titled with the share_adkar
        // string, so the user picks the target app each time.
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra("android.intent.extra.TEXT", postText);
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_adkar)));
    }


    @Override
    public void onBackPressed() {
        // Finishes instead of using the default behavior; both the toolbar arrow and the zero-id
        // path in onCreate end here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the helper created in onCreate, which runs on both the normal path and the
        // zero-id path.
        databaseHelper.closeDb();
    }


    /**
     * Binds a list of posts held by reference. Any change to that list needs a notify call before
     * it shows.
     */
    public class PostAdapter extends RecyclerView.Adapter<PostAdapter.Holder> {

        private final List<Post> postList;

        public PostAdapter(List<Post> postList) {
            this.postList = postList;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the activity context and attachToRoot false, because RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_post, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {

            if (postList.size() > 0) {
                // Every view state below is set on both branches, because holders are reused for
                // other positions. Otherwise a row would keep the previous post's title, note,
                // content, icon or background.
                final Post post = postList.get(position);
                holder.shareImageButton.setImageDrawable(shareDrawable);
                holder.shareImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs the same token-to-HTML pass as the display code, then turns the
                        // HTML into a Spanned. Joining that with a String keeps only its text. A
                        // post titled A gives "A:\n " followed by that text; an untitled post
                        // sends the text alone.
                        String newString = post.getContent();
                        for (int i = 0; i < AppConstants.baliseList.length; i++) {
                            newString = newString.replace(AppConstants.baliseList[i], AppConstants.htmlList[i]);
                        }
                        if (post.getTitle() != null && !post.getTitle().equals("")) {
                            sharePost(post.getTitle() + ":\n " + Html.fromHtml(newString));
                        } else {
                            sharePost(Html.fromHtml(newString) + "");
                        }
                    }
                });

                holder.favoriteImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The database call is made while the post still has its old state. After
                        // it, the in-memory flag, the icon and the row background are switched the
                        // other way, 1 to 0 or 0 to 1, without rebinding the row.
                        databaseHelper.setFavoritePost(post);
                        if (post.getFavorite() == 1) {
                            post.setFavorite(0);
                            holder.favoriteImageButton.setImageDrawable(favoriteOffDrawable);
                            holder.viewLayout.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.post_bg));
                        } else {
                            post.setFavorite(1);
                            holder.viewLayout.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.post_favorite_bg));
                            holder.favoriteImageButton.setImageDrawable(favoriteOnDrawable);
                        }
                    }
                });

                // A null or empty title or note hides its view with GONE, so it takes no space.
                if (post.getTitle() != null && !post.getTitle().equals("")) {
                    holder.titleTextView.setText(post.getTitle());
                    holder.titleTextView.setVisibility(View.VISIBLE);
                } else
                    holder.titleTextView.setVisibility(View.GONE);

                if (post.getNote() != null && !post.getNote().equals("")) {
                    holder.noteTextView.setText(post.getNote());
                    holder.noteTextView.setVisibility(View.VISIBLE);
                } else
                    holder.noteTextView.setVisibility(View.GONE);


                if (post != null && !post.getContent().equals("")) {
                    // Pairs baliseList[i] with htmlList[i] by index, so htmlList needs at least as
                    // many entries as baliseList.
                    String newString = post.getContent();
                    for (int i = 0; i < AppConstants.baliseList.length; i++) {
                        newString = newString.replace(AppConstants.baliseList[i], AppConstants.htmlList[i]);
                    }
                    holder.contentTextView.setText(Html.fromHtml(newString));
                } else
                    holder.contentTextView.setText("");

                // A favorite value of 1 selects the filled icon and the highlighted background;
                // any other value counts as not favorite.
                if (post.getFavorite() == 1) {
                    holder.favoriteImageButton.setImageDrawable(favoriteOnDrawable);
                    holder.viewLayout.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.post_favorite_bg));
                } else {
                    holder.favoriteImageButton.setImageDrawable(favoriteOffDrawable);
                    holder.viewLayout.setBackgroundColor(ContextCompat.getColor(PostActivity.this, R.color.post_bg));
                }

            }
        }

        @Override
        public int getItemCount() {
            // Counts the list, so an empty category shows no rows and onBindViewHolder is never
            // called.
            return postList.size();
        }

        /**
         * Looks up the row's views once per inflated row; viewLayout is the row root, whose
         * background marks favorites.
         */
        public class Holder extends RecyclerView.ViewHolder {

            private View viewLayout;
            private TextView titleTextView;
            private TextView contentTextView;
            private TextView noteTextView;

            private ImageButton shareImageButton;
            private ImageButton favoriteImageButton;


            public Holder(View itemView) {
                super(itemView);
                viewLayout = itemView;

                titleTextView = itemView.findViewById(R.id.tv_title);
                contentTextView = itemView.findViewById(R.id.tv_content);
                noteTextView = itemView.findViewById(R.id.tv_note);

                shareImageButton = itemView.findViewById(R.id.ib_share);
                favoriteImageButton = itemView.findViewById(R.id.ib_favorite);
            }
        }
    }

}
