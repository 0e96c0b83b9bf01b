/*
 * Renders transaction history rows, each with a buy or sell icon, a "Purchased/Sold <name> Model"
 * title, the date as day/month/year hours:minutes, and an amount or status. A type of "SELL", in
 * any case, marks a sale; every other type is shown as a purchase. Only a status of "SUCCESSFULL",
 * in any case, shows a signed price in white, and any other status shows its own text in red.
 */
package com.pelvera.ai.profile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvera.ai.R;
import com.pelvera.ai.profile.pojo.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CustomViewHolder> {

    private List<Transaction> transactionList;
    private Activity activity;
    private String idToken;

    public TransactionAdapter(ArrayList<Transaction> transactionList, Activity activity, String token) {
        this.transactionList = transactionList;
        this.idToken = token;
        this.activity = activity;
    }

    @Override
    public TransactionAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View popularLayoutView;
        popularLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_card, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(popularLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // An exception while binding, such as from a null type, is printed, and the row keeps the
        // values set before it.
        try {

            if (transactionList.get(position) != null) {
                Transaction transaction = transactionList.get(position);
                if (transaction.getType().equalsIgnoreCase("SELL")) {
                    Glide.with(activity).load(R.drawable.sell_icon_x).into(holder.buy_sell_icon);
                } else {
                    Glide.with(activity).load(R.drawable.buy_icon_x).into(holder.buy_sell_icon);
                }
                // Example: type "sell" sets isSell and gives a title like "Sold Alpha Model"; type
                // "buy" gives "Purchased Alpha Model".
                boolean isSell = false;
                String type = "Purchased";
                if (transaction.getType().equalsIgnoreCase("SELL")) {
                    isSell = true;
                    type = "Sold";
                }
                holder.buy_sell_name.setText(type + " " + transaction.getName() + " Model");

                // A new formatter is made on each bind; without an explicit locale it uses the
                // device's default locale and time zone.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String time = dateFormat.format(transaction.getDate());

                holder.buy_sell_time.setText(time);

                // With the constant first, a null status string falls to the red branch instead of
                // throwing.
                if ("SUCCESSFULL".equalsIgnoreCase(transaction.getTransactionStatus().getStatus())) {
                    if (transaction.getPrice() != null) {
                        // A sale adds money and a purchase spends it; for example, price 12 shows
                        // "+ $12" when sold and "- $12" when bought.
                        if (isSell)
                            holder.buy_sell_amount.setText("+ $" + transaction.getPrice());
                        else
                            holder.buy_sell_amount.setText("- $" + transaction.getPrice());
                    } else {
                        holder.buy_sell_amount.setText("NA");
                    }
                    // White is set explicitly because a recycled row may still carry the red from
                    // a failed transaction.
                    holder.buy_sell_amount.setTextColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    holder.buy_sell_amount.setTextColor(ContextCompat.getColor(activity, R.color.red_color));
                    // A non-success status is shown as-is; a null status shows "failed".
                    if (transaction.getTransactionStatus().getStatus() != null) {
                        holder.buy_sell_amount.setText("" + transaction.getTransactionStatus().getStatus());
                    } else {
                        holder.buy_sell_amount.setText("failed");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return transactionList == null ? 0 : transactionList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView buy_sell_name, buy_sell_time, buy_sell_amount;
        ImageView buy_sell_icon;

        CustomViewHolder(View itemView) {
            super(itemView);
            this.buy_sell_icon = itemView.findViewById(R.id.buy_sell_icon);
            this.buy_sell_name = itemView.findViewById(R.id.buy_sell_name);
            this.buy_sell_time = itemView.findViewById(R.id.buy_sell_time);
            this.buy_sell_amount = itemView.findViewById(R.id.buy_sell_amount);
        }
    }
}
