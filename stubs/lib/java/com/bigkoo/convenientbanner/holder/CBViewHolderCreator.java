/*
 * Stand-in for com.bigkoo:convenientbanner 2.0.5 (not served by any Maven registry): the factory
 * ConvenientBanner asks for a new Holder per page, written from the app's callers.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
