/*
 * RecyclerView that removes its adapter each time it leaves the window.
 */
package com.mivorio.dev623845.app649906;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs after the normal detach work; swapAdapter(null, true) clears the adapter and
        // recycles existing item views, so the detached view stops holding them.
        super.onDetachedFromWindow();
        //noinspection unchecked
        swapAdapter(null, true);
    }

}
