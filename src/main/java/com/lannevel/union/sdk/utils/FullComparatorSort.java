package com.lannevel.union.sdk.utils;

/**
 * Orders the full-screen caches as the others: the highest cpm first.
 */
public class FullComparatorSort extends ComparatorSort {
}
