package com.bridevio.mobile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space (in dp) around every item: half on each side, so two neighbours are one
 * space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public SpaceItemDecoration(Context context, int space) {
        int px = (int) (space * context.getResources().getDisplayMetrics().density + 0.5f);
        this.halfSpace = px / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
