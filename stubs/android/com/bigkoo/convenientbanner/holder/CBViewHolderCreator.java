// Replacement for ConvenientBanner's holder factory, written from this app's calls.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
