package org.norretor.onecule.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.norretor.onecule.R;

/**
 * Covers the screen with a notice that there is no internet connection; Back removes it.
 */
public class FragmentNoInternet extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_no_internet, container, false);
    }
}
