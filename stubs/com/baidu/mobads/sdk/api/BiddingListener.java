// Stand-in for the Baidu mobads ad SDK, an ad service that no registry serves: only what the project calls.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String msg, HashMap<String, Object> params);
}
