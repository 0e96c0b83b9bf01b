package com.pelvera.ai.autoBox;

import com.pelvera.ai.activities.ModelViewerActivity;

/**
 * Shows one finished AutoBox model from the user's list: the same extras and the same screen as
 * ModelViewerActivity.
 */
public class AutoboxViewerActivity extends ModelViewerActivity {
}
