/*
 * Renders a list of Offer items as cards showing each title and cost, and reports a tapped card's
 * position to the PrayerClickListener given at construction. onCreateViewHolder inflates
 * item_prayer_card and hands the listener to a new PrayerViewHolder. onBindViewHolder fills that
 * holder from the list at the bound position. The list is kept by reference, so getItemCount and
 * binding read whatever the caller's list holds at that moment.
 */
package com.lorlezo.monk.view.prayer;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlezo.monk.R;
import com.lorlezo.monk.model.Offer;

import java.util.List;

public class PrayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String tag = "PrayerRecyclerAdapter";
    private List<Offer> prayers;
    private PrayerClickListener listener;

    public interface PrayerClickListener {
        void onClick(View view, final int position);
    }

    public PrayerAdapter(List<Offer> prayers, PrayerClickListener listener) {
        this.prayers = prayers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return prayers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPrayerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds a PrayerViewHolder for every viewType.
        bindPrayer((PrayerViewHolder) holder, position);
    }

    public void bindPrayer(PrayerViewHolder holder, int position) {

        holder.nameText.setText(prayers.get(position).getTitle());
        // The price goes straight to setText; if getCost returned an int, it would be read as a string
        // resource id.
        holder.priceText.setText(prayers.get(position).getCost());
    }

    public PrayerViewHolder createPrayerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prayer_card, parent, false);
        return new PrayerViewHolder(view, listener);
    }

    /**
     * Inner class; each holder keeps its own reference to the listener and makes its whole card
     * the tap target.
     */
    class PrayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView priceText;
        private PrayerClickListener listener;

        public PrayerViewHolder(View itemView, PrayerClickListener listener) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.prayer_name);
            priceText = (TextView)itemView.findViewById(R.id.prayer_price);
            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's current adapter position, which is RecyclerView.NO_POSITION (-1)
            // while the item is being removed or is awaiting layout.
            listener.onClick(view, getAdapterPosition());
        }
    }
}
