/*
 * Shows saved bank accounts as cards with a bank icon, the bank name and the tail of the account
 * number, and forwards a tap on a card's delete icon to the hosting activity. The constructor
 * casts the activity to AdapterCallback, so the activity must implement that interface.
 * onBindViewHolder fills each card and passes the bound AccountPayload to onMethodCallback; what
 * happens to the account after that is up to the activity.
 */
package com.pelvera.ai.profile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvera.ai.R;
import com.pelvera.ai.profile.pojo.AccountPayload;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.CustomViewHolder> {
    private AdapterCallback adapterCallback;
    private List<AccountPayload> accountPayloadList;
    private String idToken;
    private Activity activity;


    public BankListAdapter(ArrayList<AccountPayload> accountPayloadList, Activity activity, String idToken) {
        this.accountPayloadList = accountPayloadList;
        this.idToken = idToken;
        this.activity = activity;

        // Throws ClassCastException here, at construction, if the activity does not implement
        // AdapterCallback.
        adapterCallback = ((AdapterCallback) activity);

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_details_card, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        try {
            // Null entries are skipped. A null account number is shown as empty.
            if (accountPayloadList.get(position) != null) {
                AccountPayload accountPayload = accountPayloadList.get(position);

                // Glide loads the bundled bank icon for every row, whatever bank the account
                // belongs to.
                Glide.with(activity).load(R.drawable.bank_icon_x).into(holder.bank_icon);

                holder.bank_name.setText(accountPayload.getBankName());
                String accountNumber = accountPayload.getAccountNumber() == null ? "" : accountPayload.getAccountNumber();
                // Show only the last four digits of the account number
                String lastFourDigits = "";
                // Numbers longer than four characters are cut to their last four, so "123456789"
                // shows "6789"; "123" and the empty string are shown whole.
                if (accountNumber.length() > 4) {
                    lastFourDigits = accountNumber.substring(accountNumber.length() - 4);
                } else {
                    lastFourDigits = accountNumber;
                }

                holder.account_number.setText(lastFourDigits);


                // The lambda captures this row's payload, so the callback receives the account
                // that was bound to the card.
                holder.delete_button.setOnClickListener(view -> {
                    adapterCallback.onMethodCallback(accountPayload);
                });
            }
        } catch (Exception e) {
            // An exception while binding is printed and the row is left with whatever was set
            // before it.
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return (accountPayloadList == null) ? 0 : accountPayloadList.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView bank_icon;
        TextView bank_name;
        TextView account_number;

        ImageView delete_button;


        CustomViewHolder(View itemView) {
            super(itemView);
            bank_icon = itemView.findViewById(R.id.bank_icon);
            bank_name = itemView.findViewById(R.id.bank_name);
            account_number = itemView.findViewById(R.id.account_number);
            delete_button = itemView.findViewById(R.id.delete_button);


        }


    }

    /**
     * Implemented by the host activity to receive the account whose delete icon was tapped.
     */
    public interface AdapterCallback {
        void onMethodCallback(AccountPayload accountPayload);


    }


}
