/*
 * Stand-in for com.bigkoo:convenientbanner 2.0.5 (not served by any Maven registry): the page
 * click callback (position in the list given to setPages), written from the app's callers.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
