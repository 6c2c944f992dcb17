/*
 * Disconnects its adapter whenever it leaves a window, so the adapter and its item views are not
 * kept through a detached view; otherwise it behaves as a RecyclerView built through the three
 * standard constructors.
 */
package com.mivorio.dev221180.app653354;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that disconnects its adapter when the view is detached from a window.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the existing item views instead of keeping them for a
        // replacement adapter.
        swapAdapter(null, true);
    }
}
