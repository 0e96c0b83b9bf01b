package com.pelvera.ai.activities;

import android.content.Intent;
import android.os.Bundle;

import com.pelvera.ai.profile.pojo.ClaimedReward;

/**
 * Shows one finished model of the user's list: the rewarded model viewer's screen (web viewer,
 * download into OutputData, Local models), fed from the extras model_id, model_name, thumbnail_url
 * and model_type ("raw" with model_url, the model's zip; "edited" with download_link).
 */
public class ModelViewerActivity extends RewardedModelViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ClaimedReward model = new ClaimedReward();
        model.setModelId(intent.getStringExtra("model_id"));
        model.setModelName(intent.getStringExtra("model_name"));
        model.setThumbnailUrl(intent.getStringExtra("thumbnail_url"));
        model.setObjZipUrl("edited".equals(intent.getStringExtra("model_type"))
                ? intent.getStringExtra("download_link") : intent.getStringExtra("model_url"));
        intent.putExtra("CLAIMED_REWARD", model);
        super.onCreate(savedInstanceState);
    }
}
