/*
 * Renders withdrawal records as RecyclerView cards, one card per list entry. Each card's views are
 * looked up once when it is inflated, and each bind fills them from the record at that position:
 * the status, the payout amount with a dollar sign, the requested date and the bank account name
 * with a shortened account number. An exception during binding is printed, and any views not yet
 * set keep their earlier content.
 */
package com.pelvera.ai.profile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvera.ai.R;
import com.pelvera.ai.profile.pojo.Withdrawal;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.CustomViewHolder> {
    /**
     * Kept by reference, not copied; getItemCount reads its size on every call.
     */
    private List<Withdrawal> withdrawalList;
    private Activity activity;
    private String idToken;

    public WithdrawalAdapter(ArrayList<Withdrawal> withdrawaList, Activity activity, String idToken) {
        this.withdrawalList = withdrawaList;
        this.idToken = idToken;
        this.activity = activity;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; passing parent
        // still gives the card its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrawal_card, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // A null status or requested date throws inside this block and is caught below, so the
        // card is only partly updated.
        try {
            // A null entry is skipped, so a recycled card keeps what it showed before.
            if (withdrawalList.get(position) != null) {
                Withdrawal item = withdrawalList.get(position);

                if (item.getStatus()
                        .equalsIgnoreCase("INITIATED")) {
                    holder.withdrawal_status.setText(item.getStatus() + "");

                } else {
                    holder.withdrawal_status.setText(item.getStatus() + "");
                }
                holder.withdraw_amount.setText("$" + item.getAmountForPayout());

                Format formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String requestedDate = formatter.format(item.getRequestedDate());
                holder.withdraw_time.setText(requestedDate);
                if (item.getBankAccountName() != null && item.getBankAccountNumber() != null) {
                    // For example, "12345678" becomes "5678", while a number of four or fewer
                    // characters is shown whole.
                    String fetchedNumber = item.getBankAccountNumber();
                    // Show only the last four digits of the account number
                    String bankNumber = fetchedNumber.length() > 4 ? fetchedNumber.substring(fetchedNumber.length() - 4) : fetchedNumber;
                    holder.bank_name.setText(item.getBankAccountName() + " " + bankNumber);

                } else {
                    // Cleared so a recycled card does not show another withdrawal's account.
                    holder.bank_name.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (withdrawalList == null) ? 0 : withdrawalList.size();
    }


    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView bank_icon;
        TextView bank_name, withdraw_time, withdraw_amount, withdrawal_status;

        CustomViewHolder(View view) {
            super(view);
            bank_icon = view.findViewById(R.id.bank_icon);
            bank_name = view.findViewById(R.id.bank_name);
            withdraw_time = view.findViewById(R.id.withdraw_time);
            withdraw_amount = view.findViewById(R.id.withdraw_amount);
            withdrawal_status = view.findViewById(R.id.withdrawal_status);


        }
    }

}
