/*
 * Shows a grid of tasbih entries read from DatabaseHelper, each with its text, an optional note
 * and a tap counter that counts down. onCreate inflates the layout and lets initViews wire the
 * toolbar and find the RecyclerView. It then prepares the shared white touch icon and the
 * vibrator, loads the list, and hands the same List to both the inner TasbihAdapter and
 * AutoFitGridLayoutManager. The adapter reads the activity's mActivity, touchDrawable and vibrator
 * fields, so these must be set before the first bind, which can only happen once the layout
 * manager is attached at the end of onCreate.
 */
package com.melreria.salaat_first.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.melreria.salaat_first.model.Tasbih;
import com.melreria.salaat_first.utils.AppConstants;
import com.melreria.salaat_first.utils.AutoFitGridLayoutManager;
import com.melreria.salaat_first.utils.LocaleHelper;
import com.melreria.salaat_first.utils.helper.DatabaseHelper;

import java.util.List;

public class TasabihActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Outer-instance reference that the inner adapter uses to inflate rows and resolve colors.
     */
    private Activity mActivity = this;
    Vibrator vibrator;
    /**
     * A single tinted drawable instance, set on the count button of every row.
     */
    public Drawable touchDrawable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes the base context, so this screen
        // resolves its strings and layouts through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasabih);
        // The completion listener is empty, and nothing here waits on ad initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Must follow setContentView, because initViews looks up views in the inflated layout and
        // needs the toolbar before calling setSupportActionBar.
        initViews();
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        touchDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_touch_app_black_24dp, null);
        // Wrapping before tinting lets DrawableCompat apply the white tint across API levels.
        touchDrawable = DrawableCompat.wrap(touchDrawable);
        DrawableCompat.setTint(touchDrawable, Color.WHITE);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        List<Tasbih> tasbihs = databaseHelper.getTasbihs();

        recyclerView.setHasFixedSize(false);
        // The adapter keeps this list itself, so counter changes made in rows modify these same
        // Tasbih objects.
        recyclerView.setAdapter(new TasbihAdapter(tasbihs));

        AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(this, AppConstants.gridColumnTasbih, tasbihs);
        autoFitGridLayoutManager.setReverseLayout(false);
        autoFitGridLayoutManager.setStackFromEnd(false);

        recyclerView.setLayoutManager(autoFitGridLayoutManager);

    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow routes through onBackPressed, so it and the system back button both
                // end in finish().
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.rv_tasabih);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class TasbihAdapter extends RecyclerView.Adapter<TasbihAdapter.Holder> {

        private final List<Tasbih> tasbihList;

        /**
         * Private, so only the enclosing activity creates the adapter.
         */
        private TasbihAdapter(List<Tasbih> tasbihs) {
            this.tasbihList = tasbihs;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_tasabih, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, final int position) {

            if (tasbihList.size() > 0) {
                final Tasbih tasbih = tasbihList.get(position);
                // Holders are recycled, so every bind resets the values. Both color branches and
                // both note branches write their view, so nothing from a previous row survives.
                holder.countImageButton.setImageDrawable(touchDrawable);
                holder.countTextView.setText(tasbih.getCount() + "");
                // A count of zero or more gets the dark accent, and only a count below zero
                // switches to the plain accent.
                if (tasbih.getCount() >= 0) {
                    holder.countLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAccentDark));
                } else {
                    holder.countLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                }

                // A null or empty note hides the note view with GONE, so it takes no space in the
                // row.
                if (tasbih.getNote() != null && !tasbih.getNote().equals("")) {
                    holder.noteTextView.setText(tasbih.getNote());
                    holder.noteTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.noteTextView.setVisibility(View.GONE);
                }
                holder.contentTextView.setText(tasbih.getContent());
                // The listener is replaced on each bind so it captures the Tasbih now at this
                // position, not the one the holder showed before.
                holder.countImageButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap lowers the count by one and redraws it. Example: count
                                // 1 becomes 0 with a 50 ms buzz and the dark background. The next
                                // tap gives -1 with a 500 ms buzz and the plain accent, and every
                                // later tap repeats the long buzz. This listener does not write
                                // the new count back to the database.
                                tasbih.setCount(tasbih.getCount() - 1);
                                holder.countTextView.setText(tasbih.getCount() + "");
                                if (tasbih.getCount() >= 0) {
                                    vibrator.vibrate(50);
                                    holder.countLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAccentDark));
                                } else {
                                    vibrator.vibrate(500);
                                    holder.countLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                                }

                            }
                        }
                );
            }

        }

        @Override
        public int getItemCount() {
            return tasbihList.size();
        }

        /**
         * Caches the row's views once at creation, so binds skip repeated findViewById calls.
         */
        private class Holder extends RecyclerView.ViewHolder {
            private View view;
            private TextView contentTextView, noteTextView, countTextView;
            private ImageButton countImageButton;
            private RelativeLayout countLayout;

            private Holder(View view) {
                super(view);
                this.view = view;
                contentTextView = view.findViewById(R.id.tv_content);
                noteTextView = view.findViewById(R.id.tv_note);
                countTextView = view.findViewById(R.id.tv_integer);
                countImageButton = view.findViewById(R.id.ib_integer);
                countLayout = view.findViewById(R.id.contenair_integer);
            }
        }
    }


}
