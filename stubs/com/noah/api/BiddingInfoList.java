// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

import java.util.ArrayList;
import java.util.List;

public class BiddingInfoList {

    public final List<BiddingInfo> infos = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return infos.toString();
    }

    public static class Builder {
        private final BiddingInfoList list = new BiddingInfoList();

        public Builder add(BiddingInfo info) {
            list.infos.add(info);
            return this;
        }

        public BiddingInfoList build() {
            return list;
        }
    }
}
