/* Stand-in for com.bigkoo:convenientbanner 2.0.5 (not served by any Maven registry): makes a Holder per page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
