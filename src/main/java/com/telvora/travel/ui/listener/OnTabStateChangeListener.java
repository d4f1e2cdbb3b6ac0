/*
 * Callback pair for a tab at an index: one when it is selected, one when it is reset.
 */
package com.telvora.travel.ui.listener;

public interface OnTabStateChangeListener {
    void onTabSelected(int index);

    void onTabStateReset(int index);
}
