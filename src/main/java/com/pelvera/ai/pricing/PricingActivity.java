package com.pelvera.ai.pricing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;
import com.pelvera.ai.pricing.pojoClasses.pricing.PricingPack;

/**
 * Lists the credit packs; PricingPackAdapter calls the Buy methods when a pack is tapped.
 */
public class PricingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricing);
    }

    public void BuyBronzePack(PricingPack pricingPack) {
    }

    public void BuySilverPack(PricingPack pricingPack) {
    }

    public void BuyGoldPack(PricingPack pricingPack) {
    }
}
