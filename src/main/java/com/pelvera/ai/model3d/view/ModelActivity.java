package com.pelvera.ai.model3d.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvera.ai.R;
import com.pelvera.ai.utils.Util;

import org.xpz3dmodelviewer.android_3d_model_engine.services.wavefront.WavefrontLoader;
import org.xpz3dmodelviewer.util.android.ContentUtils;

/**
 * Shows a 3D model given by the String extras "uri" (a file or content URI), "immersiveMode" and
 * the optional "type" (0 obj, 1 stl, 2 dae). The model is read through the 3D engine; the engine's
 * renderer is stood in for by the model's name and counts.
 */
public class ModelActivity extends AppCompatActivity {

    private static final String TAG = "ModelActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        if ("true".equals(getIntent().getStringExtra("immersiveMode"))) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        TextView model_name = findViewById(R.id.model_name);
        TextView model_info = findViewById(R.id.model_info);
        ContentUtils.setThreadActivity(this);
        Uri uri = Uri.parse("" + getIntent().getStringExtra("uri"));
        String type = getIntent().getStringExtra("type");
        model_name.setText(ContentUtils.getFileName(uri));
        if (type != null && !type.equals("0")) {
            model_info.setText(getString(type.equals("1") ? R.string.model_format_stl : R.string.model_format_dae));
            return;
        }
        try {
            WavefrontLoader.ModelInfo info = WavefrontLoader.load(uri);
            model_info.setText(getString(R.string.model_counts, info.getVertexCount(), info.getFaceCount(),
                    info.getTriangleCount(), info.getNormalCount(), info.getMaterialNames().size()));
        } catch (Exception e) {
            Util.LOG(TAG, "" + e.getLocalizedMessage());
            model_info.setText(getString(R.string.model_load_failed, e.getLocalizedMessage()));
        }
    }

    public void OnClickBack(View view) {
        finish();
    }
}
