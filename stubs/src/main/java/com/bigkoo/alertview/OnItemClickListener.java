/*
 * Stand-in for com.bigkoo.alertview.OnItemClickListener (library not served): the chosen entry of
 * an AlertView, -1 for cancel.
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
