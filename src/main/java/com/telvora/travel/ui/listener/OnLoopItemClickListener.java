/*
 * Callback for a tap on a looping pager, given the real data index.
 */
package com.telvora.travel.ui.listener;

public interface OnLoopItemClickListener {
    void onItemClick(int position);
}
