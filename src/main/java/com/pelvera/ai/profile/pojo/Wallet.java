/*
 * Holds four creator wallet amounts as Gson reads them. The class has no logic and converts
 * nothing, so every figure arrives and leaves exactly as the server sent it.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Creator wallet amounts, in dollars.
 */
public class Wallet {
    @SerializedName("currentBalance")
    @Expose
    private Double currentBalance;
    /**
     * Read separately from currentBalance; nothing here ties the two together, so either one may
     * be larger.
     */
    @SerializedName("currentWithdrawableWalletBalance")
    @Expose
    private Double currentWithdrawableWalletBalance;
    @SerializedName("last7DaysEarnings")
    @Expose
    private Double last7DaysEarnings;
    @SerializedName("last30DaysEarnings")
    @Expose
    private Double last30DaysEarnings;

    /**
     * Returns a Double wrapper, so a missing key yields null, and unboxing it for formatting
     * throws. A sum such as 0.1 + 0.2 shows as 0.30000000000000004 unless it is rounded for
     * display.
     */
    public Double getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(Double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public Double getCurrentWithdrawableWalletBalance() {
        return currentWithdrawableWalletBalance;
    }

    public void setCurrentWithdrawableWalletBalance(Double currentWithdrawableWalletBalance) {
        this.currentWithdrawableWalletBalance = currentWithdrawableWalletBalance;
    }

    public Double getLast7DaysEarnings() {
        return last7DaysEarnings;
    }

    public void setLast7DaysEarnings(Double last7DaysEarnings) {
        this.last7DaysEarnings = last7DaysEarnings;
    }

    public Double getLast30DaysEarnings() {
        return last30DaysEarnings;
    }

    public void setLast30DaysEarnings(Double last30DaysEarnings) {
        this.last30DaysEarnings = last30DaysEarnings;
    }
}
