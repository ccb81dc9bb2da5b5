/*
 * Inflates the fragment_mainew3 layout without attaching it to the container, and holds no state
 * or logic of its own.
 */
package com.belvitia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.R;

public class TabMainew3 extends Fragment {
    public TabMainew3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mainew3, container, false);
    }

}
