/*
 * Binds a list of PricingPack objects into pricing cards in a RecyclerView, showing each pack's
 * price, name, tier icon and download and cleanup allowances, and hands a tap on the buy card to
 * the hosting PricingActivity. onCreateViewHolder inflates the card layout, CustomViewHolder looks
 * up its views once, and onBindViewHolder fills them for each position. The context given to the
 * constructor must be a PricingActivity, because the click handler casts it to call one of three
 * buy methods chosen by the pack name. Packs with a null id are not bound.
 */
package com.pelvera.ai.pricing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.pricing.pojoClasses.pricing.PricingPack;
import com.pelvera.ai.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PricingPackAdapter extends RecyclerView.Adapter<PricingPackAdapter.CustomViewHolder> {
    /**
     * Cast to PricingActivity when a buy card is tapped, so the adapter must be built with that
     * activity as its context.
     */
    private Context context;
    private LayoutInflater inflater;


    /**
     * Kept by reference; getItemCount reads its size, and each bind reads the entry at the given
     * position.
     */
    ArrayList<PricingPack> pricingPackArrayList;

    public PricingPackAdapter(ArrayList<PricingPack> pricingPackArrayList, Context context) {
        this.pricingPackArrayList = pricingPackArrayList;
        this.context = context;
        inflater = LayoutInflater.from(context);


    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pricing_card_dialog_v2, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {

        // Only packs with a non-null id are bound; for any other pack the row's views keep their
        // current content.
        if (pricingPackArrayList.get(position).getId() != null) {
            try {
                double price = pricingPackArrayList.get(position).getPrice();
                // The "0.#" pattern keeps at most one decimal and drops a trailing zero: 4.5 stays
                // "4.5", 10.0 becomes "10", and 4.99 rounds to "5".
                DecimalFormat decim = new DecimalFormat("0.#");
                holder.pack_cost.setText(decim.format(price));

                String name = pricingPackArrayList.get(position).getName();
                holder.pack_name.setText(name);

                // The icon is chosen by exact name match; a name other than these three leaves the
                // icon's background as it was.
                switch (name) {
                    case "Bronze Pack":
                        holder.pack_icon.setBackgroundResource(R.drawable.bronze_icon);

                        break;
                    case "Silver Pack":
                        holder.pack_icon.setBackgroundResource(R.drawable.silver_icon);

                        break;
                    case "Gold Pack":
                        holder.pack_icon.setBackgroundResource(R.drawable.gold_icon);

                        break;

                }

                // Shown as its number, or as "Unlimited" when negative: -1 shows "Unlimited" and 5
                // shows "5".
                Integer download_count = pricingPackArrayList.get(position).getDownloadCount();

                String download_limit = "" + download_count;

                // A negative count means the pack has no limit
                if (download_count < 0) {
                    download_limit = "Unlimited";
                } else {
                    download_limit = "" + download_count;
                }

                holder.model_download_value.setText(download_limit);

                // Same rule as the download count: -1 shows "Unlimited" and 3 shows "3".
                Integer cleanup_count = pricingPackArrayList.get(position).getCleanupCount();

                String cleanup_limit = "" + cleanup_count;

                if (cleanup_count < 0) {
                    cleanup_limit = "Unlimited";
                } else {
                    cleanup_limit = "" + cleanup_count;
                }

                holder.model_cleanup_value.setText(cleanup_limit);


                // The listener captures this pack together with price and name, so each card buys
                // the pack it was bound with, even after the holder is recycled and rebound.
                PricingPack pricingPack = pricingPackArrayList.get(position);

                // The listener is replaced on every bind, so a recycled card never keeps the
                // previous pack's handler.
                holder.buy_pack_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.LOG("PRICING: ", "Pay amount: " + price);

                        // Dispatches on the same exact names as the icon switch; a pack with
                        // another name does nothing when tapped.
                        switch (name) {

                            case "Bronze Pack":
                                ((PricingActivity) context).BuyBronzePack(pricingPack);
                                break;

                            case "Silver Pack":
                                ((PricingActivity) context).BuySilverPack(pricingPack);

                                break;

                            case "Gold Pack":
                                ((PricingActivity) context).BuyGoldPack(pricingPack);

                                break;

                        }

                    }
                });

            } catch (Exception e) {
                // Any exception during binding is printed and ends the bind, leaving the fields
                // set up to that point.
                e.printStackTrace();
            }

        }


    }


    @Override
    public int getItemCount() {
        return (this.pricingPackArrayList.size());

    }


    /**
     * Caches the card's views so binding does not repeat the findViewById lookups.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView pack_icon;
        TextView pack_cost;
        TextView pack_name;
        TextView model_download_value, model_cleanup_value;
        /**
         * A CardView serves as the buy button; its click listener is set in onBindViewHolder.
         */
        CardView buy_pack_button;


        CustomViewHolder(View itemView) {
            super(itemView);
            pack_icon = itemView.findViewById(R.id.pack_icon);
            pack_cost = itemView.findViewById(R.id.pack_cost);
            pack_name = itemView.findViewById(R.id.pack_name);
            model_download_value = itemView.findViewById(R.id.model_download_value);
            model_cleanup_value = itemView.findViewById(R.id.model_cleanup_value);
            buy_pack_button = itemView.findViewById(R.id.buy_pack_button);


        }


    }


}
