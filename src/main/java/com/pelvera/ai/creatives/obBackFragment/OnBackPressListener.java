/*
 * A one-method contract for reacting to a back press and returning a boolean.
 */
package com.pelvera.ai.creatives.obBackFragment;

public interface OnBackPressListener {
     boolean onBackPressed();
}
