/*
 * Implements the Baidu SDK bidding callback with an empty body, so every bidding result is
 * ignored.
 */
package com.lannevel.union.sdk.baidu;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

final class BaiduBiddingNoOpListener implements BiddingListener
{
    @Override
    public final void onBiddingResult(boolean isWin, String result, HashMap<String, Object> map)
    {
    }
}
