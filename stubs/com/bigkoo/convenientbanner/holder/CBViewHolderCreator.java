/* Stand-in for the ConvenientBanner library, 2.0 API (not served): makes one Holder per banner page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    Holder createHolder();
}
