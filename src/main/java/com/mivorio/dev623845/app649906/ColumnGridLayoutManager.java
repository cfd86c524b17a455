package com.mivorio.dev623845.app649906;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Adjusts the span count so that the columns come close to a target column width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Held weakly so this manager never keeps a detached view alive. Until attach it holds
     * nothing, and computeSpanCount returns its input unchanged.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    /**
     * The span count most recently passed to setSpanCount. Computed counts also pass through it,
     * so each recomputation starts from the previous result.
     */
    protected int lastSpanCount;

    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns columnCount unchanged when there is no view, no width yet, or fitting is off.
     * Otherwise it picks the count from columnCount to columnCount+8 whose actual column width is
     * nearest the target. columnCount must be above zero because it is a divisor. Example: width
     * 1080, target grid 600, columnCount 2 gives a target of 300. The differences are 2:240, 3:60,
     * 4:30 and 5:84, where the loop stops, so the result is 4.
     */
    protected final int computeSpanCount(int columnCount) {
        RecyclerView recycler = recyclerRef.get();
        if (recycler == null)
            return columnCount;

        //noinspection ConstantConditions
        if (recycler.getWidth() == 0) {
            // Not laid out yet; recompute once the width is known
            recycler.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(recycler));
            return columnCount;
        }

        Context context = recycler.getContext();
        if (!DisplayHelper.shouldFitColumns(context)) {
            return columnCount;
        }

        int width = recycler.getWidth();
        int targetColumnWidth = DisplayHelper.getTargetGridWidth(context) / columnCount;
        int bestDifference = Integer.MAX_VALUE;
        int previousDifference = Integer.MAX_VALUE;
        int bestColumnCount = columnCount;
        // Try up to 8 extra columns and stop once the difference starts growing again
        for (int i = 0; i < 9; i++) {
            int candidateCount = columnCount + i;
            int candidateWidth = width / candidateCount;
            int difference = Math.abs(candidateWidth - targetColumnWidth);
            // A strict comparison means ties keep the smaller count.
            if (difference < bestDifference) {
                bestColumnCount = candidateCount;
                bestDifference = difference;
            } else if (difference > previousDifference)
                break;
            previousDifference = difference;
        }
        return bestColumnCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(lastSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Cleared so later computations fall back to the unchanged count.
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        lastSpanCount = spanCount;
    }

    protected final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        @SuppressWarnings("deprecation")
        public final void onGlobalLayout() {
            // Removes itself first, so it runs once, after the first layout gives the view a
            // width.
            // removeOnGlobalLayoutListener exists only from API 16; older versions need the
            // deprecated name.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(lastSpanCount));
        }

    }
}
