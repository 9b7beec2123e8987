/*
 * Shows a grid of categories of one type, read from the local database, and opens PostActivity for
 * the one tapped. onCreate reads the type from the EXTRA_CATEGORY_TYPE intent extra, loads the
 * matching list through DatabaseHelper and sets the toolbar title. The same list object then feeds
 * both CategoryAdapter and AutoFitGridLayoutManager. The adapter reads the activity's categoryType
 * field again to pick each row's layout and to forward the type along with the tapped category's
 * id. Row images are decoded from the app's assets under images/.
 */
package com.melreria.salaat_first.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.melreria.salaat_first.R;
import com.melreria.salaat_first.model.Category;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.AutoFitGridLayoutManager;
import com.melreria.salaat_first.utils.Debug;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.helper.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity {

    private TextView toolbarTitleTextView;
    private RecyclerView recyclerView;
    /**
     * One list object is shared by the adapter and the grid layout manager, so it has to be
     * assigned before either is built at the end of onCreate.
     */
    private List categoryList;
    /**
     * Kept so the inner adapter can inflate row layouts with this activity as context.
     */
    private Activity mActivity = this;
    /**
     * Read again by CategoryAdapter for every row created and every tap, always compared without
     * regard to case, so "Adkar" and "adkar" behave alike.
     */
    public String categoryType;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with LocaleHelper before anything is inflated, so layouts and
        // strings resolve through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Must run before the branches below, which write the toolbar title into the view it looks
        // up.
        initViews();

        // The listener is empty, so nothing here waits on or reacts to the outcome of ads
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        categoryType = getIntent().getStringExtra("EXTRA_CATEGORY_TYPE");

        // Initialize the Grid View With Data
        if (categoryType != null && !categoryType.equalsIgnoreCase("")) {
            // Check the type from the intent
            if (categoryType.equalsIgnoreCase("adkar")) {
                categoryList = databaseHelper.getCategoriesByType("adkar");
                toolbarTitleTextView.setText(R.string.categories);
                // Check the type from the intent
            } else if (categoryType.equalsIgnoreCase("ahlam")) {
                categoryList = databaseHelper.getCategoriesByType("ahlam");
                toolbarTitleTextView.setText(R.string.ahlam);
            }
        } else {
            // A missing or empty type yields an empty list, so the grid has zero rows and the
            // title shows the noting string.
            categoryList = new ArrayList<Category>();
            toolbarTitleTextView.setText(R.string.noting);
        }

        recyclerView.setHasFixedSize(false);
        CategoryAdapter mAdapter = new CategoryAdapter(categoryList);
        recyclerView.setAdapter(mAdapter);
        // Receives the column setting from AppConstants and the same list the adapter uses.
        AutoFitGridLayoutManager mAutoFitGridLayout = new AutoFitGridLayoutManager(this, AppConstants.gridColumnCategory, categoryList);
        mAutoFitGridLayout.setReverseLayout(false);
        mAutoFitGridLayout.setStackFromEnd(false);
        recyclerView.setLayoutManager(mAutoFitGridLayout);
    }


    // --------------------------------------------------------------------------------
    // <<------------------------------ INITIALIZE ----------------------------------->>
    // --------------------------------------------------------------------------------

    /**
     * Initialize all the component on the screen
     */
    private void initViews() {
        toolbarTitleTextView = findViewById(R.id.tv_toolbar_title);
        recyclerView = findViewById(R.id.rv_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the previous line, so the up arrow
        // appears on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // --> Toolbar click listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow just closes this screen, returning to whatever launched it.
                finish();
            }
        });
    }


    // --------------------------------------------------------------------------------
    // <<------------------------------ MENU ITEMS ----------------------------------->>
    // --------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar carries no option items.
        return true;
    }


    // --------------------------------------------------------------------------------
    // <<----------------------------- ADAPTERS -------------------------------------->>
    // --------------------------------------------------------------------------------

    /**
     * Adapter for RecyclerView that handles the Category Grid
     */

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

        private final List<Category> catList;

        public CategoryAdapter(List<Category> bList) {
            catList = bList;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Starts with list_item_category; only the adkar type swaps in list_item_adkar, while
            // ahlam inflates the same default layout a second time.
            View categoryListView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_category, parent, false);
            // Check the type from the intent
            if (categoryType.equalsIgnoreCase("adkar")) {
                categoryListView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_adkar, parent, false);
                // Check the type from the intent
            } else if (categoryType.equalsIgnoreCase("ahlam")) {
                categoryListView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_category, parent, false);
            }
            return new Holder(categoryListView);
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {

            if (catList.size() > 0) {
                // Category
                final Category category = catList.get(position);
                // Set on every bind so a recycled row's listener points at the category now at
                // this position, captured as the final local.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Go to posts activity
                        Intent i = new Intent(CategoryActivity.this, PostActivity.class);
                        // The category id always goes along; the type extra is only added for
                        // adkar or ahlam.
                        i.putExtra("EXTRA_CATEGORY_ID", category.getId());
                        // Check the type from the intent
                        if (categoryType.equalsIgnoreCase("adkar")) {
                            i.putExtra("EXTRA_CATEGORY_TYPE", "adkar");
                            // Check the type from the intent
                        } else if (categoryType.equalsIgnoreCase("ahlam")) {
                            i.putExtra("EXTRA_CATEGORY_TYPE", "ahlam");
                        }
                        startActivity(i);
                    }
                });

                // A null or empty title leaves the text view as it was.
                if (category.getTitle() != null && !category.getTitle().equals("")) {
                    holder.categoryTitleTextView.setText(category.getTitle());
                    Debug.e("Category adapter title", category.getTitle());
                }

                // A recycled row drops the picture of the category it showed before.
                holder.categoryImageView.setImageDrawable(null);
                if ((category.getImage() != null) && !category.getImage().equals("")) {
                    // Image names are paths relative to the assets images folder, e.g. "dua.png"
                    // opens "images/dua.png"; try-with-resources closes the stream whether
                    // decoding succeeds or not.
                    try (InputStream imageStream = getAssets().open("images/" + category.getImage())) {
                        holder.categoryImageView.setImageBitmap(BitmapFactory.decodeStream(imageStream));
                        Debug.e("Category adapter", category.getImage());
                    } catch (IOException e) {
                        // A file missing from assets lands here and sets the placeholder as the
                        // background rather than as the image.
                        holder.categoryImageView.setBackgroundResource(R.drawable.no_image_available);
                        e.printStackTrace();
                    }
                } else {
                    holder.categoryImageView.setBackgroundResource(R.drawable.no_image_available);
                }

            }
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared list, so an empty list also keeps onBindViewHolder from
            // being called.
            return catList.size();
        }

        /**
         * Looks up the whole row, its image and its title once per inflated row so binding skips
         * findViewById.
         */
        public class Holder extends RecyclerView.ViewHolder {
            private View view;
            private ImageView categoryImageView;
            private TextView categoryTitleTextView;

            private Holder(View v) {
                super(v);
                view = v;
                categoryImageView = v.findViewById(R.id.iv_image);
                categoryTitleTextView = v.findViewById(R.id.tv_title);
            }
        }
    }
}
