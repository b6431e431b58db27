/*
 * "My Prayers" screen. onCreateView inflates the layout, sets up the app bar with a logout button
 * that calls the host, finds the RecyclerView, and asks the host to request prayers. Filling the
 * list is a separate step: loadPrayers builds one list from the new, incomplete and completed
 * prayers and installs a fresh PrayerAdapter. host comes from onAttach and recyclerView from
 * onCreateView, so both must have run before loadPrayers is called.
 */
package com.lorlezo.monk.view.prayers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlezo.monk.R;
import com.lorlezo.monk.model.Prayer;
import com.lorlezo.monk.view.MainCallbacks;

import java.util.ArrayList;
import java.util.List;

public class PrayersFragment extends Fragment {

    private static final String TAG = PrayersFragment.class.getSimpleName();
    private MainCallbacks host;
    private RecyclerView recyclerView;

    private void setupViews(View view){

        setupAppBar(view);
        getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.p_recycler_view);
        // recyclerView is assigned before this call, so it is already set if loadPrayers runs
        // while the request is handled.
        host.requestPrayers();
    }

    private void setupAppBar(View view){

        View appBar = view.findViewById(R.id.app_bar);
        appBar.setVisibility(View.VISIBLE);
        ImageView close = (ImageView) view.findViewById(R.id.app_bar_close);
        ImageView back = (ImageView) view.findViewById(R.id.app_bar_back);
        ImageView logout = (ImageView) view.findViewById(R.id.app_bar_logout);
        TextView text = (TextView) view.findViewById(R.id.app_bar_text);
        appBar.setBackgroundResource(R.drawable.gradient_app_bar);
        // close and back are INVISIBLE rather than GONE, so they keep their space and the title
        // text stays in place.
        close.setVisibility(View.INVISIBLE);
        back.setVisibility(View.INVISIBLE);
        logout.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.logout();
            }
        });
        text.setText("My Prayers");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_prayers, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Attaching to an activity that does not implement MainCallbacks throws ClassCastException
        // here.
        host = (MainCallbacks) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    public void loadPrayers(){

        // The list holds new prayers first, then incomplete, then completed, and that order
        // becomes the row order on screen.
        List<Prayer> allPrayers = new ArrayList<>();
        allPrayers.addAll(Prayer.getNewPrayers());
        allPrayers.addAll(Prayer.getIncompletePrayers());
        allPrayers.addAll(Prayer.getCompletedPrayers());
        PrayerAdapter adapter = new PrayerAdapter(allPrayers, new PrayerAdapter.PrayerClickListener() {
            @Override
            public void onClick(View view, int position) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each call installs a new adapter that replaces the previous one, so repeated calls
        // rebuild the list rather than appending to it.
        recyclerView.setAdapter(adapter);
    }


}
