/*
 * Renders a list of Prayer objects as cards, one row per list entry. For each row, bindPrayer
 * shows the done/total count, the formatted last date, a status label in its own color, the type
 * title, and an offer-frequency label derived from the type's offer id. The list is held by
 * reference, so changes to it appear only after the adapter is notified. Clicks reach the supplied
 * listener along with the holder's adapter position.
 */
package com.lorlezo.monk.view.prayers;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlezo.monk.R;
import com.lorlezo.monk.model.Prayer;
import com.lorlezo.monk.utils.DateFormatter;

import java.util.List;

public class PrayerAdapter extends RecyclerView.Adapter {

    String tag = "PrayerRecyclerAdapter";
    private PrayerClickListener listener;
    private List<Prayer> prayers;

    public static interface PrayerClickListener {
        public void onClick(View view, int position);
    }

    public PrayerAdapter(List<Prayer> prayers, PrayerClickListener listener){
        this.prayers = prayers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return prayers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int i) {
        return createPrayerViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int i) {
        bindPrayer((PrayerViewHolder) itemHolder, i);
    }

    public void bindPrayer(PrayerViewHolder holder, int position){

        // Example: doneCount 2 and totalCount 5 display as "2/5".
        String txt = prayers.get(position).getDoneCount() + "/" + prayers.get(position).getTotalCount();
        holder.count.setText(txt);
        holder.lastDate.setText(DateFormatter.format(prayers.get(position).getLastDate()));

        String status = prayers.get(position).getStatus();
        // Status codes "1", "2" and "3" map to New, Incomplete and Complete. Any other code
        // matches no case, so the TextView keeps the text and color it already had, which for a
        // recycled holder are the previous row's. A null status throws NullPointerException, as
        // switching on a null String always does.
        switch (status){
            case "1":
                status = "New";
                holder.status.setText(status);
                holder.status.setTextColor(Color.parseColor("#ff0000"));
                break;
            case "2":
                status = "Incomplete";
                holder.status.setText(status);
                holder.status.setTextColor(Color.parseColor("#fe712f"));
                break;
            case "3":
                status = "Complete";
                holder.status.setText(status);
                holder.status.setTextColor(Color.parseColor("#7A9B62"));
                break;
        }

        String offerType = "";
        // Offer ids come in pairs that share a label; for example, "102" and "202" both give "Each
        // week a month". An id outside the six listed leaves offerType empty, which clears the
        // label.
        switch(prayers.get(position).getType().getOfferId()) {
            case "103":
            case "203":
                offerType = "Once";
                break;
            case "102":
            case "202":
                offerType = "Each week a month";
                break;
            case "101":
            case "201":
                offerType = "Each month a year";
                break;
        }

        holder.type.setText(prayers.get(position).getType().getTitle());
        holder.offerType.setText(offerType);
    }

    public PrayerViewHolder createPrayerViewHolder(ViewGroup parent, int viewType){

        // Every row uses this one layout; viewType is not used.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_prayer_card, parent, false);
        return new PrayerViewHolder(itemView, listener);
    }

    class PrayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView type, offerType, count, lastDate, status;
        private PrayerClickListener listener;

        public PrayerViewHolder(View view, PrayerClickListener listener){
            super(view);
            type = (TextView) view.findViewById(R.id.prayer_type);
            offerType = (TextView) view.findViewById(R.id.prayer_offer_type);
            count = (TextView) view.findViewById(R.id.prayer_count);
            lastDate = (TextView) view.findViewById(R.id.prayer_last_date);
            status = (TextView) view.findViewById(R.id.prayer_status);
            this.listener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // An adapter position of RecyclerView.NO_POSITION (-1) is passed through unchanged
            // when the holder is unbound.
            listener.onClick(v, getAdapterPosition());
        }

    }
}
