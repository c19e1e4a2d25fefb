package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.model.AdInfo;

import java.util.Comparator;

/**
 * Orders cached ads of any kind best first: the highest cpm first; an ad without a price last.
 */
public class ComparatorSort implements Comparator<Object> {

    static double cpmOf(Object ad) {
        AdInfo info = AdInfo.ofAd(ad);
        // An ad with no info or an unparsable cpm scores -1, below any cpm of zero or more.
        try {
            return Double.parseDouble(info.cpm);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int compare(Object a, Object b) {
        // b is compared before a, so the order is descending, e.g. cpm "12.5" sorts before "8".
        return Double.compare(cpmOf(b), cpmOf(a));
    }
}
