package com.pelvera.ai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Subscription flags in the default SharedPreferences. SUBSCRIBE_STATUS is true while the
 * monthly or the yearly pack is active; the free pack does not count as subscribed.
 */
public class Prefs {

    private final SharedPreferences prefs;

    public Prefs(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void SetFreePack(boolean value) {
        prefs.edit().putBoolean("FREE_PACK", value).apply();
    }

    public void SetMonthlyPack(boolean value) {
        boolean yearly = prefs.getBoolean("YEARLY_PACK", false);
        prefs.edit()
                .putBoolean("MONTHLY_PACK", value)
                .putBoolean("SUBSCRIBE_STATUS", value || yearly)
                .apply();
    }

    public void SetYearlyPack(boolean value) {
        boolean monthly = prefs.getBoolean("MONTHLY_PACK", false);
        prefs.edit()
                .putBoolean("YEARLY_PACK", value)
                .putBoolean("SUBSCRIBE_STATUS", value || monthly)
                .apply();
    }
}
