package com.melreria.salaat_first.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A grid with as many columns as fit columns of at least the given width (in dp), and never more
 * columns than items.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;
    private final List<?> items;

    public AutoFitGridLayoutManager(Context context, int columnWidthDp, List<?> items) {
        super(context, 1);
        this.columnWidth = Math.round(columnWidthDp * context.getResources().getDisplayMetrics().density);
        this.items = items;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int space = getWidth() - getPaddingLeft() - getPaddingRight();
        if (space > 0) {
            setSpanCount(Math.max(1, Math.min(space / columnWidth, items.size())));
        }
        super.onLayoutChildren(recycler, state);
    }
}
