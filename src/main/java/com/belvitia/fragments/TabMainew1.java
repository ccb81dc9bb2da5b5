/*
 * Main menu tab. It shows the items from MainMenu in a vertical RecyclerView through
 * MainewMenuAdapter, building the list once per view creation.
 */
package com.belvitia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.R;
import com.belvitia.adapters.MainewMenuAdapter;
import com.belvitia.classes.MainMenu;

import java.util.ArrayList;

public class TabMainew1 extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<Object> menuArrayList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mainew1, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A RecyclerView draws nothing without a layout manager; this one stacks items vertically.
        recyclerView.setLayoutManager(linearLayoutManager);

        // The menu is built from this fragment's resources with the flag set to true. The
        // resulting list is held in menuArrayList and passed to the adapter.
        MainMenu mainMenu = new MainMenu(this.getResources(), true);
        menuArrayList = mainMenu.getMenu();

        MainewMenuAdapter mAdapter = new MainewMenuAdapter(getActivity(), menuArrayList);
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }

}
