/*
 * Stand-in for com.bigkoo:convenientbanner 2.0.5 (not served by any Maven registry): the page
 * click callback, written from the app's callers.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /**
     * @param position index of the clicked item in the list given to setPages
     */
    void onItemClick(int position);
}
