/*
 * A Fragment base that answers back presses through a new BackPressImplimentation wrapped around
 * itself.
 */
package com.pelvera.ai.creatives.obBackFragment;

import androidx.fragment.app.Fragment;

public class RootFragment extends Fragment implements OnBackPressListener {
    @Override
    public boolean onBackPressed() {
        return new BackPressImplimentation(this).onBackPressed();
    }
}
