package org.norretor.onecule.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

/**
 * Lets CardListAdapter swap in a list of another length with only notifyItemRangeChanged: the
 * inconsistency that RecyclerView then finds is logged, and the new list is laid out whole.
 */
public class WrapperStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public WrapperStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapperStaggeredGrid", "list changed under the layout", e);
        }
    }
}
