// Stand-in for the Kuaishou (KS) ad SDK, an ad service that no registry serves: only what the project calls.
package com.kwad.sdk.api.model;

/**
 * Why a loaded ad was not shown: it lost the bid to winEcpm (in cents).
 */
public class AdExposureFailedReason {
    public int winEcpm;
}
