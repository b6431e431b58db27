/*
 * Builds the offer list screen from three values stored in the fragment arguments: the prayer
 * type, the religion and the wish. onAttach takes the hosting activity as MainCallbacks.
 * onCreateView then reads the arguments before calling setupViews, because both the offer list and
 * the app bar title switch on prayerType. A tapped row goes to presenter.onPurchase with those
 * three values and the row position. The presenter's answer reaches purchase, which asks the host
 * to show that offer, and the logout button leads to host.logout.
 */
package com.lorlezo.monk.view.prayer;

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
import com.lorlezo.monk.prayer.PrayerType;
import com.lorlezo.monk.purchase.PurchaseContract;
import com.lorlezo.monk.purchase.PurchasePresenter;
import com.lorlezo.monk.model.Offer;
import com.lorlezo.monk.view.MainCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the offers for one prayer type as a list and forwards a tapped row to the purchase
 * presenter, which calls back into purchase.
 */
public class PrayerFragment extends Fragment implements PurchaseContract.View {

    private RecyclerView recyclerView;
    private MainCallbacks host;
    private PurchaseContract.Presenter presenter;

    /**
     * Each instance keeps its own, read from the arguments, which are restored with the fragment.
     */
    private PrayerType prayerType;
    private String religion;
    private String wish;

    /**
     * Writes into the Bundle the caller passes and makes that same Bundle the arguments, so its
     * keys must match the ones onCreateView reads: prayerType, religion and wish.
     */
    public static PrayerFragment newInstance(Bundle instate, PrayerType ptype, String religion, String wish) {
        PrayerFragment prayerFragment = new PrayerFragment();
        instate.putSerializable("prayerType", ptype);
        instate.putString("religion", religion);
        instate.putString("wish", wish);
        prayerFragment.setArguments(instate);
        return prayerFragment;
    }

    @Override
    public void purchase(PrayerType type, String religion, String wish, int position) {
        // The position arrives from the presenter and is handed to the host unchanged.
        host.showOfferAt(type, religion, wish, position);
    }

    private void setupViews(View view) {
        // the presenter registers itself through setPresenter
        new PurchasePresenter(this);

        setupAppBar(view);
        getContext();

        recyclerView = (RecyclerView)view.findViewById(R.id.p_recycler_view);
        // Starts empty, so a prayer type matched by neither case yields a list with no rows; a
        // null prayerType throws NullPointerException at the switch.
        List<Offer> prayers = new ArrayList<Offer>();

        switch(prayerType) {
            case PRAY_FOR_ME:
                prayers = Offer.getPrayForMe();
                break;
            case PRAY_FOR_MY_WISH:
                prayers = Offer.getPrayForMyWish();
                break;
        }
        // The presenter field is read at tap time, not when this listener is made.
        PrayerAdapter adapter = new PrayerAdapter(prayers, new PrayerAdapter.PrayerClickListener() {
            @Override
            public void onClick(View view, int position) {
                presenter.onPurchase(prayerType, religion, wish, position);
            }
        });

        RecyclerView.LayoutManager layout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void setupAppBar(View view) {
        final View appBar =  view.findViewById(R.id.app_bar);
        appBar.setVisibility(View.VISIBLE);

        ImageView closeAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_close);
        ImageView backAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_back);
        ImageView logoutAppBarBtn = (ImageView)view.findViewById(R.id.app_bar_logout);
        TextView appBarTextView = (TextView)view.findViewById(R.id.app_bar_text);

        appBar.setBackgroundResource(R.drawable.gradient_app_bar);
        closeAppBarBtn.setVisibility(View.GONE);
        // INVISIBLE hides the back button but keeps its space in the app bar, unlike GONE on the
        // close button.
        backAppBarBtn.setVisibility(View.INVISIBLE);
        logoutAppBarBtn.setVisibility(View.VISIBLE);
        appBarTextView.setVisibility(View.VISIBLE);

        logoutAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.logout();
            }
        });

        logoutAppBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.logout();
            }
        });

        // A type with no case here leaves the title text that the layout provides.
        switch(prayerType) {
            case PRAY_FOR_MY_WISH:
                appBarTextView.setText(getString(R.string.prar_for_my_wish));
                break;
            case PRAY_FOR_ME:
                appBarTextView.setText(getString(R.string.prar_for_me));
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_prayer, container, false);
        // These reads throw NullPointerException when the fragment was created without arguments.
        prayerType = (PrayerType) getArguments().getSerializable("prayerType");
        religion = getArguments().getString("religion");
        wish = getArguments().getString("wish");

        setupViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the activity does not implement MainCallbacks; host is
        // set here, before onCreateView, so every listener built later can use it.
        host = (MainCallbacks)context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setPresenter(PurchaseContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
