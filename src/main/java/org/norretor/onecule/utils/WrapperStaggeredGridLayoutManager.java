package org.norretor.onecule.utils;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The staggered grid that HomeActivity lays its tiles out with.
 */
public class WrapperStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapperStaggeredGridLayoutManager(int spanCount, int orientation) {
        // Span count and orientation pass straight through with nothing added.
        super(spanCount, orientation);
    }
}
