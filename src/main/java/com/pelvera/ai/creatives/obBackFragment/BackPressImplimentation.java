package com.pelvera.ai.creatives.obBackFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Back handling for a fragment that hosts child fragments: the top child gets the press first,
 * and when it does not use it the child back stack is popped.
 */
public class BackPressImplimentation implements OnBackPressListener {

    private final Fragment parentFragment;

    public BackPressImplimentation(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * @return true when the press was used (a child handled it or the child back stack was
     * popped), false when the fragment has no child back stack and the host should handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (parentFragment == null || !parentFragment.isAdded()) {
            return false;
        }
        FragmentManager childManager = parentFragment.getChildFragmentManager();
        if (childManager.getBackStackEntryCount() == 0) {
            return false;
        }
        List<Fragment> children = childManager.getFragments();
        Fragment top = children.isEmpty() ? null : children.get(children.size() - 1);
        if (top instanceof OnBackPressListener && ((OnBackPressListener) top).onBackPressed()) {
            return true;
        }
        childManager.popBackStack();
        return true;
    }
}
