/*
 * Stand-in for com.bigkoo:convenientbanner 2.0.5 (not served by any Maven registry): the page holder
 * interface of ConvenientBanner, written from the app's callers.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds one banner page and binds the data of a position to it.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
