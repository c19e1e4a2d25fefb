// Stand-in for the Noah ad SDK, an ad service that no registry serves: only what the project calls.
package com.noah.api;

/**
 * One bidder's part in an auction: its name, price, bid type and result.
 */
public class BiddingInfo {

    public String adnName;
    public int price;
    public String bidType;
    public String result;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return adnName + " " + price + " " + bidType + " " + result;
    }

    public static class Builder {
        private final BiddingInfo info = new BiddingInfo();

        public Builder setAdnName(String adnName) {
            info.adnName = adnName;
            return this;
        }

        public Builder setPrice(int price) {
            info.price = price;
            return this;
        }

        public Builder setBidType(String bidType) {
            info.bidType = bidType;
            return this;
        }

        public Builder setResult(String result) {
            info.result = result;
            return this;
        }

        public BiddingInfo build() {
            return info;
        }
    }
}
