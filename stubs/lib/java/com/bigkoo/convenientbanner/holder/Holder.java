/*
 * Stand-in for com.bigkoo:convenientbanner 2.0.5 (not served by any Maven registry): the page holder
 * of ConvenientBanner (builds one page, binds a position's data to it), written from the app's callers.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
